/*
 * Answers the camera count and facing queries through the android.hardware.Camera API.
 */
package com.dorlaria.camera.controller;

import android.hardware.Camera;

public class CameraControllerManager1 extends CameraControllerManager {
	private static final String TAG = "CameraControllerManager1";
	
	@Override
	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	@Override
	public boolean isFrontFacing(int cameraId) {
		// Any RuntimeException from the info lookup is printed and the camera is reported as not
		// front-facing.
		try {
			Camera.CameraInfo camera_info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, camera_info);

			return camera_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return false;
	}
}

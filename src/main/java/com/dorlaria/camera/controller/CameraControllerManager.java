package com.dorlaria.camera.controller;

/** Provides access to all available cameras that can be controlled by
 *  CameraController for a device.
 */
public abstract class CameraControllerManager {

	/** Returns the number of available cameras for the device.
	 */
	public abstract int getNumberOfCameras();

	/** Returns true if the camera indicated by cameraId is front-facing.
	 */
	public abstract boolean isFrontFacing(int cameraId);
}

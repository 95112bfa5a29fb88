package com.dorlaria.camera.preview.surface;

import android.graphics.Matrix;
import android.media.MediaRecorder;
import android.view.View;

import com.dorlaria.camera.controller.CameraController;

/** General interface for managing a Surface used for the camera preview.
 */
public interface CameraSurface {
	/** Returns the underlying View object.
	 */
	public View getView();
	/** Sets the current CameraController.
	 */
	public void setPreviewDisplay(CameraController cameraController);
	/** Sets the current video recorder.
	 */
	public void setVideoRecorder(MediaRecorder video_recorder);
	/** Sets the transform matrix to transform the underlying view.
	 */
	public void setTransform(Matrix matrix);
}

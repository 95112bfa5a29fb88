package vulture.module.call.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.log.L;
import android.os.Bundle;

/**
 * The call's camera: opens the front camera (or the other one after a switch) when the call
 * wants video, starts its preview when the engine asks for the local stream, keeps its
 * orientation in step with the device, and releases it when the call no longer wants it.
 */
public class CameraHelper implements CameraHolder {
    public interface CameraSwitchCallback {
        void onCameraOpen();
    }

    private final CameraOrientationListener orientationListener;
    private Camera camera;
    private int cameraId = findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);

    public CameraHelper(Activity activity, CameraOrientationChangeListener listener) {
        orientationListener = new CameraOrientationListener(activity, this, listener);
    }

    public synchronized void requestCamera() {
        if (camera != null || cameraId < 0) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            orientationListener.enable();
            orientationListener.setCameraOrientation();
        } catch (RuntimeException e) {
            L.e("camera not opened", e);
            camera = null;
        }
    }

    public synchronized void releaseCamera() {
        orientationListener.disable();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Closes the camera in use and opens the one facing the other way. */
    public void switchCamera(CameraSwitchCallback callback) {
        releaseCamera();
        int front = findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        int other = cameraId == front ? findCamera(Camera.CameraInfo.CAMERA_FACING_BACK) : front;
        if (other >= 0) {
            cameraId = other;
        }
        requestCamera();
        if (callback != null) {
            callback.onCameraOpen();
        }
    }

    /** The engine wants the local video ("width", "height", "framerate"): the preview starts at that size. */
    public synchronized void handleStreamRequested(Bundle data) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            int width = data.getInt("width");
            int height = data.getInt("height");
            if (width > 0 && height > 0) {
                params.setPreviewSize(width, height);
                camera.setParameters(params);
            }
            camera.startPreview();
        } catch (RuntimeException e) {
            L.e("camera preview not started", e);
        }
    }

    public void setCameraOrientation() {
        orientationListener.setCameraOrientation();
    }

    public void destroy() {
        releaseCamera();
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    @Override
    public synchronized void setCameraDisplayOrientation(int displayDegree, int videoDegree) {
        if (camera != null) {
            camera.setDisplayOrientation(displayDegree);
        }
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }
}

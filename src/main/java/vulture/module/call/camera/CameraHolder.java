package vulture.module.call.camera;

/**
 * What holds the open camera: which camera it is, and where the turned picture goes.
 */
public interface CameraHolder {
    int getCameraId();

    void setCameraDisplayOrientation(int displayDegree, int videoDegree);
}

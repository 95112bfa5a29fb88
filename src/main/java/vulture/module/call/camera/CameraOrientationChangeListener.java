package vulture.module.call.camera;

/**
 * Told the video orientation (degrees) when the device turns.
 */
public interface CameraOrientationChangeListener {
    void onChanged(int degree);
}

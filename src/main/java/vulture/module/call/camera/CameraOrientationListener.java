/*
 * Turns device orientation events into camera rotation updates. onOrientationChanged drops unknown
 * readings and every event while system auto-rotate is off, then needNotification compares the
 * current display rotation with the last one seen, and only a change runs setCameraOrientation.
 * That method derives a preview angle and a video angle from the camera sensor orientation and the
 * display rotation, reports the video angle to the optional listener and hands both angles to the
 * CameraHolder.
 */
package vulture.module.call.camera;

import android.content.Context;
import android.hardware.Camera;
import android.log.L;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 定制的方向监听器， 对旋转方向进行监听
 */
class CameraOrientationListener extends OrientationEventListener {

    private Context mContext;

    private CameraHolder mCameraHolder;

    /**
     * 上次变换的方向
     */
    private int lastOrientation = -1;

    public CameraOrientationListener(Context context, CameraHolder holder, CameraOrientationChangeListener listener) {
        super(context);
        this.mContext = context;
        this.mCameraHolder = holder;
        this.mCustomerListener = listener;
    }

    /**
     * 当设备方向发生变化时，通过系统循环调度该方法。
     * 
     * @param orientation
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (ORIENTATION_UNKNOWN == orientation) { // 方向未知
            return;
        }

        // 如果系统自动旋转未开启则不接收方向变化事件
        if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
            return;
        }

        // 判断是否需要发送通知
        if (needNotification()) {
            setCameraOrientation();
        }
    }

    /**
     * 显示旋转方向是否与上次不同，不同时记录新的方向
     * 
     * @return
     */
    private boolean needNotification() {
        int orientation = getDisplayRotation(mContext);

        // Display rotation is tracked rather than the raw sensor angle, so small tilts within one
        // display rotation cause no update.
        if (orientation != lastOrientation) {
            lastOrientation = orientation;
            return true;
        }
        return false;
    }

    /**
     * 获取显示旋转的方向
     * 
     * @param context
     * @return
     * 
     */
    protected int getDisplayRotation(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
        case Surface.ROTATION_0:
            degrees = 0;
            break;
        case Surface.ROTATION_90:
            degrees = 90;
            break;
        case Surface.ROTATION_180:
            degrees = 180;
            break;
        case Surface.ROTATION_270:
            degrees = 270;
            break;
        // An unrecognised rotation value falls back to 0 degrees.
        default:
            break;
        }

        return degrees;
    }

    /**
     * 获取显示相机的方向,以显示旋转角度为基准，calc后的结果
     * 前置摄像头逆时针旋转的角度，后置摄像头为顺时针角度
     * 
     * @param context
     * @return
     */
    protected int getCameraDisplayOrientationDegree(Context context, int cameraId) {
        // 获取摄像头的信息(分前后)
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            e.printStackTrace();
            L.e("Get camera info error.", e);
        }
        int rotation = getDisplayRotation(context);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // 前置摄像头
            // Front camera, sensor 270: display 0 gives ori 270 and result 90; display 90 gives
            // ori 0 and result 0.
            int ori = (info.orientation + rotation) % 360;
            return (360 - ori) % 360; // compensate the mirror
        } else { // back-facing
            // Back camera, sensor 90, display 270: (90 - 270 + 360) % 360 = 180; adding 360 keeps
            // the dividend non-negative.
            return (info.orientation - rotation + 360) % 360;
        }
    }

    /**
     * 获取需要显示视频的角度
     * 前置摄像头顺时针角度，后置摄像头为顺时针角度
     *
     * @param context
     * @return
     */
    protected int getCameraVideoOrientationDegree(Context context) {
        // 获取摄像头的信息(分前后)
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(mCameraHolder.getCameraId(), info);
        } catch (RuntimeException e) {
            e.printStackTrace();
            L.e("Get camera info error.", e);
        }
        int rotation = getDisplayRotation(context);

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // 前置摄像头
            // No mirror step here: front sensor 270 with display 90 gives 0, with display 0 gives
            // 270.
            return (info.orientation + rotation) % 360;
        } else {
            return (360 - rotation + info.orientation ) % 360;
        }
    }

    /**
     * May be null, in which case only the CameraHolder learns of the change.
     */
    private CameraOrientationChangeListener mCustomerListener = null;

    /**
     * 设置摄像头方向
     */
    public void setCameraOrientation() {
        int degree = getCameraDisplayOrientationDegree(mContext, mCameraHolder.getCameraId());
        int videoDegree = getCameraVideoOrientationDegree(mContext);

        if (mCustomerListener != null) {
            // The listener gets only the video angle; the display angle goes to the holder alone.
            mCustomerListener.onChanged(videoDegree);
        }

        L.i(String.format("CameraOrientationListener send orientation event, displayDegree:%d, videoDegree:%d", degree, videoDegree));

        mCameraHolder.setCameraDisplayOrientation(degree, videoDegree);
    }

}

package android.utils;

/**
 * Told when a background task (ZipTask) is over, with its result text.
 */
public interface TaskCallBack {
    void onFinished(String result);
}

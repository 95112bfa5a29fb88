package android.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler on the creating thread's looper that holds its owner weakly, so a pending message
 * does not keep an Activity alive. Messages that arrive after the owner is gone are dropped.
 */
public abstract class SafeHandler<T> extends Handler {
    private final WeakReference<T> ownerRef;

    public SafeHandler(T owner) {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        ownerRef = new WeakReference<T>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        T owner = ownerRef.get();
        if (owner != null) {
            handleMessage(owner, msg);
        }
    }

    public abstract void handleMessage(T owner, Message msg);
}

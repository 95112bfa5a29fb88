/*
 * Fragment base with the same launch and Toast helpers as BaseActivity, using getActivity() as the
 * context. getActivity() is null while the fragment is detached, so these helpers are meant for an
 * attached fragment.
 */
package com.velderel.library.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velderel.library.util.T;

public class BaseFragment extends Fragment {
    protected void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    /**
     * 带跳转，bundle的启动
     *
     * @param clazz
     * @param bundle
     */
    protected void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        // Only the class-based launch sets FLAG_ACTIVITY_NEW_TASK; the action-based overload below
        // does not.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this.getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Fragment.startActivity(Intent) needs the fragment attached to a host and throws
        // IllegalStateException otherwise.
        startActivity(intent);
    }

    /**
     * 带跳转，的启动
     *
     * @param clazz
     */
    protected void startActivity(String clazz) {
        startActivity(clazz, null);
    }

    /**
     * 带跳转，bundle的启动
     *
     * @param clazz
     * @param bundle
     */
    protected void startActivity(String clazz, Bundle bundle) {
        Intent intent = new Intent();
        // The string is used as an intent action such as Intent.ACTION_VIEW, not as a class name.
        intent.setAction(clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 短时间显示Toast
     *
     * @param info
     */
    protected void showShort(String info) {
        T.showShort(this.getActivity(), info);
    }

    /**
     * 短时间显示Toast
     *
     * @param resoureId
     */
    protected void showShort(int resoureId) {
        T.showShort(this.getActivity(), resoureId);
    }

    /**
     * 长时间显示Toast
     *
     * @param info
     */
    protected void showLong(String info) {
        T.showLong(this.getActivity(), info);
    }

    /**
     * 长时间显示Toast
     *
     * @param resoureId
     */
    protected void showLong(int resoureId) {
        T.showLong(this.getActivity(), resoureId);
    }
}

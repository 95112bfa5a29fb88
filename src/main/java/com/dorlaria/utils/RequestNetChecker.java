/*
 * Turns failed network requests into a message for the user. A no-connection error is replaced by
 * a no-network text, and an empty message falls back to a generic request-error text. The result
 * is then shown as a short toast or written to the log.
 */
package com.dorlaria.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.tencent.mm.sdk.platformtools.Log;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestErrorEvent;

public class RequestNetChecker {
    /**
     * Overwrites errMsg on the event itself, so callers see the resolved text afterwards. It shows
     * a toast and returns false in every case.
     */
    public static boolean checkIsNetError(final Context context, RequestErrorEvent errorEvent) {
        if (errorEvent != null && errorEvent.exception != null) {
            if (errorEvent.exception instanceof NoConnectionError) {
                Application a = BaseApp.getInstance();
                errorEvent.errMsg = a.getString(R.string.request_nonetwork);
            }
        }
        if (TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = context.getResources().getString(R.string.request_error);
        }
        alertError(context, errorEvent.errMsg);
        return false;
    }

    /**
     * Same message resolution as checkIsNetError, but it logs the message with queryPoint instead
     * of showing a toast. It always returns false.
     */
    public static boolean checkLogNetError(final Context context, RequestErrorEvent errorEvent, int queryPoint) {
        if (errorEvent != null && errorEvent.exception != null) {
            if (errorEvent.exception instanceof NoConnectionError) {
                Application a = BaseApp.getInstance();
                errorEvent.errMsg = a.getString(R.string.request_nonetwork);
            }
        }
        if (TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = context.getResources().getString(R.string.request_error);
        }
        Log.i("Error","error msg:" + errorEvent.errMsg + " queryPoint:" + queryPoint);
        return false;
    }

    public static void alertError(final Context context, String errorMsg) {
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a string resource id, resolves it and shows it as a toast.
     */
    public static void alertError(final Context context, int errorMsg) {
        alertError(context, context.getResources().getString(errorMsg));
    }

    public static void alertNetError(final Context context) {
        String errorMsg = context.getResources().getString(R.string.request_error);
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses a different resource from alertNetError, error_net_alert, in the same short toast.
     */
    public static void alertMobileNetError(final Context context) {
        String errorMsg = context.getResources().getString(R.string.error_net_alert);
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
    }
}

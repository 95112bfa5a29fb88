package com.valvirex.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Intent helpers.
 */
public class IntentUtils {
    /**
     * Makes an implicit service intent explicit (Android 5 and later refuse implicit ones): the
     * one service of this app that answers it. Null when none or more than one answers.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        implicitIntent.setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (found == null || found.size() != 1) {
            return null;
        }
        ResolveInfo info = found.get(0);
        Intent explicit = new Intent(implicitIntent);
        explicit.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        return explicit;
    }
}

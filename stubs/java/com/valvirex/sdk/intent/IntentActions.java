package com.valvirex.sdk.intent;

import android.content.Context;

/**
 * Stand-in for the video SDK's intent actions (the SDK jar is not served).
 */
public class IntentActions {
    public static class Service {
        /** The action the SDK's background service (NemoService) answers, one per app package. */
        public static String getNemoService(Context context) {
            return context.getPackageName() + ".nemo.service";
        }
    }
}

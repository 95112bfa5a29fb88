package com.smart.pressure.util;

import android.content.Context;

/**
 * <p>描述：SDK 的语音播报（单例），播放 assets 中的语音片段</p>
 */
public class VoiceUtils extends com.brarania.app.util.VoiceUtils {

    private static VoiceUtils sVoiceUtils;

    private VoiceUtils(Context context) {
        super(context);
    }

    public static synchronized VoiceUtils getVoiceUtils(Context context) {
        if (sVoiceUtils == null) {
            sVoiceUtils = new VoiceUtils(context);
        }
        return sVoiceUtils;
    }

    public void stopVoice() {
        end();
    }
}

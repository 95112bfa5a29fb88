/*
 * Shared string constants for the gift module; the update-time key embeds the user id read once at
 * class load.
 */
package com.dorlaria.lmgift;

import com.dorlaria.app.BaseApp;

public class LmGiftConstants {

	public static final String GIFT_LAST_UPDATE_TIME = "gift_last_update_"+ BaseApp.getCurrentUserId();
	public static final String LM_TYPE_NORMAL = "NORMAL";
	public static final String LM_TYPE_RANDOM = "RANDOM";

}

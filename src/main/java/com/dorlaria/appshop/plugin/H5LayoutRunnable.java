/*
 * Applies an H5AppConfig to an H5Activity when run, storing it with setCfg before calling
 * applyConfig so the apply step sees the new config.
 */
package com.dorlaria.appshop.plugin;

import com.dorlaria.appshop.H5Activity;
import com.dorlaria.appshop.H5AppConfig;

public class H5LayoutRunnable implements Runnable {

	public H5Activity activity;
	public H5AppConfig config;

	@Override
	public void run() {
		activity.setCfg(config);
		activity.applyConfig();
	}

}

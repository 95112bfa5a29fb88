package com.dorlaria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.dorlaria.R;

/**
 * 网络状态工具
 */
public class NetworkUtils {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 是否有可用网络 */
	public static boolean checkNet(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** 是否有可用网络，没有时提示 tip（为空时提示默认文字） */
	public static boolean checkNetAndTip(Context context, String tip) {
		boolean connected = checkNet(context);
		if (!connected) {
			Toast.makeText(context, StringUtils.isNullOrEmpty(tip) ? context.getString(R.string.net_error_tip) : tip,
					Toast.LENGTH_SHORT).show();
		}
		return connected;
	}

	public static boolean isConnectingToInternet(Context context) {
		return checkNet(context);
	}

	/** 当前是否为 WIFI 连接 */
	public static boolean checkWifiNet(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 网络类型名：WIFI、MOBILE 等，无网络时为 "NONE" */
	public static String getNetTypeName(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getTypeName();
	}

	private static WifiInfo getWifiInfo(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}

	/** 当前 WIFI 的 SSID（去掉引号） */
	public static String getWifiName(Context context) {
		WifiInfo info = getWifiInfo(context);
		if (info == null || info.getSSID() == null) {
			return "";
		}
		return info.getSSID().replace("\"", "");
	}

	/** 当前 WIFI 热点的 MAC（BSSID） */
	public static String getWifiMacAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		if (info == null || info.getBSSID() == null) {
			return "";
		}
		return info.getBSSID();
	}
}

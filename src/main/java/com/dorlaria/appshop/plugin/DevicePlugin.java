/*
 * Exposes phone calls, SMS sending, an app-installed check, device details, network status and
 * Wi-Fi details to the web layer through one Cordova plugin. execute stores the callback, reads
 * the first argument for the actions that need it and calls one method, which replies through the
 * stored callbackContext. An unknown action or a JSONException makes execute return false without
 * replying. callTel sends no result, and sendSms and checkAppInstall send none when their inputs
 * are missing.
 */
package com.dorlaria.appshop.plugin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicePlugin extends CordovaPlugin {

	public DevicePlugin() {
		super();
	}

	public static final String PLUGIN_ACTION_GET_TAKE_TEL = "takeTel";
	public static final String PLUGIN_ACTION_GET_SEND_SMS = "sendSMS";
	public static final String PLUGIN_ACTION_APP_IS_INSTALL = "appInstallDoubt";
	public static final String PLUGIN_ACTION_GET_DEVICE_INFO = "checkPhoneInfo";
	public static final String PLUGIN_ACTION_CHECK_NET_STATUS = "checkNetStatus";
	public static final String PLUGIN_ACTION_CHECK_WIFI_INFO = "WifiInfo";
	/**
	 * Replaced by each execute and read by every reply method, so only the latest call's callback
	 * is answered.
	 */
	CallbackContext callbackContext = null;

	@Override
	public boolean execute(String action, final CordovaArgs args, final CallbackContext callbackContext) {
		// Becomes true only when a matched branch finishes without a JSONException.
		boolean jsonArgs = false;
		try {
			this.callbackContext = callbackContext;
			JSONObject message;
			if (action.equals(PLUGIN_ACTION_GET_TAKE_TEL)) {
				message = args.getJSONObject(0);
				if (message != null) {
					String telNo = message.getString("telNo");
					boolean isDial = false;
					if (message.has("callType")) {
						// A callType of "DIAL" in any case opens the dialer with the number; any
						// other value, or none, uses ACTION_CALL.
						isDial = "DIAL".equalsIgnoreCase(message.getString("callType")) ? true : false;
					}
					callTel(isDial, telNo);
				}
			} else if (action.equals(PLUGIN_ACTION_GET_SEND_SMS)) {
				message = args.getJSONObject(0);
				if (message != null) {
					// "tel" must be a JSON array; content comes from "content", else "title", and
					// with neither no SMS is sent and no reply is made.
					JSONArray telNO = message.getJSONArray("tel");
					String content = null;
					if (message.has("content")) {
						content = message.getString("content");
					}
					if (content == null && message.has("title")) {
						content = message.getString("title");
					}
					if (content != null) {
						sendSms(telNO, content);
					}
				}
			} else if (action.equals(PLUGIN_ACTION_APP_IS_INSTALL)) {
				message = args.getJSONObject(0);
				if (message != null) {
					String appName = null;
					if (message.has("appName")) {
						appName = message.getString("appName");
					}
					// A missing or blank appName is skipped without replying.
					if (appName != null && appName.trim().length() > 0) {
						checkAppInstall(appName);
					}
				}
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_GET_DEVICE_INFO)) {
				getDeviceInfo();
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_CHECK_NET_STATUS)) {
				getNetStatus();
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_CHECK_WIFI_INFO)) {
				getNetWifiInfo();
			} else {
				return false;
			}
			jsonArgs = true;
		} catch (JSONException e) {
			jsonArgs = false;
		}
		return jsonArgs;
	};

	public void checkAppInstall(String appName) {
		boolean isInstalled = false;
		// A matching PACKAGE_NAME row in the local data counts as installed without asking
		// PackageManager; otherwise NameNotFoundException means not installed.
		MpAppHisV data = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "PACKAGE_NAME", appName);
		if (data != null) {
			isInstalled = true;
		} else {
			try {
				PackageInfo info = cordova.getActivity().getPackageManager().getPackageInfo(appName, 0);
				if (info != null) {
					isInstalled = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				isInstalled = false;
				e.printStackTrace();
			}
		}
		JSONObject arg;
		try {
			arg = new JSONObject();
			// The reply uses 1 for installed and 2 for not installed.
			arg.put("state", isInstalled ? 1 : 2);
			PluginResult pluginResult = new PluginResult(Status.OK, arg);
			this.callbackContext.sendPluginResult(pluginResult);
			this.callbackContext.success(arg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void callTel(boolean isDial, String telNo) {
		// ACTION_DIAL only fills in the dialer, while ACTION_CALL places the call.
		Intent intent = new Intent(isDial ? Intent.ACTION_DIAL : Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + telNo));
		cordova.getActivity().startActivity(intent);

	};

	public void sendSms(JSONArray telNo, String content) throws JSONException {
		int length = telNo.length();
		android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
		// One broadcast PendingIntent built on an empty Intent is passed as the sent intent for
		// every message part.
		PendingIntent pi = PendingIntent.getBroadcast(cordova.getActivity(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		ArrayList<String> notnull = null;
		for (int i = 0; i < length; i++) {
			// Content longer than 70 characters is split by divideMessage and each part is sent on
			// its own, e.g. two numbers and a three-part text make six sends.
			if (content.length() > 70) {
				notnull = smsManager.divideMessage(content);
				for (String text : notnull) {
					smsManager.sendTextMessage(telNo.getString(i), null, text, pi, null);
				}
			} else {
				smsManager.sendTextMessage(telNo.getString(i), null, content, pi, null);
			}
		}

		// The empty-string reply comes after all sends; a failing telNo.getString throws
		// JSONException up to execute, and no reply follows.
		PluginResult pluginResult = new PluginResult(Status.OK, "");
		this.callbackContext.sendPluginResult(pluginResult);
		this.callbackContext.success("");
	}

	public void getDeviceInfo() {
		try {
			final TelephonyManager tm = (TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId and any other failure land in the catch, which replies "get device info
			// error".
			final String deviceId = tm.getDeviceId();
			JSONObject arg = new JSONObject();
			arg.put("uuid", deviceId);
			// osVersion comes from the string field Build.VERSION.SDK, while sysVersion is the
			// integer SDK_INT.
			arg.put("osVersion", android.os.Build.VERSION.SDK);
			arg.put("osName", "ANDROID");
			arg.put("sysVersion", android.os.Build.VERSION.SDK_INT);
			arg.put("phoneModel", android.os.Build.MODEL);
			arg.put("phoneVendor", android.os.Build.MANUFACTURER);
			PluginResult pluginResult = new PluginResult(Status.OK, arg);
			this.callbackContext.sendPluginResult(pluginResult);
			this.callbackContext.success(arg);
		} catch (Exception e) {
			e.printStackTrace();
			this.callbackContext.error("get device info error");
		}

	}

	public void getNetStatus() {
		try {
			JSONObject arg = new JSONObject();
			// netStatus is "Y" or "N"; type and subtype names are added only when an active
			// NetworkInfo is returned.
			boolean hasNet = NetworkUtils.checkNet(cordova.getActivity());
			if (hasNet) {
				arg.put("netStatus", "Y");
				ConnectivityManager manager = (ConnectivityManager) cordova.getActivity().getSystemService(
						Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();// 现在的网络连接信息
				if (networkInfo != null) {
					int type = networkInfo.getType();
					String typeName = networkInfo.getTypeName(); // 返回字符串信息
					String typeS = networkInfo.getSubtypeName();
					arg.put("netTypeName", typeName);
					arg.put("netSubtypeName", typeS);
				}
			} else {
				arg.put("netStatus", "N");
			}
			PluginResult pluginResult = new PluginResult(Status.OK, arg);
			this.callbackContext.sendPluginResult(pluginResult);
			this.callbackContext.success(arg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getNetWifiInfo() {
		try {
			JSONObject arg = new JSONObject();
			boolean hasWiFi = NetworkUtils.checkWifiNet(cordova.getActivity());
			if (hasWiFi) {
				String SSID = NetworkUtils.getWifiName(cordova.getActivity());
				String MAC = NetworkUtils.getWifiMacAddress(this.cordova.getActivity());
				// SSID and MAC are added only when both are non-empty; otherwise SSID carries a
				// text message and MAC is left out.
				if (!TextUtils.isEmpty(SSID) && !TextUtils.isEmpty(MAC)) {
					arg.put("SSID", SSID);
					arg.put("MAC", MAC);
				} else {
					arg.put("SSID", "can't get WiFi info ");
				}

			} else {
				arg.put("SSID", "NO WIFI CONNECT");
			}
			PluginResult pluginResult = new PluginResult(Status.OK, arg);
			this.callbackContext.sendPluginResult(pluginResult);
			this.callbackContext.success(arg);
		} catch (Exception e) {
			e.printStackTrace();
			PluginResult pluginResult = new PluginResult(Status.ERROR, "get WiFi info error");
			this.callbackContext.sendPluginResult(pluginResult);
			this.callbackContext.error("get WiFi info error");
		}
	}

}

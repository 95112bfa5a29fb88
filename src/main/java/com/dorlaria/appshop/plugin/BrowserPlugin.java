/*
 * Opens a URL given by the page in an external viewer: the openWeb action, matched in any case,
 * reads url from the first argument object and starts an ACTION_VIEW intent in a new task.
 */
package com.dorlaria.appshop.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowserPlugin extends CordovaPlugin {

	public static final String PLUGIN_ACTION_WEB = "openWeb";
	public CallbackContext callbackContext = null;

	@Override
	public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {
		// Kept so openWeb can report errors to the page.
		this.callbackContext = callbackContext;
		try {
			if (action.equalsIgnoreCase(PLUGIN_ACTION_WEB)) {
				openWeb(args);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void openWeb(JSONArray args) throws JSONException {
		try {
			// With no arguments nothing is opened and no reply is sent; a successful launch also
			// sends no reply.
			if (args != null && args.length() > 0) {
				JSONObject jsonObject = args.getJSONObject(0);
				String url = jsonObject.getString("url");
				// An empty url string is answered with both an ERROR result and an error call.
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.parse(url);
					intent.setData(uri);
					cordova.getActivity().startActivity(intent);
				} else {
					PluginResult result = new PluginResult(
							PluginResult.Status.ERROR, "url empty");
					callbackContext.sendPluginResult(result);
					callbackContext.error("url empty");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			PluginResult result = new PluginResult(
					PluginResult.Status.ERROR, e.toString());
			callbackContext.sendPluginResult(result);
			callbackContext.error(e.toString());
		}
	}
}

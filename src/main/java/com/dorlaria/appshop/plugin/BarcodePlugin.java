/*
 * Lets a page scan a QR code: the scanCode action opens ScanQrCodeActivity for a result, and
 * onActivityResult sends the scanned text from the result extra back to the callback that execute
 * stored.
 */
package com.dorlaria.appshop.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.dorlaria.activity.ScanQrCodeActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;

/**
 * 条形码
 * 
 * @ClassName: BarcodePlugin
 * 
 */
public class BarcodePlugin extends CordovaPlugin {

	// 参数
	public static final String BARCODE_PARAM_RESULT = "result";
	public static final String BARCODE_PARAM_RESULT_SUCCESS = "resultSuccess";
	// 事件
	public static final String PLUGIN_ACTION_SCAN_CODE = "scanCode";
	// 值
	public static final int PLUGIN_MODAL_REQUEST_BARCODE = 1000;

	/**
	 * Replaced on each execute call; onActivityResult answers whichever context was stored last.
	 */
	public CallbackContext callbackContext = null;

	public BarcodePlugin() {
	}

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
		if (action.equals(PLUGIN_ACTION_SCAN_CODE)) {
			scanCode();
		}
		// Every action returns true, but only scanCode does anything.
		return true;
	}

	/**
	 * 启动二维码扫描模块
	 */
	public void scanCode() {
		Intent intent = new Intent(cordova.getActivity(),
				ScanQrCodeActivity.class);
		cordova.startActivityForResult(this, intent,
				PLUGIN_MODAL_REQUEST_BARCODE);
	}

	/**
	 * 获得条形码扫描结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is compared: returned data with extras is sent as success, even if
		// its result string is null, null data becomes an error, and data without extras leaves
		// the page without a reply.
		if (requestCode == PLUGIN_MODAL_REQUEST_BARCODE) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String result = bundle.getString(BARCODE_PARAM_RESULT);
					PluginResult.Status resultStatus = PluginResult.Status.OK;
					PluginResult pluginResult = new PluginResult(resultStatus,
							result);
					callbackContext.success(result);
				}
			} else {
				callbackContext.error("没有识别二维码");
			}
		}
	}
}

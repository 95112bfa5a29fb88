/*
 * Serves five Cordova actions: a location fix through a Baidu LocationClient, a marked-points map
 * screen, POI selection, a navigation screen and showPath. For a fix, location() reads the needGps
 * and needAddress flags, may prompt the user to turn providers on, then doLoc() creates or reuses
 * the client. The client's listener turns the fix into JSON and stops the client. POI selection
 * starts an activity for a result; onActivityResult passes its extras to completePOI. The
 * callbacks, the client, its option and the two flags are shared across calls.
 */
package com.dorlaria.appshop.plugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.dorlaria.R;
import com.dorlaria.activity.BaseMapMarkActivity;
import com.dorlaria.activity.LocationInfoActivity;
import com.dorlaria.activity.LocationSelectActivity;
import com.dorlaria.appshop.H5Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin for location queries, map markers, POI selection and navigation. A fix goes to
 * the callback of the most recent location query; other asynchronous results go to the callback of
 * the most recent execute() call.
 */
public class LocInfoPlugin extends CordovaPlugin {
	/**
	 * Compared case-insensitively in execute; any other name does nothing and still returns true,
	 * leaving its callback unanswered.
	 */
	public static final String PLUGIN_ACTION_LOCATION = "queryLoc";
	public static final String PLUGIN_ACTION_MARK = "setPoints";
	public static final String PLUGIN_ACTION_POI = "selectPOI";
	public static final String PLUGIN_ACTION_PATH = "showPath";
	public static final String PLUGIN_ACTION_NAVIGATION = "navigation";
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on MODAL_RESULT_POI, so
	 * a return from the settings screen sends nothing.
	 */
	public static final int MODAL_RESULT_SETTING = 1000;
	public static final int MODAL_RESULT_POI = 1001;

	CallbackContext callbackContext = null;
	CallbackContext locCallbackContext = null;
	/**
	 * Created on the first location query and reused; the listener stops it after each reply.
	 */
	private LocationClient mLocClient;
	private PluginLocationListenner myListener = new PluginLocationListenner();
	/**
	 * Filled by init() only once, just before the client is first built.
	 */
	private LocationClientOption locationOption = new LocationClientOption();

	/**
	 * Both flags are reset to false at the start of every location query.
	 */
	private boolean needGps;
	private boolean needAddress;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		// Overwritten on every call. onActivityResult answers whichever call came last; the location
		// listener answers the last location query.
		this.callbackContext = callbackContext;
		try {
			if (action.equalsIgnoreCase(PLUGIN_ACTION_LOCATION)) {
				this.locCallbackContext = callbackContext;
				// The first argument is optional; without it both flags stay false, and a
				// non-object there throws JSONException, so execute returns false.
				JSONObject json = args.length() > 0 ? args.getJSONObject(0) : null;
				this.location(json);
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_MARK)) {
				this.mark(args);
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_POI)) {
				// 搜索
				this.selectPOI(args);
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_PATH)) {
				this.showPath(args);
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_NAVIGATION)) {
				this.navigation(args);
			}
		} catch (JSONException e) {
			// A malformed or missing argument in any branch ends here; the callback gets no reply
			// from this method.
			return false;
		}
		return true;
	}

	/**
	 * Arguments are positional: longitude, latitude, address, then an int precision sent as the
	 * float "mapPrecision". The screen is started without a result request, and the callback is
	 * never answered.
	 */
	public void navigation(JSONArray args) throws JSONException {
		double longitude = args.getDouble(0);
		double latitude = args.getDouble(1);
		String address = args.getString(2);
		int precistion = args.getInt(3);
		Intent it = new Intent();
		it.setClass(cordova.getActivity(), LocationInfoActivity.class);
		it.putExtra("longitude", longitude);
		it.putExtra("latitude", latitude);
		it.putExtra("address", address);
		it.putExtra("mapPrecision", (float) precistion);
		cordova.getActivity().startActivity(it);
	}

	public void showPath(JSONArray args) {

	}

	public void location(JSONObject args) throws JSONException {
		needGps = false;
		needAddress = false;
		if (args != null) {
			if (args.has("needGps")) {
				needGps = args.getBoolean("needGps");
			}
			if (args.has("needAddress")) {
				needAddress = args.getBoolean("needAddress");
			}
		}
		// Provider states are read once per query and decide which prompt, if any, is shown.
		final LocationManager locationManager = (LocationManager) cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Example: needGps true with GPS off gives the GPS prompt even if network is on. With
		// needGps false, a prompt appears only when GPS and network are both off. With GPS off but
		// network on, no prompt appears.
		if (needGps && !gps) {
			// Requires the host activity to be an H5Activity; the cast fails otherwise.
			H5Activity act = ((H5Activity) cordova.getActivity());
			String title = act.getResources().getString(R.string.tip_title);
			String msg = act.getResources().getString(R.string.no_gps_tip);
			String ok = act.getResources().getString(R.string.shop_confirm_tip);
			String cancel = act.getResources().getString(R.string.shop_cancel_tip);
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					act.showTipDialog(title, msg, ok, cancel, new H5Activity.DialogCallback() {
						@Override
						public void onDialogButtonClick(int position, String string) {
							// Position 0 opens the location settings; any other position only
							// shows a toast and sends no error to the page.
							if (position == 0) {
								openLocSetting();
							} else {
								Toast.makeText(cordova.getActivity(), cordova.getActivity().getResources().getString(R.string.no_gps_error), Toast.LENGTH_LONG)
										.show();
							}
						}
					});
				}
			});
		} else if (!gps && !network) {
			H5Activity act = ((H5Activity) cordova.getActivity());
			String title = act.getResources().getString(R.string.tip_title);
			String msg = act.getResources().getString(R.string.no_loc_tip);
			String ok = act.getResources().getString(R.string.shop_confirm_tip);
			String cancel = act.getResources().getString(R.string.shop_cancel_tip);
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					act.showTipDialog(title, msg, ok, cancel, new H5Activity.DialogCallback() {
						@Override
						public void onDialogButtonClick(int position, String string) {
							if (position == 0) {
								openLocSetting();
							} else {
								Toast.makeText(cordova.getActivity(), cordova.getActivity().getResources().getString(R.string.no_loc_error), Toast.LENGTH_LONG)
										.show();
							}
						}
					});
				}
			});
		}

		// Runs in every case, right after the dialog is posted to the UI thread, so a fix is
		// requested even while the user is still being prompted.
		doLoc();
	}

	/**
	 * The first call configures the option, binds a new client to the activity and registers the
	 * listener once. Later calls only switch GPS on in the client's option when needGps is set and
	 * never switch it off.
	 */
	private void doLoc() {
		if (null == mLocClient) {
			init();
			mLocClient = new LocationClient(cordova.getActivity());
			mLocClient.setLocOption(locationOption);
			mLocClient.registerLocationListener(myListener);
		} else {
			LocationClientOption option = mLocClient.getLocOption();
			if (needGps) {
				option.setOpenGps(true);
			}
		}
		// The listener stops the client after each reply, so most queries start it again;
		// requestLocation is used only while it still runs.
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		} else {
			mLocClient.requestLocation();
		}
	}

	/**
	 * Tries the location-source settings screen and falls back to the general settings screen if
	 * no activity handles the first intent; a failure of the fallback is only printed.
	 */
	private void openLocSetting() {
		Intent it = new Intent();
		it.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			cordova.startActivityForResult(this, it, MODAL_RESULT_SETTING);
		} catch (ActivityNotFoundException e) {
			it.setAction(Settings.ACTION_SETTINGS);
			try {
				cordova.startActivityForResult(this, it, MODAL_RESULT_SETTING);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Coordinates are sent as strings. The same JSON goes first through sendPluginResult with OK
	 * and then through success(). locCallbackContext must already be set by a location query.
	 */
	private void completeLoc(String address, String province, String city, String district, String street, double longitude, double latitude) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("address", address);
			jsonObj.put("province", province);
			jsonObj.put("city", city);
			jsonObj.put("district", district);
			jsonObj.put("street", street);
			jsonObj.put("longitude", String.valueOf(longitude));
			jsonObj.put("latitude", String.valueOf(latitude));
			PluginResult mPlugin = new PluginResult(Status.OK, jsonObj);
			locCallbackContext.sendPluginResult(mPlugin);
			locCallbackContext.success(jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both coordinates fall back to 0 when the extras are missing. If either is exactly 0, only
	 * name and uid are sent, both holding the no_data text. Example: longitude 116.4 with latitude
	 * 0 yields the no_data form; otherwise address, city and both coordinates are sent as strings.
	 */
	private void completePOI(String address, String city, double longitude, double latitude) {
		JSONObject jsonObj = new JSONObject();
		try {
			if (longitude == 0 || latitude == 0) {
				jsonObj.put("name", cordova.getActivity().getString(R.string.no_data));
				jsonObj.put("uid", cordova.getActivity().getString(R.string.no_data));
			} else {
				jsonObj.put("address", address);
				jsonObj.put("city", city);
				jsonObj.put("longitude", String.valueOf(longitude));
				jsonObj.put("latitude", String.valueOf(latitude));
			}
			PluginResult mPlugin = new PluginResult(Status.OK, jsonObj);
			callbackContext.sendPluginResult(mPlugin);
			callbackContext.success(jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The arguments are not read; the chosen place comes back through onActivityResult and goes to
	 * the callback of the latest execute call.
	 */
	public void selectPOI(JSONArray args) {
		Intent it = new Intent(cordova.getActivity(), LocationSelectActivity.class);
		it.putExtra("isUseForH5", true);
		cordova.startActivityForResult(this, it, MODAL_RESULT_POI);
	}

	/**
	 * Needs an object with an int "zoomLevel" and a "points" array; "title" is optional and
	 * defaults to the app name. Points reach the screen as a JSON string. Empty args do nothing,
	 * and success sends no reply; any exception is reported as an error to the callback.
	 */
	public void mark(JSONArray args) {
		if (null != args && args.length() > 0) {
			String title;
			try {
				JSONObject json = args.getJSONObject(0);
				int zoomLevel = json.getInt("zoomLevel");
				if (json.has("title")) {
					title = json.getString("title");
				} else {
					title = cordova.getActivity().getString(R.string.app_name);
				}
				JSONArray points = json.getJSONArray("points");
				Intent it = new Intent();
				it.setClass(cordova.getActivity(), BaseMapMarkActivity.class);
				it.putExtra("titleName", title);
				it.putExtra("mapPrecision", zoomLevel);
				it.putExtra("points", points.toString());
				cordova.getActivity().startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
				PluginResult mPlugin = new PluginResult(Status.ERROR, e.toString());
				callbackContext.sendPluginResult(mPlugin);
				callbackContext.error(e.toString());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled or failed selection sends nothing, so the page's callback stays unanswered.
		if (resultCode == cordova.getActivity().RESULT_OK) {
			switch (requestCode) {
			case MODAL_RESULT_POI:
				if (null != intent) {
					completePOI(intent.getStringExtra("address"), intent.getStringExtra("city"), intent.getDoubleExtra("longitude", 0),
							intent.getDoubleExtra("latitude", 0));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called only before the client exists, so edits here reach only the first client; later
	 * queries reuse this option.
	 */
	private void init() {
		locationOption.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		locationOption.setCoorType("bd09ll"); // 设置返回经纬度坐标类型
		locationOption.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		locationOption.setIsNeedAddress(true);// 设置定位结果包含地址信息
		locationOption.setIsNeedLocationDescribe(true);// 设置定位结果包含地址描述信息
		locationOption.setNeedDeviceDirect(false);// 设置是否需要返回设备方向信息位 android平台的方向
		locationOption.setLocationNotify(true);// 设置开启定位监听模式
		locationOption.setIgnoreKillProcess(true); // 设置定位SDK内部线程在调用stop后是否退出
		locationOption.setIsNeedLocationDescribe(true);// 设置是否需要返回地址位置信息
		locationOption.setIsNeedLocationPoiList(true);// 设置是否需要返回附近的POI信息
		locationOption.SetIgnoreCacheException(false);// 设置是否收集CRASH
		locationOption.setOpenGps(true);// 设置是否开启gps 使用卫星定位
		locationOption.setIsNeedAltitude(false);// 设置是否需要返回海拔高度信息
		// 开启自动回调位置模式
		locationOption.setOpenAutoNotifyMode();

		// 设置自动回调位置模式的参数
		locationOption.setOpenAutoNotifyMode(3000, 1, 1);
	}

	/**
	 * 实现实位回调监听
	 */
	private class PluginLocationListenner extends BDAbstractLocationListener {
		/**
		 * A null location is ignored and leaves the client running.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 获取到落脚点信息，
			if (location != null) {
				int locType = location.getLocType();
				// These three types send the numeric locType as the error and stop the client, so
				// the next query restarts it.
				if (locType == BDLocation.TypeServerError || locType == BDLocation.TypeNetWorkException
						|| locType == BDLocation.TypeCriteriaException) {
					locCallbackContext.error(locType);
					mLocClient.stop();
					return;
				}
				// Both branches send the same fields and stop the client, so needAddress does not
				// change the reply.
				if (needAddress && location.getAddress() != null) {
					completeLoc(location.getAddrStr(), location.getProvince(), location.getCity(), location.getDistrict(), location.getStreet(),
							location.getLongitude(), location.getLatitude());
					mLocClient.stop();
				} else {
					completeLoc(location.getAddrStr(), location.getProvince(), location.getCity(), location.getDistrict(), location.getStreet(),
							location.getLongitude(), location.getLatitude());
					mLocClient.stop();
				}
			}
		}

		public void onReceivePoi(BDLocation streetInfo) {
		}
	}

}

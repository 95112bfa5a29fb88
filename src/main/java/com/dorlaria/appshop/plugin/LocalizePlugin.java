/*
 * Cordova plugin that lets the web page get the device position, open a location detail screen,
 * pick a point of interest and show marked points on a map. execute stores the callback and
 * dispatches by action name; queryLoc also keeps its callback in locCallbackContext, which the
 * location listener answers before stopping the client. selectPOI comes back through
 * onActivityResult with request code 1001 and is answered on callbackContext. One loading mask
 * dialog is built on first use, shown before locating when showView is set, and hidden when the
 * listener gets a result.
 */
package com.dorlaria.appshop.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorlaria.R;
import com.dorlaria.activity.BaseMapMarkActivity;
import com.dorlaria.activity.LocationInfoActivity;
import com.dorlaria.activity.LocationSelectActivity;
import com.dorlaria.appshop.H5Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalizePlugin extends CordovaPlugin {
	public final static String PLUGIN_ACTION_LOCALIZE_QUERYLOC = "queryLoc";
	public final static String PLUGIN_ACTION_PATH = "showPath";
	public final static String PLUGIN_ACTION_MARK = "setPoints";
	/**
	 * Callback of the most recent execute call of any action; selectPOI results and mark errors go
	 * here, so a later call changes where they are sent.
	 */
	CallbackContext callbackContext = null;
	/**
	 * Kept apart from callbackContext so a navigation, selectPOI or mark call made while locating
	 * does not take over the pending location answer; only queryLoc replaces it.
	 */
	CallbackContext locCallbackContext = null;
	/**
	 * Holds the same action name as PLUGIN_ACTION_LOCALIZE_QUERYLOC, which is the one execute
	 * compares against.
	 */
	public static final String PLUGIN_ACTION_LOCATION = "queryLoc";
	public static final String PLUGIN_ACTION_NAVIGATION = "navigation";
	public static final String PLUGIN_ACTION_POI = "selectPOI";
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int MODAL_RESULT_SETTING = 1000;
	public static final int MODAL_RESULT_POI = 1001;
	protected Dialog dlgLoadingMask;
	protected View maskView;
	private LocationClient mLocClient;
	/**
	 * Both are reset to false at the start of each location call and then read from its options.
	 */
	private boolean needGps, needAddress;
	/**
	 * Not reset per call, so a request without a showView key keeps the previous request's value.
	 */
	private boolean showView;
	/**
	 * One listener instance, registered only when the client is first created, so it is never
	 * added twice.
	 */
	private PluginLocationListenner myListener = new PluginLocationListenner();


	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
		try {
			if (action.equalsIgnoreCase(PLUGIN_ACTION_LOCALIZE_QUERYLOC)) {
				this.locCallbackContext = callbackContext;
				// The options object is optional; with no arguments location gets null and keeps
				// needGps and needAddress false.
				this.location(args.length() > 0 ? args.getJSONObject(0) : null);
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_NAVIGATION)) {
				this.navigation(args);
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_POI)) {
				this.selectPOI(args);
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_MARK)) {
				this.mark(args);
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void showPath(JSONArray args) {


	}

	/**
	 * 
	 * Desc 定位到指定经纬度
	 * 
	 * @param args
	 * @throws JSONException 
	 */
	public void navigation(JSONArray args) throws JSONException {
		// Arguments are positional: longitude, latitude, address, zoom precision; a missing index
		// throws JSONException and execute returns false.
		final double longitude = args.getDouble(0);
		final double latitude = args.getDouble(1);
		final String address = args.getString(2);
		final int precision = args.getInt(3);
		Intent locationinfo = new Intent();
		locationinfo.setClass(cordova.getActivity(),LocationInfoActivity.class);
		locationinfo.putExtra("longitude",longitude);
		locationinfo.putExtra("latitude",latitude);
		locationinfo.putExtra("address",address);
		// Sent as a float extra, so an integer 15 arrives as 15.0f.
		locationinfo.putExtra("mapPrecision",(float)precision);
		cordova.getActivity().startActivity(locationinfo);
	}
	
	/**
	 * 
	 * Desc 定位，返回当前所在位置
	 */
	public void location(JSONObject result) throws JSONException {
		needGps = false;
		needAddress = false;
		if(result!=null){
			if (result.has("needGps")) {
				needGps = result.getBoolean("needGps");
			}
			if (result.has("needAddress")) {
				needAddress = result.getBoolean("needAddress");
			}
			if (result.has("showView")) {
				// Only the string YES in any letter case turns the mask on; any other string turns
				// it off.
				showView = result.getString("showView").equalsIgnoreCase("YES");
			}
		}
		LocationManager mLocationManager = (LocationManager) cordova.getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		//检查手机系统GPS设置
		if (needGps && !gps) {
			// The dialog is only a prompt; doLoc below runs whatever the user chooses. The
			// activity must be an H5Activity, otherwise the cast throws and execute returns false.
			final H5Activity parent = (H5Activity) cordova.getActivity();
			parent.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					parent.showTipDialog(parent.getResources().getString(R.string.tip_title),
							parent.getResources().getString(R.string.no_gps_tip),
							parent.getResources().getString(R.string.shop_confirm_tip),
							parent.getResources().getString(R.string.shop_cancel_tip),
							new H5Activity.DialogCallback() {
								@Override
								public void onDialogButtonClick(int btnId, String value) {
									// Button id 0 opens the location settings; any other id shows
									// the no-GPS toast.
									if (btnId == 0) {
										openLocSetting();
									} else {
										Toast.makeText(
												cordova.getActivity(),
												cordova.getActivity().getResources().getString(R.string.no_gps_error),
												Toast.LENGTH_LONG).show();
									}
								}
							});
				}
			});
		}else if(!gps && !network){
			// Reached only when needGps is false, since GPS off with needGps set takes the branch
			// above; prompts when neither provider is enabled.
			final H5Activity parent = (H5Activity) cordova.getActivity();
			parent.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					parent.showTipDialog(parent.getResources().getString(R.string.tip_title),
							parent.getResources().getString(R.string.no_loc_tip),
							parent.getResources().getString(R.string.shop_confirm_tip),
							parent.getResources().getString(R.string.shop_cancel_tip),
							new H5Activity.DialogCallback() {
								@Override
								public void onDialogButtonClick(int btnId, String value) {
									if (btnId == 0) {
										openLocSetting();
									} else {
										Toast.makeText(
												cordova.getActivity(),
												cordova.getActivity().getResources().getString(R.string.no_loc_error),
												Toast.LENGTH_LONG).show();
									}
								}
							});
				}
			});
		}
		// Dialogs must be shown from the UI thread, so the mask is posted there.
		if(showView)cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showMask(null, null);
			}
		});
		doLoc();
	}
	
	/**
	 * 百度定位逻辑
	 */
	private void doLoc() {
		// 定位
		if (mLocClient == null) {
			// The client is created once and reused by later calls.
			mLocClient = new LocationClient(cordova.getActivity());
			// 定位初始化
			LocationClientOption option = new LocationClientOption();
			// GPS is switched on only when this first request asked for it.
			if(needGps)
				option.setOpenGps(true);
			option.setIsNeedAddress(true);
			option.setCoorType("bd09ll");
			// A 3000 ms scan span asks for repeated fixes, but the listener stops the client after
			// a usable result.
			option.setScanSpan(3000);
			option.setProdName("com.yck");
			mLocClient.setLocOption(option);

			mLocClient.registerLocationListener(myListener);
		} else {
			// Only sets GPS on the option returned by getLocOption when needGps is true; a false
			// needGps changes nothing, and the other options keep their first values.
			LocationClientOption option2 = mLocClient.getLocOption();
			if(needGps)
				option2.setOpenGps(true);
		}
		// A stopped client is started again; a running one gets a one-off request instead.
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		} else {
			mLocClient.requestLocation();
		}
	}
	
	/**
	 * 打开GPS设置
	 */
	private void openLocSetting() {
		// Uses MODAL_RESULT_SETTING, which onActivityResult ignores, so returning from settings
		// answers nothing.
		Intent gpsIntent = new Intent();
		gpsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
		gpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// The cast selects the startActivityForResult overload that routes the result back to
			// this plugin.
			this.cordova.startActivityForResult((CordovaPlugin) this, gpsIntent, MODAL_RESULT_SETTING);
		} catch (ActivityNotFoundException ex) {
			// 位置设置页不可用时，改为打开系统设置
			gpsIntent.setAction(android.provider.Settings.ACTION_SETTINGS);
			// Second try with the general settings screen; a failure here is only printed.
			try {
				this.cordova.startActivityForResult((CordovaPlugin) this, gpsIntent, MODAL_RESULT_SETTING);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 
	 * Desc 完成定位
	 * 
	 * @param longitude
	 * @param latitude
	 */
	private void completeLoc(double longitude, double latitude) {
		// Coordinates are sent as strings, for example 116.404 becomes "116.404".
		JSONObject result = new JSONObject();
		try {
			result.put("longitude", String.valueOf(longitude));
			result.put("latitude", String.valueOf(latitude));
			PluginResult pr = new PluginResult(PluginResult.Status.OK, result);
			locCallbackContext.sendPluginResult(pr);
			locCallbackContext.success(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * Desc 完成定位
	 * 
	 * @param addrStr
	 * @param provinceStr
	 * @param cityStr
	 * @param districtStr
	 * @param streetStr
	 * @param longitude
	 * @param latitude
	 */
	private void completeLoc(String addrStr,String provinceStr, String cityStr, String districtStr, String streetStr,double longitude, double latitude) {
		// Adds the address parts to the same two coordinate strings.
		JSONObject result = new JSONObject();
		try {
			result.put("address", addrStr);
			result.put("province", provinceStr);
			result.put("city", cityStr);
			result.put("district", districtStr);
			result.put("street", streetStr);
			result.put("longitude", String.valueOf(longitude));
			result.put("latitude", String.valueOf(latitude));
			PluginResult pr = new PluginResult(PluginResult.Status.OK, result);
			locCallbackContext.sendPluginResult(pr);
			locCallbackContext.success(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * Desc 完成POI选择
	 * 
	 * @param address
	 * @param name
	 * @param longitude
	 * @param latitude
	 */
	private void completePOI(String address, String name, double longitude, double latitude) {
		JSONObject result = new JSONObject();
		try {
			// A zero longitude or latitude, which is also the default onActivityResult uses for a
			// missing extra, counts as no selection: name and uid get the no_data text and no
			// coordinates are sent.
			if (longitude == 0 || latitude == 0) {
				result.put("name", cordova.getActivity().getString(R.string.no_data));
				result.put("uid", cordova.getActivity().getString(R.string.no_data));
			} else {
				result.put("address", address);
				// The second argument, read from the city extra, is sent under the city key.
				result.put("city", name);
				result.put("longitude", String.valueOf(longitude));
				result.put("latitude", String.valueOf(latitude));
			}
			PluginResult pr = new PluginResult(PluginResult.Status.OK, result);
			// Answered on callbackContext, so the result goes to the latest execute caller rather
			// than the location callback.
			callbackContext.sendPluginResult(pr);
			callbackContext.success(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * Desc 选择位置
	 * 
	 * @param args
	 */
	public void selectPOI(JSONArray args) {
		// args are not read; the isUseForH5 extra is set and the result returns with
		// MODAL_RESULT_POI.
		Intent it = new Intent(cordova.getActivity(), LocationSelectActivity.class);
		it.putExtra("isUseForH5", true);
		this.cordova.startActivityForResult((CordovaPlugin) this, it, MODAL_RESULT_POI);
	}
	
	/**
	 * 
	 * Desc 标记地图点
	 * 
	 * @param args
	 */
	public void mark(JSONArray args) {
		// Null or empty args do nothing and leave the call unanswered.
		if (args != null && args.length() > 0) {
			try {
				JSONObject options = args.getJSONObject(0);
				// zoomLevel is required; if it or points is missing, the catch below sends the
				// exception text as an error.
				int precision = options.getInt("zoomLevel");
				String titleName = "";
				if (options.has("title")) {
					titleName = options.getString("title");
				} else {
					titleName = cordova.getActivity().getString(R.string.app_name);
				}
				JSONArray points = options.getJSONArray("points");
				Intent intent = new Intent();
				intent.setClass(cordova.getActivity(),BaseMapMarkActivity.class);
				intent.putExtra("titleName",titleName);
				// Sent as an int extra here, unlike the float in navigation.
				intent.putExtra("mapPrecision",precision);
				// The points array goes over as JSON text.
				intent.putExtra("points",points.toString());
				cordova.getActivity().startActivity(intent);		
			} catch (Exception e) {
				e.printStackTrace();

				PluginResult pr = new PluginResult(PluginResult.Status.ERROR, e.toString());
				callbackContext.sendPluginResult(pr);
				callbackContext.error(e.toString());
			}
		}
	}	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results send no answer to either callback.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case MODAL_RESULT_POI:
				// A null intent leaves the POI request unanswered.
				if (intent != null) {
					completePOI(intent.getStringExtra("address"), intent.getStringExtra("city"),
							intent.getDoubleExtra("longitude", 0), intent.getDoubleExtra("latitude", 0));
				}
				break;
			// Location flow already continued without waiting for the settings screen.
			case MODAL_RESULT_SETTING:
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Returns early if the mask is already showing; otherwise builds the dialog on first use and
	 * reuses it after. A null argument hides its TextView, and the second argument is shown as
	 * plain text in txt_content.
	 */
	public void showMask(String strAlert, String imgTipUrl) {
		if (null != dlgLoadingMask && dlgLoadingMask.isShowing())
			return;
			
		if (null == dlgLoadingMask) {
			dlgLoadingMask = new Dialog(cordova.getActivity());
			dlgLoadingMask.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
			maskView = View.inflate(cordova.getActivity(), R.layout.dialog_progress_wheel, null);
			dlgLoadingMask.setContentView(maskView);
			dlgLoadingMask.setCancelable(true);
		}
	
		TextView txtAlert = (TextView) maskView.findViewById(R.id.txt_title);
		txtAlert.setText(strAlert);
		txtAlert.setVisibility(strAlert == null ? View.GONE : View.VISIBLE);
	
		TextView txtMsg = (TextView) maskView.findViewById(R.id.txt_content);
		txtMsg.setText(imgTipUrl);
		txtMsg.setVisibility(imgTipUrl == null ? View.GONE : View.VISIBLE);
	
		if (dlgLoadingMask.isShowing())
			dlgLoadingMask.cancel();
		dlgLoadingMask.show();
	
		// Walks up from maskView making each parent View transparent after the dialog is shown.
		clearParentsBackgrounds(maskView);
	}
	
	/**
	 * Stops at the first parent that is not a View, or at null; the starting view's own background
	 * is left unchanged.
	 */
	public static void clearParentsBackgrounds(View view) {
		ViewParent parent = null;
		while (view != null) {
			parent = view.getParent();
			if (parent instanceof View) {
				view = (View) parent;
				view.setBackgroundResource(android.R.color.transparent);
			} else {
				view = null;
			}
		}
	}
	
	/**
	 * Does nothing if the mask was never created.
	 */
	public void hideMask() {
		if (null != dlgLoadingMask)
			dlgLoadingMask.dismiss();
	}
	/**
     * 定位结果监听，收到位置后回调经纬度并停止定位
     */
    private class PluginLocationListenner implements BDLocationListener {

		@Override
        public void onReceiveLocation(BDLocation location) {
    		// The mask is hidden first, even for a null or error result.
    		if(showView)hideMask();
            if (location == null) {
				// A null location returns without stopping the client, so scanning goes on and the
				// call stays pending.
				return;
			}
            int locType = location.getLocType();
            // These three types send the numeric type as an error and stop the client.
            if (locType == BDLocation.TypeServerError || locType == BDLocation.TypeNetWorkException
                    || locType == BDLocation.TypeCriteriaException) {
                locCallbackContext.error(locType);
                mLocClient.stop();
                return;
            }
            // The full address is sent only when it was asked for and the location carries one;
            // otherwise only coordinates. Both paths stop the client.
            if (needAddress && location.getAddress() != null) {
            	completeLoc(location.getAddrStr(), location.getProvince(), location.getCity(), location.getDistrict(), location.getStreet(),
            			location.getLongitude(), location.getLatitude());
                mLocClient.stop();
            }else{
            	completeLoc(location.getLongitude(), location.getLatitude());
                mLocClient.stop();
            }

        }

		public void onReceivePoi(BDLocation poiLocation) {
		}
    }

}

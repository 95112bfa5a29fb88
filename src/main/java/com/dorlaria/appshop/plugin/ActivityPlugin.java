/*
 * Bridges page script calls to Android activities: execute sends each action name to a method that
 * starts a named activity, opens another web page in a new web activity, sends a broadcast, shows
 * images, returns the page's parameters, launches an installed hybrid app or finishes the current
 * activity. Each call stores its callback context in a field, which the reply, or a later
 * onActivityResult, uses to answer the page. Activities started for a result report back through
 * onActivityResult, which forwards the string extra "result" that exitWebApp sets on the finishing
 * side. JSON objects from the page become Intent extras through putExtras, which can also override
 * the request code.
 */
package com.dorlaria.appshop.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.R;
import com.dorlaria.appshop.H5Activity;
import com.dorlaria.appshop.WebGalleryActivity;
import com.dorlaria.appshop.H5AppParameter;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.utils.NetworkUtils;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责启动某个新的Activity或关闭某个Activity
 * 
 * @ClassName: ActivityPlugin
 * 
 */
public class ActivityPlugin extends CordovaPlugin {
	static String TAG = "ActivityPlugin";
	public static final String PLUGIN_ACTION_START_ACTIVITY = "startActivity";
	public static final String PLUGIN_ACTION_OPEN_H5_WINDOW = "openNewWeb";
	public static final String PLUGIN_ACTION_FINISH = "closeWeb";
	public static final String PLUGIN_ACTION_BROWSE_IMAGES = "browseImages";
	public static final String PLUGIN_ACTION_GET_PARAMS = "getParams";
	public static final String PLUGIN_ACTION_OPEN_APP = "openApp";
	public static final String PLUGIN_ACTION_BROADCAST = "sendBroadcast";
	public static final String PLUGIN_ACTION_CLOSE_APP = "closeApp";
	/**
	 * Request code that startActivity uses and onActivityResult matches; execute sets it to -1 at
	 * the start of every call, and startActivity sets it to 1000 or to the page's requestCode.
	 */
	private int anyActivityRequest; // 通用请求Code
	private int contactRequest; // 联系人请求Code
	private int webActivityRequest; // web请求Code;
	/**
	 * Set by putExtras when the extras hold a requestCode key; startActivity sets it to 0 before
	 * and after use, so 0 means no code was given.
	 */
	private int currentModalRequest; // cordova中启动Activity的MODAL REQUEST

	public static final int MODAL_REQUEST_NORMAL_REQUEST = 1000; // 一般的请求使用的ModalRequestCode
	public static final int MODAL_REQUEST_WEB_REQUEST = 1001; // Web请求使用的ModalRequestCode

	/**
	 * Replaced on each execute call and cleared in onDestroy; every reply, including ones sent
	 * later from onActivityResult, goes to whichever context was stored last.
	 */
	CallbackContext callbackContext = null;

	@Override
	public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "");
		// 初始化请求Code
		anyActivityRequest = -1;
		webActivityRequest = -1;
		contactRequest = -1;
		try {
			this.callbackContext = callbackContext;
			// These action names are compared case-sensitively, while getParams, closeApp and
			// openApp below match in any case; an unknown action does nothing and still returns
			// true.
			if (action.equals(PLUGIN_ACTION_START_ACTIVITY)) {
				// The third argument, an object of extras, is optional; the boolean second
				// argument decides whether to wait for a result.
				if (args.length() >= 3) {
					startActivity(args.getString(0), args.getBoolean(1), args.getJSONObject(2));
				} else {
					startActivity(args.getString(0), args.getBoolean(1), null);
				}
			} else if (action.equals(PLUGIN_ACTION_OPEN_H5_WINDOW)) {
				if (args != null) {
					JSONObject jsonObject = args.getJSONObject(0);
					String url = jsonObject.getString("url");
					webActivityRequest = MODAL_REQUEST_WEB_REQUEST;
					// params is optional and is passed on to the new page as a JSON string extra.
					startWebApps(url, jsonObject.has("params") ? jsonObject.getJSONObject("params") : null);
				}
			} else if (action.equals(PLUGIN_ACTION_BROADCAST)) {
				sendBroadcast(args.getString(0), args.getJSONObject(1));
			} else if (action.equals(PLUGIN_ACTION_FINISH)) {
				// 如果参数个数大于0
				if (args.length() > 0) {
					// Without an argument closeWeb does nothing; closeApp below instead finishes
					// without setting any result.
					exitWebApp(args.getJSONObject(0));
				}
			} else if (action.equals(PLUGIN_ACTION_BROWSE_IMAGES)) {
				browseImages(args.getJSONObject(0));
			} else if (PLUGIN_ACTION_GET_PARAMS.equalsIgnoreCase(action)) {
				getActivityParams();
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_CLOSE_APP)) {
				exitWebApp(null);
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_OPEN_APP)) {
				openApp(args.getJSONObject(0));
			}
			return true;
		} catch (Exception e) {
			pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION,
					"JSON Exception");
			callbackContext.sendPluginResult(pluginResult);
			return false;
		}
	}

	/**
	 * 打开新的Activity
	 * 
	 * @param where
	 * @param isResult
	 * @param args
	 */
	public void startActivity(String where, boolean isResult, JSONObject args) {
		Intent intent;
		try {
			// where must be a fully qualified class name; otherwise Class.forName throws
			// ClassNotFoundException, which is sent to the page as an error.
			intent = new Intent().setClass(cordova.getActivity(),
					Class.forName(where));

			// Cleared before putExtras so only this call's extras can set it. Example: extras
			// {"requestCode":2001} make putExtras set it to 2001, so the activity is started with
			// code 2001 instead of 1000.
			currentModalRequest = 0;
			anyActivityRequest = MODAL_REQUEST_NORMAL_REQUEST;
			putExtras(args, intent);
			// 如果extra里面包含有modal request， 则替换掉MODAL_REQUEST_NORMAL_REQUEST
			if (currentModalRequest != 0) {
				anyActivityRequest = currentModalRequest;
				// 回置
				currentModalRequest = 0;
			}
			if (isResult) {
				cordova.startActivityForResult(this, intent,
						anyActivityRequest);
			} else {
				cordova.getActivity().startActivity(intent);
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			callbackContext.error("Class not found: " + where);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendBroadcast(String action, JSONObject args) {
		try {
			// action is the broadcast action string; the args object becomes its extras.
			Intent i = new Intent(action);
			putExtras(args, i);
			cordova.getActivity().sendBroadcast(i);
			PluginResult.Status status = PluginResult.Status.OK;
			PluginResult result = new PluginResult(status, "");
			callbackContext.sendPluginResult(result);
			callbackContext.success("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		callbackContext = null;
		super.onDestroy();
	}

	/**
	 * @Description: 将JSONObject保存到Intent里面 @param args @param intent
	 */
	private void putExtras(JSONObject args, Intent intent) throws JSONException {
		// A null object adds nothing. Each key is stored by the runtime type of its value; values
		// of any other type, such as nested JSON objects, are skipped without error.
		if (args != null) {
			Iterator<String> it = args.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				Object obj = args.get(key);
				if (obj == null)
					continue;
				if (obj instanceof Integer) {
					intent.putExtra(key, (Integer) obj);
				} else if (obj instanceof String) {
					intent.putExtra(key, obj.toString());
				} else if (obj instanceof Long) {
					intent.putExtra(key, (Long) obj);
				} else if (obj instanceof Double) {
					// Doubles are rounded to the nearest long, e.g. 2.6 is stored as the long 3,
					// so the receiver has to read them as long.
					intent.putExtra(key, Math.round((Double) obj));
				} else if (obj instanceof Boolean) {
					intent.putExtra(key, (Boolean) obj);
				} else if (DataTypeUtils.isIntegerArray(obj)) {
					intent.putExtra(key, (Integer[]) obj);
				} else if (DataTypeUtils.isLongArray(obj)) {
					intent.putExtra(key, (Long[]) obj);
				} else if (DataTypeUtils.isDoubleArray(obj)) {
					intent.putExtra(key, (Double[]) obj);
				}

				// requestCode is both put as an extra and read with getInt; a value that is not a
				// number throws JSONException to the caller.
				if (key.equals("requestCode")) {
					currentModalRequest = args.getInt(key);
				}
			}
		}
	}

	/**
	 * 结束当前的Activity，且发送信号到前一个Activity通知
	 */
	public void exitWebApp(JSONObject jsonObj) {
		// The JSON text goes under result with RESULT_OK, the extra that onActivityResult looks
		// for in the activity that started this one; a null object finishes without setting a
		// result.
		if (jsonObj != null) {
			Intent intent = new Intent();
			intent.putExtra("result", jsonObj.toString());
			cordova.getActivity().setResult(Activity.RESULT_OK, intent);
		}
		cordova.getActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK results carrying the code stored by startActivity or the fixed web code
		// are forwarded, and the result string reaches the stored callback unchanged.
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == anyActivityRequest || requestCode == MODAL_REQUEST_WEB_REQUEST)) {
			// 判断回传的数据是否存在，存在则回传到callbackContext
			if (intent != null && intent.hasExtra("result")) {
				String jsonObj = intent.getStringExtra("result");
				if (jsonObj != null) {
					try {
						PluginResult.Status resultStatus = PluginResult.Status.OK;
						PluginResult pluginResult = new PluginResult(
								resultStatus, jsonObj);
						callbackContext.sendPluginResult(pluginResult);
						callbackContext.success(jsonObj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void startWebApps(String url, JSONObject params) throws Exception {
		Intent intent = new Intent();
		// 如果不包含http:及file:则使用父URL
		if (url.indexOf("http") < 0 && url.indexOf("file:") < 0) {
			H5Activity webActivity = (H5Activity) cordova.getActivity();
			String currentURL = webActivity.getCurrentUrl();
			URL u = new URL(currentURL);
			URL cu = new URL(u, url);
			StringBuffer buffer = new StringBuffer();
			buffer.append(cu.getProtocol());
			buffer.append("://");
			buffer.append(cu.getHost());
			// getPort returns -1 when the URL names no port, so in that case no port is written.
			if (cu.getPort() >= 0) {
				buffer.append(":");
				buffer.append(cu.getPort());
			}
			String path = cu.getPath();
			if (path == null) {
				intent.putExtra("url", buffer.toString());
			} else {
				buffer.append(path);
				String query = cu.getQuery();
				// 查询参数不为空，则添加
				if (query != null && query.trim().length() > 0) {
					buffer.append("?");
					buffer.append(query.trim());
				}
				String ref = cu.getRef();
				if (ref != null && ref.trim().length() > 0) {
					buffer.append("#");
					buffer.append(ref.trim());
				}
				intent.putExtra("url", buffer.toString());
			}
		} else {
			intent.putExtra("url", url);
		}
		// 传递当前路径参数，用来进行授权验证
		intent.putExtra("srcHisId", ((H5Activity) cordova.getActivity()).getSrcHisId());
		intent.setAction(ActionConstans.ACTION_WEBVIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// params是可选的
		if (params != null) {
			intent.putExtra("webParams", params.toString());
		}
		// 设置回调处理对象
		cordova.setActivityResultCallback(this);
		// 启动新Activity
		cordova.startActivityForResult(this, intent,
				MODAL_REQUEST_WEB_REQUEST);
	}

	private void browseImages(JSONObject jsonObject) throws JSONException {
		Intent intent = new Intent(cordova.getActivity(), WebGalleryActivity.class);
		// title is optional; without an images value no activity starts and the page gets no
		// reply. images is passed as the JSON text of whatever value it holds.
		if (jsonObject.has("title") && jsonObject.get("title") != null) {
			intent.putExtra("title", jsonObject.getString("title"));
		}
		if (jsonObject.has("images") && jsonObject.get("images") != null) {
			intent.putExtra("images", jsonObject.get("images").toString());
			cordova.getActivity().startActivity(intent);
		}
	}

	private void getActivityParams() throws JSONException {
		H5Activity activity = (H5Activity) cordova.getActivity();
		List<H5AppParameter> list = activity.getWebParams();
		JSONArray jsonArray = new JSONArray();
		// A null or empty list yields an empty JSON array; otherwise Gson serialises the list and
		// the text is parsed back into a JSONArray.
		if (list != null && list.size() > 0) {
			Gson gson = new GsonBuilder().create();
			jsonArray = new JSONArray(gson.toJson(list));
		}
		PluginResult result = new PluginResult(PluginResult.Status.OK,
				jsonArray);
		callbackContext.sendPluginResult(result);
		callbackContext.success(jsonArray);
	}
	
	private void openApp(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("packagename") && jsonObject.get("packagename") != null) {
			// The cast throws if packagename is not a string, which execute reports as
			// JSON_EXCEPTION.
			String packageName = (String) jsonObject.get("packagename");
			String jsonObj = null;
			if (jsonObject.has("parameter") && jsonObject.get("parameter") != null) {
				jsonObj = jsonObject.getString("parameter");
			}
			// Nothing happens without a non-empty parameter. It is split at ?: index.html?a=1
			// gives the page index.html and the parameter a=1; with no ? the parameter is empty,
			// and with several only the text between the first two is kept.
			if (!TextUtils.isEmpty(jsonObj)) {
				String[] strings = jsonObj.split("\\?");
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("parameter", strings.length > 1 ? strings[1] : "");
				callApp(cordova.getActivity(), packageName, paramMap, strings[0]);
			}
		}
	}
	
	private void callApp(Context context, String packageName, HashMap<String, String> paramMap, String indexPage) {
		// The first stored record whose PACKAGE_NAME matches is used; no match leads to the
		// not-installed toast.
		MpAppHisV appHis = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "PACKAGE_NAME", packageName);
		callApp(context, appHis, paramMap, indexPage);
	}
	
	private void callApp(Context context, MpAppHisV appHis, HashMap<String, String> paramMap, String indexPage) {
		if (appHis == null) {
			Toast.makeText(cordova.getActivity(), cordova.getActivity().getResources().getString(
					R.string.sorry_has_not_install_app), Toast.LENGTH_LONG).show();
			return;
		}
		// Only an allowOffline value of N, in any case, blocks the launch when there is no
		// network.
		if ("N".equalsIgnoreCase(appHis.allowOffline) && !NetworkUtils.checkNet(cordova.getActivity())) {
			Toast.makeText(cordova.getActivity(), cordova.getActivity().getResources().getString(
					R.string.no_network_tip), Toast.LENGTH_LONG).show();
			return;
		}
		// Only HYBRID apps are launched; any other type ends here without a message.
		if ("HYBRID".equalsIgnoreCase(appHis.appType)) {
			callHybirdApp(context, appHis, paramMap, indexPage);
		}
	}
		
	/**
	 * 调用Hybrid应用
	 * 
	 * @param context
	 *            上下文对象
	 * @param appHis
	 *            应用基本信息
	 * @param paramMap
	 * @param indexPage
	 */
	private void callHybirdApp(Context context, MpAppHisV appHis, HashMap<String, String> paramMap, String indexPage) {
		// 判断Hybird应用对应的文件是否存在
		boolean isExists = this.hybirdAppExists(appHis);
		// If the app's files are not found, nothing is started and no message is shown.
		if (isExists) {
			Intent intent = new Intent();
			intent.setAction(ActionConstans.ACTION_WEBVIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("appId", appHis.appId);
			intent.putExtra("appHisId", appHis.appHisId);
			intent.putExtra("appName", appHis.appName);
			// The HashMap is stored as a Serializable extra.
			intent.putExtra("appParams", paramMap);
			intent.putExtra("indexPage", indexPage);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 判断根据翻了别应用信息对应的Hybrid应用是否存在
	 * 
	 * @param appHis
	 *            应用基本信息
	 * @return true：Hybrid应用对应文件存在，false：Hybrid对应的文件不存在
	 */
	protected boolean hybirdAppExists(MpAppHisV appHis) {
		// The id is appended straight to the root path with no separator added. The app counts as
		// present only if that folder and the file <id>.json inside it both exist.
		String appRootPath = FilePathConstants.HYBRIDROOTPATH + appHis.appHisId;
		File appRootFile = new File(appRootPath);
		// Hybrid应用根路径文件夹不存在，则对应的Hybrid应用一定不存在
		if (!appRootFile.exists()) {
			return false;
		}
		// json配置文件是否存在，如果不存在则应用文件没有完全下载
		String appJsonConfigFilePath = appRootPath + File.separator + appHis.appHisId + ".json";
		File appJsonConfigFile = new File(appJsonConfigFilePath);
		if (!appJsonConfigFile.exists()) {
			return false;
		}
		return true;
	}
}

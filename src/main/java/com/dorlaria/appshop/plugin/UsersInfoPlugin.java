/*
 * Cordova plugin that answers the web page with the signed-in user's data or with session values
 * from shared preferences. getUsersInfo turns the current user into JSON with Gson, removes some
 * fields, and adds the current organisation, the stored organisation list and employee rows from
 * the local database. getVessionId gathers the stored timeout and session id with the current user
 * id. Both answer on the callbackContext kept by execute, which onDestroy clears.
 */
package com.dorlaria.appshop.plugin;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用于H5调用APP获取当前登录用户信息
 */
public class UsersInfoPlugin extends CordovaPlugin {
	protected CallbackContext callbackContext = null;
	
	public static final String PLUGIN_ACTION_GET_USER_INFO = "getUsersInfo";
	public static final String PLUGIN_ACTION_GET_VESSIONID = "getVessionid";
	
	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
		if (action.equals(PLUGIN_ACTION_GET_USER_INFO)) {
			getUsersInfo();
		} else if (action.equals(PLUGIN_ACTION_GET_VESSIONID)) {
			getVessionId();
		}
		// An unknown action still returns true and is never answered.
		return true;
	}

	public void getUsersInfo() {
		MpUsers user = BaseApp.getInstance().getCurrentUser();
		// With no current user no answer is sent.
		if (user != null) {
			try {
				// Dates in the user, organisation and employee JSON use this pattern.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				JSONObject userJson = new JSONObject(gson.toJson(user));
				// password, wechatNo and telNo are removed before the JSON is sent.
				userJson.remove("password");
				userJson.remove("wechatNo");
				userJson.remove("telNo");
				long curUserOrgId = BaseApp.getInstance().getCurrentUserOrgId();
				List<MpOrgs> userOrg = DAOUtils.queryForAll(MpOrgs.class);
				List<MpEmployeeUserV> userEmp = DAOUtils.queryForAll(MpEmployeeUserV.class);
				// A null list gives an empty currentOrg object and an empty orgs array.
				if (userOrg == null) {
					userOrg = new ArrayList<MpOrgs>();
					userJson.put("currentOrg", new JSONObject());
				} else {
					// 优先确保 当前机构信息已经记录在历史列表中
					if (curUserOrgId != 0) {
						// Picks the organisation whose orgId matches the current one, else the
						// first: current id 12 with ids [5, 12] gives org 12, with [5, 7] gives
						// org 5.
						boolean flgContainCurOrg = false;
						for (MpOrgs org : userOrg) {
							if (curUserOrgId == org.orgId) {
								flgContainCurOrg = true;
								userJson.put("currentOrg", new JSONObject(gson.toJson(org)));
								break;
							}
						}
						if (!flgContainCurOrg) {// 列表中没有当前机构时取第一个
							userJson.put("currentOrg", new JSONObject(gson.toJson(userOrg.get(0))));
						}
					} else {// 当前机构没有设置过？
						// With no current id set, the first stored organisation is used.
						MpOrgs orgs = userOrg.get(0);
						userJson.put("currentOrg", new JSONObject(gson.toJson(orgs)));
					}
				}

				JSONArray currUserOrg = new JSONArray(gson.toJson(userOrg));
				userJson.put("orgs", currUserOrg);

				// emp is left out when the query returns null.
				if (userEmp != null) {
					JSONArray currUserEmp = new JSONArray(gson.toJson(userEmp));
					userJson.put("emp", currUserEmp);
				}
				PluginResult pr = new PluginResult(PluginResult.Status.OK, userJson);
				callbackContext.sendPluginResult(pr);
				callbackContext.success(userJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Dropped so the destroyed page's callback is not kept.
		callbackContext = null;
		super.onDestroy();
	}

	public void getVessionId(){
		try {
			JSONObject userJson = new JSONObject();
			String timeout = SharedPreferencesUtils.getString("vexpire", null);
			// Empty or missing values are left out rather than sent as empty strings.
			if (!TextUtils.isEmpty(timeout)) {
				userJson.put("timeout", timeout);
			}
			String vessionid = SharedPreferencesUtils.getString("vsessionid", null);
			if (!TextUtils.isEmpty(vessionid)) {
				userJson.put("vessionid", vessionid);
			}
			// userID is always included, even when both stored values are missing.
			userJson.put("userID", BaseApp.getCurrentUserId());
			PluginResult pr = new PluginResult(PluginResult.Status.OK, userJson);
			callbackContext.sendPluginResult(pr);
			callbackContext.success(userJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

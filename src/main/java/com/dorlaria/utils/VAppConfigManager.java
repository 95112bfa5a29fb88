/*
 * Holds feature flags and server addresses read from two JSON files in the app's assets, through a
 * lazily created singleton. VplusBaseConfig.json is mapped by Gson onto a VAppConfig holding
 * defaults, and ProjectConfig.json is kept as a raw JSONObject of per-project overrides. Each
 * boolean getter checks the project JSON first and falls back to VAppConfig, while each string
 * getter reads only the project JSON and yields "" when the key is missing. Before every read,
 * checkConfig reloads either source that is still null.
 */
package com.dorlaria.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.VAppConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app 由客户端配置文件决定的策略配置
 */
public class VAppConfigManager {
	// 如果需要判断什么功能是否开通请在此增加配置项
	private final String vAppConfigFileName = "VplusBaseConfig.json";
	/**
	 * Both names are opened through the context's AssetManager, so they are paths inside the
	 * assets directory.
	 */
	private final String vProjectConfigFileName = "ProjectConfig.json";

	/**
	 * vAppConfig holds the base defaults; projectConfigJson holds keys that override them.
	 */
	private VAppConfig vAppConfig = null;
	private JSONObject projectConfigJson = null;
	private static VAppConfigManager instance;
	/**
	 * The first call builds the instance, and that reads both asset files on the calling thread.
	 */
	public static VAppConfigManager getInstance() {
		if (instance == null) {
			instance = new VAppConfigManager();
		}
		return instance;
	}
	/**
	 * Needs BaseApp's application instance to exist already; each new instance reads both files
	 * again.
	 */
	public VAppConfigManager(){
		vAppConfig = getDefaultAppConfig(BaseApp.getInstance().getApplicationInstance());
		projectConfigJson = getProjectConfigJson(BaseApp.getInstance().getApplicationInstance());
	}
	
	/**
	 * 获取默认的本地配置,即application的配置
	 * @param context
	 * @return
	 */
	private VAppConfig getDefaultAppConfig(Context context){
		// Lines are joined without their line breaks before parsing. Any failure, such as a
		// missing asset or bad JSON, is printed and a blank VAppConfig is returned; an empty file
		// makes Gson return null, which checkConfig retries on the next read.
		try {
			InputStream inputStream = context.getAssets().open(vAppConfigFileName);
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			BufferedReader bufReader = new BufferedReader(inputStreamReader);
			String line = "";
			StringBuilder builder = new StringBuilder();
			while ((line = bufReader.readLine()) != null) {
				builder.append(line);
			}
			bufReader.close();
			inputStreamReader.close();
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			VAppConfig config = gson.fromJson(builder.toString(), VAppConfig.class);
			return config;
		} catch (Exception e) {
			e.printStackTrace();
			return new VAppConfig();
		}
	}
	
	/**
	 * 获取项目的code配置项
	 * @param context
	 * @return
	 */
	private JSONObject getProjectConfigJson(Context context){
		// On failure an empty JSONObject is returned, so every flag falls back to VAppConfig and
		// every string getter returns "".
		try {
			InputStream inputStream = context.getAssets().open(vProjectConfigFileName);
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			BufferedReader bufReader = new BufferedReader(inputStreamReader);
			String line = "";
			StringBuilder builder = new StringBuilder();
			while ((line = bufReader.readLine()) != null) {
				builder.append(line);
			}
			bufReader.close();
			inputStreamReader.close();
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject json = new JSONObject(builder.toString());
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	/**
	 * 检查配置是否初始化
	 */
	private void checkConfig(){
		// Reloads lazily so that a null left by an earlier load is retried instead of causing a
		// NullPointerException in the getters.
		if(vAppConfig == null){
			vAppConfig = getDefaultAppConfig(BaseApp.getInstance().getApplicationInstance());
		}
		if(projectConfigJson == null){
			projectConfigJson = getProjectConfigJson(BaseApp.getInstance().getApplicationInstance());
		}
	}
	
	public boolean isSendMessageEnable() {
		checkConfig();
		// The override counts only when the key exists and is not JSON null. getBoolean also
		// accepts the strings "true" and "false"; a value such as 0 or "yes" throws, and the catch
		// turns that into true.
		if(projectConfigJson.has("vSendMessageEnable") && !projectConfigJson.isNull("vSendMessageEnable")){
			try {
				return projectConfigJson.getBoolean("vSendMessageEnable");
			} catch (JSONException e) {
				return true;
			}
		}
		// A missing or null key falls back to the base file.
		return vAppConfig.isSendMessageEnable();
	}
	
	/**
	 * Same lookup order as isSendMessageEnable, using the key vAppUseServiceOrder.
	 */
	public boolean isAppUseServiceOrder() {
		checkConfig();
		if(projectConfigJson.has("vAppUseServiceOrder") && !projectConfigJson.isNull("vAppUseServiceOrder")){
			try {
				return projectConfigJson.getBoolean("vAppUseServiceOrder");
			} catch (JSONException e) {
				return true;
			}
		}
		return vAppConfig.isAppUseServiceOrder();
	}

	public boolean isAppUserRedPoint() {
		checkConfig();
		if(projectConfigJson.has("vAppUserRedPoint") && !projectConfigJson.isNull("vAppUserRedPoint")){
			try {
				return projectConfigJson.getBoolean("vAppUserRedPoint");
			} catch (JSONException e) {
				return true;
			}
		}
		return vAppConfig.isAppUserRedPoint();
	}

	/**
	 * The wallet flag is also checked at login to decide whether the gift list is queried.
	 */
	public boolean isWalletEnable() {
		checkConfig();
		if(projectConfigJson.has("vWalletEnable") && !projectConfigJson.isNull("vWalletEnable")){
			try {
				return projectConfigJson.getBoolean("vWalletEnable");
			} catch (JSONException e) {
				return true;
			}
		}
		return vAppConfig.isWalletEnable();
	}
	public boolean isMeetingEnable() {
		checkConfig();
		if(projectConfigJson.has("vMeetingEnable") && !projectConfigJson.isNull("vMeetingEnable")){
			try {
				return projectConfigJson.getBoolean("vMeetingEnable");
			} catch (JSONException e) {
				return true;
			}
		}
		return vAppConfig.isMeetingEnable();
	}

	/**
	 * 机会是否有Date权限
	 * @return
	 */
	public boolean isDateChanceEnable() {
		// Without a dateChance key this follows the base file's meeting flag, not any
		// vMeetingEnable override.
		checkConfig();
		if(projectConfigJson.has("dateChance") && !projectConfigJson.isNull("dateChance")){
			try {
				return projectConfigJson.getBoolean("dateChance");
			} catch (JSONException e) {
				return true;
			}
		}
		return vAppConfig.isMeetingEnable();
	}

	/**
	 * 获取当前项目的上传图片地址
	 * @return
	 */
	public String getMpUploadUrl() {
		checkConfig();
		// No base-file fallback exists for addresses; callers get "" for both a missing and an
		// unreadable value, and only the log tells them apart.
		String uploadUrl = "";
		if(projectConfigJson.has("MP_UPLOAD_URL") && !projectConfigJson.isNull("MP_UPLOAD_URL")){
			try {
				uploadUrl = projectConfigJson.getString("MP_UPLOAD_URL");
			} catch (JSONException e) {
				uploadUrl = "";
				LogUtils.e("get MP_UPLOAD_URL has exception:"+e.getLocalizedMessage());
			}
		} else {
			uploadUrl = "";
			LogUtils.e("the MP_UPLOAD_URL is null !");
		}
		return uploadUrl;
	}

	/**
	 * 获取当前项目的服务地址
	 * @return
	 */
	public String getMpHost() {
		// Same lookup as getMpUploadUrl, using the key MP_HOST.
		checkConfig();
		String host = "";
		if(projectConfigJson.has("MP_HOST") && !projectConfigJson.isNull("MP_HOST")){
			try {
				host = projectConfigJson.getString("MP_HOST");
			} catch (JSONException e) {
				host = "";
				LogUtils.e("get MP_HOST has exception:"+e.getLocalizedMessage());
			}
		} else {
			host = "";
			LogUtils.e("the MP_HOST is null !");
		}
		return host;
	}

	/**
	 * 获取当前项目的测试上传图片地址
	 * @return
	 */
	public String getMpUploadUrlTest() {
		// Same lookup as getMpUploadUrl, using the key MP_UPLOAD_URL_TEST.
		checkConfig();
		String uploadUrl = "";
		if(projectConfigJson.has("MP_UPLOAD_URL_TEST") && !projectConfigJson.isNull("MP_UPLOAD_URL_TEST")){
			try {
				uploadUrl = projectConfigJson.getString("MP_UPLOAD_URL_TEST");
			} catch (JSONException e) {
				uploadUrl = "";
				LogUtils.e("get MP_UPLOAD_URL_TEST has exception:"+e.getLocalizedMessage());
			}
		} else {
			uploadUrl = "";
			LogUtils.e("the MP_UPLOAD_URL_TEST is null !");
		}
		return uploadUrl;
	}

	/**
	 * 获取当前项目的测试服务地址
	 * @return
	 */
	public String getMpHostTest() {
		// Same lookup as getMpUploadUrl, using the key MP_HOST_TEST.
		checkConfig();
		String host = "";
		if(projectConfigJson.has("MP_HOST_TEST") && !projectConfigJson.isNull("MP_HOST_TEST")){
			try {
				host = projectConfigJson.getString("MP_HOST_TEST");
			} catch (JSONException e) {
				host = "";
				LogUtils.e("get MP_HOST_TEST has exception:"+e.getLocalizedMessage());
			}
		} else {
			host = "";
			LogUtils.e("the MP_HOST_TEST is null !");
		}
		return host;
	}

	/**
	 * 是否有直播权限
	 * @return
	 */
	public boolean isHuaJiaoLive() {
		// The project key is vHJLiveEnable; the fallback is the base file's live flag.
		checkConfig();
		if(projectConfigJson.has("vHJLiveEnable") && !projectConfigJson.isNull("vHJLiveEnable")){
			try {
				return projectConfigJson.getBoolean("vHJLiveEnable");
			} catch (JSONException e) {
				return true;
			}
		}
		return vAppConfig.isHuajiaoLiveEnable();
	}


	/**
	 * 是否有 jchqChance 权限
	 * @return
	 */
	public boolean isHasFinestWebViewChance() {
		checkConfig();
		// Without a jchqChance key the result is the base file's live flag.
		if(projectConfigJson.has("jchqChance") && !projectConfigJson.isNull("jchqChance")){
			try {
				return projectConfigJson.getBoolean("jchqChance");
			} catch (JSONException e) {
				return true;
			}
		}
		return vAppConfig.isHuajiaoLiveEnable();
	}

	/**
	 * 直接保存在根目录
	 * @return
	 */
	public boolean isSaveInRoot() {
		checkConfig();
		// Same override order as the other flags, using the key saveInRoot.
		if(projectConfigJson.has("saveInRoot") && !projectConfigJson.isNull("saveInRoot")){
			try {
				return projectConfigJson.getBoolean("saveInRoot");
			} catch (JSONException e) {
				return true;
			}
		}
		return vAppConfig.isSaveInRoot();
	}
	
	/**
	 * 显示岗位架构机构
	 * @return
	 */
	public boolean isShowPositionOrg() {
		checkConfig();
		// Same override order as the other flags, using the key showPositionOrg.
		if(projectConfigJson.has("showPositionOrg") && !projectConfigJson.isNull("showPositionOrg")){
			try {
				return projectConfigJson.getBoolean("showPositionOrg");
			} catch (JSONException e) {
				return true;
			}
		}
		return vAppConfig.isShowPositionOrg();
	}

}

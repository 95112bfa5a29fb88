/*
 * Holds shared string keys and settings: user session field names, language choices, preference
 * keys for the logged-in user, certificate settings, workbench theme keys and an image compression
 * switch.
 */
package com.dorlaria.utils;

public class AppConstants {
	/** user state info **/
	public static final String vexpire = "vexpire";
	public static final String vsessionid= "vsessionid";
	public static final String VALIDATE= "VALIDATE";
	public static final String SIGNSTR= "SIGNSTR";


	/**
	 * Language identifiers compared as plain strings; each value equals its constant's name.
	 */
	public static final String LANGUAGE_ENGLISH = "LANGUAGE_ENGLISH";
	public static final String LANGUAGE_DEFAULT = "LANGUAGE_DEFAULT";
	public static final String LANGUAGE_CHINESE = "LANGUAGE_CHINESE";

	public static final String PREFERENCE_KEY_LAST_LOGIN_USER_ID = "last_user_id";
	public static final String PREFERENCE_KEY_LAST_DB_VERSION = "last_db_version";
	public static final String PREFERENCE_KEY_PORTAL_CHANNEL_POSITION = "PORTAL_CHANNEL_POSITION";

	/**
	 * 存用户名密码的sharedPerferences的key前缀
	 */
	public static String SR_EMP_LOGINUSER = "EMP_LOGINUSER";
	/**
	 * Unlike the keys above these are not final, so any class can reassign them at runtime and
	 * every reader then sees the new value.
	 */
	public static String SR_EMP_ISLOGGED  = "EMP_ISLOGGED";
	public static String SR_EMP_CURRENT_PUSH_USERID = "EMP_CURRENT_PUSH_USERID";
	public static String SR_EMP_CURRENT_PUSH_CHANNELID = "EMP_CURRENT_PUSH_CHANNELID";
	public static String SR_EMP_POSINAME = "SR_EMP_POSINAME";

	/**
	 * The value, SR_LOIN_ISFIRST as written, is the key text, not the field name.
	 */
	public static String SR_LOGIN_ISFIRST = "SR_LOIN_ISFIRST";
	public static String SR_LOCK_PASSWORD = "SR_LOCK_PASSWORD";


	public static String SR_MP_USERID = "SR_MP_USERID";
	public static String SR_MP_USER = "SR_MP_USER";
	public static String SR_MP_PASSWORD = "SR_MP_PASSWORD";
	public static String SR_MP_ISFIRST_LOGIN = "EMP_ISFIRST_LOGIN";
	public static String SR_MP_ISSAVEPASSWORD = "SR_MP_ISSAVEPASSWORD";
	public static String SR_MP_ISAUTOLOGIN = "SR_MP_ISAUTOLOGIN";
	public static String SR_MP_AVATAR = "SR_MP_AVATAR";

	//证书协议
	public static String CERE_KEYSTORETYPE_FILE = "";
		/**
		 * Certificate settings start empty and are mutable, so they hold nothing useful until
		 * something assigns them.
		 */
		public static String CERE_NAME_FILE = "";
		public static String CERE_PWD_FILE = "";
		public static String CERE_KEYSTORETYPE_PROTOCOL = "";
		public static String CERE_NAME_PROTOCOL = "";
		public static String CERE_PWD_PROTOCOL = "";

	//工作台主题
	public static String MAIN_LAYOUT_FLG = "MAIN_LAYOUT_FLG";  //工作台背景图标识
	public static String MAIN_THEME_ID = "MAIN_THEME_ID";  //工作台主题id
	/**
	 * This key ends in an underscore, unlike the other keys here.
	 */
	public static String MAIN_THEME_TEXTCOLOR = "MAIN_THEME_TEXTCOLOR_";  //工作台主题文字颜色

	//是否压缩图片
	public static boolean IS_COMPRESS_IMG = true;
}

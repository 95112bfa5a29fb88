/*
 * Reads and writes app state in one private SharedPreferences file named "config", and commits
 * each change synchronously. Objects such as users, settings and test records are stored as JSON
 * strings through JsonUtils. Per-entity entries use keys built as a prefix, an underscore and an
 * id, such as an agency id, a card id or a MAC. Each setter and its matching getter must build the
 * same key. Most JSON getters turn an empty or missing value into null before parsing.
 */
package com.brarania.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brarania.app.bean.SettingBean;
import com.brarania.app.bean.TestRecord;
import com.brarania.app.bean.ThirdSettingBean;
import com.brarania.app.bean.UserBean;

public class PrefUtils {

    /**
     * File name; the rest are keys, and those combined with an id become prefix + "_" + id, for
     * example "setting_" + agencyId.
     */
    private static final String PREF_NAME = "config";
    private static final String PREF_USER = "user";
    private static final String PREF_SET = "setting";
    private static final String PREF_TRD_SET = "thirdSetting";
    private static final String PREF_MAC = "mac";
    private static final String PREF_REM = "rem";
    private static final String PREF_REQUEST = "smsRequestCode";
    private static final String PREF_BLE_VERSION = "bleVersion";
    private static final String PREF_CARD_RECORD = "cardRecord";
    private static final String PREF_BLE_RECORD = "bleRecord";

    public static void setMac(Context context, String mac) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(PREF_MAC, mac);
        // commit() writes synchronously on the calling thread, unlike apply().
        edit.commit();
    }

    public static String getMac(Context context) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns "" when no MAC has been stored.
        return sp.getString(PREF_MAC, "");
    }

    /**
     * 记住帐号密码
     *
     * @param context
     */
    public static void setRemember(Context context, boolean remember) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(PREF_REM, remember);
        edit.commit();
    }

    /**
     * 记住帐号密码
     *
     * @param context
     * @return
     */
    public static boolean getRemember(Context context) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to true when never saved, so remembering stays on until setRemember(false) is
        // called.
        return sp.getBoolean(PREF_REM, true);
    }

    /**
     * 保存账号信息
     *
     * @param context
     * @param user
     */
    public static void setUser(Context context, UserBean user) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // A null user is saved as "", which getUser then reports as null.
        String value = "";
        if (user != null) {
            value = JsonUtils.toJson(user);
        }
        edit.putString(PREF_USER, value);
        edit.commit();
    }

    /**
     * 获取账号信息
     *
     * @param context
     * @return
     */
    public static UserBean getUser(Context context) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = sp.getString(PREF_USER, "");
        // An empty string covers both a missing key and a user cleared by setUser(null).
        if (TextUtils.isEmpty(value))
            return null;
        return JsonUtils.fromJson(value, UserBean.class);
    }

    /**
     * 保存基准参数
     *
     * @param context
     * @param user
     */
    public static void setSetting(Context context, SettingBean user) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String value = "";
        if (user != null) {
            value = JsonUtils.toJson(user);
        }
        // Stored under "setting_" plus the bean's agency id; getSetting must be given that same id
        // to find it.
        edit.putString(PREF_SET + "_" + user.getAgencyId(), value);
        edit.commit();
    }

    /**
     * 保存活动参数
     *
     * @param context
     * @param bean
     */
    public static void setThirdSetting(Context context, ThirdSettingBean bean) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String value = "";
        if (bean != null) {
            value = JsonUtils.toJson(bean);
        }
        // The key is "thirdSetting_" plus agencyId, matching the u argument of getThirdSetting.
        edit.putString(PREF_TRD_SET + "_" + bean.getAgencyId(), value);
        edit.commit();
    }

    /**
     * 获取活动参数
     *
     * @param context
     * @param u
     * @return
     */
    public static ThirdSettingBean getThirdSetting(Context context, String u) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // u is the agency id used when the bean was saved; a missing key reads as "" and gives
        // null.
        String value = sp.getString(PREF_TRD_SET + "_" + u, "");
        if (TextUtils.isEmpty(value)) return null;
        return JsonUtils.fromJson(value, ThirdSettingBean.class);
    }

    /**
     * 重置标志
     *
     * @param context
     * @param bean
     */
    public static void setThirdReset(Context context, ThirdSettingBean bean) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String value = "";
        if (bean != null) {
            value = JsonUtils.toJson(bean);
        }
        // The "_reset" suffix keeps this copy apart from the one setThirdSetting saves for the
        // same agency, so both can exist at once.
        edit.putString(PREF_TRD_SET + "_" + bean.getAgencyId() + "_reset", value);
        edit.commit();
    }

    /**
     * 重置标志
     *
     * @param context
     * @param u
     * @return
     */
    public static ThirdSettingBean getThirdReset(Context context, String u) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Reads only the "_reset" copy; getThirdSetting reads the plain copy.
        String value = sp.getString(PREF_TRD_SET + "_" + u + "_reset", "");
        if (TextUtils.isEmpty(value)) return null;
        return JsonUtils.fromJson(value, ThirdSettingBean.class);
    }

    /**
     * 获取基准参数
     *
     * @param context
     * @return
     */
    public static SettingBean getSetting(Context context, String agencyId) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // agencyId must match the getAgencyId of the SettingBean that was saved.
        String value = sp.getString(PREF_SET + "_" + agencyId, "");
        if (TextUtils.isEmpty(value))
            return null;
        return JsonUtils.fromJson(value, SettingBean.class);
    }

    public static int getSmsRequestCode(Context context) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns the stored count plus one, e.g. 1 when nothing is stored, and saves it as the
        // new count.
        int code = sp.getInt(PREF_REQUEST, 0) + 1;
        // Writing the value back makes successive calls return 1, 2, 3 and so on, across restarts.
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(PREF_REQUEST, code);
        edit.commit();
        return code;
    }

    /**
     * 标记控制板的蓝牙版本，以mac为key
     *
     * @param context
     * @param bleVersion
     */
    public static void remarkBleVersion(Context context, String mac, int bleVersion) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The int is stored as its decimal string, so 3 becomes "3", and getBleVersion parses it
        // back.
        edit.putString(PREF_BLE_VERSION + "_" + mac, String.valueOf(bleVersion));
        edit.commit();
    }

    public static int getBleVersion(Context context, String mac) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A MAC with no stored version reads the default "-1", so callers get -1.
        String value = sp.getString(PREF_BLE_VERSION + "_" + mac, "-1");
        return Integer.parseInt(value);
    }

    /**
     * 保存测试记录，以卡id为key
     *
     * @param context
     * @param record
     */
    public static void remarkCardRecord(Context context, TestRecord record) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String value = "";
        if (record != null) {
            value = JsonUtils.toJson(record);
        }
        // Keyed by the record's card id, so a newer record for the same card replaces the older
        // one.
        edit.putString(PREF_CARD_RECORD + "_" + record.getCardId(), value);
        edit.commit();
    }

    /**
     * 获取测试记录
     *
     * @param context
     * @return
     */
    public static TestRecord getCardRecord(Context context, String cardId) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = sp.getString(PREF_CARD_RECORD + "_" + cardId, "");
        // A card with nothing stored passes "" to JsonUtils.fromJson, so the result then depends
        // on fromJson.
        return JsonUtils.fromJson(value, TestRecord.class);
    }

    /**
     * 保存测试记录，以mac为key
     *
     * @param context
     * @param mac
     */
    public static void remarkBleRecord(Context context, TestRecord mac) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String value = "";
        if (mac != null) {
            value = JsonUtils.toJson(mac);
        }
        // Keyed by the record's bleMac, so the same TestRecord can also be kept under its card id
        // through remarkCardRecord.
        edit.putString(PREF_BLE_RECORD + "_" + mac.getBleMac(), value);
        edit.commit();
    }

    /**
     * 获取测试记录
     *
     * @param context
     * @return
     */
    public static TestRecord getBleRecord(Context context, String mac) {

        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = sp.getString(PREF_BLE_RECORD + "_" + mac, "");
        // A missing MAC entry gives null instead of parsing "".
        if (value.isEmpty()) return null;
        return JsonUtils.fromJson(value, TestRecord.class);
    }
}

/*
 * Persists a login's security key and account in two private SharedPreferences files, each named
 * after the key it holds, and reads the key back as a LoginInfo. init must set the context before
 * any store or read, because every access goes through that static field.
 */
package com.valvirex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginInfoUtil {

    private static String ACCOUNT = "account";
    private static String SECURITY_KEY = "security_key";
    private static Context context;

    private static void storeSK(final String sk) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SECURITY_KEY,
            Context.MODE_PRIVATE);
        SharedPreferences.Editor spfsEditor = sharedPreferences.edit();
        spfsEditor.putString(SECURITY_KEY, sk);
        // commit writes to storage synchronously on the calling thread.
        spfsEditor.commit();
    }

    private static void storeAccount(final String account) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCOUNT,
            Context.MODE_PRIVATE);
        SharedPreferences.Editor spfsEditor = sharedPreferences.edit();
        spfsEditor.putString(ACCOUNT, account);
        spfsEditor.commit();
    }

    /**
     * Returns null when no key is stored or the stored key is empty; only the security key is
     * filled in, and the account is not read back.
     */
    public static LoginInfo getLoginInfo() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SECURITY_KEY,
            Context.MODE_PRIVATE);
        String sk = sharedPreferences.getString(SECURITY_KEY, null);
        LoginInfo loginInfo = null;
        if (sk != null && !sk.isEmpty()) {
            loginInfo = new LoginInfo();
            loginInfo.setSecurityKey(sk);
        }
        return loginInfo;
    }

    public static void init(Context context) {
        LoginInfoUtil.context = context;
    }

    public static void storeLoginInfo(String sk, String account) {
        // A null or whitespace-only key, such as "  ", stores nothing, not even the account.
        if (sk == null || sk.trim().length() <= 0) {
            return;
        }
        storeSK(sk);
        storeAccount(account);
    }

}

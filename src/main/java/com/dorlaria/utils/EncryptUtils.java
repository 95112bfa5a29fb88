package com.dorlaria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dorlaria.app.BaseApp;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的密码的加解密（AES/GCM，密钥每次安装随机生成并存于应用私有存储，结果为 IV + 密文的 Base64）
 */
public class EncryptUtils {
	private static final String KEY_PREF = "vplus_local_key";
	private static final int IV_LENGTH = 12;
	private static EncryptUtils instance;
	private final SecretKeySpec key;

	private EncryptUtils() {
		SecretKeySpec k = null;
		try {
			SharedPreferences pref = BaseApp.getInstance().getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
			String saved = pref.getString("key", null);
			if (saved == null) {
				KeyGenerator generator = KeyGenerator.getInstance("AES");
				generator.init(256);
				saved = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
				pref.edit().putString("key", saved).commit();
			}
			k = new SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES");
		} catch (Exception e) {
			e.printStackTrace();
		}
		key = k;
	}

	public static synchronized EncryptUtils getInstance() {
		if (instance == null) {
			instance = new EncryptUtils();
		}
		return instance;
	}

	/** 空串原样返回 */
	public String encrypt(String text) throws Exception {
		if (StringUtils.isNullOrEmpty(text)) {
			return "";
		}
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
		byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
		System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/** 空串原样返回 */
	public String decrypt(String text) throws Exception {
		if (StringUtils.isNullOrEmpty(text)) {
			return "";
		}
		byte[] data = Base64.decode(text, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
	}
}

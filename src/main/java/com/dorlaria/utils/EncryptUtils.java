package com.dorlaria.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的密码的加解密（AES，结果为 Base64）
 */
public class EncryptUtils {
	private static final String SEED = "com.dorlaria.vplus.local";
	private static EncryptUtils instance;
	private final SecretKeySpec key;

	private EncryptUtils() {
		SecretKeySpec k = null;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(SEED.getBytes(StandardCharsets.UTF_8));
			k = new SecretKeySpec(digest, "AES");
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
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	/** 空串原样返回 */
	public String decrypt(String text) throws Exception {
		if (StringUtils.isNullOrEmpty(text)) {
			return "";
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
	}
}

/*
 * Holds the current AES key and the key it replaced, and routes string encryption and decryption
 * through AesCrypto with them. setKey moves a non-empty old key into previousKey, so data
 * encrypted before a key change still decrypts through the fallback in decrypt. generateRandomKey
 * makes 16-character keys, which as ASCII bytes fit AES-128.
 */
package com.mivaro.mobile.epa.symencrypt;

import android.text.TextUtils;

import java.security.SecureRandom;

/**
 * 管理AES加密的密钥，加密/解密。
 */
public final class CipherManager {
	public static boolean enabled = false;

	private static String key = null;
	private static String previousKey = null;

	/**
	 * 若提供了key，则使用该key加密；否则使用已设置的key加密
	 * 
	 * @param content
	 * @return，加密失败返回空：""
	 ***/
	public static String encryptWithOptionalKey(String key, String content) {
		String encrypted = "";
		if (TextUtils.isEmpty(key)) {
			encrypted = AesCrypto.encrypt(CipherManager.key, content);
		} else {
			encrypted = AesCrypto.encrypt(key, content);
		}
		return encrypted;
	}

	/**
	 * 生成16位随机密钥
	 * 
	 * @return
	 */
	public static String generateRandomKey() {
		final int length = 16;
		SecureRandom sr = new SecureRandom();
		StringBuffer randStr = new StringBuffer(8);
		int rand;
		for (int i = 0; i < length; i++) {
			// >>> 1 clears the sign bit so the remainder is never negative. The character class
			// (digit, lower, upper) is picked first, each with a chance of about one third, then a
			// character within it.
			rand = (sr.nextInt() >>> 1) % 3;
			if (rand == 0) {// 产生0-9的数字
				rand = sr.nextInt() >>> 1;
				String num = String.valueOf(rand % 10);
				randStr.append(num);
			} else if (rand == 1) {// a-z
				rand = (sr.nextInt() >>> 1) % (26);
				char ch = (char) ('a' + rand);
				String str = String.valueOf(ch);
				randStr.append(str);
			} else if (rand == 2) {// A-Z
				rand = (sr.nextInt() >>> 1) % (26);
				char ch = (char) ('A' + rand);
				String str = String.valueOf(ch);
				randStr.append(str);
			}
		}
		return randStr.toString();
	}

	/**
	 * 使用key解密，失败时若previousKey存在，则用previousKey解密；否则返回空字符串：""
	 * 
	 * @param content
	 * @return，解密失败返回空：""
	 ***/
	public static String decrypt(String content) {
		String decrypt = AesCrypto.decrypt(key, content);

		// Any empty result triggers the retry with previousKey, including a real empty plaintext
		// or a failure under a null key.
		if (TextUtils.isEmpty(decrypt)) {
			if (!TextUtils.isEmpty(previousKey)) {
				decrypt = AesCrypto.decrypt(previousKey, content);
			} else {
				decrypt = "";
			}
		}

		return decrypt;
	}

	/**
	 * 不判断Key直接解密，须保证非空，内部不做判断
	 * 
	 * @param content
	 * @param styleKey
	 * @return，解密失败返回空：""
	 ***/
	public static String decryptWithKey(String content, String styleKey) {
		String decrypt = AesCrypto.decrypt(styleKey, content);
		return decrypt;
	}

	/**
	 * 若key设置了，则加密；否则返回空字符串：""
	 * 
	 * @param content
	 * @return，加密失败返回空：""
	 ***/
	public static String encrypt(String content) {
		String encrypt = AesCrypto.encrypt(key, content);
		return encrypt;
	}

	public synchronized static void setKey(String newKey) {
		// An empty current key is not saved, so previousKey keeps the last non-empty key; for
		// example, setKey(A) then setKey(B) leaves previousKey as A.
		if (!TextUtils.isEmpty(key)) {
			previousKey = key;
		}

		key = newKey;
	}

	/**
	 * 是否已经设置了key
	 * 
	 * @return
	 */
	public static boolean hasKey() {
		return !TextUtils.isEmpty(key);
	}
}

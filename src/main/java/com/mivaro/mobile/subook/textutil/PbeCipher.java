/*
 * Encrypts a string into an uppercase hex string and decrypts such a string back, using the
 * PBEWithMD5AndDES cipher. Both directions derive the key from the same password and use the
 * shared SALT with 50 iterations, so decrypt reverses only output made with these settings. Text
 * and bytes are converted with the platform default charset in both directions.
 */
package com.mivaro.mobile.subook.textutil;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * PBE 加解密工具类
 */
public final class PbeCipher {
	/**
	 * PBEParameterSpec for this algorithm expects an 8-byte salt, which these eight ASCII
	 * characters supply.
	 */
	public static final byte[] SALT = "salt0000".getBytes();

	/**
	 * 密钥生成
	 * 
	 * @param password
	 *            密码
	 * @return 密钥
	 * @throws Exception
	 *             内部异常
	 */
	private static Key deriveKey(final String password) throws Exception {
		// The key holds only the password; the salt and iteration count are supplied at cipher
		// init.
		final PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray());
		final SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance("PBEWITHMD5andDES");
		return keyFactory.generateSecret(keySpec);

	}

	/**
	 * 解密十六进制字符串
	 * 
	 * @param encryptionString
	 *            加密字符串
	 * @return 解密后的字符串
	 * @throws Exception
	 *             内部异常
	 */
	public static String decrypt(final String encryptionString) throws Exception {
		byte[] decData = null;
		if (encryptionString != null) {
			final String str = encryptionString.trim();
			final int iLen = str.length();
			// Only a non-empty, even-length string is parsed, two hex digits per byte. For
			// example, "0AFF" gives 0x0A and 0xFF. Otherwise decData stays null.
			if (iLen != 0 && (iLen & 1) != 1) {
				decData = new byte[iLen / 2];
				for (int i = 0; i < str.length(); i += 2) {
					decData[i / 2] = (byte) (0 + Integer.decode(
							"0x" + str.substring(i, i + 2)).intValue());
				}
			}
		}
		final String password = "";
		final Key key = deriveKey(password);
		// The salt and count must match those in encrypt for decryption to succeed.
		final int count = 50;
		final PBEParameterSpec paramSpec = new PBEParameterSpec(SALT, count);
		final Cipher cipher = Cipher.getInstance("PBEWITHMD5andDES");
		cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		final byte[] decryptedBytes = cipher.doFinal(decData);
		final String decryptedString = new String(decryptedBytes);
		return decryptedString;
	}

	/**
	 * 转换为大写十六进制字符串
	 * 
	 * @param byteData
	 *            byte数据
	 * @return 字符串
	 */
	private static String toHex(final byte byteData[]) {
		final StringBuilder stringBuffer = new StringBuilder();
		for (int i = 0; i < byteData.length; i++) {
			// Masking with 0xff maps negative bytes to 0–255, and single digits get a leading
			// zero. For example, {10, -1} becomes "0aff", which is uppercased to "0AFF".
			final String hex = Integer.toHexString(0xff & byteData[i]);
			if (hex.length() == 1) {
				stringBuffer.append("0").append(hex);
			} else {
				stringBuffer.append(hex);
			}
		}
		return stringBuffer.toString().toUpperCase();
	}

	/**
	 * 加密为十六进制字符串
	 * 
	 * @param str
	 *            加密的字符串
	 * @return 加密后的结果
	 * @throws Exception
	 *             内部异常
	 */
	public static String encrypt(final String str) throws Exception {
		final byte[] inputData = str.getBytes();
		final byte[] salt = SALT;
		final String password = "";
		final int count = 50;
		final Key key = deriveKey(password);
		final PBEParameterSpec paramSpec = new PBEParameterSpec(salt, count);
		final Cipher cipher = Cipher.getInstance("PBEWITHMD5andDES");
		cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
		// The block cipher pads its output to whole 8-byte DES blocks, so the hex string length is
		// a multiple of 16.
		final byte[] encryptedData = cipher.doFinal(inputData);
		final String encrypted = toHex(encryptedData);
		return encrypted;
	}

}

/*
 * Encrypts text with an RSA public key given as Base64 X.509 bytes, using PKCS#1 padding in ECB
 * mode, and returns the ciphertext as Base64.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaUtil {


	// Encrypts the data in 200-byte blocks and returns the Base64 text without line breaks.
	public static String encryptByPublicKey(String data, String key) throws Exception {
		byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
		X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
		KeyFactory kf = KeyFactory.getInstance("RSA");
		PublicKey publicKey = kf.generatePublic(spec);

		// The plaintext bytes come from the platform default charset.
		byte[] dataBytes = data.getBytes();

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);

		int length = dataBytes.length;
		int maxLen = 200;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int treatedSubstrings = 0;
		int tempLen = 0;
		byte[] cache;
		// Each block gets its own doFinal and the outputs are concatenated. For 450 bytes the
		// blocks are 200, 200 and 50, giving three ciphertext blocks. Empty input skips the loop
		// and returns an empty string.
		while (length - tempLen > 0) {
			if (length - tempLen > maxLen) {
				cache = cipher.doFinal(dataBytes, tempLen, maxLen);
			} else {
				cache = cipher.doFinal(dataBytes, tempLen, length - tempLen);
			}

			out.write(cache, 0, cache.length);
			treatedSubstrings++;
			tempLen = treatedSubstrings * maxLen;
		}

		byte[] encryptedData = out.toByteArray();
		out.close();

		return toUtf8String(Base64.encode(encryptedData, Base64.NO_WRAP)).replaceAll("\r\n", "");
	}

	public static String SIGN_ALGORITHM = "SHA1withRSA";


	/**
	 * Wraps the checked encoding exception as unchecked so callers need not declare it.
	 */
	private static String toUtf8String(byte[] s) {
		try {
			return new String(s, "UTF8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Computes a binary digest of a string's default-charset bytes with one of three algorithms chosen
 * by name. digest hands the work to one private helper per algorithm, and every path signals
 * failure by returning null rather than throwing a checked exception.
 */
package com.mivaro.mobile.paysdk.kernel.digest;

import java.io.IOException;
import java.security.MessageDigest;

/**
 * 摘要算法工具类。
 */
public final class DigestUtil {

	/**
	 * 调用指定的摘要算法计算出摘要。
	 *
	 * @param input  用于计算摘要的字符串。
	 * @param method 摘要算法名称。
	 * @return 二进制摘要。
	 */
	public static byte[] digest(String input, String method) {
		// 算法名称按内容与常量比较
		if ("".equals(method)) {
			return sm3Digest(input);
		} else if ("SHA1".equals(method)) {
			return sha1Digest(input);
		} else if ("SHA256".equals(method)) {
			return sha256Digest(input);
		}

		// An unrecognised method name yields null, so callers must null-check the result.
		return null;
	}

	/**
	 * 采用国密SM3协议对字符串进行摘要。
	 *
	 * @param input 源字符串。
	 * @return 二进制摘要。
	 */
	private static byte[] sm3Digest(String input) {
		byte[] digest = null;

		try {
			// An IOException from the hasher is swallowed here and leaves digest null.
			digest = SM3Hasher.hash(input.getBytes());
		} catch (IOException e) {

		}

		return digest;
	}

	/**
	 * 采用SHA1协议对字符串进行摘要。
	 *
	 * @param input 源字符串。
	 * @return 二进制摘要。
	 */
	private static byte[] sha1Digest(String input) {

		byte[] digest = null;
		// Null or empty input returns null instead of the digest of zero bytes.
		if (null == input || 0 == input.length()) {
			return digest;
		}

		try {
			// 初始化SHA1摘要实例。
			MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
			messageDigest.update(input.getBytes());
			digest = messageDigest.digest();
		} catch (Exception e) {

		}
		// Any exception, such as the platform lacking the algorithm, also ends here with a null
		// result.
		return digest;
	}

	/**
	 * 采用SHA256协议对字符串进行摘要。
	 *
	 * @param input 源字符串。
	 * @return 二进制摘要。
	 */
	private static byte[] sha256Digest(String input) {
		byte[] digest = null;
		if (null == input || 0 == input.length()) {
			return digest;
		}

		try {
			// 初始化SHA256摘要实例。
			MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
			messageDigest.update(input.getBytes());
			digest = messageDigest.digest();
		} catch (Exception e) {

		}
		return digest;
	}

}

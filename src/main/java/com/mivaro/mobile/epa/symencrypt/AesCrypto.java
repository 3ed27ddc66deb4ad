/*
 * Encrypts strings with AES into uppercase hex and decrypts such hex back, keyed by the bytes of a
 * key string. The private byte-level helpers return null on any failure; the public wrappers then
 * hit an exception, catch it and return "". Null or empty input comes back unchanged.
 */
package com.mivaro.mobile.epa.symencrypt;

import android.text.TextUtils;

import com.mivaro.mobile.epa.symencrypt.util.CryptoLogger;
import com.mivaro.mobile.epa.symencrypt.util.HexUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public final class AesCrypto {

    public static String encrypt(String key, String content) {

        String encryptResult = content;
        if (!TextUtils.isEmpty(content)) {
            try {
                byte[] result = encryptBytes(key, content.getBytes());

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < result.length; i++) {
                    // Masking with 0xFF turns a signed byte into 0..255, so byte -1 becomes 255,
                    // "ff". Byte 10 gives "a", padded to "0a", so each byte takes exactly two hex
                    // digits before uppercasing.
                    String hex = Integer.toHexString(result[i] & 0xFF);

                    if (hex.length() == 1) {
                        sb.append("0" + hex);
                    } else {
                        sb.append(hex);
                    }
                }

                encryptResult = sb.toString();
                encryptResult = encryptResult.toUpperCase();
            } catch (Exception e) {
                CryptoLogger.logException(e);
                encryptResult = "";
            }
        }

        return encryptResult;
    }

    private static byte[] encryptBytes(String key, byte[] clear) {
        byte[] result = null;
        try {
            // 根据密钥，对Cipher对象进行初始化，
            // ENCRYPT_MODE表示加密模式
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            // A plain "AES" transformation leaves the mode and padding to the provider's default.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            result = cipher.doFinal(clear);

        } catch (Exception e) {
            CryptoLogger.logException(e);
        }

        return result;
    }

    public static String decrypt(String key, String encrypted) {
        String decryptResult = encrypted;
        if (!TextUtils.isEmpty(encrypted)) {
            try {
                byte[] encryptedBytes = HexUtil.hexToBytes(encrypted);

                byte[] result = decryptBytes(key, encryptedBytes);

                // If decryptBytes failed, result is null and this constructor throws; the catch
                // turns that into "".
                decryptResult = new String(result);
            } catch (Exception e) {
                CryptoLogger.logException(e);
                decryptResult = "";
            }
        }

        return decryptResult;
    }

    private static byte[] decryptBytes(String key, byte[] encrypted) {

        byte[] result = null;
        try {

            // 生成密钥
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            result = cipher.doFinal(encrypted);
        } catch (Exception e) {
            CryptoLogger.logException(e);
        }

        return result;
    }
}

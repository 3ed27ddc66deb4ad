package com.mivaro.service.ebuy.utils;

import android.util.Base64;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 加密工具: MD5 signatures of request fields and RSA encryption of passwords with the server's public key.
 */
public final class SNEncryptionUtil {
    private static final String TAG = "SNEncryptionUtil";

    private SNEncryptionUtil() {
    }

    /**
     * @return the MD5 of the UTF-8 text as 32 lower-case hex digits, "" on failure
     */
    public static String getMD5Str(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            SuningLog.e(TAG, e);
            return "";
        }
    }

    /**
     * @param publicKey the server's RSA public key, Base64 of its X.509 form
     * @return the RSA (PKCS#1) cipher text of the text, Base64 without line breaks; "" on failure
     */
    public static String encryptRSA(String text, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
            return "";
        }
    }
}

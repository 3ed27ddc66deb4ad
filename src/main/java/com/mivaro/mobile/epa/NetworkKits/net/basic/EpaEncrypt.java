package com.mivaro.mobile.epa.NetworkKits.net.basic;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request payload encryption: "pbeLocal" is password-based (PBEWithMD5AndDES) with the key the
 * client and server share; encrypt/decrypt use a one-time AES key (createRandomPass) that travels
 * RSA-encrypted. "pbeLocal" gives hex (it goes into URLs as it is), the others Base64. The
 * shared key here is this build's test key.
 */
public class EpaEncrypt {
    private static final char[] LOCAL_PASSWORD = "epa-local-test-key".toCharArray();
    private static final byte[] LOCAL_SALT = {0x45, 0x50, 0x41, 0x2d, 0x73, 0x61, 0x6c, 0x74};
    private static final int LOCAL_ITERATIONS = 20;
    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public static String pbeLocalEncrypt(String data) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new PBEKeySpec(LOCAL_PASSWORD)),
                    new PBEParameterSpec(LOCAL_SALT, LOCAL_ITERATIONS));
            return toHex(cipher.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException("PBE encryption unavailable", e);
        }
    }

    /** A one-time 16-character AES key. */
    public static String createRandomPass() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    public static String encrypt(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
    }

    /** Lower-case hex MD5 of the text. */
    public static String getMD5Str(String str) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

/*
 * Encrypts and decrypts text with a password using PBEWithMD5AndDES. encode draws a fresh 8-byte
 * salt, encrypts the UTF-8 bytes, puts the salt before the cipher text and Base64-encodes the
 * whole without line breaks. decrypty reverses this by reading the salt back from the first 8
 * bytes. Both build their cipher through the same helper, so the salt length and the iteration
 * count of 100 match on both sides.
 */
package com.mivaro.service.ebuy.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 口令加密: password-based encryption (PBEWithMD5AndDES) of a text; the random salt goes in front of the
 * cipher text, and the whole is Base64.
 */
public final class PBECoder {
    private static final String ALGORITHM = "PBEWithMD5AndDES";
    private static final int SALT_LENGTH = 8;
    private static final int ITERATIONS = 100;

    private PBECoder() {
    }

    public static String encode(String password, String data) throws Exception {
        byte[] salt = new byte[SALT_LENGTH];
        // A new salt on each call makes two encodings of the same text differ. decrypty needs only
        // the password, because the salt travels in front of the cipher text.
        new SecureRandom().nextBytes(salt);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, password, salt).doFinal(data.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[SALT_LENGTH + encrypted.length];
        System.arraycopy(salt, 0, out, 0, SALT_LENGTH);
        System.arraycopy(encrypted, 0, out, SALT_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypty(String password, String data) throws Exception {
        byte[] in = Base64.decode(data, Base64.NO_WRAP);
        // An input of 8 bytes or fewer has no cipher text after the salt, so it is refused before
        // decryption.
        if (in.length <= SALT_LENGTH) {
            throw new IllegalArgumentException("no cipher text");
        }
        byte[] salt = new byte[SALT_LENGTH];
        System.arraycopy(in, 0, salt, 0, SALT_LENGTH);
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE, password, salt).doFinal(in, SALT_LENGTH, in.length - SALT_LENGTH);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String password, byte[] salt) throws Exception {
        // The key depends only on the password; the salt and the iteration count enter through
        // PBEParameterSpec.
        SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(password.toCharArray()));
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, key, new PBEParameterSpec(salt, ITERATIONS));
        return cipher;
    }
}

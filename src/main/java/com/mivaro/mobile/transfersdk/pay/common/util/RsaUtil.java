/*
 * Encrypts a string with an RSA public key supplied as Base64-encoded X.509 bytes, using
 * RSA/ECB/PKCS1Padding over fixed-size chunks, and returns the joined ciphertext as one line of
 * Base64.
 */
package com.mivaro.mobile.transfersdk.pay.common.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaUtil {
    public static String signAlgorithm = "SHA1withRSA";

    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        // These are the plaintext bytes, in the platform default charset.
        byte[] publicKeyBytes = data.getBytes();
        byte[] publicKeyBase64 = Base64.decode(publicKey, 0);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBase64);
        PublicKey keyPublic = KeyFactory.getInstance("RSA").generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyPublic);
        int length = publicKeyBytes.length;
        int offset = 0;
        byte[] cache = null;
        int i = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // encrypts in blocks of at most 200 bytes
        while (length - offset > 0) {
            if (length - offset > 200) {
                cache = cipher.doFinal(publicKeyBytes, offset, 200);
            } else {
                cache = cipher.doFinal(publicKeyBytes, offset, length - offset);
            }
            bos.write(cache, 0, cache.length);
            i++;
            // offset is derived from the chunk count, keeping every chunk start on a 200-byte
            // boundary.
            offset = i * 200;
        }
        byte[] encryptedData = bos.toByteArray();
        bos.close();
        return toUtf8String(Base64.encode(encryptedData, Base64.NO_WRAP)).replaceAll("\r\n", "");
    }

    private static String toUtf8String(byte[] keyBytes) {
        try {
            // Base64 output is ASCII, so reading it as UTF-8 keeps every character.
            return new String(keyBytes, "UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}

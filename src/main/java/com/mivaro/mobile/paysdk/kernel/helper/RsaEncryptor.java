/*
 * Encrypts text with an RSA public key supplied as Base64 X.509 data and returns the ciphertext as
 * Base64.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaEncryptor {
    public static String publicKey = "";

    /**
     * The input bytes are encrypted in 200-byte slices, each with its own doFinal, and the
     * encrypted blocks are joined before encoding. For example, 450 bytes become slices of 200,
     * 200 and 50, giving three blocks, each as long as the key modulus. Empty input produces no
     * blocks.
     */
    public static String encryptRsa(String src, String rsaKey) throws Exception {
        byte[] srcBytes = src.getBytes();
        byte[] keyBytes = Base64.decode(rsaKey, 0);

        X509EncodedKeySpec x509 = new X509EncodedKeySpec(keyBytes);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(x509);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, key);

        int srcLenth = srcBytes.length;
        int offset = 0;
        int num = 0;
        ByteArrayOutputStream tmpBAOStream = new ByteArrayOutputStream();
        // encrypt the input in blocks of at most 200 bytes
        while (srcLenth - offset > 0) {
            byte[] resultBytes;
            if (srcLenth - offset > 200) {
                resultBytes = cipher.doFinal(srcBytes, offset, 200);
            } else {
                resultBytes = cipher.doFinal(srcBytes, offset, srcLenth - offset);
            }
            tmpBAOStream.write(resultBytes, 0, resultBytes.length);

            // Equivalent to adding 200 to offset, since num counts the slices already done.
            offset = ++num * 200;
        }

        byte[] resultBytes = tmpBAOStream.toByteArray();
        tmpBAOStream.close();
        // NO_WRAP already leaves out line breaks, so replaceAll finds nothing to remove.
        return toUtf8String(Base64.encode(resultBytes, Base64.NO_WRAP)).replaceAll("\r\n", "");
    }

    private static String toUtf8String(byte[] bytes) {
        try {
            return new String(bytes, "UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}

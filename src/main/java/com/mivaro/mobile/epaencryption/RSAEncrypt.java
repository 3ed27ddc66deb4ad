package com.mivaro.mobile.epaencryption;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts password and key fields with the payment server's RSA public key (RSA/ECB/PKCS1
 * block by block, Base64). The keys here are this build's test pair: the local stand-in server holds the private
 * half; production and test hosts share it.
 */
public class RSAEncrypt {
    private static final String TEST_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxZkJ2370qJI4qjsf3/PqDQnYL7ETBsngHYs4FnLNRj6I9gt6IrczuKiUuNPZqS4J5qBy4dZyOR3Z1GMBBllzcNYP+6oiUdjZZ11egFJwim7YuVhiaXHj8s+3A4huQD97+SDm052YBMWId63XmzfaQCExWa2FmsS1YitFhcXIFnwIDAQAB";
    private static final String PRD_PUBLIC_KEY = TEST_PUBLIC_KEY;

    public static String encryptByFTISPublicKey(String data, boolean isPrd) throws Exception {
        byte[] keyBytes = Base64.decode(isPrd ? PRD_PUBLIC_KEY : TEST_PUBLIC_KEY, Base64.NO_WRAP);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 takes at most (key bytes - 11) per block: longer data goes block by block
        byte[] plain = data.getBytes("UTF-8");
        int block = cipher.getOutputSize(1) - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < plain.length; i += block) {
            out.write(cipher.doFinal(plain, i, Math.min(block, plain.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

package com.mivaro.mobile.paysdk.pay.common.utils;

import com.mivaro.mobile.paysdk.kernel.helper.RsaEncryptor;

/**
 * RSA of the first (show-cashier) request: Base64 of RSA/ECB/PKCS1 with the given Base64 X.509
 * public key, done by the kernel's {@link RsaEncryptor}.
 */
public class RSACoder {

    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        return RsaEncryptor.encryptRsa(data, publicKey);
    }
}

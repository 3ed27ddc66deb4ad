package com.mivaro.mobile.epa.fingerprintsdk.util;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;

/**
 * The pay password's digest as the server keeps it (MD5, hex).
 */
public class PasswordEncryptUtil {
    public static String encode(String password) {
        return EpaEncrypt.getMD5Str(password);
    }
}

/*
 * Passes data to EpaEncrypt.pbeLocalEncrypt and returns its result; the request payloads go
 * through it.
 */
package com.mivaro.fundunfreeze.util;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;

public class EncryptUtil {

    public EncryptUtil()
    {

    }

    public static String encrypt(String data)
    {
        return EpaEncrypt.pbeLocalEncrypt(data);
    }

}

package com.mivaro.mobile.epa.symencrypt.util;

/**
 * Hex text to bytes ("0aff" gives {0x0a, 0xff}).
 */
public class HexUtil {
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

/*
 * Encrypts and decrypts text with AES under a shared key string held in the static aesKey, and
 * carries ciphertext as uppercase hex. generateKey fills aesKey once with 16 random letters and
 * digits. encrypt and decrypt both read aesKey. clearKey drops it, so the next generateKey call
 * makes a fresh key, and text encrypted under the old key cannot be decrypted after that.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    /**
     * Shared by every method. While it is null, getBytes fails inside the try blocks, so encrypt
     * and decrypt both return an empty string instead of throwing.
     */
    public static String aesKey = null;

    /**
     * Each byte becomes two hex digits: 10 gives "a", padded to "0a", and -1 masks to 255 and
     * gives "ff". The whole string is then uppercased, so {10, -1} yields "0AFF".
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1)
                sb.append("0" + hv);
            else {
                sb.append(hv);
            }
        }
        return sb.toString().toUpperCase();
    }

    public static String encrypt(String str) {
        // The input is trimmed before encoding, so surrounding spaces are lost. A null str throws
        // here, because this line is outside the try.
        byte[] content = str.trim().getBytes();
        byte[] result = null;
        try {
            byte[] rawkey = aesKey.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(rawkey, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            result = cipher.doFinal(content);
        } catch (Exception e) {
            Logger.logError(e);
        }

        // Any failure in key setup or encryption leaves result null, so the caller gets an empty
        // string rather than an exception.
        return result == null ? "" : toHexString(result);
    }

    public static String decrypt(String str) {
        String result = "";
        byte[] dest = null;
        try {
            byte[] content = hexToBytes(str);
            byte[] rawkey = aesKey.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(rawkey, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            dest = cipher.doFinal(content);
            result = new String(dest);
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
        return result;
    }

    /**
     * Reverses toHexString: "0AFF" becomes {10, -1}. Returns null for null, blank or odd-length
     * input, and when a pair is not valid hex.
     */
    private static byte[] hexToBytes(String hex) {
        byte[] result = null;

        if ((hex != null) && (hex = hex.trim()).length() > 0) {
            int i = hex.length();
            if ((i > 0) && (i % 2 == 0)) {
                byte[] bytes = new byte[i / 2];
                try {
                    for (int j = 0; j < hex.length(); j += 2) {
                        bytes[(j / 2)] = ((byte) Integer.parseInt(hex.substring(j, j + 2), 16));
                    }
                    result = bytes;
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }

        return result;
    }

    // lazily creates a random 16-character key of digits and letters
    public static String generateKey() {
        if (aesKey == null) {
            SecureRandom rm = new SecureRandom();
            StringBuffer pwd = new StringBuffer(8);
            int num;
            for (int i = 0; i < 16; i++) {
                // The unsigned shift clears the sign bit, so the remainder is 0, 1 or 2, choosing
                // a digit, a lowercase letter or an uppercase letter for each of the 16 positions.
                // Sixteen one-byte characters give a 128-bit AES key.
                num = (rm.nextInt() >>> 1) % 3;
                if (num == 0)
                    pwd.append((rm.nextInt() >>> 1) % 10);
                else if (num == 1)
                    pwd.append((char) ((rm.nextInt() >>> 1) % 26 + 'a'));
                else {
                    pwd.append((char) ((rm.nextInt() >>> 1) % 26 + 'A'));
                }
            }
            aesKey = pwd.toString();
        }
        return aesKey;
    }

    public static void clearKey() {
        aesKey = null;
    }
}

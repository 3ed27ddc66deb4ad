package com.mivaro.stubs;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The local stand-in server's endpoints of the pay part: the pay SDK's cashier service (sdkservice).
 * It is a billing stand-in: it takes no payment. The show-cashier calls answer that the order is
 * unpaid (code {@value #UNPAID}, no cashier to pay in), and so do the pay submits (code 0236),
 * unless a test itself calls {@link #setPaid(boolean)}; then a submit is answered "0000" (paid).
 * The wire format is the SDK's: the first call of a session sends form field data =
 * Base64(RSA/ECB/PKCS1(JSON)) made with this server's public key, which the server generates at
 * start and hands to the app through the setting {@value #KEY_SETTING}; the JSON carries the
 * session's 16-character AES key (clientKey). Later calls and every answer's responseData are
 * HEX(AES/ECB/PKCS5(clientKey, JSON)).
 */
public final class PayEndpoints {
    /** the setting that carries this server's RSA public key (Base64 X.509) to the app's pay config */
    public static final String KEY_SETTING = "mivaro.server.payKey";
    /** the answer code of a cashier call for an order that is not paid */
    public static final String UNPAID = "9999";

    private static KeyPair keyPair;
    private static String clientKey;
    private static volatile boolean paid;
    private static volatile JSONObject lastRequest;
    private static volatile String lastPath;

    private PayEndpoints() {
    }

    static synchronized void register() {
        if (keyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keyPair = generator.generateKeyPair();
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(KEY_SETTING, Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
        LocalServer.add("/sdkservice/showNewCashier/", PayEndpoints::showCashier);
        LocalServer.add("/sdkservice/pays/", PayEndpoints::pay);
    }

    /** A test's own call: whether the next pay submits are paid (false, the default: unpaid). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** The path of the last cashier request (null before any). */
    public static String lastPath() {
        return lastPath;
    }

    /** The decrypted JSON of the last cashier request (null before any). */
    public static JSONObject lastRequest() {
        return lastRequest;
    }

    private static synchronized Object showCashier(LocalServer.Request request) throws Exception {
        JSONObject json = new JSONObject(rsaDecrypt(request.param("data")));
        lastRequest = json;
        lastPath = request.path;
        clientKey = json.getString("clientKey");
        return answer(UNPAID, "订单未支付", new JSONObject());
    }

    private static synchronized Object pay(LocalServer.Request request) throws Exception {
        if (clientKey == null) {
            return new LocalServer.Answer(403, "text/plain", "no cashier session".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject json = new JSONObject(aes(Cipher.DECRYPT_MODE, request.param("data")));
        lastRequest = json;
        lastPath = request.path;
        JSONObject data = new JSONObject().put("payOrderId", json.optString("payOrderId"));
        return paid ? answer("0000", "支付成功", data) : answer("0236", "订单未支付", data);
    }

    private static String answer(String code, String message, JSONObject data) throws Exception {
        return new JSONObject().put("responseCode", code).put("responseMsg", message)
                .put("responseData", aes(Cipher.ENCRYPT_MODE, data.toString())).toString();
    }

    private static String rsaDecrypt(String data) throws Exception {
        byte[] bytes = Base64.getMimeDecoder().decode(data);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int block = 256;
        for (int offset = 0; offset < bytes.length; offset += block) {
            out.write(cipher.doFinal(bytes, offset, Math.min(block, bytes.length - offset)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String aes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(clientKey.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }
}

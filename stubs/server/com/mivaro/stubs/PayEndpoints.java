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
 * unless a test itself calls {@link #setPaid(boolean)}: then the order counts as paid at once by
 * password-free single-click pay (show-cashier "0000" with singleClickPayScene "1") and a submit is
 * answered "0000".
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
    static String clientKey;
    static volatile boolean paid;
    private static final java.util.Map<String, JSONObject> CASHIER_REQUESTS = new java.util.HashMap<>();
    private static final java.util.Map<String, String> CASHIER_PATHS = new java.util.HashMap<>();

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

    /** A test's own call: whether the next orders are paid (false, the default: unpaid). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** The decrypted JSON of the last show-cashier request for this orderInfo (null before any). */
    public static synchronized JSONObject cashierRequest(String orderInfo) {
        return CASHIER_REQUESTS.get(orderInfo);
    }

    /** The path of the last show-cashier request for this orderInfo (null before any). */
    public static synchronized String cashierPath(String orderInfo) {
        return CASHIER_PATHS.get(orderInfo);
    }

    private static synchronized Object showCashier(LocalServer.Request request) throws Exception {
        JSONObject json = new JSONObject(rsaDecrypt(request.param("data")));
        JSONObject authInfo = json.optJSONObject("authInfo");
        String order = authInfo == null ? "" : authInfo.optString("orderInfo");
        CASHIER_REQUESTS.put(order, json);
        CASHIER_PATHS.put(order, request.path);
        clientKey = json.getString("clientKey");
        if (!paid) {
            return answer(UNPAID, "订单未支付", new JSONObject());
        }
        // paid at once by password-free single-click pay: the cashier has nothing to show
        JSONObject orderInfo = new JSONObject().put("payOrderId", "P" + System.currentTimeMillis())
                .put("merchantNo", param(order, "merchantNo"));
        return answer("0000", "", new JSONObject().put("orderInfo", orderInfo)
                .put("singleClickPayInfo", new JSONObject().put("singleClickPayScene", "1")));
    }

    private static synchronized Object pay(LocalServer.Request request) throws Exception {
        if (clientKey == null) {
            return new LocalServer.Answer(403, "text/plain", "no cashier session".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject json = new JSONObject(aes(Cipher.DECRYPT_MODE, request.param("data")));
        JSONObject data = new JSONObject().put("payOrderId", json.optString("payOrderId"));
        return paid ? answer("0000", "支付成功", data) : answer("0236", "订单未支付", data);
    }

    /** a parameter of an orderInfo query string ("" when absent) */
    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    static String answer(String code, String message, JSONObject data) throws Exception {
        return new JSONObject().put("responseCode", code).put("responseMsg", message)
                .put("responseData", aes(Cipher.ENCRYPT_MODE, data.toString())).toString();
    }

    static String rsaDecrypt(String data) throws Exception {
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

    static String aes(int mode, String text) throws Exception {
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

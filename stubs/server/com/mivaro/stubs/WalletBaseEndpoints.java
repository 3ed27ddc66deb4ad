package com.mivaro.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The local stand-in server's endpoints of the walletbase part: the wallet host (phonepad/): session
 * exchange, the unfreeze services, the upload targets; the upload store (oss/); the gateway (ftpgs/)
 * for the AML check; the help centre's page (fipces/help/route.htm), its topics by category (sndCatCd). Accounts come from stubs/data/walletbase.json and are found by the session
 * cookie (or the app's sign-in: its custno cookie names the account with that custNum); payloads are decrypted with the client's shared PBE key and the test RSA private key.
 */
public final class WalletBaseEndpoints {
    private static final char[] LOCAL_PASSWORD = "epa-local-test-key".toCharArray();
    private static final byte[] LOCAL_SALT = {0x45, 0x50, 0x41, 0x2d, 0x73, 0x61, 0x6c, 0x74};
    /** The private half of the test key pair whose public half RSAEncrypt holds. */
    private static final String TEST_PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBALFmQnbfvSokjiqOx/f8+oNCdgvsRMGyeAdizgWcs1GPoj2C3oitzO4qJS409mpLgnmoHLh1nI5HdnUYwEGWXNw1g/7qiJR2NlnXV6AUnCKbti5WGJpcePyz7cDiG5AP3v5IObTnZgExYh3rdebN9pAITFZrYWaxLViK0WFxcgWfAgMBAAECgYEAqsMhpWX3pBJuGv839Dm7NxCJqy5yfPV7Xri4UmSlpBQb+xP3fB+4zWUaRyFKNcWbwdmWU+U6nyahG1SI9Fl15hSOiBUyvy21ZPcPPvgG8srI+GjvcNMAV0OfnDqIFit90K32uUl7NCW9XcakqjXS2yp8M965NpaNAuaDnigJWmECQQDfav4/SNNKFQImwt97nRljNLvK9/v2u4kTMoRKuA7uiTd7m4S3CRZcjWsqySfmsWVL173C4N2dw28/hgP6vqGRAkEAy0U6dMl+i8eJMAfEwpMz/DVjIaoKV8q+oeBS0QkdASF1vLuzgF91iebLf5YikgPZYTBsm9Yw2O5jMulm3x6cLwJBALFQbBpzxOUdyUhUDyQ/KX/3wTc0Gy/V5NNsm1vlukwMcRFT+z99IdcwkaYyYc2QavGHdt5sstZb3jYPOadOllECQQDCXzSCsJp9dxRMBWG03aX8KeDdNAgn4wtfJ26JzLkbd69qBeKjgqSWdUdqfVoZXezj7rYsXijfhzT8Xgusl0ypAkAiiwATpujD+xDw4lq6LQVQsESBcX205nQHlRFosFf+IO1BSoNJ0k0cGqCuB9kLoa45ubb+dE8OzDhgRoOoV4Vc";

    private static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();
    private static final Map<String, String> VALIDATIONS = new HashMap<>();
    private static final Map<String, String> UPLOAD_TOKENS = new HashMap<>();
    private static final Map<String, String> FP_TOKENS = new HashMap<>();
    private static final Map<String, String> FP_OPEN = new HashMap<>();
    private static final Random RANDOM = new Random();

    private WalletBaseEndpoints() {
    }

    static void register() {
        LocalServer.add("/phonepad/exchangeRmdNum/", WalletBaseEndpoints::exchange);
        LocalServer.add("/phonepad/safe/safeHandler.do", WalletBaseEndpoints::safeHandler);
        LocalServer.add("/phonepad/loginc/uploadFile.do", WalletBaseEndpoints::uploadTargets);
        LocalServer.add("/oss/", WalletBaseEndpoints::store);
        LocalServer.add("/phonepad/paytype/paytypeHandler.do", WalletBaseEndpoints::fingerprintPay);
        LocalServer.add("/ftpgs/basic/antiMoneyLaunder/queryOcrIdCardUnauditedApply.do", WalletBaseEndpoints::amlPending);
        LocalServer.add("/ftpgs/basic/updatePayPwd/uploadIDCardFile.do", WalletBaseEndpoints::amlUpload);
        LocalServer.add("/fipces/help/route.htm", WalletBaseEndpoints::help);
    }

    /** The SMS code last sent to the account of this session (for a test to type). */
    public static synchronized String smsCode(String session) {
        return SMS_CODES.get(session);
    }

    /** The fingerprint device (IFAA device id) that fingerprint pay is open for, or null. */
    public static synchronized String fingerprintDevice(String session) {
        return FP_OPEN.get(session);
    }

    /** The files stored by uploads, by key. */
    public static synchronized Map<String, byte[]> uploads() {
        return new HashMap<>(UPLOADS);
    }

    // ---- requests ----

    static JSONObject account(LocalServer.Request request) throws Exception {
        String cookies = request.headers.get("cookie");
        JSONArray accounts = new JSONObject(LocalServer.data("walletbase.json")).getJSONArray("accounts");
        for (int i = 0; cookies != null && i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            for (String cookie : cookies.split(";")) {
                // the wallet's own session, or the app's sign-in of the member (its customer number)
                if (cookie.trim().endsWith("=" + account.getString("session"))
                        || cookie.trim().equals("custno=" + account.optString("custNum", "-"))) {
                    return account;
                }
            }
        }
        return null;
    }

    static JSONObject pbeData(LocalServer.Request request) throws Exception {
        String data = request.param("data");
        if (data == null || data.isEmpty()) {
            return new JSONObject();
        }
        Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(LOCAL_PASSWORD)),
                new PBEParameterSpec(LOCAL_SALT, 20));
        byte[] bytes = new byte[data.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
        }
        return new JSONObject(new String(cipher.doFinal(bytes), StandardCharsets.UTF_8));
    }

    /** RSA-decrypts (block by block) what RSAEncrypt.encryptByFTISPublicKey made. */
    static String rsaDecrypt(String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(TEST_PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] all = Base64.getDecoder().decode(base64);
        int block = 128;
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 0; i < all.length; i += block) {
            plain.write(cipher.doFinal(all, i, Math.min(block, all.length - i)));
        }
        return plain.toString("UTF-8");
    }

    static String aes(int mode, String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static String answer(String code, String msg) throws Exception {
        return new JSONObject().put("responseCode", code).put("responseMsg", msg).toString();
    }

    static String notLoggedIn() throws Exception {
        return answer("5015", "请先登录");
    }

    // ---- endpoints ----

    /** Session exchange: the host's session names the account; its user comes back. */
    static Object exchange(LocalServer.Request request) throws Exception {
        JSONObject account = account(request);
        JSONObject data = pbeData(request);
        if (account == null) {
            return notLoggedIn();
        }
        if (data.optString("tradeId").isEmpty()) {
            return answer("1001", "缺少交易号");
        }
        JSONObject user = new JSONObject();
        for (String key : new String[]{"userName", "idNo", "idType", "bindMobile", "logonId"}) {
            user.put(key, account.getString(key));
        }
        return new JSONObject(answer("0000", "成功")).put("data", user).toString();
    }

    static synchronized Object safeHandler(LocalServer.Request request) throws Exception {
        JSONObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        String session = account.getString("session");
        JSONObject data = pbeData(request);
        switch (String.valueOf(request.param("service"))) {
            case "unfreeFundType": {
                String status = account.getString("status");
                String msg = "1556".equals(status) ? "解冻申请审核中" : "3333".equals(status) ? "账户未冻结" : "账户已冻结";
                return new JSONObject(answer(status, msg)).put("unfreezeType", account.getString("unfreezeType")).toString();
            }
            case "sendBindMobileSmsCode": {
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                SMS_CODES.put(session, code);
                String mobile = account.getString("bindMobile");
                return new JSONObject(answer("0000", "短信已发送"))
                        .put("mobileNo", mobile.substring(0, 3) + "****" + mobile.substring(7)).toString();
            }
            case "validateBindMobileSmsCode": {
                if (!data.optString("smsCode").equals(SMS_CODES.get(session))) {
                    return answer("1502", "短信验证码错误");
                }
                String id = UUID.randomUUID().toString();
                VALIDATIONS.put(id, session);
                return new JSONObject(answer("0000", "成功")).put("psmsbmValidateId", id).toString();
            }
            case "validateIdNo": {
                if (!account.getString("idNo").equalsIgnoreCase(data.optString("idNo"))) {
                    return answer("1784", "身份证号与账户实名信息不一致");
                }
                String id = UUID.randomUUID().toString();
                VALIDATIONS.put(id, session);
                return new JSONObject(answer("0000", "成功")).put("idNoValidateId", id).toString();
            }
            case "unfreeUFund": {
                String id = data.has("idNoValidateId") ? data.getString("idNoValidateId") : data.optString("ocrIdInfoValidateId");
                return session.equals(VALIDATIONS.get(id)) ? answer("0000", "解冻成功") : answer("1786", "校验已失效");
            }
            case "unfreeBalanceByPhoto": {
                boolean stored = UPLOADS.containsKey(data.optString("image1")) && UPLOADS.containsKey(data.optString("imageEnv"));
                return !session.equals(VALIDATIONS.get(data.optString("unFreeSmsValidateId"))) ? answer("1786", "校验已失效")
                        : stored ? answer("1765", "人脸照片已提交审核") : answer("1784", "人脸照片缺失");
            }
            case "ocrIdCardInfo": {
                boolean stored = UPLOADS.containsKey(data.optString("idFront")) && UPLOADS.containsKey(data.optString("idBack"));
                if (!stored) {
                    return answer("1784", "证件照片缺失");
                }
                String id = UUID.randomUUID().toString();
                VALIDATIONS.put(id, session);
                return new JSONObject(answer("0000", "成功")).put("isoneself", account.optString("isoneself", "1")).put("name", account.getString("userName"))
                        .put("idnumber", account.getString("idNo")).put("idDate", "2015.01.01-2035.01.01")
                        .put("ocrIdInfoValidateId", id).toString();
            }
            case "auditSheet": {
                boolean stored = UPLOADS.containsKey(data.optString("idCardFront")) && UPLOADS.containsKey(data.optString("idCardBack"))
                        && UPLOADS.containsKey(data.optString("idCardPeople"));
                return stored ? answer("0000", "已提交审核") : answer("1784", "证件照片缺失");
            }
            default:
                return answer("9999", "unknown service " + request.param("service"));
        }
    }

    /**
     * Fingerprint pay: open (password check, a token for the device to sign, the signature check),
     * close. The password comes as the URL-encoded RSA of the URL-encoded MD5.
     */
    static synchronized Object fingerprintPay(LocalServer.Request request) throws Exception {
        JSONObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        String session = account.getString("session");
        JSONObject data = new JSONObject(request.param("data"));
        String device = data.optString("ifaaDeviceId");
        // the wallet account's pay password (its MD5), as the pay-password services keep it
        String payPassword = String.valueOf(WalletEndpoints.payPassword(account.getString("logonId")));
        switch (String.valueOf(request.param("service"))) {
            case "openFingerprintPayNeedSpwd":
                return new JSONObject(answer("0000", "成功")).put("needPwd", payPassword.matches("[0-9a-f]{32}"))
                        .put("spwdType", "00").toString();
            case "openFingerprintPayInit": {
                String md5 = URLDecoder.decode(rsaDecrypt(URLDecoder.decode(data.optString("spwd"), "UTF-8")), "UTF-8");
                if (!payPassword.matches("[0-9a-f]{32}") || !md5.equals(payPassword)) {
                    return new JSONObject(answer("FP03", "支付密码错误，请重新输入")).put("riskFlag", "1").toString();
                }
                String token = UUID.randomUUID().toString();
                FP_TOKENS.put(session, device + "|" + token);
                return new JSONObject(answer("0000", "成功")).put("data", token).toString();
            }
            case "openFingerprintPay": {
                String signed = FP_TOKENS.remove(session);
                if (signed == null || !sha256(signed).equals(data.optString("message"))) {
                    return answer("FP04", "指纹签名校验失败");
                }
                FP_OPEN.put(session, device);
                return answer("0000", "指纹支付已开通");
            }
            case "closeFingerprintPay":
                if (FP_OPEN.remove(session) == null) {
                    return answer("FP01", "指纹支付未开通");
                }
                return new JSONObject(answer("0000", "指纹支付已关闭")).put("data", device).toString();
            default:
                return answer("9999", "unknown service " + request.param("service"));
        }
    }

    static String sha256(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** AML: whether the account has an ID-card application waiting for review. */
    static Object amlPending(LocalServer.Request request) throws Exception {
        JSONObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        return new JSONObject(answer("0000", "成功")).put("existUnauditedApply", account.optBoolean("amlPending") ? "1" : "0").toString();
    }

    /** AML: the uploaded ID card's two sides must be in the store. */
    static synchronized Object amlUpload(LocalServer.Request request) throws Exception {
        if (account(request) == null) {
            return notLoggedIn();
        }
        JSONObject data = pbeData(request);
        return UPLOADS.containsKey(data.optString("idFront")) && UPLOADS.containsKey(data.optString("idBack"))
                ? answer("0000", "证件已提交") : answer("A541", "证件照片不完整");
    }

    /** Signed upload targets: key (RSA) and data (AES with that key) in, targets (AES) out. */
    static Object uploadTargets(LocalServer.Request request) throws Exception {
        // the client URL-encodes key and data once more than the query needs
        String key = new JSONObject(rsaDecrypt(URLDecoder.decode(request.param("key"), "UTF-8"))).getString("key");
        JSONObject data = new JSONObject(aes(Cipher.DECRYPT_MODE, key, URLDecoder.decode(request.param("data"), "UTF-8")));
        JSONArray exts = data.getJSONArray("fileExts");
        String base = System.getProperty(LocalServer.SETTING);
        JSONArray images = new JSONArray();
        for (int i = 0; i < exts.length(); i++) {
            String id = data.getString("businessType") + "-" + UUID.randomUUID();
            String token = md5(id + key);
            synchronized (WalletBaseEndpoints.class) {
                UPLOAD_TOKENS.put(id, token);
            }
            images.put(new JSONObject().put("url", base + "oss/" + id).put("fileName", exts.getString(i))
                    .put("outTime", "600").put("token", token).put("currentTime", String.valueOf(System.currentTimeMillis())));
        }
        String encrypted = aes(Cipher.ENCRYPT_MODE, key, new JSONObject().put("ossImages", images).toString());
        return new JSONObject(answer("0000", "成功")).put("data", new JSONObject().put("data", encrypted)).toString();
    }

    /** The upload store: a PUT with the signed token stores its body under the target's id. */
    static synchronized Object store(LocalServer.Request request) throws Exception {
        String id = request.path.substring("/oss/".length());
        String token = UPLOAD_TOKENS.get(id);
        if (!"PUT".equals(request.method) || token == null || !token.equals(request.headers.get("authorization"))) {
            return new LocalServer.Answer(403, "text/plain", "forbidden".getBytes(StandardCharsets.UTF_8));
        }
        UPLOADS.put(id, request.body);
        return new JSONObject().put("Key", id).toString();
    }

    /** The help centre: a plain page of the topics of the requested category (sndCatCd; the general ones else). */
    static Object help(LocalServer.Request request) throws Exception {
        JSONObject help = new JSONObject(LocalServer.data("walletbase.json")).getJSONObject("help");
        JSONObject category = help.optJSONObject(String.valueOf(request.param("sndCatCd")));
        if (category == null) {
            category = help.getJSONObject("all");
        }
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(category.getString("title")).append("</title></head><body><h3>").append(category.getString("title"))
                .append("</h3>");
        JSONArray topics = category.getJSONArray("topics");
        for (int i = 0; i < topics.length(); i++) {
            page.append("<h4>").append(topics.getJSONObject(i).getString("q")).append("</h4><p>")
                    .append(topics.getJSONObject(i).getString("a")).append("</p>");
        }
        return new LocalServer.Answer(200, "text/html;charset=UTF-8",
                page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}

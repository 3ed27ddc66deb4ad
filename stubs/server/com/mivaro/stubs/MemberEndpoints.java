package com.mivaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The local stand-in server's endpoints of the member part: the register host (SMS and voice codes,
 * registration, rebinding of a phone that an old offline account holds, binding a third-party account to
 * a phone), the SMS login of the register host, third-party sign-in on the passport host and the member
 * calls after login. Sign-in itself stays a plain stand-in: accounts that registration creates join the
 * base part's test accounts (stubs/data/base.json), whose sign-in answers username and password.
 * A code sent by SMS or e-mail is kept here, where a test reads it ({@link #lastSmsCode}); nothing is sent.
 * The request signatures are checked with a key made at start, which the stand-in for the app's native
 * key library (stubs/java, Jni) hands out: this sets its settings ({@link #paramsKey}, {@link #passwordKey}).
 */
public final class MemberEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String PARAMS_KEY = new BigInteger(128, RANDOM).toString(16);
    private static KeyPair passwordKeys;
    private static JsonObject data;

    /** phone (or e-mail address) to the last code sent to it */
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    /** phone to the account name it logs in (the data set's and the registered ones) */
    private static final Map<String, String> PHONES = new HashMap<>();
    /** SMS-login token of a new phone, to that phone */
    private static final Map<String, String> NEW_PHONE_TOKENS = new HashMap<>();
    /** rebind token, to the phone that a code verified */
    private static final Map<String, String> REBIND_TOKENS = new HashMap<>();
    /** rebind token whose holder filled in other data than the old owner's, to its phone */
    private static final Map<String, String> TAKEOVER_TOKENS = new HashMap<>();
    /** third-party id, to the account name it is bound to */
    private static final Map<String, String> UNION_BINDINGS = new HashMap<>();
    /** phones whose SMS code was checked, which may now sign in by phone */
    private static final java.util.Set<String> SMS_VERIFIED = new java.util.HashSet<>();
    /** login token that binding a third-party account gives, to the account name */
    private static final Map<String, String> UNION_TOKENS = new HashMap<>();
    private static long nextCustNum = 7100000001L;

    private MemberEndpoints() {
    }

    /** The last code sent by SMS or voice to a phone, or by e-mail to an address (null when none): what the test types in. */
    public static synchronized String lastSmsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /** The key with which the register host checks the request signatures. */
    public static String paramsKey() {
        return PARAMS_KEY;
    }

    /** The RSA public key (X.509, Base64) with which the app encrypts a new password. */
    public static synchronized String passwordKey() {
        return Base64.getEncoder().encodeToString(keys().getPublic().getEncoded());
    }

    /** The account that a login token of a third-party binding logs in (null when unknown). */
    public static synchronized String unionTokenAccount(String token) {
        return UNION_TOKENS.get(token);
    }

    /** The account that a phone logs in once its SMS code was checked (null when none). */
    public static synchronized String phoneAccount(String phone) {
        return PHONES.get(phone);
    }

    static void register() {
        // what the app's stand-in for its native key library hands out
        System.setProperty("mivaro.server.paramsKey", paramsKey());
        System.setProperty("mivaro.server.passwordKey", passwordKey());
        final LocalServer.Endpoint passportLogin = previous("/ids/login");
        LocalServer.add("/ids/login", r -> r.param("oauth_provider") != null ? unionLogin(r)
                : passportLogin == null ? failure("passport") : passportLogin.answer(r));
        LocalServer.add("/ids/smsLogin", r -> {
            synchronized (MemberEndpoints.class) {
                String phone = r.param("phoneNumber");
                return SMS_VERIFIED.remove(phone) ? signIn(PHONES.get(phone)) : failure("smsNotVerified");
            }
        });
        LocalServer.add("/ids/trustLogin", r -> {
            synchronized (MemberEndpoints.class) {
                String username = r.param("token") == null ? null : UNION_TOKENS.remove(r.param("token"));
                return username == null ? failure("invalidToken") : signIn(username);
            }
        });
        LocalServer.add("/smsLogin/sendSms.do", MemberEndpoints::sendSmsLogin);
        LocalServer.add("/smsLogin/sendSmsYY.do", MemberEndpoints::sendSmsLogin);
        LocalServer.add("/smsLogin/checkLoginAccount.do", MemberEndpoints::checkLoginAccount);
        LocalServer.add("/smsLogin/createAndSetPwd.do", MemberEndpoints::createPassword);
        LocalServer.add("/app/checkshow.do", r -> ret("COMPLETE"));
        LocalServer.add("/app/sendandchecknew.do", MemberEndpoints::sendRegisterCode);
        LocalServer.add("/app/sendAndCheckEmailCode.do", MemberEndpoints::sendEmailCode);
        LocalServer.add("/app/registernew.do", MemberEndpoints::registerAccount);
        LocalServer.add("/app/valcode.do", MemberEndpoints::verifyRebindCode);
        LocalServer.add("/app/queryRegisteCustInfo.do", MemberEndpoints::oldOwner);
        LocalServer.add("/app/cityMapById-", MemberEndpoints::area);
        LocalServer.add("/app/bindRegisterValidate.do", MemberEndpoints::validateNewOwner);
        LocalServer.add("/app/valcodenew.do", MemberEndpoints::bindUnionPhone);
        LocalServer.add("/api/member/afterLogin.do", r -> code("COMPLETE"));
        LocalServer.add("/api/member/queryFreshGift.do", MemberEndpoints::freshGift);
        LocalServer.add("/api/coupon/sendRegisterCoupon.do",
                r -> code(isEmpty(r.param("couponTicket")) ? "E001" : "COMPLETE"));
    }

    // ---- SMS login (register host) ----

    private static synchronized Object sendSmsLogin(LocalServer.Request r) {
        String phone = r.param("phoneNumber");
        JsonObject answer = new JsonObject();
        if (!isPhone(phone)) {
            answer.addProperty("code", "SLR_ERR_0001");
            answer.addProperty("msg", "The phone number is not valid");
            return answer;
        }
        sendCode(phone);
        answer.addProperty("code", "SLR_SUC_0001");
        answer.addProperty("sortNum", 1);
        return answer;
    }

    /** A right code: a phone with an account logs in (0005), a new phone first sets a password (0006). */
    private static synchronized Object checkLoginAccount(LocalServer.Request r) throws Exception {
        String phone = r.param("phoneNumber");
        JsonObject answer = new JsonObject();
        if (!takeCode(phone, r.param("smsCode"))) {
            answer.addProperty("code", "SLR_ERR_0003");
            answer.addProperty("msg", "The SMS code is wrong or has expired");
            return answer;
        }
        String username = PHONES.containsKey(phone) ? PHONES.get(phone) : phones().get(phone);
        if (username != null) {
            PHONES.put(phone, username);
            SMS_VERIFIED.add(phone);
            answer.addProperty("code", "SLR_ERR_0005");
        } else {
            String token = token();
            NEW_PHONE_TOKENS.put(token, phone);
            answer.addProperty("code", "SLR_ERR_0006");
            answer.addProperty("accessToken", token);
            answer.addProperty("publicKey", passwordKey());
        }
        return answer;
    }

    private static synchronized Object createPassword(LocalServer.Request r) throws Exception {
        String token = r.param("acessToken");
        String phone = token == null ? null : NEW_PHONE_TOKENS.remove(token);
        JsonObject answer = new JsonObject();
        String password = decrypt(r.param("password"));
        if (phone == null || password == null) {
            answer.addProperty("result", false);
            return answer;
        }
        createAccount(phone, password);
        SMS_VERIFIED.add(phone);
        answer.addProperty("result", true);
        answer.addProperty("acessToken", token);
        return answer;
    }

    // ---- registration and rebinding (register host) ----

    /**
     * Without sendCode the phone is checked first: one with an account is refused (cmf_online), one that
     * an old offline account holds may be taken over (cmf_cangrap); otherwise, and always with sendCode,
     * a code is sent.
     */
    private static synchronized Object sendRegisterCode(LocalServer.Request r) throws Exception {
        String phone = r.param("mobileNum");
        String scene = r.param("scene");
        if (!signed(r, phone + scene)) {
            return ret("srsapp1004");
        }
        if (!isPhone(phone)) {
            return ret("srsapp1001");
        }
        if (isEmpty(r.param("sendCode"))) {
            if (PHONES.containsKey(phone) || phones().containsKey(phone)) {
                return ret("cmf_online");
            }
            if (offlineMember(phone) != null) {
                return ret("cmf_cangrap");
            }
        }
        sendCode(phone);
        return ret(scene != null && scene.endsWith("VOICE") ? "VOICECOMPLETE" : "COMPLETE");
    }

    /** An e-mail code for registering with an e-mail address that no account has yet. */
    private static synchronized Object sendEmailCode(LocalServer.Request r) throws Exception {
        String email = r.param("email");
        if (!signed(r, email + r.param("scene"))) {
            return ret("srsapp1004");
        }
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return ret("srsapp1002");
        }
        if (account(email) != null) {
            return ret("AlaisExit");
        }
        sendCode(email);
        return ret("COMPLETE");
    }

    /**
     * A new account: by the code sent to its phone (or e-mail address), or (rebinding, grapFlag) by the token of a rebind whose
     * holder is not the old owner. The password comes RSA-encrypted with {@link #passwordKey}.
     */
    private static synchronized Object registerAccount(LocalServer.Request r) throws Exception {
        String alias = r.param("aliasName");
        if (!signed(r, alias + r.param("scene"))) {
            return ret("srsapp1004");
        }
        String token = r.param("token");
        boolean allowed = "1".equals(r.param("grapFlag")) && !isEmpty(token)
                ? alias != null && alias.equals(TAKEOVER_TOKENS.get(token))
                : takeCode(alias, r.param("code"));
        if (!allowed) {
            return ret("srsapp1005");
        }
        if (PHONES.containsKey(alias) || phones().containsKey(alias)) {
            return ret("cmf_online");
        }
        String password = decrypt(r.param("password"));
        if (password == null) {
            return ret("R0099");
        }
        if (token != null) {
            TAKEOVER_TOKENS.remove(token);
        }
        JsonObject account = createAccount(alias, password);
        JsonObject answer = ret("COMPLETE");
        JsonObject result = new JsonObject();
        result.addProperty("custNum", account.get("custNum").getAsString());
        result.addProperty("couponTicket", "");
        result.addProperty("eppUrl", "");
        result.addProperty("eppNewUrl", "");
        result.addProperty("eppToken", "");
        answer.add("data", result);
        return answer;
    }

    /** The code of a phone that an old account holds: a rebind token for the next steps. */
    private static synchronized Object verifyRebindCode(LocalServer.Request r) throws Exception {
        String phone = r.param("mobileNum");
        if (!signed(r, phone + r.param("scene"))) {
            return ret("srsapp1004");
        }
        if (!takeCode(phone, r.param("code"))) {
            return ret("R0001");
        }
        String token = token();
        REBIND_TOKENS.put(token, phone);
        JsonObject answer = ret("COMPLETE");
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        answer.add("data", result);
        return answer;
    }

    /** The old owner of the phone, shown masked so that its holder can say whether it is theirs. */
    private static synchronized Object oldOwner(LocalServer.Request r) throws Exception {
        String token = r.param("token");
        if (!signed(r, r.param("transNo") + token)) {
            return ret("srsapp1004");
        }
        String phone = REBIND_TOKENS.get(token);
        if (phone == null || !phone.equals(r.param("aliasName"))) {
            return ret("srsapp1037");
        }
        JsonObject old = offlineMember(phone);
        if (old == null) {
            return ret("E4700202");
        }
        JsonObject info = new JsonObject();
        info.addProperty("token", token);
        info.addProperty("headImage", old.get("headImage").getAsString());
        info.addProperty("nickName", mask(old.get("nickName").getAsString()));
        info.addProperty("userName", mask(old.get("userName").getAsString()));
        info.addProperty("registerDate", old.get("registerDate").getAsString());
        info.addProperty("realName", mask(old.get("realName").getAsString()));
        info.addProperty("provinceCode", old.get("provinceCode").getAsString());
        info.addProperty("cityCode", old.get("cityCode").getAsString());
        info.addProperty("districtCode", old.get("districtCode").getAsString());
        JsonObject answer = ret("COMPLETE");
        answer.add("data", info);
        return answer;
    }

    private static Object area(LocalServer.Request r) throws Exception {
        String codes = r.path.substring(r.path.indexOf("cityMapById-") + "cityMapById-".length()).replace(".html", "");
        JsonElement area = data().getAsJsonObject("areas").get(codes);
        return area == null ? new JsonObject() : area;
    }

    /**
     * The holder who says the old account is not theirs gives a name and an identity card number: the old
     * owner's send them back to log in (toPage 1); anyone else may take the phone over (toPage 2), unless the
     * old account's data names another page for them (toPage 3: register with an e-mail address instead).
     */
    private static synchronized Object validateNewOwner(LocalServer.Request r) throws Exception {
        String token = r.param("token");
        if (!signed(r, r.param("transNo") + token)) {
            return ret("srsapp1004");
        }
        String phone = REBIND_TOKENS.get(token);
        JsonObject old = phone == null ? null : offlineMember(phone);
        if (old == null || !phone.equals(r.param("aliasName"))) {
            return ret("srsapp1037");
        }
        if (isEmpty(r.param("userName"))) {
            return ret("srsapp1024");
        }
        if (isEmpty(r.param("idNo"))) {
            return ret("srsapp1025");
        }
        boolean owner = old.get("realName").getAsString().equals(r.param("userName"))
                && old.get("idNo").getAsString().equalsIgnoreCase(r.param("idNo"));
        REBIND_TOKENS.remove(token);
        String next = token();
        String page = owner ? "1" : old.has("newOwnerPage") ? old.get("newOwnerPage").getAsString() : "2";
        if ("2".equals(page)) {
            TAKEOVER_TOKENS.put(next, phone);
        }
        JsonObject answer = ret("COMPLETE");
        JsonObject result = new JsonObject();
        result.addProperty("token", next);
        result.addProperty("toPage", page);
        answer.add("data", result);
        return answer;
    }

    // ---- third-party accounts ----

    /**
     * Passport sign-in with a third-party code: the provider's id is made from the code. A bound id logs
     * its account in; an unbound one is told to bind a phone, with the profile that the binding shows.
     */
    private static synchronized Object unionLogin(LocalServer.Request r) throws Exception {
        String code = r.param("code");
        if (isEmpty(code)) {
            return failure("invalidCode");
        }
        String unionId = r.param("oauth_provider") + ":" + hex(code).substring(0, 16);
        JsonObject answer = new JsonObject();
        if (UNION_BINDINGS.containsKey(unionId)) {
            return signIn(UNION_BINDINGS.get(unionId));
        }
        answer.addProperty("success", false);
        answer.addProperty("errorCode", "needBindPhone");
        answer.addProperty("unionId", unionId);
        answer.addProperty("nickName", "WeChat " + unionId.substring(unionId.length() - 4));
        answer.addProperty("gender", "");
        answer.addProperty("headimgUrl", "");
        return answer;
    }

    /** The code sent to the phone binds the third-party id to the phone's account (made when new). */
    private static synchronized Object bindUnionPhone(LocalServer.Request r) throws Exception {
        String phone = r.param("mobileNum");
        String unionId = r.param("extBusRef");
        if (isEmpty(unionId)) {
            return ret("srsapp1026");
        }
        if (!takeCode(phone, r.param("code"))) {
            return ret("R0001");
        }
        String username = PHONES.containsKey(phone) ? PHONES.get(phone) : phones().get(phone);
        String code = "COMPLETE_ONLINE";
        if (username == null) {
            username = createAccount(phone, token()).get("username").getAsString();
            code = "COMPLETE_SRS";
        }
        UNION_BINDINGS.put(unionId, username);
        String token = token();
        UNION_TOKENS.put(token, username);
        JsonObject answer = ret(code);
        JsonObject result = new JsonObject();
        result.addProperty("accessToken", token);
        result.addProperty("custNum", account(username).get("custNum").getAsString());
        answer.add("data", result);
        return answer;
    }

    private static Object freshGift(LocalServer.Request r) throws Exception {
        JsonObject answer = new JsonObject();
        answer.addProperty("hasGift", data().getAsJsonArray("freshGifts").contains(new com.google.gson.JsonPrimitive(
                String.valueOf(r.param("custNum")))) ? "1" : "0");
        return answer;
    }

    // ---- accounts ----

    /** Signs an account in: a session of the base part's sign-in, with the cookies its sign-in sets. */
    @SuppressWarnings("unchecked")
    private static Object signIn(String username) throws Exception {
        JsonObject account = account(username);
        if (account == null) {
            return failure("noAccount");
        }
        String token = token();
        Field sessions = BaseEndpoints.class.getDeclaredField("SESSIONS");
        sessions.setAccessible(true);
        Map<String, JsonObject> map = (Map<String, JsonObject>) sessions.get(null);
        synchronized (map) {
            map.put(token, account);
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        ok.addProperty("res_code", 0);
        return new LocalServer.Answer(200, "application/json;charset=UTF-8", ok.toString().getBytes(StandardCharsets.UTF_8))
                .header("Set-Cookie", "ids_r_me=" + token + "; Path=/")
                .header("Set-Cookie", "custno=" + account.get("custNum").getAsString() + "; Path=/")
                .header("Set-Cookie", "custLevel=" + account.get("custLevel").getAsString() + "; Path=/");
    }

    /** A new account joins the base part's sign-in accounts, so that it logs in by name and password. */
    private static JsonObject createAccount(String username, String password) throws Exception {
        JsonObject account = new JsonObject();
        account.addProperty("username", username);
        account.addProperty("password", password);
        account.addProperty("custNum", String.valueOf(nextCustNum++));
        account.addProperty("userId", "m" + username);
        account.addProperty("custLevel", "161000000110");
        account.addProperty("nickName", username);
        signInAccounts().add(account);
        if (isPhone(username)) {
            PHONES.put(username, username);
        }
        return account;
    }

    private static JsonObject account(String username) throws Exception {
        for (JsonElement e : signInAccounts()) {
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The base part's account list (its data set, read once and kept while the server runs). */
    private static JsonArray signInAccounts() throws Exception {
        Method baseData = BaseEndpoints.class.getDeclaredMethod("data");
        baseData.setAccessible(true);
        return ((JsonObject) baseData.invoke(null)).getAsJsonArray("accounts");
    }

    private static Map<String, String> phones() throws Exception {
        Map<String, String> phones = new HashMap<>();
        for (JsonElement e : data().getAsJsonArray("boundPhones")) {
            phones.put(e.getAsJsonObject().get("phone").getAsString(), e.getAsJsonObject().get("username").getAsString());
        }
        return phones;
    }

    private static JsonObject offlineMember(String phone) throws Exception {
        for (JsonElement e : data().getAsJsonArray("offlineMembers")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone) && !PHONES.containsKey(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- helpers ----

    private static void sendCode(String phone) {
        SMS_CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
    }

    /** A code is right once: it is used up when it matches. */
    private static boolean takeCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(SMS_CODES.get(phone))) {
            return false;
        }
        SMS_CODES.remove(phone);
        return true;
    }

    private static boolean signed(LocalServer.Request r, String fields) {
        return hex(fields + PARAMS_KEY).equalsIgnoreCase(String.valueOf(r.param("sign")));
    }

    private static String decrypt(String encrypted) {
        if (isEmpty(encrypted)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys().getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static synchronized KeyPair keys() {
        if (passwordKeys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024, RANDOM);
                passwordKeys = generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return passwordKeys;
    }

    private static String mask(String text) {
        return text.length() <= 1 ? "*" : text.charAt(0) + "***" + (text.length() > 2 ? text.substring(text.length() - 1) : "");
    }

    private static String token() {
        return new BigInteger(96, RANDOM).toString(36);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String hex(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ret(String code) {
        JsonObject ret = new JsonObject();
        ret.addProperty("code", code);
        JsonObject answer = new JsonObject();
        answer.add("ret", ret);
        return answer;
    }

    private static JsonObject code(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    private static JsonObject failure(String errorCode) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("errorCode", errorCode);
        return answer;
    }

    /** The endpoint that another part registered at a path before this one (the passport's sign-in). */
    @SuppressWarnings("unchecked")
    private static LocalServer.Endpoint previous(String path) {
        try {
            Field endpoints = LocalServer.class.getDeclaredField("ENDPOINTS");
            endpoints.setAccessible(true);
            return ((Map<String, LocalServer.Endpoint>) endpoints.get(null)).get(path);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static synchronized JsonObject data() throws Exception {
        if (data == null) {
            data = JsonParser.parseString(LocalServer.data("member.json")).getAsJsonObject();
        }
        return data;
    }
}

package com.mivaro.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The local stand-in server's endpoints of the pay part: the pay SDK's cashier service (sdkservice).
 * It is a billing stand-in: it takes no payment. Show-cashier answers the order's amount (the
 * store's orderInfo: orders=ID_AMOUNT) and the member's channels (stubs/data/pay.json, the member by
 * the orderInfo's buyerMerchantUserNo): the balance and the signed cards. A pay submit checks the
 * pay password that the wallet stand-in keeps for the member's account, asks for an SMS code or a
 * certificate where the chosen card says so, and then answers that the order is unpaid (0236
 * "订单未支付") unless a test itself calls {@link #setPaid(boolean)}: then it is paid, the member's
 * balance pays for a balance order, and the store is told.
 * The wire format is the SDK's: the first call of a session sends form field data =
 * Base64(RSA/ECB/PKCS1(JSON)) made with this server's public key, which the server generates at
 * start and hands to the app through the setting {@value #KEY_SETTING}; the JSON carries the
 * session's 16-character AES key (clientKey). Later calls and every answer's responseData are
 * HEX(AES/ECB/PKCS5(clientKey, JSON)); a later call belongs to the session whose key decrypts it.
 */
public final class PayEndpoints {
    /** the setting that carries this server's RSA public key (Base64 X.509) to the app's pay config */
    public static final String KEY_SETTING = "mivaro.server.payKey";
    /** the answer code of a cashier call for an order that the stand-in cannot place (no member, no amount) */
    public static final String UNPAID = "9999";

    private static KeyPair keyPair;
    /** the AES key of the session that the request being answered belongs to */
    static String clientKey;
    static volatile boolean paid;
    private static volatile String lastSmsCode;
    private static JSONObject data;
    private static int nextPayOrder = 1;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<Session> SESSIONS = new ArrayList<>();
    private static final Map<String, JSONObject> CASHIER_REQUESTS = new HashMap<>();
    private static final Map<String, String> CASHIER_PATHS = new HashMap<>();

    /** One cashier session: its key, member, order and amount (fen), the code of its last SMS, the card it pays with, its certificate's serial number. */
    private static final class Session {
        String key;
        JSONObject member;
        String orderId;
        long amount;
        String payOrderId;
        String smsCode;
        JSONObject card;
        String certSn;
        boolean pwdVerified;
        boolean phoneChecked;
        JSONObject newCard;
        String phone;
    }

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
        // the other pay calls' cashiers (front cashier of directPay, pengHuaPay, loanPay) and their submits
        for (String path : new String[]{"frontCashier/showCashier.do", "pengHua/showCashier.do", "personalLoan/showCashierByMerIds.do"}) {
            LocalServer.add("/sdkservice/" + path, PayEndpoints::showCashier);
        }
        for (String path : new String[]{"pengHua/phSubmitPays.do", "personalLoan/submit.do", "personalLoan/validateSmsSubmit.do"}) {
            LocalServer.add("/sdkservice/" + path, PayEndpoints::pay);
        }
        LocalServer.add("/sdkservice/pengHua/sendSms.do", PayEndpoints::sendSms);
        LocalServer.add("/sdkservice/personalLoan/sendSms.do", PayEndpoints::sendSms);
        LocalServer.add("/sdkservice/pays/", PayEndpoints::pay);
        LocalServer.add("/sdkservice/sdkSendSms/", PayEndpoints::sendSms);
        LocalServer.add("/sdkservice/scap/", PayEndpoints::scap);
        LocalServer.add("/sdkservice/card/", PayEndpoints::card);
        LocalServer.add("/sdkservice/singleClickPay/", PayEndpoints::singleClickPay);
        LocalServer.add("/sdkservice/sdkResetPwd/", PayEndpoints::resetPwd);
        LocalServer.add("/sdkservice/user/", PayEndpoints::user);
        LocalServer.add("/sdkservice/simpwd/", PayEndpoints::user);
        LocalServer.add("/sdkservice/loanPay/queryLoanProtocolUrl.do", PayEndpoints::user);
        LocalServer.add("/sdkservice/validateSms/", PayEndpoints::pay);
        LocalServer.add("/epwm/realAuth/requestAdvancedRealAuth.htm", PayEndpoints::realAuthPage);
        LocalServer.add("/sdkservice/protocol/", PayEndpoints::protocolPage);
        // the quick-pay signing documents that the sign-card forms of the three cashier SDKs open
        LocalServer.add("/eppClientApp/bank/QuickPayment/SigningDoc/", PayEndpoints::protocolPage);
    }

    /** A test's own call: whether the next orders are paid (false, the default: unpaid). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** The last SMS code sent, as the user would read it on the phone. */
    public static String lastSmsCode() {
        return lastSmsCode;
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
        if (request.path.endsWith("/loginAndShowNewCashier.do")) {
            return login(request);
        }
        JSONObject json = new JSONObject(rsaDecrypt(request.param("data")));
        JSONObject authInfo = json.optJSONObject("authInfo");
        String order = authInfo == null ? "" : authInfo.optString("orderInfo");
        CASHIER_REQUESTS.put(order, json);
        CASHIER_PATHS.put(order, request.path);
        clientKey = json.getString("clientKey");
        Session session = new Session();
        session.key = clientKey;
        session.member = data().getJSONObject("members").optJSONObject(param(order, "buyerMerchantUserNo"));
        String orders = param(order, "orders");
        session.orderId = orders.contains("_") ? orders.substring(0, orders.indexOf('_')) : orders;
        session.amount = orders.contains("_") ? Long.parseLong(orders.substring(orders.indexOf('_') + 1)) : 0;
        session.payOrderId = "P" + (nextPayOrder++);
        SESSIONS.add(0, session);
        if (session.member == null || session.amount <= 0) {
            return answer(UNPAID, "订单未支付", new JSONObject());
        }
        return cashierAnswer(session, request);
    }

    /** The member's state code, 1631 for an activated account without a pay password, else the cashier. */
    private static String cashierAnswer(Session session, LocalServer.Request request) throws Exception {
        if (session.member.optString("state").length() > 0) {
            return answer(session.member.getString("state"), session.member.optString("stateMsg"), new JSONObject());
        }
        if (session.member.optBoolean("activated", true) && walletPassword(session).isEmpty()) {
            return answer("1631", "请先设置支付密码", new JSONObject());
        }
        JSONObject cashier = cashier(session, "http://" + request.headers.get("host") + "/sdkservice/protocol/");
        if (request.path.endsWith("/sdkShowUnitCashier.do")) {
            // the cashier without one-click pay, after its guide was declined
            cashier.remove("singleClickPayInfo");
        }
        return answer("0000", "", cashier);
    }

    /**
     * The SDK's own sign-in (after 0405): the sign-in stand-in's account (base.json) by password, or by the
     * SMS code sent to the member's phone; the session's order then belongs to that member's cashier.
     */
    private static Object login(LocalServer.Request request) throws Exception {
        Session session = session(request);
        if (session == null) {
            return new LocalServer.Answer(403, "text/plain", "no cashier session".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject auth = new JSONObject(aes(Cipher.DECRYPT_MODE, request.param("data"))).optJSONObject("authInfo");
        JSONArray accounts = new JSONObject(LocalServer.data("base.json")).getJSONArray("accounts");
        JSONObject member = null;
        for (int i = 0; auth != null && i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            boolean byCode = "1".equals(auth.optString("loginType"));
            if (account.getString("username").equals(auth.optString("memberID")) && (byCode
                    ? session.smsCode != null && session.smsCode.equals(auth.optString("code"))
                    : account.getString("password").equals(auth.optString("loginPWD")))) {
                member = data().getJSONObject("members").optJSONObject(account.getString("custNum"));
            }
        }
        if (member == null) {
            return answer("5015", "账号或密码错误", new JSONObject());
        }
        session.member = member;
        return cashierAnswer(session, request);
    }

    /** The cashier (CashierResponseInfoBean): the order, the balance and each signed card, the password kind. */
    private static JSONObject cashier(Session session, String base) throws Exception {
        String amount = String.valueOf(session.amount);
        JSONObject member = session.member;
        JSONArray channels = new JSONArray().put(new JSONObject().put("name", "账户余额")
                .put("payTypeCode", "EPP_BALANCE").put("rcsCode", "R01").put("providerCode", "EPP")
                .put("payChannelCode", "BALANCE").put("finalPayAmount", amount)
                .put("balance", String.valueOf(member.getLong("balance"))).put("protocolUrl", base + "balance.htm")
                .put("isUsable", member.getLong("balance") >= session.amount));
        JSONArray cards = member.getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            channels.put(new JSONObject().put("name", card.getString("bankName") + card.getString("typecn")
                    + "(" + card.getString("endNum") + ")").put("payTypeCode", "EPP_QUICKPAY").put("rcsCode", "R02")
                    .put("providerCode", "QPAY").put("payChannelCode", "QPAY").put("finalPayAmount", amount)
                    .put("payChannelIdx", card.getString("quikAuthId")).put("isUsable", true).put("protocolUrl", base + "quickPay.htm")
                    .put("qpayStamp", new JSONObject(card, new String[]{"quikAuthId", "bankName", "typecn", "endNum"})));
        }
        channels.put(new JSONObject().put("name", "添加银行卡").put("payTypeCode", "2007").put("isUsable", true));
        JSONObject orderInfo = new JSONObject().put("payOrderId", session.payOrderId).put("orderType", "01")
                .put("finalPayAmount", amount).put("totalFee", amount).put("outOrderNo", session.orderId)
                .put("merchantOrderIds", new JSONArray().put(session.orderId)).put("merchantNo", "local");
        JSONObject account = new JSONObject(member, new String[]{"userName", "nickName"})
                .put("userAccount", member.getString("logonId")).put("accountNo", member.getString("logonId"))
                .put("aliasType", "1").put("isActivate", member.optBoolean("activated", true)).put("isBindPhone", !member.getString("mobile").isEmpty());
        JSONObject cashier = new JSONObject().put("orderInfo", orderInfo).put("payModeStamp", channels)
                .put("eppAccountUserInfoList", new JSONArray().put(account))
                .put("security", new JSONObject().put("isOpenPhonePwd", member.getBoolean("phonePwd"))
                        .put("isNeedCert", member.has("certSn")).put("cerSeirlNumberList", member.has("certSn") ? new JSONArray().put(member.getString("certSn")) : new JSONArray())
                        .put("hidePhone", member.getString("hidePhone")))
                .put("simplePass", member.getBoolean("phonePwd") ? "1" : "2");
        if (member.has("singleClickPayScene") && !member.optBoolean("singleClickPayOpen")) {
            // a member offered one-click pay: its guide opens instead of the cashier
            cashier.put("singleClickPayInfo", new JSONObject().put("singleClickPayScene", member.getString("singleClickPayScene"))
                    .put("singleClickPaySerialNo", "SC" + session.payOrderId).put("singleClickPayValidateType", member.getBoolean("phonePwd") ? "1" : "2")
                    .put("singleClickPayDetailLink", base + "singleClickPay.htm").put("singleClickPayUserAgreement", base + "singleClickPay.htm"));
        }
        return cashier;
    }

    static synchronized Object pay(LocalServer.Request request) throws Exception {
        Session session = session(request);
        if (session == null) {
            return new LocalServer.Answer(403, "text/plain", "no cashier session".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject json = new JSONObject(aes(Cipher.DECRYPT_MODE, request.param("data")));
        JSONObject reply = new JSONObject().put("payOrderId", session.payOrderId);
        if (request.path.endsWith("/validateQuickPaySms.do")) {
            return session.smsCode != null && session.smsCode.equals(json.optString("phoneCode"))
                    ? answer("0000", "", reply) : answer("0218", "短信验证码错误，请重新输入", reply);
        }
        if (request.path.endsWith("/signQuickPays.do")) {
            // first pay with a new card: the code that signing it sent to the member's phone (so checked); the card is signed, then paid with
            JSONObject sms = json.optJSONObject("smsInfo");
            if (session.newCard == null || session.smsCode == null || sms == null
                    || !session.smsCode.equals(sms.optString("smsCode"))) {
                return answer("0218", "短信验证码错误，请重新输入", reply);
            }
            session.phoneChecked = true;
            session.member.getJSONArray("cards").put(session.newCard);
            session.card = session.newCard;
            session.newCard = null;
            session.smsCode = null;
            // an account not activated yet completes its details after the first payment
            return settle(session, reply.put("completeUserInfoSwitch", session.member.optBoolean("activated", true) ? "0" : "1"));
        }
        if (request.path.endsWith("/validateSmsAndPays.do") || request.path.endsWith("/validateSmsSubmit.do")) {
            JSONObject sms = json.optJSONObject("smsInfo");
            if (session.smsCode == null || sms == null || !session.smsCode.equals(sms.optString("smsCode"))) {
                return answer("0218", "短信验证码错误，请重新输入", reply);
            }
            session.smsCode = null;
            return settle(session, reply);
        }
        // submitPays: the pay password first
        String wrong = checkPassword(session, json.optString("payPwd"), "1".equals(json.optString("simplePass")), reply);
        if (wrong != null) {
            return wrong;
        }
        JSONObject card = chosenCard(session, json);
        JSONObject certSign = json.optJSONObject("certSign");
        JSONArray modes = json.optJSONArray("payMode");
        if (card == null && certSign != null && (modes == null || modes.length() == 0)) {
            // the submit after the certificate's install names no pay mode: the card that asked for it
            card = session.card;
        }
        session.card = card;
        String check = card == null ? "" : card.optString("check");
        if (check.equals("cert") && !ScapAuthority.verify(session.member.optString("cert"), certSign)) {
            // the card's bank asks for a signature with the member's digital certificate (none yet, or not its)
            return answer("0000", "", reply.put("needCert", true).put("certInstallMsg", "本次支付需安装数字证书")
                    .put("uuidStr", "U" + session.payOrderId).put("signature", md5(session.key + session.payOrderId))
                    .put("signTime", String.valueOf(System.currentTimeMillis())));
        }
        if (check.equals("sms")) {
            return answer("0000", "", reply.put("needSms", true).put("smsType", "1").put("smsInfo", sms(session)));
        }
        return settle(session, reply);
    }

    /** Null when the password is the wallet's (short: its MD5 as sent; long: plain), else the wrong-password answer. */
    private static String checkPassword(Session session, String given, boolean simple, JSONObject reply) throws Exception {
        if ((simple ? given : md5(given)).equalsIgnoreCase(walletPassword(session))) {
            session.member.put("pwdErrors", 0);
            return null;
        }
        int tries = session.member.optInt("pwdErrors") + 1;
        session.member.put("pwdErrors", tries);
        int left = data().getInt("pwdTries") - tries;
        return left <= 0 ? answer(simple ? "0215" : "0217", "支付密码已锁定，请找回密码", reply)
                : answer(simple ? "0214" : "0216", "支付密码错误，还可输入" + left + "次", reply);
    }

    /** One-click pay: opening it with the pay password pays the order (openAndPay), opening it alone (openSingleClickPay). */
    private static synchronized Object singleClickPay(LocalServer.Request request) throws Exception {
        if (request.path.endsWith("/sendSms.do")) {
            return sendSms(request);
        }
        Session session = session(request);
        if (session == null) {
            return new LocalServer.Answer(403, "text/plain", "no cashier session".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject json = new JSONObject(aes(Cipher.DECRYPT_MODE, request.param("data")));
        JSONObject reply = new JSONObject().put("payOrderId", session.payOrderId);
        if (request.path.endsWith("/openAndPay.do")) {
            JSONObject auth = json.optJSONObject("authInfo");
            String wrong = checkPassword(session, auth == null ? "" : auth.optString("payPwd"),
                    auth != null && "1".equals(auth.optString("pwdType")), reply);
            if (wrong != null) {
                return wrong;
            }
            session.member.put("singleClickPayOpen", true);
            return settle(session, reply);
        }
        session.member.put("singleClickPayOpen", true);
        return answer("0000", "", reply);
    }

    /**
     * Finding the pay password: the ways offered (a signed card's number, or an SMS code with the ID
     * number), their checks, then the new password, which this member's pay sessions check from then on.
     */
    private static synchronized Object resetPwd(LocalServer.Request request) throws Exception {
        Session session = session(request);
        if (session == null) {
            return new LocalServer.Answer(403, "text/plain", "no cashier session".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject json = new JSONObject(aes(Cipher.DECRYPT_MODE, request.param("data")));
        JSONArray cards = session.member.getJSONArray("cards");
        if (request.path.endsWith("/getValidateRule.do")) {
            JSONArray masked = new JSONArray();
            for (int i = 0; i < cards.length(); i++) {
                masked.put(new JSONObject().put("bankName", cards.getJSONObject(i).getString("bankName"))
                        .put("cardNo", "**** **** **** " + cards.getJSONObject(i).getString("endNum")));
            }
            return answer("0000", "", new JSONObject().put("quickCard", cards.length() > 0)
                    .put("quickPayAuthInfo", masked).put("sendSMS", true));
        } else if (request.path.endsWith("/validateQuickCard.do")) {
            for (int i = 0; i < cards.length(); i++) {
                if (cards.getJSONObject(i).optString("cardNo").equals(json.optString("cardNo"))) {
                    return answer("0000", "", new JSONObject().put("sendSMS", true));
                }
            }
            return answer("Q001", "银行卡号有误", new JSONObject());
        } else if (request.path.endsWith("/sendValidateSMS.do")) {
            return answer("0000", "", new JSONObject().put("smsInfo", sms(session)));
        } else if (request.path.endsWith("/validateCertNoAndSMS.do")) {
            if (!session.member.getString("idNo").equalsIgnoreCase(json.optString("certNo"))) {
                return answer("Q004", "身份证号与账户实名信息不符", new JSONObject());
            } else if (session.smsCode == null || !session.smsCode.equals(json.optString("smsCode"))) {
                return answer("0218", "短信验证码错误，请重新输入", new JSONObject());
            }
            session.pwdVerified = true;
            return answer("0000", "", new JSONObject());
        } else if (!session.pwdVerified) {
            return answer("3005", "身份验证未通过，请重新验证", new JSONObject());
        }
        // resetPwd (long: plain, short: its MD5) or comPwdUserResetSimPwd (the short one's MD5)
        String pwd = json.optString("passWord");
        boolean simple = request.path.endsWith("/comPwdUserResetSimPwd.do") || "1".equals(json.optString("pwdType"));
        WalletEndpoints.setPayPassword(session.member.getString("logonId"), simple ? pwd.toLowerCase() : md5(pwd));
        session.member.put("pwdErrors", 0).put("phonePwd", simple);
        return answer("0000", "支付密码设置成功", new JSONObject().put("simplePass", simple ? "1" : "2")
                .put("security", new JSONObject().put("isOpenPhonePwd", simple)));
    }

    /**
     * The member's settings after a payment: binding the phone (its code), completing the account,
     * small password-free pay, binding the account, the short password (simpwd); the loan protocol's page.
     */
    static synchronized Object user(LocalServer.Request request) throws Exception {
        Session session = session(request);
        if (session == null) {
            return new LocalServer.Answer(403, "text/plain", "no cashier session".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject json = new JSONObject(aes(Cipher.DECRYPT_MODE, request.param("data")));
        JSONObject member = session.member;
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        switch (name) {
            case "queryLoanProtocolUrl.do":
                return answer("0000", "", new JSONObject().put("url", "http://" + request.headers.get("host") + "/sdkservice/protocol/loan.htm"));
            case "sendPhoneValidateCode.do":
            case "sendLoginPhoneCode.do":
                // the member's phone, or for a member without one the phone to bind
                session.phone = member.getString("mobile").isEmpty() ? json.optString("mobilenum") : member.getString("mobile");
                return withSuccess(session.phone.equals(json.optString("mobilenum", session.phone))
                        ? answer("0000", "", new JSONObject().put("smsInfo", sms(session)))
                        : answer("Q003", "手机号与账户绑定手机号不符", new JSONObject()));
            case "validateBindPhoneCode.do":
                session.phoneChecked = session.smsCode != null && session.smsCode.equals(json.optString("smsCode"));
                return withSuccess(session.phoneChecked ? answer("0000", "", new JSONObject()) : answer("0218", "短信验证码错误，请重新输入", new JSONObject()));
            case "sdkCompleteUserInfo.do":
                // the account is activated with its phone (phoneNo): the member's, or the one whose code was checked to bind it
                String phone = session.phone == null ? member.getString("mobile") : session.phone;
                if (!session.phoneChecked || !phone.equals(json.optString("phoneNo"))) {
                    return answer("3005", "身份验证未通过，请重新验证", new JSONObject());
                }
                WalletEndpoints.setPayPassword(member.getString("logonId"), json.optString("payPwd").toLowerCase());
                member.put("mobile", phone).put("hidePhone", phone.replaceAll("(\\d{3})\\d{4}", "$1****"))
                        .put("completed", true).put("activated", true).put("jotPay", member.optBoolean("jotPay") || "1".equals(json.optString("openJotPay")));
                return answer("0000", "", new JSONObject());
            case "jotPaySetting.do":
                member.put("jotPay", "1".equals(json.optString("openJotPay")));
                return answer("0000", "", new JSONObject());
            case "registSimplePwd.do":
                WalletEndpoints.setPayPassword(member.getString("logonId"), json.optString("paymentSimplepwd").toLowerCase());
                member.put("phonePwd", true);
                return answer("0000", "", new JSONObject());
            case "sdkBindEppUserWithoutPwd.do":
                member.put("bound", true);
                return answer("0000", "", new JSONObject());
            default:
                return answer(UNPAID, "不支持的请求", new JSONObject());
        }
    }

    /** The answer with the fields that the activation's bind-phone step reads (pay and transfer SDKs): success and message. */
    static String withSuccess(String answer) throws Exception {
        JSONObject json = new JSONObject(answer);
        return json.put("success", "0000".equals(json.getString("responseCode"))).put("message", json.getString("responseMsg")).toString();
    }

    private static synchronized Object sendSms(LocalServer.Request request) throws Exception {
        Session session = session(request);
        if (session == null) {
            return new LocalServer.Answer(403, "text/plain", "no cashier session".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject json = new JSONObject(aes(Cipher.DECRYPT_MODE, request.param("data")));
        JSONObject card = json.optJSONObject("bankCardInfo");
        JSONObject reply = new JSONObject().put("payOrderId", session.payOrderId).put("smsType", json.optString("smsType"));
        if (card != null && request.path.endsWith("/sendSms.do")) {
            // signing a new card: the holder, ID number and phone must be the member's, the bank one served
            JSONObject member = session.member;
            JSONObject bank = bank(card.optString("cardNo"));
            if (bank == null) {
                return answer("Q001", "暂不支持该银行卡", reply);
            } else if (!member.getString("realName").equals(card.optString("cardHolderName"))) {
                return answer("Q002", "持卡人姓名与账户实名信息不符", reply);
            } else if (!member.getString("idNo").equalsIgnoreCase(card.optString("certNo"))) {
                return answer("Q004", "身份证号与账户实名信息不符", reply);
            } else if (bank.optBoolean("bankPhone", true) && !member.getString("mobile").equals(card.optString("mobileNo"))) {
                return answer("Q003", "手机号与银行预留手机号不符", reply);
            }
            String no = card.getString("cardNo");
            session.newCard = new JSONObject().put("quikAuthId", "QA" + session.payOrderId + no.substring(no.length() - 4))
                    .put("bankName", bank.getString("bankName")).put("typecn", bank.getString("cardTypeName"))
                    .put("endNum", no.substring(no.length() - 4));
            reply.put("quickAuthId", session.newCard.getString("quikAuthId"));
        }
        return answer("0000", "", reply.put("smsInfo", sms(session)));
    }

    /**
     * The certificate install: checkCert takes the member's ID number, applyCert gives a request id and
     * serial number, activateCert takes the device's PKCS#10 request for them and answers the certificate
     * that {@link ScapAuthority} issues; the member's later payments are checked against it.
     */
    private static synchronized Object scap(LocalServer.Request request) throws Exception {
        Session session = session(request);
        if (session == null) {
            return new LocalServer.Answer(403, "text/plain", "no cashier session".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject json = new JSONObject(aes(Cipher.DECRYPT_MODE, request.param("data")));
        if (request.path.endsWith("/checkCert.do")) {
            return json.optString("idNo").equalsIgnoreCase(session.member.getString("idNo"))
                    ? answer("0000", "", new JSONObject().put("certSmsSessionId", "C" + session.payOrderId))
                    : answer("C001", "身份证号与账户实名信息不符", new JSONObject());
        } else if (request.path.endsWith("/applyCert.do")) {
            if (!("C" + session.payOrderId).equals(json.optString("certSmsSessionId"))) {
                return answer("C002", "请先校验身份信息", new JSONObject());
            }
            session.certSn = ScapAuthority.newSerial();
            return answer("0000", "", new JSONObject().put("cerReqId", "R" + session.payOrderId).put("sn", session.certSn));
        } else if (request.path.endsWith("/activateCert.do")) {
            String cert = session.certSn == null || !session.certSn.equals(json.optString("cerSeirlNumber"))
                    || !("R" + session.payOrderId).equals(json.optString("cerReqId")) ? null
                    : ScapAuthority.issue(json.optString("pkcs10"), session.certSn);
            if (cert == null) {
                return answer("C003", "证书申请未受理", new JSONObject());
            }
            session.member.put("cert", cert).put("certSn", session.certSn);
            return answer("0000", "", new JSONObject().put("signCertPem", cert));
        }
        return answer("C003", "证书申请未受理", new JSONObject());
    }

    /** The banks that take quick pay, debit and credit apart (queryBankList), and a new card's bank by its number (quickPayCheckNewCardBin). */
    static synchronized Object card(LocalServer.Request request) throws Exception {
        Session session = session(request);
        if (session == null) {
            return new LocalServer.Answer(403, "text/plain", "no cashier session".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject json = new JSONObject(aes(Cipher.DECRYPT_MODE, request.param("data")));
        if (request.path.endsWith("/queryBankList.do")) {
            JSONObject lists = new JSONObject().put("depositBank", new JSONObject()).put("creditBank", new JSONObject());
            JSONArray banks = data().getJSONArray("banks");
            for (int i = 0; i < banks.length(); i++) {
                JSONObject bank = banks.getJSONObject(i);
                JSONObject list = lists.getJSONObject("2".equals(bank.getString("cardType")) ? "creditBank" : "depositBank");
                JSONArray letter = list.optJSONArray(bank.getString("letter"));
                list.put(bank.getString("letter"), (letter == null ? new JSONArray() : letter).put(new JSONObject()
                        .put("bankRescCode", bank.getString("bankCode")).put("bankRescName", bank.getString("bankName"))
                        .put("cardTypeCode", bank.getString("cardType")).put("cardTypeName", bank.getString("cardTypeName"))
                        .put("bankFirstLetter", bank.getString("letter")).put("bankIconUrl", "")
                        .put("singleLimit", bank.getString("singleLimit")).put("dayLimit", bank.getString("dayLimit"))));
            }
            return answer("0000", "", lists);
        }
        JSONObject bank = bank(json.optString("cardNo"));
        if (bank == null) {
            return answer("Q001", "暂不支持该银行卡", new JSONObject());
        }
        String amount = String.valueOf(session.amount);
        // what signing a card of the bank asks for (the bank's phone unless the bank does without it; a credit card also its CVV2 and expiry)
        JSONArray elements = new JSONArray();
        for (String key : ("cardNo,fullName,credentials,credentialsNo" + (bank.optBoolean("bankPhone", true) ? ",cellPhone" : "") + ",phoneValidateCode"
                + ("2".equals(bank.getString("cardType")) ? ",CVV2,expirationYear,expirationMonth" : "")).split(",")) {
            elements.put(new JSONObject().put("elementKey", key).put("elementKind", "1"));
        }
        return answer("0000", "", new JSONObject().put("bankName", bank.getString("bankName")).put("bankPropertyInfoList", elements)
                .put("bankNameAbbr", bank.getString("bankCode")).put("cardTypeCn", bank.getString("cardTypeName"))
                .put("cardType", bank.getString("cardType")).put("payTypeCode", "EPP_QUICKPAY").put("providerCode", "QPAY")
                .put("rcsCode", "R02").put("payChannelCode", "QPAY").put("finalPayAmount", amount).put("totalFee", amount)
                .put("dealInfo", new JSONObject().put("dealName", "快捷支付服务协议")
                        .put("dealURL", "http://" + request.headers.get("host") + "/sdkservice/protocol/quickPay.htm")));
    }

    /** The bank of the data set whose card numbers start with this number's first six digits (null: none). */
    private static JSONObject bank(String cardNo) throws Exception {
        JSONArray banks = data().getJSONArray("banks");
        for (int i = 0; cardNo.length() > 6 && i < banks.length(); i++) {
            JSONArray bins = banks.getJSONObject(i).getJSONArray("bins");
            for (int b = 0; b < bins.length(); b++) {
                if (cardNo.startsWith(bins.getString(b))) {
                    return banks.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** A pay protocol's page (quick pay, its signing documents, a channel's service): its title and terms. */
    private static Object protocolPage(LocalServer.Request request) {
        String html = "<html><head><meta charset=\"UTF-8\"><title>服务协议</title></head><body><h3>"
                + (request.path.endsWith("quickPay.htm") || request.path.contains("/SigningDoc/") ? "快捷支付服务协议" : "支付服务协议")
                + "</h3><p>付款人授权本服务按其指令从所选账户扣款，款项用于支付订单。</p></body></html>";
        return new LocalServer.Answer(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The real-name page (realAuthStatusUrl): the step and a link back to the page it came from (backUrl). */
    private static Object realAuthPage(LocalServer.Request request) {
        String back = request.param("backUrl") == null ? "" : request.param("backUrl").replace("\"", "%22");
        String html = "<html><head><meta charset=\"UTF-8\"><title>实名认证</title></head><body><h3>实名认证</h3>"
                + "<p>请上传身份证完成高级实名认证</p><a href=\"" + back + "\">返回</a></body></html>";
        return new LocalServer.Answer(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a new code to the member's phone (kept for the tests); the SMS info (PaymentSms). */
    private static JSONObject sms(Session session) throws Exception {
        session.smsCode = String.format("%06d", RANDOM.nextInt(1000000));
        lastSmsCode = session.smsCode;
        return new JSONObject().put("sendSmsStatus", true).put("smsSessionId", "S" + session.payOrderId)
                .put("hidePhone", session.member.getString("hidePhone")).put("paySerialNum", session.payOrderId);
    }

    /**
     * The payment's end: unpaid, unless a test said paid; a paid order is taken from the balance and reaches the store,
     * and the answer leads to a setting that the member has not opened (the short password, small password-free pay),
     * offering small password-free pay (leadJotPay, the activation's checkbox) while it is not opened, with its agreement's text.
     */
    private static String settle(Session session, JSONObject reply) throws Exception {
        if (!paid) {
            return answer("0236", "订单未支付", reply);
        }
        if (session.card == null) {
            session.member.put("balance", session.member.getLong("balance") - session.amount);
        }
        StoreEndpoints.cashierPaid(session.orderId);
        String lead = !session.member.getBoolean("phonePwd") ? "SIMPLE_PWD" : !session.member.optBoolean("jotPay") ? "JOT_PAY" : "";
        if (!lead.isEmpty()) {
            reply.put("leadInfo", new JSONObject().put("leadType", lead)).put("jotPayTip", "小额免密支付，付款更便捷")
                    .put("leadJotPay", !session.member.optBoolean("jotPay"))
                    .put("jotPayAgreement", "小额免密支付协议：开通后，单笔不超过500元的付款无需输入支付密码，"
                            + "款项从所选账户直接扣付；可随时在支付设置中关闭。");
        }
        return answer("0000", "支付成功", reply.put("finalPayAmount", String.valueOf(session.amount)));
    }

    /** The signed card of the submit's current pay mode (null for the balance). */
    private static JSONObject chosenCard(Session session, JSONObject json) throws Exception {
        JSONArray modes = json.optJSONArray("payMode");
        JSONArray cards = session.member.getJSONArray("cards");
        for (int m = 0; modes != null && m < modes.length(); m++) {
            String idx = modes.getJSONObject(m).optString("payChannelIdx");
            for (int i = 0; i < cards.length(); i++) {
                if (cards.getJSONObject(i).getString("quikAuthId").equals(idx)) {
                    return cards.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The session whose key decrypts the request's data (newest first); it becomes the answering key. */
    /**
     * Whether the request is a call of one of this stand-in's cashier sessions: the transfer and recharge SDKs'
     * servers ask it before they answer a path that they share with the pay SDK's.
     */
    static synchronized boolean owns(LocalServer.Request request) {
        String key = clientKey;
        boolean ours = session(request) != null;
        if (!ours) {
            clientKey = key;
        }
        return ours;
    }

    private static Session session(LocalServer.Request request) {
        for (Session session : SESSIONS) {
            try {
                clientKey = session.key;
                new JSONObject(aes(Cipher.DECRYPT_MODE, request.param("data")));
                return session;
            } catch (Exception e) {
                // not this session's key
            }
        }
        return null;
    }

    /** The MD5 of the member's pay password, the wallet stand-in's ("" when none is set). */
    private static String walletPassword(Session session) throws Exception {
        String pwd = WalletEndpoints.payPassword(session.member.getString("logonId"));
        return pwd == null ? "" : pwd;
    }

    private static synchronized JSONObject data() throws Exception {
        if (data == null) {
            data = new JSONObject(LocalServer.data("pay.json"));
        }
        return data;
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

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static String answer(String code, String message, JSONObject data) throws Exception {
        return new JSONObject().put("responseCode", code).put("responseMsg", message)
                .put("responseData", aes(Cipher.ENCRYPT_MODE, data.toString())).toString();
    }

    /** A cashier call without its payer's session: the need-logon header, its name as the cashier SDKs read it. */
    static LocalServer.Answer needLogon() throws Exception {
        return new LocalServer.Answer(200, "application/json;charset=UTF-8",
                answer("5015", "请先登录", new JSONObject()).getBytes(StandardCharsets.UTF_8)).header("passport.login.flag", "true");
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

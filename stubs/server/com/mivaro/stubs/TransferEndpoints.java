package com.mivaro.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;

/**
 * The local stand-in server's endpoints of the transfer SDK (sdkservice, transfer family). It reads
 * the SDK's encrypted requests with the pay part's helpers ({@link PayEndpoints}: RSA for the
 * show-cashier call, then AES with the session's key) and is a billing stand-in like that part: a
 * transfer is checked (pay password, SMS code) but not paid ("0236") unless a test itself calls
 * {@link PayEndpoints#setPaid(boolean)}. The orders and the members' balances are in
 * stubs/data/transfer_orders.json, the members (pay password, bank cards, phone) in
 * wallet_accounts.json (the pay password the wallet stand-in keeps); an order's cashier is served to its payer's own
 * session only (the host's sign-in or a wallet session, walletbase.json); each show-cashier call opens a session
 * (payOrderId) that the later calls name.
 * A first quick payment signs a new card (its bank from the card bins of transfer_orders.json, its holder
 * checked against the member) and, once paid, the card and a pay password set on activation stay with
 * the member. A member listed under certRequired must install a digital certificate before a balance
 * transfer: the submit answers needCert, and the certificate check compares the member's ID number. A
 * member listed under longPassword pays with the long password (the cashier's phone password is off).
 * The account answers the member's login (logonId: a phone number, or an e-mail) as its userName; an e-mail member
 * without a phone who signs a card of a bank that asks no phone binds a phone on activation (sendPhoneValidateCode,
 * validateBindPhoneCode), and the activation must name the member's phone.
 * A payer whose funds are frozen (walletbase.json) is sent to the unfreeze (1755, 1758 while in review).
 */
public final class TransferEndpoints {
    private static final Map<String, Session> SESSIONS = new HashMap<>();
    private static final Map<String, Long> BALANCES = new HashMap<>();
    private static final Map<String, Integer> WRONG_PASSWORDS = new HashMap<>();
    /** per member: cards signed by a paid first quick payment, pay passwords set on activation */
    private static final Map<String, JSONArray> SIGNED_CARDS = new HashMap<>();
    private static final Map<String, String> PAY_PASSWORDS = new HashMap<>();
    /** per member: the phone that an activation bound */
    private static final Map<String, String> BOUND_PHONES = new HashMap<>();
    /** per member: the certificate (Base64 DER) that an install issued */
    private static final Map<String, String> CERTS = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static String lastSmsCode;
    /** the session whose member is installing a certificate (the certificate SMS names no order) */
    private static Session certSession;
    /** the session whose member is activating after a paid first quick payment (the bind-phone calls name no order) */
    private static Session activating;
    private static int counter;

    /** one cashier session: the order, its payer and what the checks have issued */
    private static final class Session {
        JSONObject order;
        JSONObject account;
        String smsCode;
        String token;
        JSONObject newCard;
        /** a bank with two SMS: the first code is checked, then the bank sends the second */
        boolean twoSms;
        boolean firstSmsChecked;
        /** the serial number of the certificate applied for */
        String certSn;
        /** the phone that the bind-phone step sent its code to */
        String bindPhone;
    }

    private TransferEndpoints() {
    }

    static synchronized void register() {
        LocalServer.add("/sdkservice/showCashier/sdkTransShowCashier.do", TransferEndpoints::showCashier);
        LocalServer.add("/sdkservice/pays/submitTransPays.do", TransferEndpoints::submit);
        LocalServer.add("/sdkservice/sdkSendSms/sendTransSms.do", TransferEndpoints::sendSms);
        LocalServer.add("/sdkservice/pays/validateSmsAndTransPays.do", TransferEndpoints::validateSmsAndPay);
        LocalServer.add("/sdkservice/card/quickPayTransCardBin.do", TransferEndpoints::cardBin);
        LocalServer.add("/sdkservice/card/queryTransBankList.do", TransferEndpoints::bankList);
        LocalServer.add("/sdkservice/pays/signQuickTransPays.do", TransferEndpoints::signQuickPay);
        LocalServer.add("/sdkservice/user/sdkCompleteUserInfo.do",
                r -> PayEndpoints.owns(r) ? PayEndpoints.user(r) : completeUserInfo(r));
        LocalServer.add("/sdkservice/user/sendPhoneValidateCode.do",
                r -> PayEndpoints.owns(r) ? PayEndpoints.user(r) : sendBindCode(r));
        LocalServer.add("/sdkservice/user/validateBindPhoneCode.do",
                r -> PayEndpoints.owns(r) ? PayEndpoints.user(r) : bindPhone(r));
        LocalServer.add("/sdkservice/user/certCheck.do", TransferEndpoints::certCheck);
        LocalServer.add("/sdkservice/sdkSendSms/sendTransQuickPaySms.do", TransferEndpoints::sendSecondSms);
        LocalServer.add("/sdkservice/user/sendPhoneCode.do", TransferEndpoints::certSms);
        LocalServer.add("/sdkservice/user/applyCert.do", TransferEndpoints::applyCert);
        LocalServer.add("/sdkservice/user/activeCert.do", TransferEndpoints::activeCert);
        LocalServer.add("/sdkservice/pays/installCertTransPays.do", TransferEndpoints::installCertPay);
    }

    /** Back to the data set: the members' balances, signed cards, pay passwords and wrong tries. */
    public static synchronized void reset() {
        BALANCES.clear();
        SIGNED_CARDS.clear();
        PAY_PASSWORDS.clear();
        WRONG_PASSWORDS.clear();
        CERTS.clear();
        BOUND_PHONES.clear();
    }

    /** The last SMS code that the stand-in "sent" (null before any): what the member's phone shows. */
    public static synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    /** A member's balance in fen (from the data set until a paid transfer takes from it). */
    public static synchronized long balance(String logonId) throws Exception {
        if (!BALANCES.containsKey(logonId)) {
            JSONObject balances = data().getJSONObject("balances");
            BALANCES.put(logonId, Long.parseLong(balances.optString(logonId, "0")));
        }
        return BALANCES.get(logonId);
    }

    private static JSONObject data() throws Exception {
        return new JSONObject(LocalServer.data("transfer_orders.json"));
    }

    private static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** a member as the data set has it, with the cards and the pay password that the transfers added */
    private static JSONObject account(String logonId) throws Exception {
        JSONObject account = find(new JSONArray(LocalServer.data("wallet_accounts.json")), "logonId", logonId);
        if (account != null && PAY_PASSWORDS.containsKey(logonId)) {
            account.put("payPwd", PAY_PASSWORDS.get(logonId));
        } else if (account != null) {
            account.put("payPwd", WalletEndpoints.payPassword(logonId));
        }
        if (account != null && BOUND_PHONES.containsKey(logonId)) {
            account.put("mobile", BOUND_PHONES.get(logonId));
        }
        JSONArray signed = SIGNED_CARDS.get(logonId);
        for (int i = 0; account != null && signed != null && i < signed.length(); i++) {
            account.getJSONArray("bankCards").put(signed.getJSONObject(i));
        }
        return account;
    }

    private static synchronized Object showCashier(LocalServer.Request request) throws Exception {
        JSONObject json = new JSONObject(PayEndpoints.rsaDecrypt(request.param("data")));
        PayEndpoints.clientKey = json.getString("clientKey");
        String orderInfo = json.getJSONObject("authInfo").optString("orderInfo");
        String orderNo = "";
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith("orders=")) {
                orderNo = pair.substring("orders=".length());
            }
        }
        JSONObject order = find(data().getJSONArray("orders"), "orderNo", orderNo);
        JSONObject signedIn = WalletBaseEndpoints.account(request);
        if (order != null && (signedIn == null || !signedIn.getString("logonId").equals(order.getString("payer")))) {
            // an order's cashier is served to its payer's own session only (the host signs its member in first)
            return PayEndpoints.needLogon();
        }
        JSONObject account = order == null ? null : account(order.getString("payer"));
        JSONObject frozen = order == null ? null : find(new JSONObject(LocalServer.data("walletbase.json"))
                .getJSONArray("accounts"), "logonId", order.getString("payer"));
        if (account == null && frozen != null && !frozen.optString("unfreezeType").isEmpty()) {
            // a member whose funds are frozen (walletbase.json): to the unfreeze, or told that it is in review
            return "1556".equals(frozen.optString("status"))
                    ? PayEndpoints.answer("1758", "账户解冻审核中，请耐心等待", new JSONObject())
                    : PayEndpoints.answer("1755", "账户资金已冻结，请先解冻", new JSONObject());
        }
        if (account == null) {
            return PayEndpoints.answer("9999", "订单不存在", new JSONObject());
        }
        Session session = new Session();
        session.order = order;
        session.account = account;
        String payOrderId = "TP" + orderNo + "-" + (++counter);
        SESSIONS.put(payOrderId, session);

        long fee = Long.parseLong(order.getString("totalFee"));
        long balance = balance(account.getString("logonId"));
        JSONArray channels = new JSONArray();
        channels.put(new JSONObject().put("payTypeCode", "EPP_BALANCE").put("name", "余额")
                .put("rcsCode", "EPP_BALANCE").put("providerCode", "EPP").put("payChannelCode", "EPP_BALANCE")
                .put("balance", String.valueOf(balance)).put("isUsable", balance >= fee)
                .put("tips", balance >= fee ? "" : "余额不足").put("singleLimit", "0"));
        JSONArray cards = account.optJSONArray("bankCards");
        for (int i = 0; cards != null && i < cards.length(); i++) {
            String cardNo = cards.getJSONObject(i).getString("cardNo");
            String tail = cardNo.substring(cardNo.length() - 4);
            channels.put(new JSONObject().put("payTypeCode", "EPP_QPAY").put("name", cards.getJSONObject(i).getString("bankName"))
                    .put("rcsCode", "QPAY").put("providerCode", "BANK").put("payChannelCode", "QPAY_" + tail)
                    .put("isUsable", true).put("singleLimit", "0")
                    .put("qpayStamp", new JSONObject().put("bankName", cards.getJSONObject(i).getString("bankName"))
                            .put("typecn", "储蓄卡").put("endNum", "****" + tail).put("quikAuthId", "QA" + tail)));
        }
        boolean activated = !account.optString("payPwd").isEmpty();
        JSONObject cashier = new JSONObject()
                .put("orderInfo", new JSONObject().put("payOrderId", payOrderId).put("totalFee", String.valueOf(fee)))
                .put("payModeStamp", channels)
                .put("security", new JSONObject().put("isReqPaymentPwd", activated)
                        .put("isOpenPhonePwd", !listed("longPassword", account.getString("logonId")))
                        .put("isNeedCert", CERTS.containsKey(account.getString("logonId")))
                        .put("cerSeirlNumberList", ScapAuthority.serials(CERTS.get(account.getString("logonId")))))
                .put("eppAccountUserInfoList", new JSONArray().put(new JSONObject().put("userName", account.getString("logonId"))
                        .put("accountNo", account.getString("logonId")).put("isActivate", activated)
                        .put("isBindPhone", !account.optString("mobile").isEmpty())))
                .put("showResetPayPwd", true);
        return PayEndpoints.answer("0000", "", cashier);
    }

    private static Session session(JSONObject data) {
        return SESSIONS.get(data.optString("payOrderId"));
    }

    private static synchronized Object submit(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        Session session = session(data);
        if (session == null) {
            return PayEndpoints.answer("0206", "订单已失效", new JSONObject());
        }
        String logonId = session.account.getString("logonId");
        String password = data.optString("payPwd");
        // a six-digit password comes as its MD5 ("1"), a long one as typed ("2")
        String md5 = "1".equals(data.optString("simplePass")) ? password : md5(password);
        JSONObject result = new JSONObject().put("payOrderId", data.optString("payOrderId"));
        if (!md5.equals(session.account.optString("payPwd"))) {
            int wrong = WRONG_PASSWORDS.merge(logonId, 1, Integer::sum);
            return wrong >= 3 ? PayEndpoints.answer("0215", "支付密码已锁定", result)
                    : PayEndpoints.answer("0214", "支付密码错误，还可以输入" + (3 - wrong) + "次", result);
        }
        WRONG_PASSWORDS.remove(logonId);
        JSONObject payMode = data.getJSONArray("payMode").getJSONObject(0);
        if (payMode.has("quickAuthId")) {
            // a card payment is confirmed by an SMS code sent to the card's phone
            session.token = Long.toHexString(RANDOM.nextLong());
            String mobile = session.account.optString("mobile");
            result.put("needSms", true).put("smsType", "1").put("uuidStr", session.token)
                    .put("signature", md5(session.token)).put("signTime", String.valueOf(System.currentTimeMillis()))
                    .put("smsInfo", new JSONObject().put("sendSmsStatus", true).put("smsSessionId", newSmsCode(session))
                            .put("hidePhone", mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4)));
            return PayEndpoints.answer("0000", "", result);
        }
        if (listed("certRequired", logonId) && !ScapAuthority.verify(CERTS.get(logonId), data.optJSONObject("certSign"))) {
            session.token = Long.toHexString(RANDOM.nextLong());
            return PayEndpoints.answer("0000", "", result.put("needCert", true).put("certInstallMsg", "请先安装数字证书")
                    .put("uuidStr", session.token).put("signature", md5(session.token))
                    .put("signTime", String.valueOf(System.currentTimeMillis())));
        }
        return pay(session, result);
    }

    /** whether the member is on a list of the data set (certRequired, longPassword) */
    private static boolean listed(String list, String logonId) throws Exception {
        JSONArray members = data().optJSONArray(list);
        for (int i = 0; members != null && i < members.length(); i++) {
            if (members.getString(i).equals(logonId)) {
                return true;
            }
        }
        return false;
    }

    private static synchronized Object certCheck(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        Session session = session(data);
        if (session == null) {
            return PayEndpoints.answer("0206", "订单已失效", new JSONObject());
        }
        if (!data.optString("idNo").equalsIgnoreCase(session.account.optString("idNo"))) {
            return PayEndpoints.answer("0305", "证件号码与账户不一致", new JSONObject());
        }
        certSession = session;
        String mobile = session.account.optString("mobile");
        return PayEndpoints.answer("0000", "", new JSONObject().put("certSmsSessionId", newSmsCode(session))
                .put("smsResult", true).put("maskPhone", mobile.substring(0, 3) + "****" + mobile.substring(7)));
    }

    private static synchronized Object certSms(LocalServer.Request request) throws Exception {
        if (certSession == null) {
            return PayEndpoints.answer("0206", "订单已失效", new JSONObject());
        }
        return PayEndpoints.answer("0000", "", new JSONObject().put("smsInfo",
                new JSONObject().put("sendSmsStatus", true).put("smsSessionId", newSmsCode(certSession))));
    }

    /** The certificate's apply: the code of the certificate SMS gives a request id and the serial number. */
    private static synchronized Object applyCert(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        Session session = session(data);
        if (session == null || session != certSession) {
            return PayEndpoints.answer("0206", "订单已失效", new JSONObject());
        }
        if (!data.optString("smsCode").equals(session.smsCode)) {
            return PayEndpoints.answer("0218", "短信验证码错误", new JSONObject());
        }
        session.certSn = ScapAuthority.newSerial();
        return PayEndpoints.answer("0000", "", new JSONObject().put("cerReqId", "CR" + data.optString("payOrderId"))
                .put("sn", session.certSn));
    }

    /** The activation: the device's PKCS#10 request for the applied serial number gets its certificate. */
    private static synchronized Object activeCert(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        Session session = session(data);
        String cert = session == null || session.certSn == null || !session.certSn.equals(data.optString("cerSeirlNumber"))
                || !("CR" + data.optString("payOrderId")).equals(data.optString("cerReqId")) ? null
                : ScapAuthority.issue(data.optString("pkcs10"), session.certSn);
        if (cert == null) {
            return PayEndpoints.answer("0307", "证书申请未受理", new JSONObject());
        }
        CERTS.put(session.account.getString("logonId"), cert);
        return PayEndpoints.answer("0000", "", new JSONObject().put("signCertPem", cert));
    }

    /** The transfer after the install: the order's pay token and a signature with the new certificate. */
    private static synchronized Object installCertPay(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        Session session = session(data);
        JSONObject result = new JSONObject().put("payOrderId", data.optString("payOrderId"));
        if (session == null || session.token == null || !session.token.equals(data.optString("uuidStr"))) {
            return PayEndpoints.answer("0206", "订单已失效", result);
        }
        if (!ScapAuthority.verify(CERTS.get(session.account.getString("logonId")), data.optJSONObject("certSign"))) {
            return PayEndpoints.answer("0308", "证书签名校验失败", result);
        }
        session.token = null;
        return pay(session, result);
    }

    private static String newSmsCode(Session session) {
        session.smsCode = String.format("%06d", RANDOM.nextInt(1000000));
        lastSmsCode = session.smsCode;
        return "S" + session.smsCode.hashCode();
    }

    private static synchronized Object sendSms(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        Session session = session(data);
        if (session != null && data.has("bankCardInfo")) {
            return signCardSms(session, data);
        }
        if (session == null || session.token == null) {
            return PayEndpoints.answer("0206", "订单已失效", new JSONObject());
        }
        JSONObject sms = new JSONObject().put("sendSmsStatus", true).put("smsSessionId", newSmsCode(session));
        return PayEndpoints.answer("0000", "", new JSONObject().put("payOrderId", data.optString("payOrderId"))
                .put("smsType", data.optString("smsType")).put("smsInfo", sms));
    }

    private static synchronized Object validateSmsAndPay(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        Session session = session(data);
        JSONObject result = new JSONObject().put("payOrderId", data.optString("payOrderId"));
        if (session == null || session.token == null || !session.token.equals(data.optString("uuidStr"))) {
            return PayEndpoints.answer("0206", "订单已失效", result);
        }
        if (!data.getJSONObject("smsInfo").optString("smsCode").equals(session.smsCode)) {
            return PayEndpoints.answer("0218", "短信验证码错误", result);
        }
        return pay(session, result);
    }

    /** the bank of a card number by its first six digits (null: not supported) */
    private static JSONObject bin(String cardNo) throws Exception {
        return cardNo.length() < 14 ? null : find(data().getJSONArray("cardBins"), "bin", cardNo.substring(0, 6));
    }

    private static synchronized Object cardBin(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        Session session = session(data);
        if (session == null) {
            return PayEndpoints.answer("0206", "订单已失效", new JSONObject());
        }
        String cardNo = data.optString("cardNo");
        JSONArray cards = session.account.getJSONArray("bankCards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("cardNo").equals(cardNo)) {
                return PayEndpoints.answer("0301", "该卡已绑定，请直接使用", new JSONObject());
            }
        }
        JSONObject bank = bin(cardNo);
        if (bank == null) {
            return PayEndpoints.answer("0302", "暂不支持该银行卡", new JSONObject());
        }
        JSONArray elements = new JSONArray();
        // a credit card's bank also asks for its expiry and CVV2; a bank may ask fewer (the card bin's elements)
        for (String key : (bank.optString("elements", "cardNo,fullName,credentialsNo,cellPhone,phoneValidateCode")
                + ("2".equals(bank.optString("cardType")) ? ",expirationYear,expirationMonth,CVV2" : "")).split(",")) {
            elements.put(new JSONObject().put("elementKey", key).put("defultVale", "")
                    .put("validateRule", "phoneValidateCode".equals(key) ? "^[0-9]{6}$" : ""));
        }
        return PayEndpoints.answer("0000", "", new JSONObject().put("bankName", bank.getString("bankName"))
                .put("bankNameAbbr", bank.getString("bankNameAbbr")).put("cardTypeCn", bank.getString("cardTypeCn"))
                .put("cardType", bank.optString("cardType", "1")).put("payTypeCode", "EPP_QPAY").put("providerCode", "BANK").put("rcsCode", "QPAY")
                .put("payChannelCode", "QPAY_" + bank.getString("bankNameAbbr")).put("bankIconUrl", icon(bank))
                .put("bankPropertyInfoList", elements));
    }

    /** a bank's icon: a plain square drawn by the UI part's image endpoint */
    private static String icon(JSONObject bank) throws Exception {
        return System.getProperty(LocalServer.SETTING) + "ui/image/bank_" + bank.getString("bankNameAbbr") + "_48x48_2A7FD4.png";
    }

    /**
     * the SMS that signs a new card: the holder must be the member, the phone eleven digits (none for a bank that asks
     * none: it sends the code to the phone it holds), a credit card's expiry and CVV2 given
     */
    private static Object signCardSms(Session session, JSONObject data) throws Exception {
        JSONObject card = data.getJSONObject("bankCardInfo");
        String certNo = card.optString("certNo");
        String mobile = card.optString("mobileNo");
        if (!card.optString("cardHolderName").equals(session.account.optString("userName"))
                || (!certNo.isEmpty() && !certNo.equalsIgnoreCase(session.account.optString("idNo")))) {
            return PayEndpoints.answer("0303", "持卡人信息与账户不一致", new JSONObject());
        }
        JSONObject bin = bin(card.optString("cardNo"));
        if (bin == null || !mobile.matches(bin.optString("elements", "cellPhone").contains("cellPhone") ? "[0-9]{11}" : "") || ("2".equals(bin.optString("cardType"))
                && (!card.optString("cvv").matches("[0-9]{3}") || !(card.optString("expMonth") + card.optString("expYear")).matches("[0-9]{4}")))) {
            return PayEndpoints.answer("0304", "银行卡信息有误", new JSONObject());
        }
        String cardNo = card.getString("cardNo");
        session.newCard = new JSONObject().put("cardNo", cardNo).put("bankName", card.optString("bankName")).put("mobile", mobile);
        session.twoSms = "2".equals(bin.optString("msgCount"));
        session.firstSmsChecked = false;
        JSONObject sms = new JSONObject().put("smsSessionId", newSmsCode(session))
                .put("hidePhone", mobile.isEmpty() ? "" : mobile.substring(0, 3) + "****" + mobile.substring(7));
        return PayEndpoints.answer("0000", "", new JSONObject().put("payOrderId", data.optString("payOrderId"))
                .put("smsType", data.optString("smsType")).put("quickAuthId", "QA" + cardNo.substring(cardNo.length() - 4))
                .put("quickPayScene", "QuickSignPay").put("msgCount", session.twoSms ? "2" : "1").put("smsInfo", sms));
    }

    /** the session that is signing the card with this quickAuthId */
    private static Session signing(String quickAuthId) {
        for (Session session : SESSIONS.values()) {
            String cardNo = session.newCard == null ? "" : session.newCard.optString("cardNo");
            if (!cardNo.isEmpty() && quickAuthId.equals("QA" + cardNo.substring(cardNo.length() - 4))) {
                return session;
            }
        }
        return null;
    }

    /** The first SMS check of a new card (RechargeEndpoints hands on the calls that are not a recharge's). */
    static synchronized Object validateFirstSms(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        Session session = signing(data.optString("quickAuthId"));
        if (session == null) {
            return PayEndpoints.answer("0206", "订单已失效", new JSONObject());
        }
        if (!data.optString("phoneCode").equals(session.smsCode)) {
            return PayEndpoints.answer("0218", "短信验证码错误", new JSONObject());
        }
        session.firstSmsChecked = true;
        return PayEndpoints.answer("0000", "", new JSONObject());
    }

    /** the bank's own SMS, after the first code was checked */
    private static synchronized Object sendSecondSms(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        Session session = session(data);
        if (session == null || !session.firstSmsChecked) {
            return PayEndpoints.answer("0206", "订单已失效", new JSONObject());
        }
        String cardNo = session.newCard.getString("cardNo");
        String mobile = session.newCard.getString("mobile");
        JSONObject sms = new JSONObject().put("smsSessionId", newSmsCode(session))
                .put("hidePhone", mobile.substring(0, 3) + "****" + mobile.substring(7));
        return PayEndpoints.answer("0000", "", new JSONObject().put("payOrderId", data.optString("payOrderId"))
                .put("smsType", data.optString("smsType")).put("quickAuthId", "QA" + cardNo.substring(cardNo.length() - 4))
                .put("quickPayScene", "QuickSignPay").put("smsInfo", sms));
    }

    private static synchronized Object signQuickPay(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        Session session = session(data);
        JSONObject result = new JSONObject().put("payOrderId", data.optString("payOrderId"));
        if (session == null || session.newCard == null || (session.twoSms && !session.firstSmsChecked)) {
            return PayEndpoints.answer("0206", "订单已失效", result);
        }
        if (!data.getJSONObject("smsInfo").optString("smsCode").equals(session.smsCode)) {
            return PayEndpoints.answer("0218", "短信验证码错误", result);
        }
        if (!PayEndpoints.paid) {
            return PayEndpoints.answer("0236", "订单未支付", result);
        }
        String logonId = session.account.getString("logonId");
        SIGNED_CARDS.computeIfAbsent(logonId, k -> new JSONArray()).put(session.newCard);
        boolean activated = !session.account.optString("payPwd").isEmpty();
        activating = activated ? activating : session;
        return PayEndpoints.answer("0000", "支付成功", result.put("completeUserInfoSwitch", activated ? "0" : "1"));
    }

    private static synchronized Object completeUserInfo(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        Session session = session(data);
        if (session == null || !data.optString("payPwd").matches("[0-9a-f]{32}")) {
            return PayEndpoints.answer("0206", "订单已失效", new JSONObject());
        }
        if (!data.optString("phoneNo").equals(session.account.optString("mobile"))) {
            // activated with the member's phone: the login's, or the one that the bind-phone step bound
            return PayEndpoints.answer("Q003", "手机号与账户绑定手机号不符", new JSONObject());
        }
        PAY_PASSWORDS.put(session.account.getString("logonId"), data.getString("payPwd"));
        BOUND_PHONES.put(session.account.getString("logonId"), session.account.getString("mobile"));
        return PayEndpoints.answer("0000", "激活成功", new JSONObject());
    }

    /** The bind-phone step of an activation: a code sent to the phone that the member gives. */
    private static synchronized Object sendBindCode(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        if (activating == null) {
            return bindAnswer("0206", "订单已失效");
        }
        activating.bindPhone = data.optString("mobilenum");
        newSmsCode(activating);
        return bindAnswer("0000", "");
    }

    /** The bind-phone step's check: the code sent to this phone binds it to the activating member. */
    private static synchronized Object bindPhone(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        if (activating == null || !data.optString("phoneNo").equals(activating.bindPhone)
                || !data.optString("smsCode").equals(activating.smsCode)) {
            return bindAnswer("0218", "短信验证码错误");
        }
        activating.account.put("mobile", activating.bindPhone);
        return bindAnswer("0000", "");
    }

    /** an answer of the bind-phone calls, which the transfer SDK reads by success and message */
    private static String bindAnswer(String code, String message) throws Exception {
        return PayEndpoints.withSuccess(PayEndpoints.answer(code, message, new JSONObject()));
    }

    /** "skip" on activation: the card that the first quick payment signed is given up */
    /** A signed card's contract given up (RechargeEndpoints hands on the calls that are not a recharge's). */
    static synchronized Object cancelContract(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, request.param("data")));
        Session session = session(data);
        if (session != null && session.newCard != null) {
            JSONArray signed = SIGNED_CARDS.get(session.account.getString("logonId"));
            for (int i = 0; signed != null && i < signed.length(); i++) {
                if (signed.getJSONObject(i).getString("cardNo").equals(session.newCard.getString("cardNo"))) {
                    signed.remove(i);
                }
            }
        }
        return PayEndpoints.answer("0000", "", new JSONObject());
    }

    /** the supported banks (the card bins' banks), debit and credit cards apart, grouped by their first letter */
    private static synchronized Object bankList(LocalServer.Request request) throws Exception {
        JSONArray bins = data().getJSONArray("cardBins");
        JSONObject banks = new JSONObject().put("depositBank", new JSONObject()).put("creditBank", new JSONObject());
        for (int i = 0; i < bins.length(); i++) {
            JSONObject bin = bins.getJSONObject(i);
            JSONObject byLetter = banks.getJSONObject("2".equals(bin.optString("cardType")) ? "creditBank" : "depositBank");
            String letter = bin.getString("bankNameAbbr").substring(0, 1);
            if (!byLetter.has(letter)) {
                byLetter.put(letter, new JSONArray());
            }
            byLetter.getJSONArray(letter).put(new JSONObject().put("bankRescCode", bin.getString("bankNameAbbr"))
                    .put("bankRescName", bin.getString("bankName")).put("cardTypeCode", bin.optString("cardType", "1"))
                    .put("cardTypeName", bin.getString("cardTypeCn")).put("bankFirstLetter", letter).put("bankIconUrl", icon(bin)));
        }
        return PayEndpoints.answer("0000", "", banks);
    }

    /** A member's cards now (the data set's and the signed ones). */
    public static synchronized JSONArray bankCards(String logonId) throws Exception {
        return account(logonId).getJSONArray("bankCards");
    }

    /** The billing step: unpaid unless a test's own setPaid(true); a paid balance transfer takes the fee. */
    private static Object pay(Session session, JSONObject result) throws Exception {
        if (!PayEndpoints.paid) {
            return PayEndpoints.answer("0236", "订单未支付", result);
        }
        if (session.token == null) {
            String logonId = session.account.getString("logonId");
            BALANCES.put(logonId, balance(logonId) - Long.parseLong(session.order.getString("totalFee")));
        }
        return PayEndpoints.answer("0000", "支付成功", result);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

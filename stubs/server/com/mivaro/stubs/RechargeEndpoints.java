package com.mivaro.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The local stand-in server's endpoints of the recharge SDK (sdkservice/recharge/..., the bank list,
 * the quick-payment SMS check and the card contract), answering from stubs/data/recharge.json: each
 * member's wallet account (its logonId: the pay password is the wallet stand-in's, the cashier is served to that account's
 * session only), signed cards and security switches (short or long password), the recharge orders (each of one
 * member), the card bins and the bank list; the cards a member signs here are kept per member. It reads and answers the
 * SDK's encrypted calls with {@link PayEndpoints}' helpers and is a billing stand-in like it: the
 * cashier shows, but a payment is answered unpaid (code 0236) unless a test itself calls
 * {@link PayEndpoints#setPaid(boolean)}. SMS codes are made per order and kept for the test
 * ({@link #smsCode(String)}); nothing is sent.
 */
public final class RechargeEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** payOrderId to the member of its order */
    private static final Map<String, String> MEMBERS = new HashMap<>();
    /** member to the cards signed here (by a first quick payment) */
    private static final Map<String, JSONArray> SIGNED = new HashMap<>();
    /** payOrderId to the SMS code last sent for it */
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    /** quickAuthId to the card being signed (its channel once paid) */
    private static final Map<String, JSONObject> PENDING = new HashMap<>();
    /** card contracts signed (quickAuthId) and cancelled */
    private static final Map<String, Boolean> CONTRACTS = new HashMap<>();

    private RechargeEndpoints() {
    }

    static void register() {
        LocalServer.add("/sdkservice/recharge/", RechargeEndpoints::recharge);
        LocalServer.add("/sdkservice/card/queryBankList.do",
                r -> PayEndpoints.owns(r) ? PayEndpoints.card(r) : answer(r, "queryBankList.do"));
        // the wallet's quick-pay SMS check and contract cancel serve the three cashier SDKs: a call of the pay
        // SDK's session is answered by PayEndpoints, a recharge order's here, any other by the transfer SDK's server
        LocalServer.add("/sdkservice/validateSms/validateQuickPaySms.do", r -> PayEndpoints.owns(r) ? PayEndpoints.pay(r)
                : isRecharge(r) ? answer(r, "validateQuickPaySms.do") : TransferEndpoints.validateFirstSms(r));
        LocalServer.add("/sdkservice/user/cancelContract.do",
                r -> isRecharge(r) ? answer(r, "cancelContract.do") : TransferEndpoints.cancelContract(r));
    }

    private static synchronized boolean isRecharge(LocalServer.Request r) throws Exception {
        if (PayEndpoints.clientKey == null) {
            return false;
        }
        JSONObject json = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, r.param("data")));
        return MEMBERS.containsKey(json.optString("payOrderId")) || CONTRACTS.containsKey(json.optString("quickAuthId"));
    }

    /** The SMS code last sent for an order (null before any). */
    public static synchronized String smsCode(String payOrderId) {
        return SMS_CODES.get(payOrderId);
    }

    /** Whether the card contract signed by a first quick payment of this order was cancelled. */
    public static synchronized boolean contractCancelled(String payOrderId) {
        return Boolean.FALSE.equals(CONTRACTS.get("QN" + payOrderId));
    }

    private static Object recharge(LocalServer.Request r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if ("showCashier.do".equals(name)) {
            return showCashier(r);
        }
        return answer(r, name);
    }

    private static synchronized Object showCashier(LocalServer.Request r) throws Exception {
        JSONObject json = new JSONObject(PayEndpoints.rsaDecrypt(r.param("data")));
        PayEndpoints.clientKey = json.getString("clientKey");
        JSONObject data = new JSONObject(LocalServer.data("recharge.json"));
        String orderNo = param(json.getJSONObject("authInfo").optString("orderInfo"), "orderNo");
        JSONObject order = data.getJSONObject("orders").optJSONObject(orderNo);
        if (order == null) {
            return PayEndpoints.answer("0052", "订单不存在", new JSONObject());
        }
        String payOrderId = "P" + orderNo + System.nanoTime();
        String member = order.getString("member");
        String logonId = data.getJSONObject("members").getJSONObject(member).getString("logonId");
        JSONObject signedIn = WalletBaseEndpoints.account(r);
        if (signedIn == null || !signedIn.getString("logonId").equals(logonId)) {
            // an order's cashier is served to its member's own session only (the host signs its member in first)
            return PayEndpoints.needLogon();
        }
        MEMBERS.put(payOrderId, member);
        JSONObject state = data.getJSONObject("members").getJSONObject(member).optJSONObject("state");
        if (state != null) {
            // the member's account asks for a step first (a frozen account)
            return PayEndpoints.answer(state.getString("code"), state.getString("msg"), new JSONObject());
        }
        String pwd = WalletEndpoints.payPassword(logonId);
        if (data.getJSONObject("members").getJSONObject(member).getJSONObject("account").getBoolean("isActivate")
                && (pwd == null || pwd.isEmpty())) {
            return PayEndpoints.answer("1631", "您还未设置支付密码，请先设置", new JSONObject());
        }
        JSONArray channels = new JSONArray();
        JSONArray cards = cards(data, member);
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (Boolean.FALSE.equals(CONTRACTS.get(card.getString("quikAuthId")))) {
                continue;
            }
            channels.put(new JSONObject().put("name", card.getString("bankName")).put("isUsable", true)
                    .put("isChecked", i == 0).put("rcsCode", card.getString("rcsCode"))
                    .put("providerCode", card.getString("providerCode")).put("payTypeCode", card.getString("payTypeCode"))
                    .put("payChannelCode", card.getString("payChannelCode")).put("singleLimit", card.getString("singleLimit"))
                    .put("dayLimit", card.getString("dayLimit")).put("qpayStamp", new JSONObject()
                            .put("quikAuthId", card.getString("quikAuthId")).put("bankName", card.getString("bankName"))
                            .put("typecn", card.getString("typecn")).put("endNum", card.getString("endNum"))));
        }
        JSONObject account = data.getJSONObject("members").getJSONObject(member).getJSONObject("account");
        return PayEndpoints.answer("0000", "", new JSONObject()
                .put("orderInfo", new JSONObject().put("payOrderId", payOrderId).put("totalFee", order.getString("totalFee"))
                        .put("orderType", order.getString("orderType")))
                .put("payModeStamp", channels)
                .put("eppAccountUserInfoList", new JSONArray().put(account))
                .put("security", data.getJSONObject("members").getJSONObject(member).has("security")
                        ? data.getJSONObject("members").getJSONObject(member).getJSONObject("security") : data.getJSONObject("security")));
    }

    /** The AES calls: the answer is computed from the decrypted request and the data set. */
    private static synchronized Object answer(LocalServer.Request r, String name) throws Exception {
        if (PayEndpoints.clientKey == null) {
            return new LocalServer.Answer(403, "text/plain", "no cashier session".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject json = new JSONObject(PayEndpoints.aes(Cipher.DECRYPT_MODE, r.param("data")));
        JSONObject data = new JSONObject(LocalServer.data("recharge.json"));
        String payOrderId = json.optString("payOrderId");
        JSONObject payMode = json.has("payMode") ? json.getJSONArray("payMode").getJSONObject(0) : new JSONObject();
        String member = MEMBERS.get(payOrderId);
        if (member == null && json.has("smsSessionId")) {
            payOrderId = json.getString("smsSessionId").substring(1);
            member = MEMBERS.get(payOrderId);
        }
        if ("queryBankList.do".equals(name)) {
            return PayEndpoints.answer("0000", "", bankList(data, r));
        }
        if (member == null) {
            return PayEndpoints.answer("0052", "订单不存在", new JSONObject());
        }
        JSONObject card = card(cards(data, member), payMode.optString("quickAuthId"));
        JSONObject out = new JSONObject().put("payOrderId", payOrderId);
        if ("submit.do".equals(name)) {
            String pwd = json.optString("payPwd");
            String md5 = "2".equals(json.optString("simplePass")) ? md5(pwd) : pwd;
            if (!md5.equalsIgnoreCase(WalletEndpoints.payPassword(data.getJSONObject("members").getJSONObject(member).getString("logonId")))) {
                return PayEndpoints.answer("0214", "支付密码错误，请重新输入", out);
            }
            if (card != null && card.getBoolean("needSms")) {
                String code = sendSms(payOrderId);
                return PayEndpoints.answer("0000", "", out.put("needSms", true).put("smsType", "1")
                        .put("smsInfo", smsInfo(data, member, payOrderId, code)));
            }
            return pay(out);
        }
        if ("cardCheck.do".equals(name)) {
            JSONObject bin = bin(data, json.optString("cardNo"));
            if (bin == null) {
                return PayEndpoints.answer("0201", "暂不支持该银行卡", out);
            }
            JSONArray elements = new JSONArray();
            for (String key : new String[]{"cardNo", "fullName", "credentials", "credentialsNo", "cellPhone", "phoneValidateCode"}) {
                elements.put(new JSONObject().put("elementKey", key).put("validateRule", "phoneValidateCode".equals(key) ? "^\\d{6}$" : ""));
            }
            return PayEndpoints.answer("0000", "", new JSONObject(bin.toString()).put("bankPropertyInfoList", elements)
                    .put("dealInfo", new JSONObject().put("dealName", bin.getString("bankName") + "快捷支付协议")
                            .put("dealURL", base(r) + "ui/page/" + bin.getString("bankNameAbbr"))));
        }
        if ("sendSms.do".equals(name) || "sendQuickPaySms.do".equals(name)) {
            JSONObject info = json.optJSONObject("bankCardInfo");
            JSONObject holder = WalletEndpoints.account(data.getJSONObject("members").getJSONObject(member).getString("logonId"));
            if (info != null && (holder == null || !holder.getString("userName").equals(info.optString("cardHolderName")))) {
                // a new card's holder must be the member (the wallet account's real name)
                return PayEndpoints.answer("0303", "持卡人信息与账户不一致", out);
            }
            String code = sendSms(payOrderId);
            if (info != null && json.optString("smsType").equals("SVS")) {
                // signing a new card: its contract, and how many SMS checks its bank asks for
                JSONObject bin = bin(data, info.optString("cardNo"));
                String quickAuthId = "QN" + payOrderId;
                CONTRACTS.put(quickAuthId, true);
                String cardNo = info.optString("cardNo");
                if (bin != null) {
                    PENDING.put(quickAuthId, new JSONObject(bin.toString()).put("quikAuthId", quickAuthId)
                            .put("typecn", bin.getString("cardTypeCn")).put("singleLimit", "5000000").put("dayLimit", "5000000")
                            .put("endNum", "****" + cardNo.substring(Math.max(0, cardNo.length() - 4))).put("needSms", false));
                }
                out.put("quickAuthId", quickAuthId).put("quickPayScene", "QuickSignPay")
                        .put("msgCount", bin == null ? "1" : bin.getString("msgCount"));
            }
            return PayEndpoints.answer("0000", "", out.put("smsType", json.optString("smsType", "1"))
                    .put("smsInfo", smsInfo(data, member, payOrderId, code)));
        }
        if ("validateSms.do".equals(name) || "signPay.do".equals(name) || "validateQuickPaySms.do".equals(name)) {
            JSONObject sms = json.optJSONObject("smsInfo");
            String code = sms != null ? sms.optString("smsCode") : json.has("phoneCode") ? json.getString("phoneCode") : json.optString("smsCode");
            if (!code.equals(SMS_CODES.get(payOrderId))) {
                return PayEndpoints.answer("0219", "短信验证码错误，请重新输入", out);
            }
            if ("validateQuickPaySms.do".equals(name)) {
                return PayEndpoints.answer("0000", "", out);
            }
            if ("signPay.do".equals(name) && PayEndpoints.paid) {
                out.put("completeUserInfoSwitch", "1");
                JSONObject signed = PENDING.remove(payMode.optString("quickAuthId"));
                if (signed != null) {
                    SIGNED.computeIfAbsent(member, m -> new JSONArray()).put(signed);
                }
            }
            return pay(out);
        }
        if ("cancelContract.do".equals(name)) {
            // the contract signed for this order
            CONTRACTS.put(json.optString("quickAuthId", "QN" + payOrderId), false);
            return PayEndpoints.answer("0000", "", out);
        }
        return PayEndpoints.answer("0001", "不支持的操作", out);
    }

    /** a payment: unpaid unless a test made orders paid */
    private static Object pay(JSONObject out) throws Exception {
        return PayEndpoints.paid ? PayEndpoints.answer("0000", "充值成功", out) : PayEndpoints.answer("0236", "订单未支付", out);
    }

    private static String sendSms(String payOrderId) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS_CODES.put(payOrderId, code);
        return code;
    }

    private static JSONObject smsInfo(JSONObject data, String member, String payOrderId, String code) throws Exception {
        return new JSONObject().put("sendSmsStatus", true).put("smsSessionId", "S" + payOrderId)
                .put("hidePhone", data.getJSONObject("members").getJSONObject(member).getString("hidePhone"))
                .put("paySerialNum", "N" + code.hashCode());
    }

    /** a member's cards: the data set's and those signed here */
    private static JSONArray cards(JSONObject data, String member) throws Exception {
        JSONArray cards = new JSONArray(data.getJSONObject("members").getJSONObject(member).getJSONArray("cards").toString());
        JSONArray signed = SIGNED.get(member);
        for (int i = 0; signed != null && i < signed.length(); i++) {
            cards.put(signed.get(i));
        }
        return cards;
    }

    private static JSONObject bin(JSONObject data, String cardNo) throws Exception {
        JSONArray bins = data.getJSONArray("bins");
        for (int i = 0; i < bins.length(); i++) {
            if (cardNo.startsWith(bins.getJSONObject(i).getString("prefix"))) {
                return bins.getJSONObject(i);
            }
        }
        return null;
    }

    /** the bank list with an icon for each bank (the server's generated images) */
    private static JSONObject bankList(JSONObject data, LocalServer.Request r) throws Exception {
        JSONObject banks = new JSONObject(data.getJSONObject("banks").toString());
        for (String type : new String[]{"depositBank", "creditBank"}) {
            JSONObject byLetter = banks.getJSONObject(type);
            for (java.util.Iterator<String> it = byLetter.keys(); it.hasNext(); ) {
                JSONArray list = byLetter.getJSONArray(it.next());
                for (int i = 0; i < list.length(); i++) {
                    list.getJSONObject(i).put("bankIconUrl", base(r) + "ui/image/bank" + i + "_48x48_2563EB.png");
                }
            }
        }
        return banks;
    }

    private static String base(LocalServer.Request r) {
        return "http://" + r.headers.get("host") + "/";
    }

    private static JSONObject card(JSONArray cards, String quickAuthId) throws Exception {
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("quikAuthId").equals(quickAuthId)) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return query;
    }
}

package com.mivaro.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The local stand-in server's endpoints of the wallet part: the pay-password services and the
 * risk checks (SMS code, bank card, ID number, face comparison) and the manual-review application
 * on the safe handler, and the
 * advanced real-name status and ID-card check. Accounts come from stubs/data/wallet_accounts.json;
 * the pay-password requests name the account (logonId), which becomes the session that the risk
 * checks after them act on (this stand-in serves one client at a time); a request with a session (the
 * walletbase part's accounts, found by cookie) acts on the session's account when it has a pay-password record. Each SMS code is random
 * and kept for the tests to read ({@link #lastSmsCode}). The safe handler is shared with the
 * walletbase part: a request of one of its sessions (its cookie) goes to its handler, so this part
 * registers after it.
 */
public final class WalletEndpoints {
    private static JSONArray accounts;
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final Map<String, Set<String>> ISSUED_IDS = new HashMap<>();
    private static final Map<String, JSONObject> AUTH = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String lastSmsCode;
    private static String sessionLogonId;

    private WalletEndpoints() {
    }

    static void register() {
        LocalServer.add("/phonepad/safe/safeHandler.do", WalletEndpoints::safeHandler);
        LocalServer.add("/phonepad/safe/faceContrast.do", WalletEndpoints::faceContrast);
        LocalServer.add("/ftpgs/basic/advancedAuth/queryUserIdentityVerifyStatus.do", WalletEndpoints::authStatus);
        LocalServer.add("/ftpgs/basic/advancedAuth/ocrIdentityVerify.do", WalletEndpoints::ocrIdentityVerify);
        LocalServer.add("/phonepad/ocr/applyByFace.do", WalletEndpoints::applyByFace);
    }

    /** The last SMS code sent, as the user would read it on the phone. */
    public static String lastSmsCode() {
        return lastSmsCode;
    }

    /** The MD5 of the account's pay password as the server holds it ("" when none is set). */
    public static synchronized String payPassword(String logonId) throws Exception {
        JSONObject account = account(logonId);
        return account == null ? null : account.optString("payPwd");
    }

    /** Sets the MD5 of the account's pay password (the pay SDK's own setting and finding of it). */
    static synchronized void setPayPassword(String logonId, String md5) throws Exception {
        account(logonId).put("payPwd", md5);
    }

    /** The ID photos the advanced real-name check got for a user token (null before any). */
    public static synchronized JSONObject advancedAuth(String userToken) {
        return AUTH.get(userToken);
    }

    static synchronized JSONObject account(String logonId) throws Exception {
        if (accounts == null) {
            accounts = new JSONArray(LocalServer.data("wallet_accounts.json"));
        }
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("logonId").equals(logonId)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private static synchronized Object safeHandler(LocalServer.Request request) throws Exception {
        // a session (the pay SDK's, the wallet's) names its account: one with a pay-password record is served
        // here, the others by the walletbase part
        JSONObject session = WalletBaseEndpoints.account(request);
        if (session != null && account(session.getString("logonId")) == null) {
            return WalletBaseEndpoints.safeHandler(request);
        }
        String service = request.param("service");
        JSONObject data = WalletBaseEndpoints.pbeData(request);
        JSONObject account;
        if (session != null) {
            sessionLogonId = session.getString("logonId");
        } else if (data.has("logonId")) {
            sessionLogonId = data.optString("logonId");
        }
        account = account(sessionLogonId);
        if (account == null) {
            return answer("5015", "请先登录");
        }
        String logonId = account.getString("logonId");
        JSONObject answer;
        switch (String.valueOf(service)) {
            case "querySpwdResetStatus":
                answer = answer("0000", "").put("status", account.optBoolean("resetApplied") ? "1" : "0");
                break;
            case "querySpwdRiskList":
                answer = riskList(account, data.optString("bizType"));
                break;
            case "setSpwd":
                answer = setPassword(account, data);
                break;
            case "sendBindMobileSmsCode":
                answer = sendSms(account.getString("mobile"));
                break;
            case "validateBindMobileSmsCode":
                answer = checkSms(account.getString("mobile"), data, logonId, "psmsbmValidateId");
                break;
            case "bindBankCardSafeInfoQuery":
                answer = bankCards(account);
                break;
            case "validateBankcardInfo":
                answer = checkBankCard(account, data, logonId);
                break;
            case "sendBankcardSmsCode":
                JSONObject card = card(account, data.optString("cardNo"));
                answer = card == null ? answer("3002", "银行卡不存在") : sendSms(card.getString("mobile"));
                break;
            case "validateBankcardSmsCode":
                JSONObject smsCard = card(account, data.optString("cardNo"));
                answer = smsCard == null ? answer("3002", "银行卡不存在")
                        : checkSms(smsCard.getString("mobile"), data, logonId, "psmsbcValidateId");
                break;
            case "validateIdNo":
                answer = account.getString("idNo").equalsIgnoreCase(data.optString("idNo"))
                        ? issue(logonId, answer("0000", ""), "idNoValidateId")
                        : answer("3003", "身份证号码与账户实名信息不符");
                break;
            case "sendSpwdSmsCode":
                answer = sendSms(account.getString("mobile"));
                break;
            case "validateSpwdSmsCode":
                answer = checkSms(account.getString("mobile"), data, logonId, "smsValidateId");
                break;
            case "verifySpwdIdCard":
                Map<String, byte[]> uploads = WalletBaseEndpoints.uploads();
                answer = uploads.containsKey(data.optString("idFrontFile")) && uploads.containsKey(data.optString("idBackFile"))
                        ? issue(logonId, answer("0000", ""), "idCardValidateId").put("idFrontStatus", "1").put("idBackStatus", "1")
                        : answer("3007", "请上传身份证正反面照片");
                break;
            case "validateSpwdFace":
                answer = WalletBaseEndpoints.uploads().containsKey(data.optString("faceFile"))
                        ? issue(logonId, answer("0000", ""), "faceValidateId") : answer("3006", "人脸照片缺失，请重新拍摄");
                break;
            case "applySpwdReset":
                Set<String> issued = ISSUED_IDS.getOrDefault(logonId, new HashSet<>());
                if (!issued.contains(data.optString("smsValidateId")) || !issued.contains(data.optString("idCardValidateId"))
                        || !issued.contains(data.optString("faceValidateId"))) {
                    answer = answer("3005", "身份验证未通过，请重新验证");
                } else {
                    account.put("resetApplied", true).put("appliedPayPwd", data.optString("payPwd"));
                    answer = answer("0000", "申请已提交");
                }
                break;
            default:
                return answer("9999", "不支持的服务 " + service);
        }
        return answer;
    }

    private static JSONObject riskList(JSONObject account, String bizType) throws Exception {
        boolean hasPwd = !account.optString("payPwd").isEmpty();
        if ("set".equals(bizType) && hasPwd) {
            return answer("7895", "您已设置过支付密码");
        }
        if ("reset".equals(bizType) && !hasPwd) {
            return answer("3589", "您还未设置支付密码");
        }
        JSONArray scenes = account.getJSONArray("riskScenes");
        JSONArray list = new JSONArray();
        for (int i = 0; i < scenes.length(); i++) {
            String code = scenes.getString(i);
            list.put(new JSONObject().put("code", code).put("title", sceneTitle(code)));
        }
        return answer("0000", "").put("noRisk", list.length() == 0).put("isMultiRisk", list.length() > 1)
                .put("riskList", list);
    }

    private static String sceneTitle(String code) {
        switch (code) {
            case "01":
                return "短信验证码验证";
            case "1000000":
                return "银行卡验证";
            case "0010000":
                return "身份证号码验证";
            case "0000001":
                return "刷脸验证";
            default:
                return "其他验证方式";
        }
    }

    /** The new password needs the scene it was checked for and an id this server issued for it. */
    private static JSONObject setPassword(JSONObject account, JSONObject data) throws Exception {
        JSONObject session = data.optJSONObject("session");
        String code = session == null ? "" : session.optString("code");
        boolean sceneOk = false;
        JSONArray scenes = account.getJSONArray("riskScenes");
        for (int i = 0; i < scenes.length(); i++) {
            sceneOk |= scenes.getString(i).equals(code);
        }
        boolean checked = false;
        Set<String> issued = ISSUED_IDS.getOrDefault(account.getString("logonId"), new HashSet<>());
        if (session != null) {
            for (java.util.Iterator<String> it = session.keys(); it.hasNext(); ) {
                checked |= issued.contains(session.optString(it.next()));
            }
        }
        if (!sceneOk || !checked) {
            return answer("3005", "身份验证未通过，请重新验证");
        }
        account.put("payPwd", data.getString("payPwd"));
        return answer("0000", "支付密码设置成功");
    }

    private static JSONObject sendSms(String mobile) throws Exception {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS_CODES.put(mobile, code);
        lastSmsCode = code;
        return answer("0000", "验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7));
    }

    private static JSONObject checkSms(String mobile, JSONObject data, String logonId, String idKey) throws Exception {
        String expected = SMS_CODES.get(mobile);
        if (expected == null || !expected.equals(data.optString("smsCode"))) {
            return answer("3001", "短信验证码错误，请重新输入");
        }
        SMS_CODES.remove(mobile);
        return issue(logonId, answer("0000", ""), idKey);
    }

    private static JSONObject bankCards(JSONObject account) throws Exception {
        JSONArray usable = new JSONArray();
        JSONArray cards = account.getJSONArray("bankCards");
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            String no = card.getString("cardNo");
            String tail = no.substring(no.length() - 4);
            usable.put(new JSONObject().put("bankName", card.getString("bankName")).put("cardNo", no)
                    .put("cardDesc", card.getString("bankName") + "(尾号" + tail + ")")
                    .put("cardInfo", "尾号" + tail).put("iconUrl", "").put("usableFlag", "1"));
        }
        return answer("0000", "").put("usableBankInfos", usable).put("unusableBankInfos", new JSONArray());
    }

    private static JSONObject card(JSONObject account, String cardNo) throws Exception {
        JSONArray cards = account.getJSONArray("bankCards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("cardNo").equals(cardNo)) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject checkBankCard(JSONObject account, JSONObject data, String logonId) throws Exception {
        JSONObject card = card(account, data.optString("cardNo"));
        // the codes name the field in error: card number, name, mobile, ID number
        if (card == null) {
            return answer("Q001", "银行卡号有误");
        } else if (!account.getString("userName").equals(data.optString("cardHolderName"))) {
            return answer("Q002", "持卡人姓名与银行预留信息不符");
        } else if (!card.getString("mobile").equals(data.optString("mobileNo"))) {
            return answer("Q003", "手机号与银行预留手机号不符");
        } else if (!account.getString("idNo").equalsIgnoreCase(data.optString("idNo"))) {
            return answer("Q004", "身份证号与银行预留信息不符");
        }
        return issue(logonId, answer("0000", ""), "bankCardValidateId");
    }

    /** Multipart liveness images; the best image must be there. */
    private static synchronized Object faceContrast(LocalServer.Request request) throws Exception {
        JSONObject account = account(sessionLogonId);
        if (account == null) {
            return answer("5015", "请先登录");
        }
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        if (!body.contains("name=\"imageBestLive\"") || !body.contains("name=\"delta\"")) {
            return answer("3006", "人脸照片缺失，请重新拍摄");
        }
        return issue(account.getString("logonId"), answer("0000", ""), "ocrFaceValidateId");
    }

    /** Advanced real-name status of the user named by the userToken header ("eppVersion"). */
    private static synchronized Object authStatus(LocalServer.Request request) throws Exception {
        JSONObject account = account(request.headers.get("eppversion"));
        if (account == null) {
            return answer("5015", "请先登录");
        }
        JSONObject photos = AUTH.get(account.getString("logonId"));
        JSONObject data = new JSONObject().put("authLevel", account.optString("authLevel"))
                .put("isExistsAdvanced", photos != null && photos.optBoolean("face") ? "1" : "0")
                .put("ocrStatus", photos != null ? "1" : "0").put("realityStatus", "0");
        return answer("0000", "").put("data", data);
    }

    /** Checks that the front and back photos of the ID card were uploaded (their file ids) for the user. */
    private static synchronized Object ocrIdentityVerify(LocalServer.Request request) throws Exception {
        JSONObject account = account(request.headers.get("eppversion"));
        if (account == null) {
            return answer("5015", "请先登录");
        }
        JSONObject data = WalletBaseEndpoints.pbeData(request);
        Map<String, byte[]> uploads = WalletBaseEndpoints.uploads();
        if (!uploads.containsKey(data.optString("frontFileId")) || !uploads.containsKey(data.optString("backFileId"))) {
            return answer("3007", "请上传身份证正反面照片");
        }
        AUTH.put(account.getString("logonId"), new JSONObject().put("front", data.getString("frontFileId"))
                .put("back", data.getString("backFileId")));
        String idNo = account.getString("idNo");
        return answer("0000", "").put("data", new JSONObject().put("name", account.getString("userName"))
                .put("idNo", idNo.substring(0, 3) + "***********" + idNo.substring(14))
                .put("certValidityStart", "2015.01.01").put("certValidityEnd", "2035.01.01"));
    }

    /** The liveness photos after the ID card: the application goes to review ("A541"). */
    private static synchronized Object applyByFace(LocalServer.Request request) throws Exception {
        JSONObject account = account(request.headers.get("eppversion"));
        if (account == null) {
            return answer("5015", "请先登录");
        }
        JSONObject photos = AUTH.get(account.getString("logonId"));
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        if (photos == null) {
            return answer("3007", "请先上传身份证照片");
        }
        if (!body.contains("name=\"imageBestLive\"") || !body.contains("name=\"delta\"")) {
            return answer("3006", "人脸照片缺失，请重新拍摄");
        }
        photos.put("face", true);
        return answer("A541", "高级实名申请已提交审核");
    }

    private static JSONObject issue(String logonId, JSONObject answer, String key) throws Exception {
        String id = UUID.randomUUID().toString();
        ISSUED_IDS.computeIfAbsent(logonId, k -> new HashSet<>()).add(id);
        return answer.put(key, id);
    }

    private static JSONObject answer(String code, String msg) throws Exception {
        return new JSONObject().put("responseCode", code).put("responseMsg", msg);
    }
}

/*
 * Posts the transaction number, alias and token to queryRegisteCustInfo on the registration host,
 * signed the same way as BindRegisterValidateTask. A COMPLETE reply with a data object becomes a
 * successful DefaultNetResult holding a RebindCustInfo built from that data. Any other reply
 * becomes a failed result carrying one message string. That string is a fixed local text for each
 * known code, otherwise the server's msg, or the generic text when msg is empty.
 */
package com.mivaro.mobile.ebuy.member.login.rebind.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.rebind.model.RebindCustInfo;
import com.mivaro.mobile.ebuy.member.login.util.Jni;
import com.mivaro.mobile.ebuy.member.login.util.PasswordStrength;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *  查询解绑对应的用户身份信息
 */
public final class RebindCustInfoTask extends SuningJsonTask {

    private String transNo;
    private String token;
    private String aliasName;
    private String paramsKey;
    /**
     * Set from Jni inside getRequestBody; only one is used for the sign, chosen by the
     * registration base URL.
     */
    private String testParamsKey;

    @Override
    public SuningNetResult onNetResponse(Object object) {
        // Assumes a non-null JSONObject reply; a null would throw at the next call.
        JSONObject json = (JSONObject) object;
        DefaultNetResult result;
        JSONObject retObject = json.optJSONObject("ret");
        if (retObject == null) {
            // A missing ret gives a failed result with no message.
            result = new DefaultNetResult(false);
        } else {
            String typeStr = retObject.optString("code");
            // Matched ignoring case. COMPLETE without a data object passes every branch below and
            // ends in the final else.
            if (!TextUtils.isEmpty(typeStr) && "COMPLETE".equalsIgnoreCase(typeStr) && json.optJSONObject("data") != null) {
                RebindCustInfo info = new RebindCustInfo(json.optJSONObject("data"));
                result = new DefaultNetResult(true, info);
            } else if ("srsapp1001".equalsIgnoreCase(typeStr)) {
                // For each listed code the local text replaces any server msg, unlike
                // BindRegisterValidateTask, which prefers the server msg. For example, "E4700452"
                // always gives rebind_query_no_record.
                result = new DefaultNetResult(PasswordStrength.getString(R.string.rebind_query_phone_error));
            } else if ("srsapp1004".equalsIgnoreCase(typeStr)) {
                result = new DefaultNetResult(PasswordStrength.getString(R.string.rebind_query_param_sign_error));
            } else if ("srsapp1033".equalsIgnoreCase(typeStr)) {
                result = new DefaultNetResult(PasswordStrength.getString(R.string.rebind_query_terminal_isnull));
            } else if ("srsapp1034".equalsIgnoreCase(typeStr)) {
                result = new DefaultNetResult(PasswordStrength.getString(R.string.rebind_query_transno_isnull));
            } else if ("srsapp1035".equalsIgnoreCase(typeStr)) {
                result = new DefaultNetResult(PasswordStrength.getString(R.string.rebind_query_ip_isnull));
            } else if ("srsapp1037".equalsIgnoreCase(typeStr)) {
                result = new DefaultNetResult(PasswordStrength.getString(R.string.rebind_query_token_error));
            } else if ("E4700202".equalsIgnoreCase(typeStr)) {
                result = new DefaultNetResult(PasswordStrength.getString(R.string.rebind_query_cust_isnull));
            } else if ("EI9999".equalsIgnoreCase(typeStr)) {
                result = new DefaultNetResult(PasswordStrength.getString(R.string.rebind_query_interface_error));
            } else if ("E4700452".equalsIgnoreCase(typeStr)) {
                result = new DefaultNetResult(PasswordStrength.getString(R.string.rebind_query_no_record));
            } else if ("E4700000".equalsIgnoreCase(typeStr)) {
				result = new DefaultNetResult(PasswordStrength.getString(R.string.rebind_query_sys_error));
			} else {
                // Unlisted codes, an empty code among them, use the server msg when present,
                // otherwise rebind_verify_code_EI9999.
                String msg = TextUtils.isEmpty(retObject.optString("msg")) ? PasswordStrength.getString(R.string.rebind_verify_code_EI9999) :
                        retObject.optString("msg");
                result = new DefaultNetResult(msg);
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        return new DefaultNetResult(PasswordStrength.getString(R.string.rebind_verify_code_EI9999));
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        Jni jni = new Jni();
        paramsKey = jni.getParamsKey();
        testParamsKey = jni.getTestParamsKey();
        List<NameValuePair> list = new ArrayList<>();
        // Pairs go in this order: transNo, terminal, aliasName, token, then sign last. If hashing
        // throws, the error is logged and sign is left out.
        list.add(new BasicNameValuePair("transNo", transNo));
        list.add(new BasicNameValuePair("terminal", "APP"));
        list.add(new BasicNameValuePair("aliasName", aliasName));
        list.add(new BasicNameValuePair("token", token));
        try {
            // paramsKey is used when the base URL contains this host, otherwise testParamsKey; the
            // signed string is transNo + token + key.
            if (SuningUrl.REG_SUNING_COM.contains("reg.shop.example")) {
                list.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(transNo + token + paramsKey)));
            } else {
                list.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(transNo + token + testParamsKey)));
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        return list;
    }

    /**
     * The arguments come in the order transNo, aliasName, token, which differs from the field
     * order.
     */
    public RebindCustInfoTask(String transNo, String aliasName, String token) {
        this.transNo = transNo;
        this.aliasName = aliasName;
        this.token = token;
    }

    // 1: POST
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/queryRegisteCustInfo.do";
    }
}

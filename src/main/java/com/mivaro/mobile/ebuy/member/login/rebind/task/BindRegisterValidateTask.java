/*
 * Posts the user's name, ID number, alias, transaction number and token, with an MD5 sign, to the
 * bindRegisterValidate endpoint on the registration host. The constructor only stores the inputs;
 * getRequestBody fetches the two keys from Jni, builds the form pairs and signs them.
 * onNetResponse turns the JSON reply into a DefaultNetResult. On success its Bundle carries token
 * and toPage, and on failure it carries token and errMsg. A network error yields a failed result
 * with no Bundle.
 */
package com.mivaro.mobile.ebuy.member.login.rebind.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.member.R;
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
 * 绑定前校验用户姓名与证件号
 */
public final class BindRegisterValidateTask extends SuningJsonTask {

    private String userName;
    private String idNo;
    private String aliasName;
    private String transNo;
    private String token;
    /**
     * Filled from Jni each time getRequestBody runs, not in the constructor; only one of the two
     * is mixed into the sign.
     */
    private String paramsKey;
    private String testParamsKey;

    @Override
    public SuningNetResult onNetResponse(Object object) {
        DefaultNetResult result = null;
        // The reply is assumed to be a non-null JSONObject; a null would throw on the next line.
        JSONObject json = (JSONObject) object;
        JSONObject retObject = json.optJSONObject("ret");
        // Without a ret object the result is a bare failure, with no Bundle for the caller to
        // read.
        if (retObject == null) {
            result = new DefaultNetResult(false);
        } else {
            JSONObject jsonObject = json.optJSONObject("data");
            Bundle mBundle = new Bundle();
            if (jsonObject != null) {
                // token is copied whenever a data object exists, so failed replies can carry it
                // too.
                mBundle.putString("token", jsonObject.optString("token"));
            }
            String typeStr = retObject.optString("code");
            // Exact, case-sensitive match. COMPLETE without a data object falls into the error
            // branch and, if msg is empty, gets the generic message.
            if ("COMPLETE".equals(typeStr) && jsonObject != null) {
                mBundle.putString("toPage", jsonObject.optString("toPage"));
                result = new DefaultNetResult(true, mBundle);
            } else {
                String msg = retObject.optString("msg");
                // A non-empty server msg is used as is; only an empty one is replaced by the
                // code's local text. For example, code "srsapp1030" with no msg gives
                // rebind_validate_not_mate, and an unknown code gives rebind_verify_code_EI9999.
                if (TextUtils.isEmpty(msg)) {
                    if ("srsapp1001".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_phone_error);
                    } else if ("srsapp1003".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_scene_error);
                    } else if ("srsapp1004".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_sign_error);
                    } else if ("srsapp1024".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_name_isnull);
                    } else if ("srsapp1025".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_identity_isnull);
                    } else if ("srsapp1026".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_param_error);
                    } else if ("srsapp1027".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_account_except);
                    } else if ("srsapp1028".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_sys_except);
                    } else if ("srsapp1030".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_not_mate);
                    } else if ("srsapp1031".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_operation_too_much);
                    } else if ("srsapp1032".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_confirm_info);
                    } else if ("srsapp1034".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_transno_isnull);
                    } else if ("srsapp1037".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_token_error);
                    } else if ("1101".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_identifying_code_error);
                    } else if ("1103".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_identifying_code_abate);
                    } else if ("1105".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_model_info_isnull);
                    } else if ("1107".equalsIgnoreCase(typeStr) || "1110".equalsIgnoreCase(typeStr)) {
                        msg = PasswordStrength.getString(R.string.rebind_validate_identifying_code_failed);
                    } else {
                        msg = PasswordStrength.getString(R.string.rebind_verify_code_EI9999);
                    }
                }
                mBundle.putString("errMsg", msg);
                result = new DefaultNetResult(false, mBundle);
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        return new DefaultNetResult(false, null);
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        Jni jni = new Jni();
        paramsKey = jni.getParamsKey();
        testParamsKey = jni.getTestParamsKey();
        // Pairs are added in this order: userName, idNo, aliasName, transNo, sign, terminal,
        // token.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("userName", userName));
        list.add(new BasicNameValuePair("idNo", idNo));
        list.add(new BasicNameValuePair("aliasName", aliasName));
        list.add(new BasicNameValuePair("transNo", transNo));
        try {
            // The key depends on the registration base URL: if it contains this host the sign uses
            // paramsKey, otherwise testParamsKey. The sign is the MD5 of transNo + token + key
            // joined as strings, and Java joins a null transNo or token as "null".
            if (SuningUrl.REG_SUNING_COM.contains("reg.shop.example")) {
                list.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(transNo + token + paramsKey)));
            } else {
                list.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(transNo + token + testParamsKey)));
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        list.add(new BasicNameValuePair("terminal", "APP"));
        list.add(new BasicNameValuePair("token", token));
        return list;
    }

    /**
     * Values are only stored; nothing is checked until getRequestBody builds the form.
     */
    public BindRegisterValidateTask(String userName, String idNo, String aliasName, String transNo, String token) {
        this.userName = userName;
        this.idNo = idNo;
        this.aliasName = aliasName;
        this.transNo = transNo;
        this.token = token;
    }

    // 1: POST
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        // The path is appended directly to the base, so the base must end with a separator for the
        // URL to be valid.
        return SuningUrl.REG_SUNING_COM + "app/bindRegisterValidate.do";
    }
}

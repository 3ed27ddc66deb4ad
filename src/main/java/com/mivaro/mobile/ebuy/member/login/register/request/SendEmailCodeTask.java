/*
 * Builds a signed request that sends an email verification code, then turns the reply into a
 * success flag or a user-facing message. The constructor fixes the scene. getRequestBody fetches
 * two keys from Jni on each call and signs email plus scene with the key that matches the
 * configured base URL. onNetResponse maps known server codes to string resources. Network failures
 * always report the same generic error string and drop the transport message.
 */
package com.mivaro.mobile.ebuy.member.login.register.request;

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
 * 发送邮件验证码
 */
public final class SendEmailCodeTask extends SuningJsonTask {
    /**
     * The email is sent as given and forms the first part of the signature input.
     */
    private String email;
    private String scene;
    /**
     * Both keys are fetched again from Jni each time getRequestBody runs; they are stored in
     * fields but only read inside that method.
     */
    private String paramsKey;
    private String testParamsKey;

    public SendEmailCodeTask(String email) {//场景值固定传REG_NORMAL_EPP
        this.email = email;
        this.scene = "REG_NORMAL_EPP";
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/sendAndCheckEmailCode.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        Jni jni = new Jni();
        paramsKey = jni.getParamsKey();
        testParamsKey = jni.getTestParamsKey();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("scene", scene));
        try {
            // 正式环境与测试环境使用不同的签名密钥
            if (SuningUrl.REG_SUNING_COM.contains("reg.mivaro.com")) {
                params.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(email + scene + paramsKey)));
            } else {
                params.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(email + scene + testParamsKey)));
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        return params;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, PasswordStrength.getString(R.string.act_register_error_25));
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        // A missing "ret" object gives a plain failure with no message.
        JSONObject jsonObject = ((JSONObject) object).optJSONObject("ret");
        if (jsonObject == null) {
            return new DefaultNetResult(false);
        } else {
            String code = jsonObject.optString("code");
            if (!TextUtils.isEmpty(code) && "COMPLETE".equalsIgnoreCase(code)) {
                return new DefaultNetResult(true);
            } else {
                String msg;
                // Codes are compared exactly, except srsapp1029, which ignores case. The first
                // matching branch picks the resource string.
                if ("1007".equals(code) || "1008".equals(code)) {
                    msg = PasswordStrength.getString(R.string.get_voice_verify_code_failed);

                } else if ("srsapp1029".equalsIgnoreCase(code)) {
                    msg = PasswordStrength.getString(R.string.email_code_1029);
                } else if ("srsapp1002".equals(code)) {
                    msg = PasswordStrength.getString(R.string.email_code_1002);
                } else if ("srsapp1004".equals(code)) {
                    msg = PasswordStrength.getString(R.string.email_code_1004);
                } else if ("EI9999".equals(code)) {
                    msg = PasswordStrength.getString(R.string.act_register_error_25);
                } else if ("E001_EPPAlaisExit".equals(code)) {
                    msg = PasswordStrength.getString(R.string.email_code_E001);
                } else if ("AlaisExit".equals(code)) {
                    msg = PasswordStrength.getString(R.string.email_code_alaisexit);
                } else if ("1006".equals(code)) {
                    msg = PasswordStrength.getString(R.string.email_code_1006);
                } else if ("srsapp1003".equals(code)) {
                    msg = PasswordStrength.getString(R.string.phone_code_1003);
                } else {
                    // Unlisted codes, including an empty one, use the server's msg text, falling
                    // back to a generic resource string when msg is missing or empty.
                    msg = jsonObject.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        msg = PasswordStrength.getString(R.string.act_register_error_13);
                    }
                }
                return new DefaultNetResult(false, msg);
            }
        }
    }
}

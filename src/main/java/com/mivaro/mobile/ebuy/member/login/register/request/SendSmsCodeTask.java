/*
 * Builds a signed request that sends or checks an SMS verification code, then sorts the reply into
 * success, one of several integer result codes, or a failure code with a message. The two
 * constructors differ only in whether an image captcha and its uuid are carried. getRequestBody
 * adds the optional fields, signs mobile number plus scene with the key chosen from the base URL,
 * and always appends smsFlag. onNetResponse walks an ordered chain of code comparisons in which
 * the first match wins.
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
 * 发送短信验证码
 */
public final class SendSmsCodeTask extends SuningJsonTask {
    private String mobileNum;
    private String scene;
    /**
     * Holds "SEND" only when the caller asked to send; otherwise it stays null and the parameter
     * is left out.
     */
    private String sendCode;
    private String paramsKey;
    private String testParamsKey;
    private String imgCode;
    private String uuid;

    /**
     * With this constructor both captcha fields stay null, so they are never sent.
     */
    public SendSmsCodeTask(String mobileNum, String scene, boolean isSend) {
        this.mobileNum = mobileNum;
        this.scene = scene;
        if (isSend) {
            this.sendCode = "SEND";
        }
        this.imgCode = null;
        this.uuid = null;
    }

    public SendSmsCodeTask(String mobileNum, String scene, boolean isSend, String imgCode, String uuid) {
        this.mobileNum = mobileNum;
        this.scene = scene;
        if (isSend) {
            this.sendCode = "SEND";
        }
        this.imgCode = imgCode;
        this.uuid = uuid;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/sendandchecknew.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        Jni jni = new Jni();
        paramsKey = jni.getParamsKey();
        testParamsKey = jni.getTestParamsKey();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("mobileNum", mobileNum));
        params.add(new BasicNameValuePair("scene", scene));
        // The captcha pair is sent only when both values are non-empty; supplying one without the
        // other sends neither.
        if (!TextUtils.isEmpty(imgCode) && !TextUtils.isEmpty(uuid)) {
            params.add(new BasicNameValuePair("imgCode", imgCode));
            params.add(new BasicNameValuePair("uuid", uuid));
        }
        if (!TextUtils.isEmpty(sendCode)) {
            params.add(new BasicNameValuePair("sendCode", sendCode));
        }
        try {
            // 正式环境与测试环境使用不同的签名密钥
            if (SuningUrl.REG_SUNING_COM.contains("reg.mivaro.com")) {
                // The sign covers only mobile number, scene and key, so imgCode, uuid, sendCode
                // and smsFlag are outside it. If hashing throws, the sign is left out but smsFlag
                // is still added after it.
                params.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum + scene + paramsKey)));
            } else {
                params.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum + scene + testParamsKey)));
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        params.add(new BasicNameValuePair("smsFlag", "1"));
        return params;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Passes the transport error type on as the result code while showing the generic
        // registration error string.
        return new DefaultNetResult(error.errorType, PasswordStrength.getString(R.string.act_register_error_25));
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        JSONObject jsonObject = ((JSONObject) object).optJSONObject("ret");
        if (jsonObject == null) {
            return new DefaultNetResult(false);
        } else {
            String code = jsonObject.optString("code");
            // Success accepts COMPLETE in any case, or R0000 exactly; the emptiness test guards
            // only this branch.
            if (!TextUtils.isEmpty(code) && ("COMPLETE".equalsIgnoreCase(code) || "R0000".equals(code))) {
                return new DefaultNetResult(true);
            } else if ("srsapp1018".equals(code) || "srsapp1019".equals(code)) {
                // Each of these branches returns its own integer code, mostly with an empty
                // message, so the caller decides what to show; for example, code 03002 matches the
                // branch below and returns 797.
                return new DefaultNetResult(802, "");
            } else if ("cmf_online".equals(code) || "E4700A05".equals(code) || "E007_aliasNotNull".equals(code)) {
                return new DefaultNetResult(794, "");
            } else if ("cmf_offline".equals(code)) {
                return new DefaultNetResult(793, "");
            } else if ("cmf_cangrap".equals(code)) {
                return new DefaultNetResult(795, PasswordStrength.getString(R.string.act_register_error_36));
            } else if ("VOICECOMPLETE".equals(code)) {//发送语音验证码成功
                return new DefaultNetResult(796, "");
            } else if ("3001".equals(code) || "10001".equals(code) || "03001".equals(code)) {
                return new DefaultNetResult(798, "");
            } else if ("3002".equals(code) || "10002".equals(code) || "03002".equals(code)) {
                return new DefaultNetResult(797, "");
            } else if ("1118".equals(code) || "srsapp1020".equals(code)) {
                return new DefaultNetResult(799, "");
            } else if ("E001_EPPAlaisExit".equals(code)) {
                return new DefaultNetResult(801, "");
            } else {
                // Any other code, including an empty one, ends with result code 800 and a message
                // chosen below.
                String msg;
                if ("1104".equals(code) || "1105".equals(code) || "1106".equals(code) || "1109".equals(code)) {
                    msg = PasswordStrength.getString(R.string.act_register_error_5);
                } else if ("E001_commerceExit".equalsIgnoreCase(code)) {
                    msg = PasswordStrength.getString(R.string.act_logon_error_5);
                } else if ("05002".equals(code) || "05003".equals(code) || "06002".equals(code) || "06003".equals(code)) {
                    msg = PasswordStrength.getString(R.string.act_register_error_8);
                } else if ("05001".equals(code) || "06001".equals(code)) {
                    msg = PasswordStrength.getString(R.string.act_register_error_6);
                } else if ("E4700051".equals(code) || "E006_cardNoNull".equals(code) || "E001001".equals(code) || "E001002".equals(code) || "R0099".equals(code)) {
                    msg = PasswordStrength.getString(R.string.act_register_error_25);
                } else if ("91001".equals(code)) {
                    msg = PasswordStrength.getString(R.string.get_voice_verify_code_time_used_up);
                } else if ("srsapp1001".equals(code)) {
                    msg = PasswordStrength.getString(R.string.rebind_verify_code_srsapp1001);
                } else if ("srsapp1002".equals(code)) {
                    msg = PasswordStrength.getString(R.string.rebind_verify_code_srsapp1002);
                } else if ("srsapp1004".equals(code)) {
                    msg = PasswordStrength.getString(R.string.rebind_verify_code_srsapp1004);
                } else if ("srsapp1003".equals(code)) {
                    msg = PasswordStrength.getString(R.string.rebind_verify_code_srsapp1003);
                } else {
                    // Example: an empty code with no msg field passes every comparison above and
                    // returns 800 with the act_register_error_13 string.
                    msg = jsonObject.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        msg = PasswordStrength.getString(R.string.act_register_error_13);
                    }
                }
                return new DefaultNetResult(800, msg);
            }
        }
    }
}

/*
 * Sends a mobile number, a scene and a verification code with an MD5 signature, then turns the
 * JSON reply into a result object. getRequestBody reads two keys from Jni on each call and stores
 * them in fields. It chooses a key by the host in SuningUrl.REG_SUNING_COM and signs mobileNum
 * followed by scene and that key. onNetResponse maps the reply's "ret.code" either to success
 * carrying "data" or to a numbered failure from 1001 to 1009. onNetErrorResponse maps transport
 * errors to the error's own type with a fixed message.
 */
package com.mivaro.mobile.ebuy.member.login.rebind.task;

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
 * 校验验证码
 */
public final class VerifyCodeTask extends SuningJsonTask {
    /**
     * Set only by the constructor; mobileNum and scene go into both the parameters and the
     * signature, while verifyCode is sent only as "code".
     */
    private String mobileNum;
    private String scene;
    private String verifyCode;
    /**
     * Null until getRequestBody runs; each call overwrites both keys, though only one of them
     * signs a given request.
     */
    private String paramsKey;
    private String testParamsKey;

    public VerifyCodeTask(String mobileNum, String scene, String verifyCode) {
        this.mobileNum = mobileNum;
        this.scene = scene;
        this.verifyCode = verifyCode;
    }

    @Override
    public final int getMethod() {
        return 1;
    }

    @Override
    public final String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/valcode.do";
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        Jni jni = new Jni();
        paramsKey = jni.getParamsKey();
        testParamsKey = jni.getTestParamsKey();
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("mobileNum", this.mobileNum));
        parameters.add(new BasicNameValuePair("scene", this.scene));
        parameters.add(new BasicNameValuePair("code", this.verifyCode));

        try {
            // production host signs with the release key, other hosts with the test key
            if (SuningUrl.REG_SUNING_COM.contains("reg.mivaro.com")) {
                // The parts are joined with no separator, so mobileNum "13800000000" and scene "2"
                // hash the text "138000000002" followed by the chosen key.
                parameters.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(this.mobileNum + this.scene + paramsKey)));
            } else {
                parameters.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(this.mobileNum + this.scene + testParamsKey)));
            }
        } catch (Exception e) {
            // If hashing throws, the request is still sent, just without a "sign" pair.
            SuningLog.e(this, e);
        }
        parameters.add(new BasicNameValuePair("smsFlag", "1"));
        return parameters;
    }

    @Override
    public final SuningNetResult onNetResponse(Object obj) {
        JSONObject result = (JSONObject) obj;
        DefaultNetResult rsp;
        JSONObject ret = result.optJSONObject("ret");
        // A reply without a "ret" object gives a failure with no code and no message.
        if (ret == null) {
            rsp = new DefaultNetResult(false);
            return rsp;
        }
        String code = ret.optString("code");
        // "COMPLETE" matches in any case, but "SRSAPP1000" and the lowercase codes below match
        // only exactly, so "SRSAPP1001" falls through to 1009.
        if (!TextUtils.isEmpty(code) && ("COMPLETE".equalsIgnoreCase(code)||"SRSAPP1000".equals(code))) {
            rsp = new DefaultNetResult(true, result.optJSONObject("data"));
        } else if ("srsapp1001".equals(code)) {
            rsp = new DefaultNetResult(1001, "");
        } else if ("srsapp1002".equals(code)) {
            rsp = new DefaultNetResult(1002, "");
        } else if ("srsapp1003".equals(code)) {
            rsp = new DefaultNetResult(1003, "");
        } else if ("srsapp1004".equals(code)) {
            rsp = new DefaultNetResult(1004, "");
        } else if ("srsapp1005".equals(code)) {
            rsp = new DefaultNetResult(1005, "");
        } else if ("EI9999".equals(code)) {
            // The codes "EI9999", "R0099" and "R0001" continue the numbering as 1006, 1007 and
            // 1008.
            rsp = new DefaultNetResult(1006, "");
        } else if ("R0099".equals(code)) {
            rsp = new DefaultNetResult(1007, "");
        } else if ("R0001".equals(code)) {
            rsp = new DefaultNetResult(1008, "");
        } else {
            // Any other code, including an empty one, becomes 1009 and carries the server's "msg"
            // text.
            rsp = new DefaultNetResult(1009, ret.optString("msg"));
        }
        return rsp;
    }


    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The message comes from a fixed string resource and does not depend on the error's
        // details.
        return new DefaultNetResult(error.errorType, PasswordStrength.getString(R.string.rebind_verify_code_EI9999));
    }
}

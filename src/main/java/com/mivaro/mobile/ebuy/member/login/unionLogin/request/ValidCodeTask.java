/*
 * Sends a phone number and SMS code, and optionally an image captcha, to be checked and
 * registered, with the third-party profile attached so the new account is linked to it. Both
 * constructors copy the profile fields and map providerType to a system id. getRequestBody builds
 * the form fields, including an MD5 sign over the mobile number, the scene and a key chosen by
 * environment. onNetResponse counts ret.code COMPLETE_SRS or COMPLETE_ONLINE as success. On
 * success it stores the customer number in shared preferences and returns it, with the access
 * token, in a Bundle.
 */
package com.mivaro.mobile.ebuy.member.login.unionLogin.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.member.login.unionLogin.model.UnionUserInfo;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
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
 * 验证码校验＋注册
 *
 */
public final class ValidCodeTask extends SuningJsonTask {

    private String mobileNum;
    private String uuid;
    private String imgCode;
    private String code;
    private String scene;
    private String continuation;
    private String aliasName;
    private String systemId;
    private String gender;
    private String headImgUrl;

    /**
     * Holds the profile's unionId, sent as extBusRef.
     */
    private String busRef;

    @Override
    public final SuningNetResult onNetResponse(Object userData) {
        JSONObject jsonObj = (JSONObject) userData;
        SuningNetResult result = null;
        boolean sucs = false;
        JSONObject retObject = jsonObj.optJSONObject("ret");
        // A reply without a "ret" object is a failure with no payload.
        if (retObject == null) {
            result = new DefaultNetResult(sucs);
        } else {
            String code = retObject.optString("code");
            Bundle data = new Bundle();
            // Only these two codes mean success. Any other code returns failure carrying the ret
            // object, so the caller can read the server's reason.
            if ("COMPLETE_SRS".equals(code) || "COMPLETE_ONLINE".equals(code)) {
                sucs = true;
                data.putString("code", code);
                JSONObject dataObject = jsonObj.optJSONObject("data");
                // When "data" is missing, the Bundle holds only the code, and the token and
                // customer number read as absent.
                if (dataObject != null) {
                    String accessToken = dataObject.optString("accessToken");
                    String custNum = dataObject.optString("custNum");
                    // The customer number is saved only when non-empty, so a reply without one
                    // does not overwrite an earlier stored value.
                    if (!TextUtils.isEmpty(custNum)) {
                        SuningSP.getInstance().putPreferencesVal("logonCustnum", custNum);
                    }
                    data.putString("accessToken", accessToken);
                    data.putString("custNum", custNum);
                }
                result = new DefaultNetResult(sucs, data);
            } else {
                result = new DefaultNetResult(sucs, retObject);
            }
        }
        return result;
    }

    /**
     * This variant carries the image captcha id and text. When userInfo is given, its providerType
     * must be non-null because equals is called on it. An unlisted provider leaves systemId null,
     * and it is still sent.
     */
    public ValidCodeTask(String mobileNum, String uuid, String imgCode, String code, UnionUserInfo userInfo, String scene) {
        this.mobileNum = mobileNum;
        this.uuid = uuid;
        this.imgCode = imgCode;
        this.code = code;
        this.scene = scene;
        if (userInfo != null) {
            busRef = userInfo.unionId;
            aliasName = userInfo.nickName;
            gender = userInfo.gender;
            headImgUrl = userInfo.headimgUrl;

            if (userInfo.providerType.equals("AppQQProvider")) {
                systemId = "139000001030";
            } else if (userInfo.providerType.equals("SNReaderWeixinProvider")) {
                systemId = "139000001020";
            } else if (userInfo.providerType.equals("EppProvider")) {
                // For EppProvider the scene passed in is replaced by REG_UNION_EPP. The sign below
                // hashes this replaced scene.
                this.scene = "REG_UNION_EPP";
                systemId = "EppProvider";
            } else if (userInfo.providerType.equals("AppAlipayProvider")) {
                systemId = "139000002430";
            }
        }
    }

    /**
     * Same mapping as the constructor above but without an image captcha; uuid and imgCode stay
     * null and are still added to the body.
     */
    public ValidCodeTask(String mobileNum, String code, UnionUserInfo userInfo, String scene) {
        this.mobileNum = mobileNum;
        this.code = code;
        this.scene = scene;
        if (userInfo != null) {
            busRef = userInfo.unionId;
            aliasName = userInfo.nickName;
            gender = userInfo.gender;
            headImgUrl = userInfo.headimgUrl;
            if (userInfo.providerType.equals("AppQQProvider")) {
                systemId = "139000001030";
            } else if (userInfo.providerType.equals("SNReaderWeixinProvider")) {
                systemId = "139000001020";
            } else if (userInfo.providerType.equals("EppProvider")) {
                this.scene = "REG_UNION_EPP";
                systemId = "EppProvider";
            } else if (userInfo.providerType.equals("AppAlipayProvider")) {
                systemId = "139000002430";
            }
        }
    }

    @Override
    public final int getMethod() {
        return 1;
    }

    @Override
    public final String getUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SuningUrl.REG_SUNING_COM).append("app/valcodenew.do");
        return stringBuilder.toString();
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("mobileNum", mobileNum));
        parameters.add(new BasicNameValuePair("code", code));
        parameters.add(new BasicNameValuePair("scene", scene));

        String sign;
        // The sign is the MD5 of mobileNum + scene + key, using the production key only when
        // ENVIRONMENT is "prd" (case-insensitive). If hashing throws, the error is logged and the
        // request goes out without a sign field.
        try {
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                // 正式环境, 客户端密钥
                sign = SNEncryptionUtil.getMD5Str(mobileNum + scene + "PRD_SIGN_KEY_PLACEHOLDER");
                parameters.add(new BasicNameValuePair("sign", sign));
            } else {
                sign = SNEncryptionUtil.getMD5Str(mobileNum + scene + "TEST_SIGN_KEY_PLACEHOLDER");
                parameters.add(new BasicNameValuePair("sign", sign));
            }

        } catch (Exception e) {
            SuningLog.e(this, e);
        }

        // Falls back to "ebook" when the profile has no nickname. The field itself is overwritten,
        // so later calls reuse the fallback.
        if (TextUtils.isEmpty(aliasName)) {
            aliasName = "ebook";
        }
        parameters.add(new BasicNameValuePair("extAliasName", aliasName));
        parameters.add(new BasicNameValuePair("extSystemId", systemId));
        parameters.add(new BasicNameValuePair("extBusRef", busRef));
        // Head image and gender are sent only when present, while system id and business reference
        // are added even when null.
        if (!TextUtils.isEmpty(headImgUrl)) {
            parameters.add(new BasicNameValuePair("extHeadImgUrl", headImgUrl));
        }
        if (!TextUtils.isEmpty(gender)) {
            parameters.add(new BasicNameValuePair("extGender", gender));
        }

        // Fixed channel and customer-source codes that go with every request.
        parameters.add(new BasicNameValuePair("channel", "208000202063"));// 渠道来源号
        parameters.add(new BasicNameValuePair("custResource", "257000000520"));// 客户来源
        parameters.add(new BasicNameValuePair("uuid", uuid));
        parameters.add(new BasicNameValuePair("imgCode", imgCode));
        parameters.add(new BasicNameValuePair("continuation", continuation));

        return parameters;
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Unlike the login task, a network error yields a bare failure with no message.
        return new DefaultNetResult(false);
    }

}

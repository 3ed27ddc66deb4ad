/*
 * Posts a phone number to the passport SMS-login endpoint as form fields and sorts the JSON answer
 * into three outcomes. The framework builds the request from getMethod, getUrl and getRequestBody,
 * then calls onNetResponse or onNetErrorResponse. Each handler returns a DefaultNetResult and, if
 * a listener is set, calls one listener method. The listener is read only when the answer arrives,
 * so setAutoPhoneLoginListener must be called before the task runs; otherwise the outcome reaches
 * only the returned result.
 */
package com.mivaro.service.ebuy.service.user.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号快捷登录: signs in the phone whose SMS code was verified before; the outcome goes to the
 * {@link AutoPhoneLoginListener}.
 */
public class PhoneLoginTask extends SuningJsonTask {
    private final String mPhoneNum;
    /**
     * This field is not final and may stay null. Every callback below checks it first, so a task
     * without a listener still returns its result.
     */
    private AutoPhoneLoginListener mListener;

    public PhoneLoginTask(String phoneNum) {
        mPhoneNum = phoneNum;
    }

    public void setAutoPhoneLoginListener(AutoPhoneLoginListener listener) {
        mListener = listener;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/smsLogin";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("jsonViewType", "true"));
        params.add(new BasicNameValuePair("phoneNumber", mPhoneNum));
        params.add(new BasicNameValuePair("loginChannel", "208000202003"));
        params.add(new BasicNameValuePair("rememberMe", "true"));
        params.add(new BasicNameValuePair("rememberMeType", "app"));
        params.add(new BasicNameValuePair("client", "app"));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        DefaultNetResult result;
        // optBoolean gives false when success is missing, so such an answer falls to the errorCode
        // test or to the no-reason branch.
        if (json.optBoolean("success")) {
            result = new DefaultNetResult(true);
            if (mListener != null) {
                mListener.autoPhoneLoginSucess();
            }
        } else if (json.has("errorCode")) {
            result = new DefaultNetResult(false, json);
            if (mListener != null) {
                mListener.autoPhoneLoginFail(result);
            }
        } else {
            result = new DefaultNetResult(false);
            if (mListener != null) {
                mListener.phoneLoginFail(result);
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Transport failures go to autoPhoneLoginFail, the same callback as a server refusal with
        // a reason, not to phoneLoginFail. LOGIN_FAIL_BAD_NETWORK in the result is what tells the
        // two apart.
        DefaultNetResult result = new DefaultNetResult(UserService.LOGIN_FAIL_BAD_NETWORK, error.statusCode, error.getMessage());
        if (mListener != null) {
            mListener.autoPhoneLoginFail(result);
        }
        return result;
    }

    /** 手机登录结果 */
    public interface AutoPhoneLoginListener {
        void autoPhoneLoginSucess();

        /** the answer names no reason */
        void phoneLoginFail(DefaultNetResult netResult);

        /** the answer's reason is the result's data (a JSONObject), or the network failed (data type UserService.LOGIN_FAIL_BAD_NETWORK) */
        void autoPhoneLoginFail(DefaultNetResult netResult);
    }
}

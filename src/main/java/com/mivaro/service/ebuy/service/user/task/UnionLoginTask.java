/*
 * Posts a partner token and pay type to the passport trust-login endpoint and sorts the JSON
 * answer into success, refusal with a reason, or refusal without one. Both setters are optional
 * and must be called before the answer arrives. The context only enables a statistics record. The
 * listener, when present, receives one callback per answer or network error. Each handler also
 * returns the same DefaultNetResult it hands to the listener.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.custom.CustomLogManager;
import com.mivaro.service.ebuy.service.user.UserService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证登录: signs in with a token that a partner (wallet or payment app) issued; the outcome goes to the
 * {@link AutoUnionLoginListener}.
 */
public class UnionLoginTask extends SuningJsonTask {
    private final String mToken;
    private final String mPayType;
    private AutoUnionLoginListener mListener;
    /**
     * Held only to reach CustomLogManager; while it stays null no statistics record is written.
     */
    private Context mContext;

    public UnionLoginTask(String token, String payType) {
        mToken = token;
        mPayType = payType;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setAutoUnionLoginListener(AutoUnionLoginListener listener) {
        mListener = listener;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/trustLogin";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("jsonViewType", "true"));
        params.add(new BasicNameValuePair("token", mToken));
        // Token and pay type are fixed at construction and sent as given.
        params.add(new BasicNameValuePair("payType", mPayType));
        params.add(new BasicNameValuePair("loginChannel", "208000202003"));
        params.add(new BasicNameValuePair("rememberMe", "true"));
        params.add(new BasicNameValuePair("rememberMeType", "app"));
        params.add(new BasicNameValuePair("client", "app"));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if (mContext != null) {
            // The record is taken before the answer is examined, so failed logins are logged too.
            CustomLogManager.get(mContext).collect(this, "会员", "认证登录");
        }
        DefaultNetResult result;
        // A missing success key reads as false, so such answers fall through to the errorCode
        // test.
        if (json.optBoolean("success")) {
            result = new DefaultNetResult(true);
            if (mListener != null) {
                mListener.autoUnionLoginSucess();
            }
        } else if (json.has("errorCode")) {
            result = new DefaultNetResult(false, json);
            if (mListener != null) {
                mListener.autoUnionLoginFail(result);
            }
        } else {
            // This branch is reached when success is false or missing and there is no errorCode
            // key. The result then carries no data for the listener to inspect.
            result = new DefaultNetResult(false);
            if (mListener != null) {
                mListener.unionLoginFail(result);
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors share autoUnionLoginFail with server refusals that give a reason.
        // LOGIN_FAIL_BAD_NETWORK in the result is what separates them.
        DefaultNetResult result = new DefaultNetResult(UserService.LOGIN_FAIL_BAD_NETWORK, error.statusCode, error.getMessage());
        if (mListener != null) {
            mListener.autoUnionLoginFail(result);
        }
        return result;
    }

    /** 认证登录结果 */
    public interface AutoUnionLoginListener {
        void autoUnionLoginSucess();

        /** the answer names no reason */
        void unionLoginFail(DefaultNetResult netResult);

        /** the answer's reason is the result's data (a JSONObject), or the network failed (data type UserService.LOGIN_FAIL_BAD_NETWORK) */
        void autoUnionLoginFail(DefaultNetResult netResult);
    }
}

/*
 * Wraps three login-related requests sent through SdkLoginNetHelper: sending an SMS code (type
 * 1020), logging in with that code (type 1021), and a risk check before login (type 1028). The two
 * SMS methods share SmsLoginCallback but use different failure methods: a failed code send calls
 * onLoginError with code and message, while a failed code login calls onError with the message
 * only. A successful code login updates SDKUtils.loginAccount the same way the password login
 * does. Only the risk check separates transport errors from server replies, through its own
 * callback interface.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.request;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.bean.SdkLoginRiskControlBean;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.bean.SdkLoginSmsBean;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.SdkLoginNetHelper;

/**
 * 登录请求
 */
public final class SdkLoginRequest {

    /**
     * 请求对象
     */
    private SdkNetDataHelperBuilder netHelper = new SdkLoginNetHelper<>();


    /**
     * 验证码登录回调接口
     */
    public interface SmsLoginCallback {
        /**
         * 发送短信成功回调
         *
         * @param bean 信息类
         */
        void onSmsSent(SdkLoginSmsBean bean);

        /**
         * 登录成功
         *
         * @param bean 返回信息
         */
        void onLoginSuccess(CashierResponseInfoBean bean);

        /**
         * 验证码登录失败
         *
         * @param errorMsg 错误信息
         */
        void onError(String errorMsg);

        /**
         * 发送验证码失败
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        void onLoginError(String errorCode, String errorMsg);
    }

    /**
     * 验证码登录
     *
     * @param userId    用户id
     * @param pwd       验证码
     * @param callback  回调对象
     */
    public void loginWithSmsCode(final String userId, final String pwd, final SmsLoginCallback callback) {
        // The code travels under "code"; type 1021 makes the helper send it with an empty loginPWD
        // and loginType "1".
        Bundle bundle = new Bundle();
        bundle.putString("memberID", userId);
        bundle.putString("code", pwd);

        netHelper.<CashierResponse>sendNetRequest(bundle, 1021, new UpdateCallback<CashierResponse>() {
            @Override
            public void onUpdate(CashierResponse response) {
                if ("0000".equals(response.getResponseCode())) {
                    CashierResponseInfoBean bean = (CashierResponseInfoBean) response.getAttachment();
                    // With no usable first account entry, loginAccount keeps its previous value
                    // and success is still reported, possibly with a null bean.
                    if (bean != null && bean.getEppAccountUserInfoList() != null
                            && !bean.getEppAccountUserInfoList().isEmpty()
                            && bean.getEppAccountUserInfoList().get(0) != null) {
                        SDKUtils.loginAccount = bean.getEppAccountUserInfoList().get(0).getUserName();
                    }
                    callback.onLoginSuccess(bean);
                } else {
                    // Code-login failures use onError, so the server's response code is dropped
                    // here.
                    callback.onError(response.getResponseMsg());
                }
            }
        }, CashierResponseInfoBean.class);
    }

    /**
     * 发送验证码
     *
     * @param userId   用户id
     * @param callback 回调对象
     */
    public void sendLoginSms(final String userId, final SmsLoginCallback callback) {
        Bundle bundle = new Bundle();
        // The id is sent as userAlias, the only field of the SMS request body.
        bundle.putString("userAlias", userId);

        netHelper.<CashierResponse>sendNetRequest(bundle, 1020, new UpdateCallback<CashierResponse>() {
            @Override
            public void onUpdate(CashierResponse response) {
                if ("0000".equals(response.getResponseCode())) {
                    // The cast matches the SdkLoginSmsBean.class passed as the last argument
                    // below.
                    SdkLoginSmsBean bean = (SdkLoginSmsBean) response.getAttachment();
                    callback.onSmsSent(bean);
                } else {
                    // A failed code send is reported through onLoginError, carrying both code and
                    // message.
                    callback.onLoginError(response.getResponseCode(), response.getResponseMsg());
                }
            }
        }, SdkLoginSmsBean.class);
    }

    /**
     * 风控回调接口
     */
    public interface RiskControlCallback {
        /**
         * 风控信息查询请求错误
         *
         * @param error 错误内容
         */
        void onRiskRequestError(VolleyError error);

        /**
         * 风控查询结果
         *
         * @param bean 结果类
         */
        void onRiskResult(SdkLoginRiskControlBean bean);

        /**
         * 风控信息查询失败
         *
         * @param errorMsg 错误信息
         */
        void onError(String errorMsg);
    }

    /**
     * 检查风控
     *
     * @param eppAccountName 用户名
     */
    public void checkLoginRisk(String eppAccountName, final RiskControlCallback callback) {
        // The name goes into the eppAccountName field of the risk request. Session timeouts are
        // not forwarded by the helper, so none of the three callback methods runs for them.
        Bundle bundle = new Bundle();
        bundle.putString("eppAccountName", eppAccountName);

        // The helper's error listener forwards network errors here, wrapped in a CashierResponse
        // that carries only the VolleyError, so that check must come before the response code is
        // read.
        netHelper.<CashierResponse>sendNetRequest(bundle, 1028, new UpdateCallback<CashierResponse>() {
            @Override
            public void onUpdate(CashierResponse response) {
                if (response.getVolleyError() != null) {
                    callback.onRiskRequestError(response.getVolleyError());
                } else if ("0000".equals(response.getResponseCode())) {
                    SdkLoginRiskControlBean bean = (SdkLoginRiskControlBean) response.getAttachment();
                    // The attachment is cast to the SdkLoginRiskControlBean.class given as the
                    // response class.
                    callback.onRiskResult(bean);
                } else {
                    // A reply with no transport error and a code other than "0000" goes to onError
                    // with the server message.
                    callback.onError(response.getResponseMsg());
                }
            }
        }, SdkLoginRiskControlBean.class);
    }
}

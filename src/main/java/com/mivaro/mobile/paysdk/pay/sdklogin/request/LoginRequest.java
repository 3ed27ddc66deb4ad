/*
 * Performs an account-and-password login. login puts the id under memberID and the password under
 * loginPWD, then sends request type 1019, which SdkLoginNetHelper builds with loginType "0". A
 * "0000" response code stores the first account's user name into the static SDKUtils.loginAccount,
 * which the payment success screen later shows, and then calls onLoginSuccess. Any other code goes
 * to onLoginError with the server's code and message.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.request;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.SdkLoginNetHelper;

/**
 * 登录请求类
 */
public final class LoginRequest {

    /**
     * 请求对象
     */
    private SdkNetDataHelperBuilder netHelper = new SdkLoginNetHelper<>();

    /**
     * 登录回调接口
     */
    public interface LoginCallback {
        /**
         * 登录成功
         *
         * @param bean 返回信息
         */
        void onLoginSuccess(CashierResponseInfoBean bean);

        /**
         * 登录失败
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        void onLoginError(String errorCode, String errorMsg);
    }

    /**
     * 登录
     *
     * @param userId   用户id
     * @param pwd      密码
     * @param callback 回调对象
     */
    public void login(final String userId, final String pwd, final LoginCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("memberID", userId);
        bundle.putString("loginPWD", pwd);

        netHelper.<CashierResponse>sendNetRequest(bundle, 1019, new UpdateCallback<CashierResponse>() {
            @Override
            public void onUpdate(CashierResponse response) {
                if ("0000".equals(response.getResponseCode())) {
                    CashierResponseInfoBean bean = (CashierResponseInfoBean) response.getAttachment();
                    // Each check guards the next call. With a null bean, a null or empty list, or
                    // a null first entry, loginAccount keeps its previous value, yet success is
                    // still reported, possibly with a null bean.
                    if (bean != null && bean.getEppAccountUserInfoList() != null
                            && !bean.getEppAccountUserInfoList().isEmpty()
                            && bean.getEppAccountUserInfoList().get(0) != null) {
                        SDKUtils.loginAccount = bean.getEppAccountUserInfoList().get(0).getUserName();
                    }
                    // The callback is dereferenced without a null check, so callers must pass one.
                    callback.onLoginSuccess(bean);
                } else {
                    callback.onLoginError(response.getResponseCode(), response.getResponseMsg());
                }
            }
        }, CashierResponseInfoBean.class);
    }
}

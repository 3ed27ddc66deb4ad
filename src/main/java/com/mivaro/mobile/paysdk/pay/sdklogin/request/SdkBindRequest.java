/*
 * Sends the bind request, type 1022, with an empty bundle and reports the outcome. A "0000"
 * response code calls onBindSuccess; any other code calls onBindError with the server's message.
 * Network failures on this path are handled by the helper's toast and never reach either callback
 * method.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.request;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.SdkLoginNetHelper;

/**
 * 绑定用户请求
 */
public final class SdkBindRequest {
    /**
     * 请求对象
     */
    private SdkNetDataHelperBuilder netHelper = new SdkLoginNetHelper<>();

    /**
     * 绑定回调接口
     */
    public interface BindCallback {
        /**
         * 绑定成功
         */
        void onBindSuccess();

        /**
         * 绑定失败
         *
         * @param errorMsg 错误信息
         */
        void onBindError(String errorMsg);
    }

    /**
     * 绑定用户
     *
     * @param callback 回调对象
     */
    public void bindEppUser(final BindCallback callback) {
        // Empty because the bind builder reads nothing from the bundle.
        Bundle bundle = new Bundle();

        netHelper.<CashierResponse>sendNetRequest(bundle, 1022, new UpdateCallback<CashierResponse>() {
            @Override
            public void onUpdate(CashierResponse response) {
                if ("0000".equals(response.getResponseCode())) {
                    callback.onBindSuccess();
                } else {
                    // The message can be null or empty; LoginPaySuccessFragment then skips its
                    // toast.
                    callback.onBindError(response.getResponseMsg());
                }
            }
        }, CashierResponseInfoBean.class);
    }
}

/*
 * Sends the four password-reset calls to the SDK service and routes each reply to its own
 * callback. Each method serializes its values to JSON with fastjson, encrypts the text with
 * AesCipher, and posts it as the single form field data through the shared RequestManager. Replies
 * arrive as CashierResponse. Three listeners wrap the raw JSON in a FindPayPwdMethodBean, while
 * the small-password listener parses responseData into a SpecialSecurityInfoBean. Callbacks and
 * merchantOrderIds are read from fields, so they must be set before the matching request is sent.
 */
package com.mivaro.mobile.paysdk.kernel.password.request;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.config.UrlConfig;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;
import com.mivaro.mobile.paysdk.kernel.net.BaseRequest;
import com.mivaro.mobile.paysdk.kernel.net.FormJsonRequest;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.password.model.SpecialSecurityInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置支付密码-SDK内部处理解密
 *
 */

public final class ResetPwdRequest extends BaseRequest {

    /**
     * Callback fields stay null until their setter runs; a reply that arrives with no callback set
     * is dropped without any update.
     */
    private UpdateCallback<FindPayPwdMethodBean> validateRuleListener = null;
    private UpdateCallback<FindPayPwdMethodBean> quickCardListener = null;
    private UpdateCallback<FindPayPwdMethodBean> resetPwdListener = null;
    private UpdateCallback<CashierResponse> simPwdListener = null;
    /**
     * Shared by requestValidateRule and validateQuickCard. A null value is left out of the JSON
     * body, because fastjson skips null map values by default.
     */
    private String[] merchantOrderIds = null;

    private Response.Listener<CashierResponse> validateRuleResponseListener = new Response.Listener<CashierResponse>() {
        @Override
        public void onResponse(CashierResponse response) {
            // A null response or an unset callback ends here silently, so the caller gets no
            // update for this reply.
            if (null == response || null == validateRuleListener) {
                return;
            }
            // Built from the raw reply, not the decrypted payload, so the bean gets the top-level
            // keys such as the response code.
            FindPayPwdMethodBean methodBean = new FindPayPwdMethodBean(response.getRawJson());
            validateRuleListener.onUpdate(methodBean);
        }
    };

    private Response.Listener<CashierResponse> quickCardResponseListener = new Response.Listener<CashierResponse>() {
        @Override
        public void onResponse(CashierResponse response) {
            if (null == response || null == quickCardListener) {
                return;
            }
            // Same handling as the validate-rule reply, but delivered to the quick-card callback.
            FindPayPwdMethodBean methodBean = new FindPayPwdMethodBean(response.getRawJson());
            quickCardListener.onUpdate(methodBean);
        }
    };

    private Response.Listener<CashierResponse> resetPwdResponseListener = new Response.Listener<CashierResponse>() {
        @Override
        public void onResponse(CashierResponse response) {
            if (null == response || null == resetPwdListener) {
                return;
            }
            FindPayPwdMethodBean methodBean = new FindPayPwdMethodBean(response.getRawJson());
            resetPwdListener.onUpdate(methodBean);
        }
    };

    /**
     * This listener reports failure as onUpdate(null): for a null response, a null responseData
     * and when responseData cannot be turned into a SpecialSecurityInfoBean.
     */
    private Response.Listener<CashierResponse> simPwdResponseListener = new Response.Listener<CashierResponse>() {
        @Override
        public void onResponse(CashierResponse response) {
            if (null == simPwdListener) {
                return;
            }

            if (null == response) {
                simPwdListener.onUpdate(null);
            } else if (null != response.getResponseData()) {
                Logger.logInfo("volley", "request　observer  : response received");
                try {
                    SpecialSecurityInfoBean info = JSON.parseObject(response.getResponseData().toString(), SpecialSecurityInfoBean.class);
                    // The parsed bean travels in the attachment slot, so the callback reads it
                    // with getAttachment and casts it.
                    response.setAttachment(info);
                    simPwdListener.onUpdate(response);
                } catch (Exception e) {
                    Logger.logInfo("volley", "error　observer  :" + e.getMessage());
                    simPwdListener.onUpdate(null);
                }
            } else {
                simPwdListener.onUpdate(null);
            }
        }
    };

    /**
     * Must be called before requestValidateRule or validateQuickCard for the order ids to be sent.
     * The value stays for later calls on the same object.
     */
    public final void setMerchantOrderIds(String[] merchantOrderIds) {
        this.merchantOrderIds = merchantOrderIds;
    }

    /**
     * 设置校验规则返回值监听器
     *
     * @param validateRuleListener
     */
    public final void setValidateRuleListener(UpdateCallback<FindPayPwdMethodBean> validateRuleListener) {
        this.validateRuleListener = validateRuleListener;
    }

    /**
     * 设置快捷卡校验返回值监听器
     *
     * @param quickCardListener
     */
    public final void setQuickCardListener(UpdateCallback<FindPayPwdMethodBean> quickCardListener) {
        this.quickCardListener = quickCardListener;
    }

    /**
     * 设置重置支付密码返回值监听器
     *
     * @param resetPwdListener
     */
    public final void setResetPwdListener(UpdateCallback<FindPayPwdMethodBean> resetPwdListener) {
        this.resetPwdListener = resetPwdListener;
    }

    /**
     * 设置小额支付密码回调
     *
     * @param simPwdListener
     */
    public final void setSimPwdListener(UpdateCallback<CashierResponse> simPwdListener) {
        this.simPwdListener = simPwdListener;
    }

    /**
     * 获取找回密码的校验规则
     *
     * @param payOrderId
     */
    public final void requestValidateRule(String payOrderId) {
        // The encrypted body carries payOrderId and the stored merchantOrderIds; the reply goes to
        // validateRuleListener.
        String uri = UrlConfig.getInstance().sdkServiceUrl + "sdkResetPwd/getValidateRule.do?";
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("payOrderId", payOrderId);
        postParams.put("merchantOrderIds", merchantOrderIds);
        Map<String, String> params = new HashMap<>();
        params.put("data", AesCipher.encrypt(JSON.toJSONString(postParams)));
        FormJsonRequest request = new FormJsonRequest(uri, params, validateRuleResponseListener, this);
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * 验证快捷卡
     *
     * @param cardNo
     * @param payOrderId
     */
    public final void validateQuickCard(String cardNo, String payOrderId) {
        // Same body as requestValidateRule plus cardNo; the reply goes to quickCardListener.
        String uri = UrlConfig.getInstance().sdkServiceUrl + "sdkResetPwd/validateQuickCard.do?";
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("cardNo", cardNo);
        postParams.put("payOrderId", payOrderId);
        postParams.put("merchantOrderIds", merchantOrderIds);
        Map<String, String> params = new HashMap<>();
        params.put("data", AesCipher.encrypt(JSON.toJSONString(postParams)));
        FormJsonRequest request = new FormJsonRequest(uri, params, quickCardResponseListener, this);
        RequestManager.getInstance().addRequest(request);
    }

    /***
     * 重置支付密码
     *
     * @param passWord
     * @param pwdType
     */
    public final void resetPwd(String passWord, String pwdType) {
        // Only the password and its type are sent, with no order ids; the reply goes to
        // resetPwdListener.
        String uri = UrlConfig.getInstance().sdkServiceUrl + "sdkResetPwd/resetPwd.do?";
        Map<String, String> param = new HashMap<>();
        param.put("passWord", passWord);
        param.put("pwdType", pwdType);
        Map<String, String> postParams = new HashMap<>();
        postParams.put("data", AesCipher.encrypt(JSON.toJSONString(param)));
        FormJsonRequest request = new FormJsonRequest(uri, postParams, resetPwdResponseListener, this);
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * 传递小额支付密码
     *
     * @param pwd
     */

    public final void resetSimPwd(String pwd) {
        // Sends the password alone under the key passWord. The reply goes through
        // simPwdResponseListener, which parses responseData rather than wrapping the raw JSON.
        String uri = UrlConfig.getInstance().sdkServiceUrl + "sdkResetPwd/comPwdUserResetSimPwd.do?";
        Map<String, String> param = new HashMap<>();
        param.put("passWord", pwd);
        Map<String, String> postParams = new HashMap<>();
        postParams.put("data", AesCipher.encrypt(JSON.toJSONString(param)));
        FormJsonRequest request = new FormJsonRequest(uri, postParams, simPwdResponseListener, this);
        RequestManager.getInstance().addRequest(request);
    }
}

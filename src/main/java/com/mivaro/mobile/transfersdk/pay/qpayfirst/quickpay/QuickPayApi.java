/*
 * Sends quick-pay card requests for a payment order: card BIN lookup, SMS sending, SMS validation,
 * quick-pay signing and contract cancellation. Each sends an AES-encrypted JSON string in a form
 * field named "data" and queues a FormJsonRequest tagged with this object. Response listeners
 * parse the response data into a model or map, attach it as the ResultBean's extra and forward it
 * to the matching callback field. Set callbacks before calling the request method:
 * createErrorListener captures the callback at request time, while success listeners read the
 * field when the response arrives.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst.quickpay;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.mobile.transfersdk.pay.common.net.BaseErrorListener;
import com.mivaro.mobile.transfersdk.pay.common.net.ErrorMessages;
import com.mivaro.mobile.transfersdk.pay.common.net.FormJsonRequest;
import com.mivaro.mobile.transfersdk.pay.common.net.NeedLogonError;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.util.AmountFormatter;
import com.mivaro.mobile.transfersdk.pay.common.util.JsonUtil;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;
import com.mivaro.mobile.transfersdk.pay.config.UrlConfig;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.CashierSendSms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QuickPayApi extends BaseErrorListener {

    private static final String TAG = QuickPayApi.class.getSimpleName();
    /**
     * One callback per request kind. Each listener does nothing when its callback is null, so a
     * response for an unset callback is silently dropped.
     */
    private ResponseCallback<ResultBean> cardBinCallback;
    private ResponseCallback<ResultBean> smsCallback;
    private ResponseCallback<ResultBean> completeInfoCallback;
    private ResponseCallback<ResultBean> validateSmsCallback;
    private ResponseCallback<ResultBean> quickPaySmsCallback;

    public final void setCardBinCallback(ResponseCallback<ResultBean> callback) {
        this.cardBinCallback = callback;
    }

    public final void setSmsCallback(ResponseCallback<ResultBean> callback) {
        this.smsCallback = callback;
    }

    public final void setCompleteInfoCallback(ResponseCallback<ResultBean> callback) {
        this.completeInfoCallback = callback;
    }

    public final void setValidateSmsCallback(ResponseCallback<ResultBean> callback) {
        this.validateSmsCallback = callback;
    }

    public final void setQuickPaySmsCallback(ResponseCallback<ResultBean> callback) {
        this.quickPaySmsCallback = callback;
    }

    private Response.Listener<ResultBean> cardBinListener = new Response.Listener<ResultBean>() {
        @Override
        public void onResponse(ResultBean cardBinData) {
            if (cardBinCallback != null) {
                // Parses the whole response data object into CardBinCheck and attaches it as
                // extra. No parsing happens when no callback is set.
                CardBinCheck cardBin = JSON.parseObject(cardBinData.getResponseData().toString(), CardBinCheck.class);
                cardBinData.setExtra(cardBin);
                cardBinCallback.onResponse(cardBinData);
            }
        }
    };

    private Response.Listener<ResultBean> sendSmsListener = new Response.Listener<ResultBean>() {
        @Override
        public void onResponse(ResultBean smsData) {
            if (smsCallback != null) {
                // The SMS response data is parsed into CashierSendSms, so callers read the SMS
                // details from extra rather than from the raw JSON.
                CashierSendSms sms = JSON.parseObject(smsData.getResponseData().toString(), CashierSendSms.class);
                smsData.setExtra(sms);
                smsCallback.onResponse(smsData);
            }
        }
    };

    private Response.Listener<ResultBean> completeInfoListener = new Response.Listener<ResultBean>() {
        @Override
        public void onResponse(ResultBean completeInfoData) {
            if (completeInfoCallback != null) {
                JSONObject objJson = completeInfoData.getResponseData();
                HashMap<String, String> extra = new HashMap<>();
                // Copies only the keys the response contains, as strings, so a caller must treat a
                // missing key in extra as absent rather than empty.
                if (objJson.has("payOrderId")) {
                    extra.put("payOrderId", JsonUtil.getJsonString(objJson, "payOrderId"));
                }
                if (objJson.has("completeUserInfoSwitch")) {
                    extra.put("completeUserInfoSwitch", JsonUtil.getJsonString(objJson, "completeUserInfoSwitch"));
                }
                if (objJson.has("salesDesc")) {
                    extra.put("salesDesc", JsonUtil.getJsonString(objJson, "salesDesc"));
                }
                completeInfoData.setExtra(extra);
                completeInfoCallback.onResponse(completeInfoData);
            }
        }
    };

    private Response.Listener<ResultBean> validateSmsListener = new Response.Listener<ResultBean>() {
        @Override
        public void onResponse(ResultBean validateSmsData) {
            if (validateSmsCallback != null) {
                // Passes the result through unchanged; SMS validation attaches no extra.
                validateSmsCallback.onResponse(validateSmsData);
            }
        }
    };

    private Response.Listener<ResultBean> quickPaySmsListener = new Response.Listener<ResultBean>() {
        @Override
        public void onResponse(ResultBean smsData) {
            if (quickPaySmsCallback != null) {
                // Parses the same way as sendSmsListener but delivers to the quick-pay SMS
                // callback.
                CashierSendSms sms = JSON.parseObject(smsData.getResponseData().toString(), CashierSendSms.class);
                smsData.setExtra(sms);
                quickPaySmsCallback.onResponse(smsData);
            }
        }
    };

    /**
     * 查询银行卡信息
     */
    public final void queryCardBin(Bundle payInfo) {
        Map<String, String> params = new HashMap<>();
        Map<String, Object> data = new HashMap<String, Object>();
        // A missing Bundle key becomes an empty string, so the server always receives both fields.
        data.put("payOrderId", AmountFormatter.getBundleString(payInfo, "payOrderId", ""));
        // 银行卡卡号
        data.put("cardNo", AmountFormatter.getBundleString(payInfo, "cardNo", ""));
        String msg = JSON.toJSONString(data);
        EpaLog.debugLog(msg);
        params.put("data", AesCipher.encrypt(msg));

        StringBuffer sb = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append("card/quickPayTransCardBin.do");
        // Errors from this request go to the inherited BaseErrorListener handling, not through
        // cardBinCallback.
        FormJsonRequest request = new FormJsonRequest(sb.toString(), params, cardBinListener, this);
        // Every request method in this class tags its request with this same object in
        // RequestManager.
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    /**
     * 发送短信
     */
    public final void sendSms(Bundle payInfo) {
        Map<String, String> params = new HashMap<>();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("smsType", AmountFormatter.getBundleString(payInfo, "smsType", ""));
        data.put("payOrderId", AmountFormatter.getBundleString(payInfo, "payOrderId", ""));
        // payMode is the Bundle's parcelable list as is, so it is null when the key is absent,
        // unlike the string fields, which default to empty.
        data.put("payMode", payInfo.getParcelableArrayList("payMode"));

        // Card details are nested under bankCardInfo, giving the payload the shape {smsType,
        // payOrderId, payMode, bankCardInfo:{bankName, certNo, ...}}.
        Map<String, Object> bankCardInfo = new HashMap<String, Object>();
        // 银行名称
        bankCardInfo.put("bankName", AmountFormatter.getBundleString(payInfo, "bankName", ""));
        // 银行卡的证件号码
        bankCardInfo.put("certNo", AmountFormatter.getBundleString(payInfo, "certNo", ""));
        // 银行卡类型
        bankCardInfo.put("cardType", AmountFormatter.getBundleString(payInfo, "cardType", ""));
        // 银行卡验证信息
        bankCardInfo.put("cvv", AmountFormatter.getBundleString(payInfo, "cvv", ""));
        // 银行卡有效年
        bankCardInfo.put("expYear", AmountFormatter.getBundleString(payInfo, "expYear", ""));
        // 银行卡有效月
        bankCardInfo.put("expMonth", AmountFormatter.getBundleString(payInfo, "expMonth", ""));
        // 银行预留手机号
        bankCardInfo.put("mobileNo", AmountFormatter.getBundleString(payInfo, "mobileNo", ""));
        // 银行卡持卡人姓名
        bankCardInfo.put("cardHolderName", AmountFormatter.getBundleString(payInfo, "cardHolderName", ""));
        // 银行卡卡号
        bankCardInfo.put("cardNo", AmountFormatter.getBundleString(payInfo, "cardNo", ""));

        data.put("bankCardInfo", bankCardInfo);

        String msg = JSON.toJSONString(data);
        params.put("data", AesCipher.encrypt(msg));
        StringBuffer sb = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append("sdkSendSms/sendTransSms.do");
        // As with the card BIN lookup, failures go to the inherited error handling, and
        // smsCallback is reached only on success.
        FormJsonRequest request = new FormJsonRequest(sb.toString(), params, sendSmsListener, this);
        RequestManager.getInstance().addRequestWithTag(request, this);
    }


    /**
     * 签约快捷支付
     */
    public final void signQuickPay(Bundle payInfo) {
        Map<String, String> params = new HashMap<>();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("payOrderId", AmountFormatter.getBundleString(payInfo, "payOrderId", ""));
        // merchantOrderIds is a String array taken from the Bundle and serialized as a JSON array,
        // or null when the key is absent.
        data.put("merchantOrderIds", payInfo.getStringArray("merchantOrderIds"));
        data.put("orderType", AmountFormatter.getBundleString(payInfo, "orderType", ""));
        data.put("payMode", payInfo.getParcelableArrayList("payMode"));

        // The SMS code, session id and serial number from the earlier SMS step are nested under
        // smsInfo.
        Map<String, String> smsInfo = new HashMap<String, String>();
        smsInfo.put("smsType", AmountFormatter.getBundleString(payInfo, "smsType", ""));
        // 验证码
        smsInfo.put("smsCode", AmountFormatter.getBundleString(payInfo, "smsCode", ""));
        // 短信会话id
        smsInfo.put("smsSessionId", AmountFormatter.getBundleString(payInfo, "smsSessionId", ""));
        // 银行支付流水号
        smsInfo.put("paySerialNum", AmountFormatter.getBundleString(payInfo, "paySerialNum", ""));

        data.put("smsInfo", smsInfo);

        String msg = JSON.toJSONString(data);
        params.put("data", AesCipher.encrypt(msg));

        StringBuffer sb = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append("pays/signQuickTransPays.do");
        // Success is parsed by completeInfoListener, and failures reach completeInfoCallback
        // through createErrorListener. The callback must therefore be set before this call for
        // errors to be delivered.
        FormJsonRequest request = new FormJsonRequest(sb.toString(), params, completeInfoListener, createErrorListener(completeInfoCallback));
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    /**
     * 校验短信验证码
     */
    public final void validateSms(Bundle payInfo) {
        StringBuilder sb = new StringBuilder();
        // Unlike the other methods, this JSON is assembled by hand from three entries, and
        // toJsonEntry takes the value first and the key second. Values come straight from
        // getString, with no empty-string default.
        sb.append("{")
                .append(JsonUtil.toJsonEntry((Object) payInfo.getString("quickAuthId"), "quickAuthId")).append(",")
                .append(JsonUtil.toJsonEntry((Object) payInfo.getString("phoneCode"), "phoneCode")).append(",")
                .append(JsonUtil.toJsonEntry((Object) payInfo.getString("smsSessionId"), "smsSessionId"))
                .append("}");
        String msg = sb.toString();

        Map<String, String> params = new HashMap<String, String>();
        params.put("data", AesCipher.encrypt(msg));

        StringBuffer stbr = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append(
                "validateSms/validateQuickPaySms.do?");
        FormJsonRequest request = new FormJsonRequest(stbr.toString(), params, validateSmsListener,
                createErrorListener(validateSmsCallback));
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    /**
     * 发送短信
     */
    public final void sendQuickPaySms(Bundle payInfo) {
        // Builds the same payload as sendSms plus orderType and posts it to a different endpoint.
        // Errors are delivered to quickPaySmsCallback instead of the inherited handler.
        Map<String, String> params = new HashMap<>();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("payOrderId", AmountFormatter.getBundleString(payInfo, "payOrderId", ""));
        data.put("smsType", AmountFormatter.getBundleString(payInfo, "smsType", ""));
        data.put("orderType", AmountFormatter.getBundleString(payInfo, "orderType", ""));
        data.put("payMode", payInfo.getParcelableArrayList("payMode"));

        Map<String, Object> bankCardInfo = new HashMap<String, Object>();
        // 银行名称
        bankCardInfo.put("bankName", AmountFormatter.getBundleString(payInfo, "bankName", ""));
        // 银行卡的证件号码
        bankCardInfo.put("certNo", AmountFormatter.getBundleString(payInfo, "certNo", ""));
        // 银行卡类型
        bankCardInfo.put("cardType", AmountFormatter.getBundleString(payInfo, "cardType", ""));
        // 银行卡验证信息
        bankCardInfo.put("cvv", AmountFormatter.getBundleString(payInfo, "cvv", ""));
        // 银行卡有效年
        bankCardInfo.put("expYear", AmountFormatter.getBundleString(payInfo, "expYear", ""));
        // 银行卡有效月
        bankCardInfo.put("expMonth", AmountFormatter.getBundleString(payInfo, "expMonth", ""));
        // 银行预留手机号
        bankCardInfo.put("mobileNo", AmountFormatter.getBundleString(payInfo, "mobileNo", ""));
        // 银行卡持卡人姓名
        bankCardInfo.put("cardHolderName", AmountFormatter.getBundleString(payInfo, "cardHolderName", ""));
        // 银行卡卡号
        bankCardInfo.put("cardNo", AmountFormatter.getBundleString(payInfo, "cardNo", ""));

        data.put("bankCardInfo", bankCardInfo);

        String msg = JSON.toJSONString(data);
        params.put("data", AesCipher.encrypt(msg));
        StringBuffer sb = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append("sdkSendSms/sendTransQuickPaySms.do?");
        FormJsonRequest request = new FormJsonRequest(sb.toString(), params, quickPaySmsListener, createErrorListener(quickPaySmsCallback));
        RequestManager.getInstance().addRequestWithTag(request, this);
    }


    /**
     * 解约
     */
    public final void cancelContract(String payNo) {
        Map<String, String> data = new HashMap<>();
        // The argument is sent under the payOrderId key.
        data.put("payOrderId", payNo);
        String msg = JSON.toJSONString(data);
        EpaLog.debugLog(msg);
        // Form parameters are passed as a name-value pair list here rather than a map; the content
        // is still one encrypted "data" field.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("data", AesCipher.encrypt(msg)));
        StringBuffer sb = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append("user/cancelContract.do");
        FormJsonRequest request = new FormJsonRequest(sb.toString(), params, cancelContractListener, this);
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    private Response.Listener<ResultBean> cancelContractListener = new Response.Listener<ResultBean>() {
        @Override
        public void onResponse(ResultBean contractData) {

        }
    };

    /**
     * Returns an error listener bound to the callback value passed in when the request is made.
     * Every error dismisses the shared progress dialog. A NeedLogonError is only logged and never
     * reaches the callback. Other errors show a toast with the message from ErrorMessages and are
     * then delivered as a new ResultBean with its error set, so callbacks distinguish failure from
     * success by checking that error.
     */
    private Response.ErrorListener createErrorListener(final ResponseCallback<ResultBean> mCallback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EpaLog.debugLog("mErrorListener");
                TransferProgressDialog.getInstance().dismiss();
                if (error instanceof NeedLogonError) {
                    EpaLog.debugLogWithTag(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(ErrorMessages.getErrorMessage(error));
                }
                // With a null callback the toast is still shown but nothing is delivered.
                if (mCallback != null && !(error instanceof NeedLogonError)) {
                    ResultBean result = new ResultBean();
                    result.setError(error);
                    mCallback.onResponse(result);
                }
            }
        };
    }
}

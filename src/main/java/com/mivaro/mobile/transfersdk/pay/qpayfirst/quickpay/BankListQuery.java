/*
 * Fetches the banks supported for a payment order and hands them to a caller-supplied callback as
 * flat pipe-delimited strings. queryBankList encrypts the order id into a form post whose response
 * goes to an inner listener, while network errors go to the inherited error listener. On a "0000"
 * result the listener walks the deposit and credit bank groups letter by letter, stores names and
 * icon URLs in the result's extra map and forwards the result; other outcomes forward null.
 * setCallback must run before a response arrives, because the listener calls the callback without
 * a null check.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst.quickpay;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.mobile.transfersdk.pay.common.net.BaseErrorListener;
import com.mivaro.mobile.transfersdk.pay.common.net.FormJsonRequest;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.config.UrlConfig;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.BankInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankListQuery extends BaseErrorListener {

    private static final String TAG = BankListQuery.class.getSimpleName();
    /**
     * Receives the ResultBean with its extra map filled on success, or null for a null response, a
     * code other than "0000", or a JSON parse failure.
     */
    private ResponseCallback<ResultBean> callback;

    public final void setCallback(ResponseCallback<ResultBean> callback) {
        this.callback = callback;
    }

    private Response.Listener<ResultBean> bankListListener = new Response.Listener<ResultBean>() {
        // Uppercase letter keys read from a resource array when this object is constructed; their
        // order in the array sets the order of the groups in the output strings.
        private String[] letters = CashierApplication.getInstance().getResources().getStringArray(R.array.paysdk_uppercase_letters);
        private int lettersLen = letters.length;
        // Set when either group fails to parse, so the callback gets null at most once per
        // response and the partly filled extra map is dropped.
        private boolean parseFailed;

        @Override
        public void onResponse(ResultBean result) {
            if (result == null) {
                callback.onResponse(null);
            } else if ("0000".equals(result.getResponseCode())) {
                JSONObject objJson = result.getResponseData();
                HashMap<String, String> extra = new HashMap<>();
                // Reset on each response because the same listener instance serves every query
                // made through this object.
                parseFailed = false;
                putBankList(extra, objJson, "depositBank", "depositCardUrl");
                putBankList(extra, objJson, "creditBank", "creditCardUrl");
                if (parseFailed) {
                    return;
                }
                result.setExtra(extra);
                callback.onResponse(result);
            } else {
                EpaLog.debugLogWithTag(TAG, "success false");
                callback.onResponse(null);
            }
        }

        /**
         * 解析支持银行数据
         */
        private void putBankList(Map<String, String> extra, JSONObject objJson, String bankListFlag, String cardIconUrl) {
            EpaLog.debugLogWithTag("bankList ", bankListFlag);
            // A missing group, or one that is not a JSON object, leaves no entry in extra for
            // either key, not an empty string.
            if (!objJson.has(bankListFlag)) {
                return;
            }
            try {
                if (!(objJson.get(bankListFlag) instanceof JSONObject)) {
                    return;
                }
                objJson = objJson.getJSONObject(bankListFlag);
                StringBuffer bankName = new StringBuffer(); // 银行名称
                StringBuffer backenIconUrl = new StringBuffer(); // 银行图标地址
                // Builds two parallel strings. With letters A and B and depositBank {"B":[X,Y]},
                // names become "B|X|Y|" and icons "B|urlX|urlY|", so each letter token marks the
                // start of its group. Letters with no key are skipped, and keys outside the
                // letters array are ignored.
                for (int i = 0; i < lettersLen; i++) {
                    if (objJson.has(letters[i])) {
                        bankName.append(letters[i] + "|");
                        backenIconUrl.append(letters[i] + "|");
                        JSONArray arrTmp = objJson.getJSONArray(letters[i]);
                        for (int j = 0; j < arrTmp.length(); j++) {
                            BankInfo bankInfo = JSON.parseObject(arrTmp.get(j).toString(), BankInfo.class);
                            bankName.append(bankInfo.getBankRescName() + "|");
                            backenIconUrl.append(bankInfo.getBankIconUrl() + "|");
                        }

                    }
                }
                EpaLog.debugLogWithTag(TAG, bankName.toString());
                extra.put(bankListFlag, bankName.toString());
                EpaLog.debugLogWithTag(TAG, backenIconUrl.toString());
                extra.put(cardIconUrl, backenIconUrl.toString());
            } catch (JSONException e) {
                EpaLog.debugLogWithTag(TAG, "json error");
                if (!parseFailed) {
                    parseFailed = true;
                    callback.onResponse(null);
                }
            }
        }
    };

    /**
     * 查询银行卡列表
     */
    public final void queryBankList(String payOrderId) {
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConfig.getInstance().sdkServiceUrl).append("card/queryTransBankList.do?");
        Map<String, String> data = new HashMap<>();
        data.put("payOrderId", payOrderId);
        String msg = JSON.toJSONString(data);
        EpaLog.debugLog(sb.toString() + msg);
        Map<String, String> params = new HashMap<>();
        // The order id travels only as the AES-encrypted JSON string in the single "data" form
        // field.
        String param = AesCipher.encrypt(msg);
        params.put("data", param);
        // Passing this routes network failures to the inherited BaseErrorListener handling, not to
        // the callback set here.
        FormJsonRequest request = new FormJsonRequest(sb.toString(), params, bankListListener, this);
        RequestManager.getInstance().addRequest(request);

    }
}

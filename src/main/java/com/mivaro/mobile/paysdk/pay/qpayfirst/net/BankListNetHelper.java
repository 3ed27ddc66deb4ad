/*
 * Fetches the quick-pay bank list for an order and flattens it for the caller. sendBankListRequest
 * posts the AES-encrypted order parameters, and bankListListener handles the reply. For a "0000"
 * response it turns the deposit and credit bank groups into pipe-joined strings stored as the
 * response attachment, and turns the two recommended groups into BankInfo lists stored as extra
 * info. The callback set through setBankList then receives that response, or null when the
 * response is missing, carries another code, or any group fails org.json parsing.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.net;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.BaseRequest;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷支付银行列表
 *
 */
public class BankListNetHelper extends BaseRequest {

    private static final String TAG = BankListNetHelper.class.getSimpleName();
    /**
     * Receives the result of every request from this helper; it has to be set before a response
     * arrives, since onResponse calls it without a null check.
     */
    private UpdateCallback<CashierResponse> mBankList;

    private Response.Listener<CashierResponse> bankListListener = new Response.Listener<CashierResponse>() {

        // Read from resources once, when the helper and its listener are created; each entry is
        // tried as a group key in the bank JSON, and the array order fixes the order of groups in
        // every output.
        private String[] letters = CashierApplication.getInstance().getResources().getStringArray(R.array.paysdk_uppercase_letters);
        private int lettersLength = letters.length;
        // Shared by both parsing helpers across calls; reset at the start of each "0000" response
        // so an earlier failure does not carry over.
        private boolean jsonFailed;


        @Override
        public void onResponse(CashierResponse response) {
            if (null == response) {
                mBankList.onUpdate(null);
                return;
            }

            if ("0000".equals(response.getResponseCode())) {
                jsonFailed = false;
                Map<String, String> attach = new HashMap<String, String>();
                JSONObject depositBankEntity = response.getResponseData();
                // The deposit and credit calls write different key sets into the same map, so up
                // to eight strings end up in the attachment; a group that is absent or not a JSON
                // object adds no keys.
                onBankResponse(attach, depositBankEntity, "depositBank", "depositCardUrl", "depositDayLimt", "depositSingleLimit");
                onBankResponse(attach, depositBankEntity, "creditBank", "creditCardUrl", "creditDayLimt", "creditSingleLimit"); //信用卡
                response.setAttachment(attach);

                HashMap<String, Object> recommendAttach = new HashMap<String, Object>();
                // Both recommended groups go into one map, keyed by their own names and each
                // mapped to an ArrayList of BankInfo.
                onRecommondBankResponse(recommendAttach, depositBankEntity, "creditLimit"); //推荐信用银行
                onRecommondBankResponse(recommendAttach, depositBankEntity, "depositLimit"); //推荐储蓄银行
                response.setExtraInfo(recommendAttach);
                // A JSONException inside any helper makes the listener receive null instead of
                // this response.
                mBankList.onUpdate(jsonFailed ? null : response);
            } else {
                LogUtils.d(TAG, "success false");
                mBankList.onUpdate(null);
            }
        }

        private void onRecommondBankResponse(Map<String, Object> attach, JSONObject response, String recommendType) {
            if (response.has(recommendType)) {
                try {
                    // A value that is not a JSON object is skipped without setting jsonFailed, so
                    // the caller just finds no entry for that type.
                    if (response.get(recommendType) instanceof JSONObject) {
                        JSONObject creaditLimitObj = response.getJSONObject(recommendType);
                        ArrayList<BankInfo> bankList = new ArrayList<BankInfo>();
                        // Groups are visited in the resource array's order, not the JSON order, so
                        // every bank under the first matching entry comes before any under the
                        // next; a JSON key missing from the array is never read.
                        for (int i = 0; i < lettersLength; i++) {
                            if (creaditLimitObj.has(letters[i])) {
                                JSONArray dataList = creaditLimitObj.getJSONArray(letters[i]);

                                for (int j = 0; j < dataList.length(); j++) {
                                    // Each array element is turned back into text and parsed by
                                    // fastjson into a BankInfo.
                                    BankInfo bankInfo = JSON.parseObject(dataList.get(j).toString(), BankInfo.class);
                                    bankList.add(bankInfo);
                                }
                            }
                        }
                        // Stored only after every group parsed; on a JSONException the list is
                        // dropped and jsonFailed is set instead.
                        attach.put(recommendType, bankList);
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "json error");
                    jsonFailed = true;
                }
            }
        }


        private void onBankResponse(Map<String, String> attach, JSONObject response, String dataType, String urlDataType, String limit, String singValue) {
            LogUtils.d("bankList ", dataType);
            if (response.has(dataType)) {
                try {
                    if (response.get(dataType) instanceof JSONObject) {
                        JSONObject depositBank = response.getJSONObject(dataType);
                        StringBuffer result = new StringBuffer();
                        StringBuffer url = new StringBuffer();
                        StringBuilder dayLimits = new StringBuilder();
                        StringBuilder singLimits = new StringBuilder();
                        for (int i = 0; i < lettersLength; i++) {
                            if (depositBank.has(letters[i])) {
                                // The four builders grow in step: each group writes its key, then
                                // one field per bank, each followed by "|". With one group K
                                // holding banks X and Y, result becomes "K|X|Y|" and url
                                // "K|urlX|urlY|", so the same position in each string refers to
                                // the same bank.
                                result.append(letters[i] + "|");
                                url.append(letters[i] + "|");
                                dayLimits.append(letters[i] + "|");
                                singLimits.append(letters[i] + "|");
                                JSONArray dataList = depositBank.getJSONArray(letters[i]);

                                for (int j = 0; j < dataList.length(); j++) {
                                    BankInfo bankInfo = JSON.parseObject(dataList.get(j).toString(), BankInfo.class);
                                    // String concatenation writes a null field as the text "null"
                                    // rather than skipping it, which keeps the four strings
                                    // aligned.
                                    result.append(bankInfo.getBankRescName() + "|");
                                    url.append(bankInfo.getBankIconUrl() + "|");
                                    dayLimits.append(bankInfo.getDayLimit() + "|");
                                    singLimits.append(bankInfo.getSingleLimit() + "|");
                                }
                            }
                        }

                        LogUtils.d(TAG, result.toString());
                        // All four puts follow the loop, so an exception part way through leaves
                        // no partial strings in the attachment.
                        attach.put(dataType, result.toString());
                        LogUtils.d(TAG, url.toString());
                        attach.put(urlDataType, url.toString());
                        attach.put(limit, dayLimits.toString());
                        attach.put(singValue, singLimits.toString());
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "json error");
                    jsonFailed = true;
                }
            }
        }

    };

    public void setBankList(UpdateCallback<CashierResponse> bankList) {
        mBankList = bankList;
    }


    /**
     * 获取银行列表
     *
     * @param payOrderId
     */
    public void sendBankListRequest(String payOrderId, String orderType, String[] merchantOrderIds) {
        StringBuffer urlSb = new StringBuffer();
        urlSb.append(UrlConfig.getInstance().sdkServiceUrl);
        urlSb.append("card/queryBankList.do?");

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("payOrderId", payOrderId);
        param.put("orderType", orderType);
        param.put("merchantOrderIds", merchantOrderIds);

        String jsonParamsm = JSON.toJSONString(param);

        LogUtils.d(urlSb.toString() + jsonParamsm);

        Map<String, String> req = new HashMap<String, String>();
        // The server gets a single form field, "data", holding the encrypted JSON.
        req.put("data", AesCipher.encrypt(jsonParamsm));

        CashierBeanRequest request = new CashierBeanRequest(Request.Method.POST, urlSb.toString(), req, bankListListener, this);
        // Added without a tag, unlike the requests in QPayNetHelper, which are tagged with their
        // helper.
        RequestManager.getInstance().addRequest(request);
    }

}

/*
 * Fetches the list of supported banks for an order and turns it into pipe-delimited strings for
 * the caller. queryBankList puts payOrderId and orderType into JSON, AES-encrypts it into a single
 * "data" form field, and posts it. The response listener, on code "0000", walks the deposit and
 * credit sections letter by letter. It stores four aligned strings per section in a map, sets that
 * map as the response data, and passes the bean to the callback. Request errors go to the
 * inherited DefaultErrorListener. setCallback must run before a response arrives, because the
 * listener calls the callback without a null check.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.bankcard;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.PostRequest;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.DefaultErrorListener;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.config.UrlConfig;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.BankInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
public class BankListQuery extends DefaultErrorListener {
    private static final String TAG = BankListQuery.class.getSimpleName();
    // Receives null when the response is null, when the code is not "0000", or when either section
    // fails to parse.
    private UpdateCallback<CashierBean> callback;

    public final void setCallback(UpdateCallback<CashierBean> callback) {
        this.callback = callback;
    }

    private Response.Listener<CashierBean> responseListener = new Response.Listener<CashierBean>() {
        // Loaded from resources once, when the listener is created; the order of this array sets
        // the order of the letter groups in every output string.
        private String[] letter = CashierApplication.getInstance()
                .getResources()
                .getStringArray(R.array.paysdk_uppercase_letters);
        private int lettersLen = letter.length;
        // Shared by both addBankInfo calls for one response and reset at the start of each
        // successful one, so a failure in either section nulls the whole result.
        private boolean jsonFailed;

        @Override
        public final void onResponse(CashierBean resultData) {
            if (null == resultData) {
                callback.onUpdate(null);
            } else if ("0000".equals(resultData.getResponseCode())) {
                // "0000" 表示成功
                jsonFailed = false;
                // Keys are the names passed to addBankInfo, for example "depositBank" and
                // "creditCardUrl"; a section that is absent or not an object adds no keys.
                Map<String, String> bankMap = new HashMap<String, String>();
                JSONObject json = resultData.getJsonObject();
                String depositBank = "depositBank";
                String depositCardUrl = "depositCardUrl";
                String depositDayLimt = "depositDayLimt";
                String depositSingleLimit = "depositSingleLimit";
                addBankInfo(bankMap, json, depositBank, depositCardUrl, depositDayLimt, depositSingleLimit);
                String creditBank = "creditBank";
                String creditCardUrl = "creditCardUrl";
                String creditDayLimt = "creditDayLimt";
                String creditSingleLimit = "creditSingleLimit";
                addBankInfo(bankMap, json, creditBank, creditCardUrl, creditDayLimt, creditSingleLimit);
                resultData.setResponseData(bankMap);
                // A JSONException in either card type makes the callback receive null instead.
                callback.onUpdate(jsonFailed ? null : resultData);
            } else {
                LogHelper.debug(TAG, "success false");
                callback.onUpdate(null);
            }
        }

        // Builds four strings in step, so that position n in each one refers to the same entry.
        // For example, letter "A" holding banks X and Y gives "A|X|Y|" for names, "A|urlX|urlY|"
        // for icons, and the same layout for the two limits. The map is written only after the
        // loop, so a JSONException partway through leaves no keys for that section.
        private void addBankInfo(final Map<String, String> bankMap, final JSONObject json, String bankType, String urlKey, String dayLimitKey,
                                 String singleLimitKey) {
            LogHelper.debug("bankList ", bankType);
            if (json.has(bankType)) {
                try {
                    if (json.get(bankType) instanceof JSONObject) {
                        JSONObject bankInfo = json.getJSONObject(bankType);
                        StringBuffer bankList = new StringBuffer();
                        StringBuffer iconUrl = new StringBuffer();
                        StringBuilder dayLimit = new StringBuilder();
                        StringBuilder singleLimit = new StringBuilder();
                        for (int i = 0; i < lettersLen; i++) {
                            if (bankInfo.has(letter[i])) {
                                bankList.append(letter[i] + "|");
                                iconUrl.append(letter[i] + "|");
                                dayLimit.append(letter[i] + "|");
                                singleLimit.append(letter[i] + "|");
                                JSONArray banks = bankInfo.getJSONArray(letter[i]);
                                for (int j = 0; j < banks.length(); j++) {
                                    // Each array element is re-parsed with fastjson into BankInfo;
                                    // a null getter value is appended as the text "null" by string
                                    // concatenation.
                                    BankInfo bank = JSON.parseObject(banks.get(j).toString(), BankInfo.class);
                                    bankList.append(bank.getBankRescName() + "|");
                                    iconUrl.append(bank.getBankIconUrl() + "|");
                                    dayLimit.append(bank.getDayLimit() + "|");
                                    singleLimit.append(bank.getSingleLimit() + "|");
                                }
                            }
                        }
                        LogHelper.debug(TAG, bankList.toString());
                        bankMap.put(bankType, bankList.toString());
                        LogHelper.debug(TAG, iconUrl.toString());
                        bankMap.put(urlKey, iconUrl.toString());
                        bankMap.put(dayLimitKey, dayLimit.toString());
                        bankMap.put(singleLimitKey, singleLimit.toString());
                    }
                } catch (JSONException e) {
                    LogHelper.debug(TAG, "json error");
                    jsonFailed = true;
                }
            }
        }

    };

    // The merchantOrderId argument is sent under the key "payOrderId".
    public final void queryBankList(final String merchantOrderId, final String orderType) {
        // URL
        StringBuffer url = new StringBuffer();
        url.append(UrlConfig.getInstance().sdkServiceUrl);
        String function = "card/queryBankList.do?";
        url.append(function);
        // Params
        Map params = new HashMap();
        params.put("payOrderId", merchantOrderId);
        params.put("orderType", orderType);
        String requestString = JSON.toJSONString(params);
        LogHelper.debug(url.toString() + requestString);
        Map<String, String> urlParams = new HashMap<String, String>();
        // The server receives only the encrypted JSON, as the single form field "data".
        urlParams.put("data", AesCipher.encrypt(requestString));

        PostRequest request = new PostRequest(url.toString(), urlParams, responseListener, this);
        RequestManager.getInstance().addRequest(request);
    }
}

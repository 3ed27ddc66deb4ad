/*
 * Parses a password-retrieval response. The code and message are read as plain strings.
 * responseData is an AES-encrypted string that is decrypted into a JSON object, which supplies the
 * quickCard flag, the bank-card list under quickPayAuthInfo and the sendSMS flag. Parsing runs
 * once, from the BasicModel constructor, so a JSONException part-way is logged there and leaves
 * the remaining fields at their defaults.
 */
package com.mivaro.mobile.paysdk.kernel.password.model;

import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.helper.JsonUtils2;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPayPwdMethodBean extends BasicModel {
    private String responseCode;
    private String responseMsg;
    private JSONObject responseData;
    private JSONObject dataJson;
    private boolean isQuickCard;
    private boolean isSendSMS;
    private JSONObject jsonObject;
    private ArrayList<CardBinItemInfo> cardBinItemList;
    private JSONArray quickPayAuthInfo;

    /**
     * setProperties runs inside the super constructor, so any field initializer added to this
     * class would run afterwards and overwrite the parsed value.
     */
    public FindPayPwdMethodBean(JSONObject responseObj) {
        super(responseObj);
    }

    @Override
    protected void setProperties(JSONObject jsonObj) throws JSONException {

        // isNull is true for a missing key and for JSON null, so either case leaves the field
        // null, not empty.
        if (!jsonObj.isNull("responseCode"))
            responseCode = JsonUtils2.getJsonString(jsonObj, "responseCode");
        if (!jsonObj.isNull("responseMsg"))
            responseMsg = JsonUtils2.getJsonString(jsonObj, "responseMsg");
        if (!jsonObj.isNull("responseData")) {
            String data = JsonUtils2.getJsonString(jsonObj, "responseData");
            if (!TextUtils.isEmpty(data)) {
                String dataDecrypt = AesCipher.decrypt(data);
                Logger.logDebug("CashierBean responseData", dataDecrypt);
                // A decrypted string that is not a JSON object throws here, leaving dataJson null
                // and both flags false.
                dataJson = new JSONObject(dataDecrypt);
            }
            // 空的responseData没有可解析的内容
            if (dataJson == null) {
                return;
            }
            if (!dataJson.isNull("quickCard")) {
                isQuickCard = JsonUtils2.getJsonBoolean(dataJson, "quickCard");
                // With quickCard true, quickPayAuthInfo must be an array of objects that each
                // carry bankName and cardNo; a missing key throws and ends parsing, so sendSMS is
                // then not read.
                if (isQuickCard) {
                    cardBinItemList = new ArrayList<>();
                    quickPayAuthInfo = dataJson.getJSONArray("quickPayAuthInfo");

                    for (int i = 0; i < quickPayAuthInfo.length(); i++) {
                        //遍历需要先进行强转
                        JSONObject jsonObject = (JSONObject) quickPayAuthInfo.get(i);
                        String bankName = jsonObject.getString("bankName");
                        String cardNo = jsonObject.getString("cardNo");
                        CardBinItemInfo cardBin = new CardBinItemInfo(bankName, cardNo);
                        cardBinItemList.add(cardBin);
                    }

                }
            }
            if (!dataJson.isNull("sendSMS")) {
                isSendSMS = JsonUtils2.getJsonBoolean(dataJson, "sendSMS");
            }
        }
    }

    public void setResponseCode(String m) {
        responseCode = m;
    }

    public void setResponseMsg(String m) {
        responseMsg = m;
    }

    public void setIsQuickCard(boolean quickCard) {
        isQuickCard = quickCard;
    }

    public void setIsSendSMS(boolean sendSMS) {
        isSendSMS = sendSMS;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public boolean getIsQuickCard() {
        return isQuickCard;
    }

    public boolean getIsSendSMS() {
        return isSendSMS;
    }

    /**
     * Null unless quickCard was true in the decrypted data.
     */
    public ArrayList<CardBinItemInfo> getCardBinItemList() {
        return cardBinItemList;
    }


}

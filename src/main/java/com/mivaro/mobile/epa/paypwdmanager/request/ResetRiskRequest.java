/*
 * Sends querySpwdRiskList with the bizType fixed by the public method called, then splits the
 * reply: responseCode "0000" gives a parsed RiskCheckListResult, any other code goes to onFailure
 * with the reply's responseCode and responseMsg. Request errors also end in onFailure, so the
 * caller handles one failure path.
 */
package com.mivaro.mobile.epa.paypwdmanager.request;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paypwdmanager.b.PpmRequest;
import com.mivaro.mobile.epa.paypwdmanager.model.RiskCheckListResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries the verification methods offered before the pay password is set (bizType "set") or
 * reset (bizType "reset").
 */
public final class ResetRiskRequest {

    public interface RequestCallback {
        void onSuccess(RiskCheckListResult result);

        void onFailure(String errCode, String errMsg);
    }

    /**
     * Both public queries go through query; only the bizType string differs.
     */
    public void querySetPwdRisk(RequestCallback callback) {
        query("set", callback);
    }

    public void queryResetPwdRisk(RequestCallback callback) {
        query("reset", callback);
    }

    private void query(String bizType, final RequestCallback callback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("bizType", bizType);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        PpmRequest.send("querySpwdRiskList", jo, new PpmRequest.Callback() {
            @Override
            public void onResponse(JSONObject result) {
                // A reply with no responseCode does not equal "0000", so it goes to onFailure.
                if ("0000".equals(result.optString("responseCode"))) {
                    callback.onSuccess(new RiskCheckListResult(result));
                } else {
                    callback.onFailure(result.optString("responseCode"), result.optString("responseMsg"));
                }
            }

            @Override
            public void onError(String errorCode, String errorInfo) {
                callback.onFailure(errorCode, errorInfo);
            }
        });
    }
}

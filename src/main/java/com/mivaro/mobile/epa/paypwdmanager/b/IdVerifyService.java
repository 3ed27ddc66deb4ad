/*
 * Packs the two uploaded file names and the scene into one JSON body and sends it as the
 * verifySpwdIdCard service through PpmRequest. Every answer object is wrapped in IdVerifyResult,
 * whatever its code, so the caller must check responseCode and the side statuses. Transport errors
 * and empty answers go to onFail.
 */
package com.mivaro.mobile.epa.paypwdmanager.b;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paypwdmanager.model.IdVerifyResult;

import org.json.JSONException;
import org.json.JSONObject;

/** Checks the uploaded ID-card photos of the manual path against the account's holder. */
public final class IdVerifyService {

    public interface IdVerifyCallback {
        void onSuccess(IdVerifyResult result);

        void onFail(String errorCode, String errorInfo);
    }

    public void verifyIdCard(String frontFile, String backFile, String scene, final IdVerifyCallback callback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("idFrontFile", frontFile);
            jo.put("idBackFile", backFile);
            jo.put("scene", scene);
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with the fields set so
            // far.
            LogUtils.logException(e);
        }
        PpmRequest.send("verifySpwdIdCard", jo, new PpmRequest.Callback() {
            @Override
            public void onResponse(JSONObject result) {
                callback.onSuccess(new IdVerifyResult(result));
            }

            @Override
            public void onError(String errorCode, String errorInfo) {
                callback.onFail(errorCode, errorInfo);
            }
        });
    }
}

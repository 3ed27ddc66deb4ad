/*
 * Sends the face file and scene as the validateSpwdFace request through PpmRequest and wraps the
 * reply in a FaceValidateResult for the caller's callback. A request error reaches onFail with its
 * code and text unchanged.
 */
package com.mivaro.mobile.epa.paypwdmanager.presenter;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paypwdmanager.b.PpmRequest;
import com.mivaro.mobile.epa.paypwdmanager.model.FaceValidateResult;

import org.json.JSONException;
import org.json.JSONObject;

/** Compares the uploaded face photo of the manual path with the account holder's. */
public final class FaceValidatePresenter {

    public interface FaceValidateCallback {
        void onSuccess(FaceValidateResult result);

        void onFail(String code, String errorMsg);
    }

    public void validateFace(String faceFile, String scene, final FaceValidateCallback callback) {
        JSONObject jo = new JSONObject();
        // put throws JSONException for a null key or a non-finite number, so with string values
        // the catch only logs; a null value leaves its key out.
        try {
            jo.put("faceFile", faceFile);
            jo.put("scene", scene);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        PpmRequest.send("validateSpwdFace", jo, new PpmRequest.Callback() {
            @Override
            public void onResponse(JSONObject result) {
                // Any response body goes to onSuccess with no responseCode check here, unlike
                // ResetRiskRequest, which sends a code other than "0000" to its failure path.
                callback.onSuccess(new FaceValidateResult(result));
            }

            @Override
            public void onError(String errorCode, String errorInfo) {
                callback.onFail(errorCode, errorInfo);
            }
        });
    }
}

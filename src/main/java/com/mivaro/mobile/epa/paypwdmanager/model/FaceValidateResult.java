/*
 * optString gives an empty string for a missing key rather than throwing. The object itself must
 * not be null.
 */
package com.mivaro.mobile.epa.paypwdmanager.model;

import org.json.JSONObject;

/** Answer of the face check of the manual path. */
public final class FaceValidateResult {
    public String responseCode;
    public String responseMsg;
    public String faceValidateId;

    public FaceValidateResult(JSONObject object) {
        responseCode = object.optString("responseCode");
        responseMsg = object.optString("responseMsg");
        faceValidateId = object.optString("faceValidateId");
    }
}

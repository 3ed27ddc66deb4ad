package com.mivaro.mobile.epa.paypwdmanager.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paypwdmanager.model.RiskCheckListResult;
import com.mivaro.mobile.epa.paypwdmanager.util.PayPwdConfig;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Queries the verification methods offered before the pay password is set (bizType "set") or
 * reset (bizType "reset").
 */
public final class ResetRiskRequest {
    private static final String TAG = "ResetRiskRequest";

    public interface RequestCallback {
        void onSuccess(RiskCheckListResult result);

        void onFailure(String errCode, String errMsg);
    }

    public void querySetPwdRisk(RequestCallback callback) {
        query("set", callback);
    }

    public void queryResetPwdRisk(RequestCallback callback) {
        query("reset", callback);
    }

    private void query(String bizType, final RequestCallback callback) {
        String url = Environment_Config.getInstance().ftisUrl + "safe/safeHandler.do?service=querySpwdRiskList";
        try {
            JSONObject jo = new JSONObject();
            jo.put("bizType", bizType);
            jo.put("logonId", PayPwdConfig.getLogonId());
            url += "&data=" + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(jo.toString()), "UTF-8");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        NetworkBeanRequest request = new NetworkBeanRequest(url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                JSONObject result = networkBean == null ? null : networkBean.result;
                if (result == null) {
                    callback.onFailure("", "no_data");
                } else if ("0000".equals(result.optString("responseCode"))) {
                    callback.onSuccess(new RiskCheckListResult(result));
                } else {
                    callback.onFailure(result.optString("responseCode"), result.optString("responseMsg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure("", VolleyErrorHelper.getMessage(volleyError));
            }
        });
        LogUtils.d(TAG, "query " + bizType);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }
}

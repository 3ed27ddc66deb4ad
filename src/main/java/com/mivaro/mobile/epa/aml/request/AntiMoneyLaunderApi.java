/*
 * Sends two requests to the basic FTIS2 server for an anti-money-laundering flow: one asks whether
 * an unaudited ID-card OCR application exists, the other uploads ID-card image data. Both methods
 * build an AmlRequest with a success and an error listener, add it to the shared Volley queue and
 * return at once. Server replies are wrapped in AmlResponse, and the response code "0000" means
 * success. The result reaches the caller through QueryCallback or UploadCallback, except for
 * upload network errors, which show a toast instead.
 */
package com.mivaro.mobile.epa.aml.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.aml.network.AmlRequest;
import com.mivaro.mobile.epa.aml.network.AmlResponse;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 反洗钱相关接口
 */
public final class AntiMoneyLaunderApi {

    /**
     * 查询未审核申请接口
     */
    public final void queryUnauditedApply(final QueryCallback callback) {
        AmlRequest request = new AmlRequest(Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic) + "antiMoneyLaunder/queryOcrIdCardUnauditedApply.do",
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        // Assumes the request delivers a NetworkBean, whose result string
                        // AmlResponse parses.
                        AmlResponse responseBean = new AmlResponse(((NetworkBean) response).result);
                        // Any code other than "0000" goes to onQueryFailed with the server
                        // message, and the return skips JSON parsing.
                        if (!"0000".equals(responseBean.getResponseCode())) {
                            callback.onQueryFailed(responseBean.getResponseMsg());
                            return;
                        }
                        try {
                            JSONObject jsonObject = responseBean.getJson();
                            // The flag must be present and exactly the string "1"; a missing key
                            // or any other value, such as "0", leads to onNoUnauditedApply.
                            if (jsonObject.has("existUnauditedApply") && "1".equals(jsonObject.getString("existUnauditedApply"))) {
                                callback.onUnauditedApplyFound();
                            } else {
                                callback.onNoUnauditedApply();
                            }
                        } catch (Exception ex) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors also end in onQueryFailed, so the caller sees one failure path.
                callback.onQueryFailed(VolleyErrorHelper.getMessage(volleyError));
            }
        });

        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 上传身份证图片信息
     */
    public final void uploadIdCardFile(Map<String, String> params, final UploadCallback callback) {
        StringBuffer sb = new StringBuffer();
        // Copies the caller's params; the two fixed fields put next replace any same-named keys.
        JSONObject jo = new JSONObject(params);
        try {
            jo.put("businessType", "antiMoney");
            jo.put("sceneSource", "03");
        } catch (Exception e) {

        }

        // The whole JSON payload is PBE-encrypted and sent as the data query parameter.
        sb.append(Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic) + "updatePayPwd/uploadIDCardFile.do?service=uploadIDCardFile")
                .append("&data=").append(EpaEncrypt.pbeLocalEncrypt(jo.toString()));

        AmlRequest request = new AmlRequest(sb.toString(), new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                AmlResponse responseBean = new AmlResponse(((NetworkBean) response).result);
                // "0000" maps to success, "A541" maps to rejection, and every other code maps to
                // failure.
                if ("0000".equals(responseBean.getResponseCode())) {
                    callback.onUploadSuccess();
                } else if ("A541".equals(responseBean.getResponseCode())) {
                    callback.onUploadRejected();
                } else {
                    callback.onUploadFailed();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors here bypass the callback; a toast and dismissing the shared
                // progress dialog are the only reactions.
                ToastUtil.showMessage(VolleyErrorHelper.
                        getMessage(volleyError));
                ProgressViewDialog.getInstance().dismissProgressDialog();
            }
        });

        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 调用上传文件接口后的回调
     */
    public interface UploadCallback {

        void onUploadSuccess();

        void onUploadFailed();

        /**
         * Called only for response code "A541".
         */
        void onUploadRejected();
    }

    /**
     * 查询未审核申请接口回调
     */
    public interface QueryCallback {

        void onUnauditedApplyFound();

        void onNoUnauditedApply();

        void onQueryFailed(String msg);
    }
}

/*
 * Runs two server steps of the advanced verification flow. applyByFace reads the liveness capture
 * held by the LivenessUtil singleton, refuses to send if any of four pieces is missing, and
 * otherwise uploads them as a multipart request whose success goes straight to the caller's
 * listener. Its network errors show a dialog offering to give up or retry liveness, and it
 * dismisses the progress dialog. ocrIdentityVerify encrypts a JSON body with the two card file ids
 * and posts it as form data. It reports the outcome through AuthCallback. Both steps queue their
 * requests on the shared Volley controller.
 */
package com.mivaro.mobile.epa.advancedauth.verify;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.advancedauth.View.AuthProgressDialog;
import com.mivaro.mobile.faceid.View.HintDialog;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.advancedauth.net.AdvancedAuthRequest;
import com.mivaro.mobile.epa.advancedauth.net.UploadRequest;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.faceid.LivenessUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 高级认证流程
 */
public final class AdvancedAuthHelper2 {

    /**
     * Outcome of ocrIdentityVerify: onSuccess receives the response's result wrapped in a
     * BasicBean, onFailure receives the message VolleyErrorHelper builds from the error.
     */
    public interface AuthCallback {
        void onSuccess(BasicBean basicBean);

        void onFailure(String errorMsg);
    }

    /**
     * 上传拍摄的照片
     */
    public final void applyByFace(final Activity activity, String authSourceNo, final Response.Listener<BasicBean> listener) {
        // The first missing piece shows a toast, finishes the activity and returns, so no request
        // is queued.
        if (LivenessUtil.instance.getDelta() == null) {
            Toast.makeText(activity, "拍摄数据为空，请重试。", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        if (LivenessUtil.instance.getImage_action1() == null) {
            Toast.makeText(activity, "拍摄数据为空，请重试。", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        if (LivenessUtil.instance.getImage_env() == null) {
            Toast.makeText(activity, "拍摄数据为空，请重试。", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        if (LivenessUtil.instance.getImage_best() == null) {
            Toast.makeText(activity, "拍摄数据为空，请重试。", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        // Insertion order is kept, so UploadRequest writes the parts in the order put here.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("delta", LivenessUtil.instance.getDelta());
        map.put("imageAction1", LivenessUtil.instance.getImage_action1());
        // The second and third action images are sent as empty byte arrays, which still become
        // parts named imageAction2.png and imageAction3.png.
        map.put("imageAction2", new byte[0]);
        map.put("imageAction3", new byte[0]);
        map.put("imageEnvLive", LivenessUtil.instance.getImage_env());
        map.put("imageBestLive", LivenessUtil.instance.getImage_best());
        // authSourceNo is optional; when null no part is put in the map.
        if (authSourceNo != null) {
            map.put("authSourceNo", authSourceNo);
        }
        // Success goes directly to the caller's listener, including a 5015 bean produced when a
        // session flag header is present, so the listener must check the response code.
        UploadRequest uploadRequest = new UploadRequest(Environment_Config.getInstance().fitsHttpsUrl + "ocr/applyByFace.do?service=applyByFace", map, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg;
                // Timeouts and missing connections get their own messages; any other VolleyError,
                // a ParseError from a non-JSON reply included, gets the generic poor-network
                // message.
                if (error instanceof TimeoutError) {
                    errorMsg = "联网超时，请稍后再试。";
                } else if (error instanceof NoConnectionError) {
                    errorMsg = "网络未连接。";
                } else {
                    errorMsg = "当前网络不佳，请稍后再试。";
                }
                // The dialog is shown on the activity held by LivenessUtil, not the one passed in;
                // the first button closes liveness via the passed activity, the second calls
                // retryLiveness.
                HintDialog.showHint(errorMsg, "放弃", "再试一次", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HintDialog.dismissDialog();
                        LivenessUtil.instance.closeLive(activity);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HintDialog.dismissDialog();
                        LivenessUtil.instance.retryLiveness();
                    }
                }, LivenessUtil.instance.getActivity().getFragmentManager());
                // The progress dialog is dismissed on this error path; the success path here does
                // not touch it.
                AuthProgressDialog.dismissProgress();
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(uploadRequest);
    }

    /**
     * ocr识别身份证信息
     */
    public final void ocrIdentityVerify(final Activity activity, String authSourceNo, String frontFileId, String backFileId, final AuthCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("frontFileId", frontFileId);
            jsonObject.put("backFileId", backFileId);
            jsonObject.put("authSourceNo", authSourceNo);
            jsonObject.put("businessType", "advancedAuth");
            // The risk token is sent both inside this encrypted body and in the appToken header
            // that AdvancedAuthRequest adds.
            jsonObject.put("appToken", RiskTokenUtil.getInstance().getToken());
        } catch (Exception e) {

        }
        String url = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic) + "advancedAuth/ocrIdentityVerify.do";
        // The whole JSON text is encrypted at once and sent as the single form field data.
        String data = "data=" + EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());
        AdvancedAuthRequest request = new AdvancedAuthRequest(url, data, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The listener is untyped, so the response is cast to the NetworkBean that
                // AdvancedAuthRequest delivers.
                NetworkBean networkBean = (NetworkBean) response;
                // If the activity has been destroyed, onSuccess is skipped and the caller hears
                // nothing; the failure path below has no such check.
                if (!ActivityLifeCycleUtil.isActivityDestory(activity))
                    callback.onSuccess(new BasicBean(networkBean.result));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }
}

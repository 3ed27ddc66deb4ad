/*
 * Sends the two network calls behind OSS uploads through the shared Volley queue. sendUploadUrlReq
 * asks the server for one signed upload target per file extension. It sends a fresh random key,
 * RSA-encrypted, together with a payload encrypted under that key. It then turns the reply's
 * ossImages array into UploadUrlBeans. upLoadOSS PUTs one file's bytes to such a target and
 * reports the returned object Key. Every upload is tagged "upload", so one failure cancels all
 * pending tagged uploads.
 */
package com.mivaro.mobile.epa.oss;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.config.ConfigNetwork;
import com.mivaro.mobile.epa.oss.model.BasicBean;
import com.mivaro.mobile.epa.oss.model.OssBean;
import com.mivaro.mobile.epa.oss.model.UploadUrlBean;
import com.mivaro.mobile.epa.oss.net.BasicBeanRequest;
import com.mivaro.mobile.epa.oss.net.OSSUploadRequest;
import com.mivaro.mobile.epaencryption.RSAEncrypt;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OSSPresenter extends NetDataHelper {

    public final String UPLOAD_TAG = "upload";

    public void sendUploadUrlReq(final String busiType, final List<String> pics,
                                 final OSSUtils.ISuccess iSuccess, final OSSUtils.IFail iFail) {
        String url = ConfigNetwork.getConfigNetwork().ftisUrl + "loginc/uploadFile.do";
        // One random key per call: it is RSA-encrypted into the "key" parameter and is also the
        // symmetric key for "data". The same value is handed to OssBean when the reply is read, so
        // both sides work with one shared secret.
        final String rnd = EpaEncrypt.createRandomPass();
        try {
            List<NameValuePair> baseParamList = new ArrayList<NameValuePair>();
            baseParamList.add(new BasicNameValuePair("service", "uploadFile"));
            JSONObject keyObj = new JSONObject();
            keyObj.put("key", rnd);
            boolean whetherPrivate = false;
            // The private flag passed to the RSA helper is true only when the configured network
            // type is PRD.
            if (Environment_Config.mNetType.equals(Environment_Config.NetType.PRD)) {
                whetherPrivate = true;
            }
            // keyObj holds only the random key at this point; its JSON text is encrypted before
            // the fields below are added.
            String encryptedKey = RSAEncrypt.encryptByFTISPublicKey(keyObj.toString(), whetherPrivate);
            baseParamList.add(new BasicNameValuePair("key", URLEncoder.encode(encryptedKey, "UTF-8")));
            JSONArray fileExts = new JSONArray(pics);
            // The data payload reuses keyObj, so it carries key, fileExts (the pics list as a JSON
            // array) and businessType.
            keyObj.put("fileExts", fileExts);
            keyObj.put("businessType", busiType);
            String encryptedData = EpaEncrypt.encrypt(rnd, keyObj.toString());
            baseParamList.add(new BasicNameValuePair("data", URLEncoder.encode(encryptedData, "UTF-8")));
            BasicBeanRequest request = new BasicBeanRequest(url, baseParamList, new Response.Listener<BasicBean>() {
                @Override
                public void onResponse(BasicBean response) {
                    // "0000" is the only response code treated as success; any other code passes
                    // the server's message to iFail.
                    if ("0000".equals(response.getResponseCode())) {
                        // The reply data is read through an OssBean built with the same random key
                        // that encrypted the request.
                        OssBean bean = new OssBean(rnd, response.getJSONObjectData());
                        JSONObject jsonData = bean.getJSONObjectData();
                        if (jsonData.has("ossImages")) {
                            try {
                                JSONArray ossImages = jsonData.getJSONArray("ossImages");
                                List<UploadUrlBean> beans = new ArrayList<>();
                                for (int i = 0; i < ossImages.length(); i++) {
                                    UploadUrlBean uploadUrlBean = new UploadUrlBean(ossImages.getJSONObject(i));
                                    beans.add(uploadUrlBean);
                                }
                                // Succeeds only when the server returned exactly one target per
                                // requested extension. For example, 3 pics and 2 ossImages produce
                                // the count-mismatch failure.
                                if (beans.size() == pics.size()) {
                                    iSuccess.success(beans);
                                } else {
                                    iFail.fail("图片个数 不符");
                                }
                            } catch (JSONException e) {
                                // A malformed ossImages entry is only printed; in that case
                                // neither iSuccess nor iFail is called.
                                e.printStackTrace();
                            }
                        } else {
                            iFail.fail("sendUploadUrlReq data is wrong");
                        }
                    } else {
                        if (iFail != null) {
                            iFail.fail(response.getResponseMsg());
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    String errMsg = VolleyErrorHelper.getMessage(e);
                    if (iFail != null) {
                        iFail.fail(errMsg);
                    }
                    // A transport error also closes the shared progress dialog, whereas a
                    // non-"0000" reply leaves it open.
                    ProgressViewDialog.getInstance().dismissProgressDialog();
                }
            });
            // Exceptions thrown while building or encrypting the request are swallowed by the
            // empty catch, so no callback fires.
            VolleyRequestController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {

        }
    }

    /**
     * Uploads a single file. fileName is both the multipart part name and its filename, and the
     * three header strings become the life-cycle, Authorization and Date headers of the PUT.
     */
    public void upLoadOSS(String url, byte[] fileData,String fileName, String headerLifeCycle,String headerAuth,String headerDate,
                             final OSSUtils.IUploadSuccess iUploadSuccess, final OSSUtils.IFail iFail){
        Map<String,byte[]> fileMap = new HashMap<>();
        fileMap.put(fileName,fileData);
        OSSUploadRequest request = new OSSUploadRequest(url,
                fileMap,
                headerLifeCycle, headerAuth,headerDate, new Response.Listener<BasicBean>() {
            @Override
            public void onResponse(final BasicBean response) {
                JSONObject jsonData = response.getJSONObjectData();
                try {
                    // The upload counts as done only if the parsed reply has a "Key" field; that
                    // value is what reaches iUploadSuccess.
                    if (jsonData.has("Key")) {
                        final String key = jsonData.getString("Key");
                        iUploadSuccess.success(key);
                    } else {
                        // Cancelling by the "upload" tag stops every other queued upload as well,
                        // so in a batch the first failure ends the rest.
                        VolleyRequestController.getInstance().cancelPendingRequests("upload");
                        iFail.fail("Key is null");
                    }
                } catch (Exception e) {
                    if (iFail != null) {
                        VolleyRequestController.getInstance().cancelPendingRequests("upload");
                        iFail.fail("上传失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError e) {
                VolleyRequestController.getInstance().cancelPendingRequests("upload");
                String errMsg = VolleyErrorHelper.getMessage(e);
                if (iFail != null) {
                    iFail.fail(errMsg);
                }
                ProgressViewDialog.getInstance().dismissProgressDialog();
            }
        });
        // The "upload" tag here is what the cancelPendingRequests calls above match on.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, "upload");
    }

    /**
     * Error handler inherited from NetDataHelper: it shows the message as a toast and closes the
     * progress dialog.
     */
    @Override
    public void onErrorResponse(final VolleyError e) {
        String errMsg = VolleyErrorHelper.getMessage(e);
        ToastUtil.showMessage(errMsg);
        ProgressViewDialog.getInstance().dismissProgressDialog();
    }
}

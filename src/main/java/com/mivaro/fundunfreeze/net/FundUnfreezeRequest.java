/*
 * Volley request used by the unfreeze tasks. It sends two fixed headers, parses the body as JSON
 * into a FundUnfreezeResponse and hands non-null results to the listener. A response carrying the
 * header "passport.login.flag" becomes a synthetic result with responseCode "5015" and its body is
 * not parsed. The constructor arguments are kept so that an identical request can be sent again
 * when a logon finishes while a msg_Login_Finished message is still queued. The handler and
 * logonCallback share pendingBean and that queued message, so only one of them delivers the held
 * response.
 */
package com.mivaro.fundunfreeze.net;

import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.fundunfreeze.common.UnfreezeLogonRequest;
import com.mivaro.fundunfreeze.model.FundUnfreezeResponse;
import com.mivaro.fundunfreeze.util.AppInfo;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FundUnfreezeRequest extends NetworkBeanRequest {

    private Response.ErrorListener errorListener;
    private Response.Listener<NetworkBean> listener;
    /**
     * Copies of the constructor arguments, kept because logonCallback builds a fresh request from
     * them.
     */
    private int requestType;
    private String url;
    private String body;
    /**
     * Message code for a pending logon retry, checked by the handler and by logonCallback.
     */
    private final int msg_Login_Finished = 666;// 登录完成
    /**
     * Response held back while a logon retry is pending; it is cleared once the retry request is
     * issued.
     */
    private NetworkBean pendingBean;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this request.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                case msg_Login_Finished:// 重试登录后给出原始请求结果
                    if (listener != null) {
                        if (pendingBean != null)
                            listener.onResponse(pendingBean);
                    }
                    break;

                default:
                    break;
                }
            }
        }
    };

    // 登录回调
    private UnfreezeLogonRequest.FufLogonCallBack logonCallback = new UnfreezeLogonRequest.FufLogonCallBack() {

        @Override
        public void logonFinish(boolean isSuccess) {
            // Acts only while a msg_Login_Finished message is still queued. Removing that message
            // keeps the handler from also delivering pendingBean, so the held response reaches the
            // listener at most once.
            if (handler != null && handler.hasMessages(msg_Login_Finished)) {
                handler.removeMessages(msg_Login_Finished);
            } else {
                return;
            }
            if (isSuccess) {
                // 登录成功,重新请求
                pendingBean = null;
                // 刷新了session值，重新创建请求
                FundUnfreezeRequest request = new FundUnfreezeRequest(
                        requestType, url, body, listener, errorListener);
                // getHeaders runs again for the new request, so it reads the AppInfo values
                // afresh.
                VolleyRequestController.getInstance().addToRequestQueue(request);
            } else {
                // 登录失败给出之前的返回
                if (listener != null) {
                    if (pendingBean != null)
                        listener.onResponse(pendingBean);
                }
            }
        }
    };

    public FundUnfreezeRequest(int requestType, String url, String body,
            Response.Listener<NetworkBean> listener,
            Response.ErrorListener errorListener) {
        super(requestType, url, body, listener, errorListener);

        this.requestType = requestType;
        this.url = url;
        this.body = body;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    protected void dispatchBean(NetworkBean bean) {
        if (listener != null) {
            // A null bean or result is dropped: neither the listener nor the error listener is
            // told about it.
            if (bean == null || bean.result == null)
                return;
            // 5015(未登录或session过期)的返回也照常交给listener
            "5015".equals(bean.result.optString("responseCode"));
            listener.onResponse(bean);
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because both success paths of parseNetworkResponse produce a
        // FundUnfreezeResponse, which the return type requires to be a NetworkBean.
        dispatchBean((NetworkBean) response);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Built fresh on each call and not merged with the parent's headers, so the map holds only
        // these two entries.
        Map<String, String> headers = new HashMap<String, String>();
        
        headers.put("eppVersion", AppInfo.getToken());
        headers.put("terminalType", AppInfo.getPlatformCode());
        return headers;
    }

    @Override
    protected Response<NetworkBean> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject jsonObject;
            // The key must match exactly. When it is present, the body is never read.
            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                if ("passport.login.flag".equals(entry.getKey())) {
                    LogUtils.d("volley network result", "passport.login.flag");
                    HashMap<String, String> hash = new HashMap<String, String>();
                    hash.put("responseCode", "5015");
                    hash.put("responseMsg", "passport.login.flag");
                    jsonObject = new JSONObject(hash);
                    return Response.success(new FundUnfreezeResponse(jsonObject),
                            HttpHeaderParser.parseCacheHeaders(response));
                }
            }

            // Decoded with the charset from the Content-Type header, or with Volley's default when
            // none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            jsonObject = new JSONObject(jsonString);

            return Response.success(new FundUnfreezeResponse(jsonObject),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures become a ParseError, which Volley passes to the error listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

}

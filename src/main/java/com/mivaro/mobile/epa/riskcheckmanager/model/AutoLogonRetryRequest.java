/*
 * Runs a request whose responses with responseCode 5015 start an automatic logon through the
 * handler registered on RiskCheckManager, instead of going to the caller. deliverResponse parks
 * the bean in pendingBean and queues a 15 second timeout on timeoutHandler. logonCallback then
 * re-queues a fresh copy of the request after a successful logon, or hands the parked bean to the
 * listener. If no result arrives first, the timeout hands the bean over instead.
 */
package com.mivaro.mobile.epa.riskcheckmanager.model;

import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.config.AutoLogonCallbacks;
import com.mivaro.mobile.epa.riskcheckmanager.helper.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public final class AutoLogonRetryRequest extends NetworkBeanRequest {
    private Response.Listener<NetworkBean> listener;
    private Response.ErrorListener errorListener;
    private NetworkBean pendingBean;
    private String url;
    /**
     * Created without a Looper, so it posts to the looper of the thread that constructs the
     * request; message 666 marks an auto logon still waiting for its result.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 666:
                        if (listener != null && pendingBean != null) {
                            listener.onResponse(pendingBean);
                        }
                        break;
                }
            }
        }
    };

    private AutoLogonCallbacks.LogonResultCallback logonCallback = new AutoLogonCallbacks.LogonResultCallback() {
        @Override
        public void onResult(boolean isSuccess) {
            // Acts only while the timeout is still queued, so a result that comes after the
            // timeout has delivered the parked bean, or a second result, is ignored.
            if (timeoutHandler != null && timeoutHandler.hasMessages(666)) {
                timeoutHandler.removeMessages(666);
                if (isSuccess) {
                    pendingBean = null;
                    // The retry reuses the url and listeners and builds its headers again when
                    // sent, so it carries the token held after the logon; a second 5015 starts
                    // another auto logon.
                    AutoLogonRetryRequest request = new AutoLogonRetryRequest(url, listener, errorListener);
                    VolleyRequestController.getInstance().addToRequestQueue(request);
                } else {
                    if (listener != null && pendingBean != null) {
                        listener.onResponse(pendingBean);
                    }
                }
            }
        }
    };

    public AutoLogonRetryRequest(String url, Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    protected void deliverResponse(Object response) {
        NetworkBean bean = (NetworkBean) response;
        AutoLogonCallbacks.AutoLogonHandler callback = RiskCheckManager.getInstance().getAutoLogonHandler();
        if (listener != null) {
            if (callback != null) {
                // With a logon handler registered, a null bean or body is dropped and the listener
                // never hears of it.
                if (bean == null || bean.result == null) {
                    return;
                }
                String responseCode = bean.result.optString("responseCode");
                if ("5015".equals(responseCode)) {
                    pendingBean = bean;
                    callback.gotoAutoLogon(logonCallback);
                    // Posted after gotoAutoLogon returns, so a result reported synchronously
                    // inside that call finds no queued message and is ignored.
                    timeoutHandler.sendEmptyMessageDelayed(666, 15000);
                    return;
                }
            }
            listener.onResponse(bean);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map on each call, holding just these three headers.
        Map<String, String> map = new HashMap<>();
        map.put("eppVersion", DeviceInfo.getClientId());
        map.put("terminalType", DeviceInfo.getPcToken());
        map.put("apptoken", RiskTokenUtil.getInstance().getToken());
        return map;
    }
}

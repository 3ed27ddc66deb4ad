/*
 * Receives WeChat SDK callbacks in a short-lived activity and routes each response either to a
 * pending login handler or to the share listener registered in ShareUtil. onCreate and onNewIntent
 * pass the launching intent to the IWXAPI, and both finish the activity if that throws. onResp
 * checks the static handler held by LoginContext. If it is set, it posts message 4 carrying the
 * auth code on success, or 5 on any other code. If it is not set, it calls the listener's success
 * or failure method. Afterwards it clears whichever of the two it used and finishes.
 */
package com.mivaro.reader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.member.login.LoginContext;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.service.ebuy.utils.shareUtil.ShareUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static String logTag = "WXEntryActivity";
    /**
     * Assigned in onCreate; onNewIntent relies on it already being set.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        wxApi = ShareUtil.getWXapi(getApplicationContext());
        try {
            wxApi.handleIntent(getIntent(), this);
        }catch (Exception e) {
            SuningLog.e(logTag, e);
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Read before the switch so the same listener instance is both called and later cleared.
        ShareUtil.WXShareLisener wxLisener = ShareUtil.getWXLisener();
        if (resp != null) {
            // A pending login handler means this response belongs to a WeChat auth request
            Handler handler = LoginContext.getInstance().handler;
            Message msg;
            SuningLog.e("WXListener", "resp.errCode:" + resp.errCode);
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK: // 0
                    if (handler != null) {
                        // This cast is reached only when a login handler is pending. The SendAuth
                        // code becomes the message payload.
                        String result = ((SendAuth.Resp) resp).code;
                        msg = handler.obtainMessage();
                        // What 4 marks the success path for the login handler; every other branch
                        // sends 5 with no payload.
                        msg.what = 4;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } else {
                        getString(R.string.act_share_send_success);
                        if (wxLisener != null) {
                            wxLisener.onWXshareSuccess();
                        }
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL: // -2
                    if (handler != null) {
                        msg = handler.obtainMessage();
                        msg.what = 5;
                        handler.sendMessage(msg);
                    } else {
                        getString(R.string.act_share_send_cancel);

                        if (wxLisener != null) {
                            wxLisener.onWXShareFailed();
                        }
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED: // -4
                    if (handler != null) {
                        msg = handler.obtainMessage();
                        msg.what = 5;
                        handler.sendMessage(msg);
                    } else {
                        getString(R.string.act_share_send_reject);
                        if (wxLisener != null) {
                            wxLisener.onWXShareFailed();
                        }
                    }
                    break;
                default:
                    // Other error codes send message 5 to a pending login handler, like cancel
                    // and deny.
                    if (handler != null) {
                        msg = handler.obtainMessage();
                        msg.what = 5;
                        handler.sendMessage(msg);
                    } else {
                        getString(R.string.act_share_send_cancel);
                        if (wxLisener != null) {
                            wxLisener.onWXShareFailed();
                        }
                    }
                    break;
            }
            // Unregistering the listener after one result means a later share response cannot
            // reach a listener left over from this share.
            if (null == handler && null != wxLisener) {
                ShareUtil.setWXLisener(null);
            }
            if (null != handler) {
                // Resetting the handler makes the next response with no login pending follow the
                // share path instead.
                LoginContext.getInstance().handler = null;
            }
            // Finishing happens only for a non-null response; a null response leaves the activity
            // open.
            finish();
        }
    }

    /**
     * Requests coming from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the newest intent rather than the one
        // that created the activity.
        setIntent(intent);
        try {
            wxApi.handleIntent(intent, this);
        }catch (Exception e) {
            SuningLog.e(logTag, e);
            finish();
        }
    }
}

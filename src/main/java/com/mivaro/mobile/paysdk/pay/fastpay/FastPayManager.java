/*
 * Keeps one shared instance that starts the fast-pay screen with its launch parameters and later
 * passes a numeric open result to the callback given at start. startFastPay must run before
 * notifyOpenResult, or the result is dropped.
 */
package com.mivaro.mobile.paysdk.pay.fastpay;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.mobile.paysdk.pay.fastpay.ui.FastPayActivity;

public final class FastPayManager {

    private OpenCallback callback;
    private static FastPayManager instance = null;

    private FastPayManager() {

    }

    /**
     * Lazily builds the shared instance; synchronized so two threads calling at once cannot each
     * create one.
     */
    public static synchronized FastPayManager getInstance() {
        if (instance == null) {
            instance = new FastPayManager();
        }
        return instance;
    }

    public void startFastPay(Activity activity, String helpUrl, String protocolUrl, String singleClickPaySn, String pwdType, OpenCallback call) {
        // Each start replaces the stored callback, so an earlier caller is no longer notified. The
        // callback is cleared after notification.
        this.callback = call;
        Intent intent = new Intent(activity, FastPayActivity.class);
        // Extras are looked up by exact string, so whoever reads them must use these spellings,
        // including "protocalUrl".
        intent.putExtra("helpUrl", helpUrl)
                .putExtra("protocalUrl", protocolUrl)
                .putExtra("singleClickPaySerialNo", singleClickPaySn)
                .putExtra("pwdType", pwdType);
        activity.startActivity(intent);
    }

    public void notifyOpenResult(int errCode) {
        if (callback != null) {
            // Copying and clearing the field before invoking means a second notifyOpenResult, even
            // one made from inside the callback, finds null and does nothing.
            OpenCallback cb = callback;
            callback = null;
            cb.onOpenCallBack(errCode);
        }
    }

    public interface OpenCallback {
        /**
         * 开通结果回调
         *
         * @param errCode
         */
        void onOpenCallBack(int errCode);
    }
}

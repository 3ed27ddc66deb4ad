/*
 * Singleton that runs a trust-login request. It shows a loading dialog and sends the request
 * chosen by sign through a new RequestSender. When the update arrives, it dismisses the dialog and
 * passes the result string to the caller.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Activity;

import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.helper.ResourceUtils;
import com.mivaro.mobile.paysdk.kernel.request.RequestSender;
import com.mivaro.mobile.paysdk.kernel.view.LoadingDialog2;

public final class TrustLoginManager {

    private static TrustLoginManager instance = null;

    public static synchronized TrustLoginManager getInstance() {
        if (instance == null) {
            instance = new TrustLoginManager();
        }
        return instance;
    }

    public final void startTrustLogin(final Activity activity, int sign, final TrustLoginCallback trustLoginCallback) {
        // The dialog stays open until onUpdate runs, so an update that never arrives leaves it
        // showing.
        LoadingDialog2.getInstance().show(activity, ResourceUtils.getString(R.string.paysdk_loading));
        RequestSender requestSender = new RequestSender();
        requestSender.sendRequest(sign, new UpdateCallback() {
            @Override
            public void onUpdate(Object result) {
                String updateResult = (String) result;
                LoadingDialog2.getInstance().dismiss();
                // Every update is reported as CODE_ONE. With a null callback, only the dialog is
                // closed.
                if (trustLoginCallback != null) {
                    trustLoginCallback.onTrustLoginCallBack(SdkEnvironment.AuthResultType.CODE_ONE, updateResult);
                }
            }
        });
    }

    public interface TrustLoginCallback {

        void onTrustLoginCallBack(int resultCode, String updateResult);

    }

}

/*
 * Singleton that coordinates the identity-verification flow and passes its outcome to one stored
 * callback. startGuide stores the tag and callback and opens the guide screen for a result.
 * startAuth either launches the AML flow in-process when no url is given, or opens a web page. The
 * AML listener maps its codes onto SdkEnvironment.AuthResultType and calls onAuthResult, which
 * clears the verifying flag and notifies the stored callback. closeAuth clears verifying, sets
 * authEnabled false until enableAuth is called, and asks the face-ID and AML modules to close.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mivaro.mobile.epa.aml.AmlListener;
import com.mivaro.mobile.epa.aml.AmlManager;
import com.mivaro.mobile.epa.aml.AmlResultCode;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.faceid.IDCardUtil;
import com.mivaro.mobile.paysdk.kernel.auth.AuthGuideActivity;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.wap.NewAuthWapActivity;

public final class AuthManager {

    private static AuthManager instance = null;
    /**
     * Static, so the tag from the latest startGuide call is shared by every caller.
     */
    private static String authTag = "";
    private AuthCallback callback;
    /**
     * verifying starts false and authEnabled starts true.
     */
    private boolean verifying, authEnabled = true;

    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public final void markVerifying() {
        verifying = true;
    }

    public final boolean isVerifying() {
        return verifying;
    }

    public final void startGuide(Activity activity, String tipMsg, String url, String tag, boolean isNewAuth, boolean isVerifying, AuthCallback callback) {
        authTag = tag;
        this.callback = callback;
        Intent intent = new Intent(activity, AuthGuideActivity.class);
        intent.putExtra("tipMsg", tipMsg);
        intent.putExtra("url", url);
        intent.putExtra("isNewAuth", isNewAuth);
        intent.putExtra("isVerifying", isVerifying);
        // Request code 0x01 is also used by the web branch of startAuth.
        activity.startActivityForResult(intent, 0x01);
    }

    public final void startAuth(final Activity activity, String url) {
        // Only a null url selects the native AML flow. Any non-null url, even an empty one, opens
        // the web activity and leaves verifying unchanged.
        if (url == null) {
            verifying = true;
            AmlManager.start("", SourceConfig.SourceType.SDK_ANDROID, SdkEnvironment.sdkVersion
                    , activity, "", PayKernelApplication.getAuthCookieStore(), new AmlListener() {
                @Override
                public void onResult(int resultCode) {
                    // The launching activity is finished before any result is dispatched, whatever
                    // the code.
                    activity.finish();
                    switch (resultCode) {
                        case AmlResultCode.SUCCESS:
                            onAuthResult(SdkEnvironment.AuthResultType.CODE_ONE);
                            break;
                        case AmlResultCode.CANCELED:
                        case AmlResultCode.TERMINATED:
                            onAuthResult(SdkEnvironment.AuthResultType.CODE_TWO);
                            break;
                        case AmlResultCode.NEED_LOGIN:
                            onAuthResult(SdkEnvironment.AuthResultType.CODE_FOUR);
                            break;
                        // Other codes neither reach the callback nor clear verifying, so
                        // isVerifying stays true until onAuthResult or closeAuth runs.
                        default:
                            break;
                    }
                }
            });
        } else {
            Intent intent = new Intent(activity, NewAuthWapActivity.class);
            intent.putExtra("url", url);
            activity.startActivityForResult(intent, 0x01);
        }
    }

    public final void onAuthResult(int resultCode) {
        verifying = false;
        // With no callback stored, for example if startGuide was never called, only the flag is
        // cleared.
        if (callback != null) {
            callback.onAuthCallBack(resultCode);
        }
    }

    public final void closeAuth() { // 释放资源
        verifying = false;
        authEnabled = false;
        Context context = PayKernelApplication.getInstance();
        // faceId
        IDCardUtil.instance.closeIdCArd(context);
        // aml
        Intent intent = new Intent("AML_RESULT_CLOSING");
        // The broadcast is limited to this app's package, so only in-app receivers registered for
        // AML_RESULT_CLOSING get it.
        intent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public final boolean isAuthEnabled() {
        return authEnabled;
    }

    public final void enableAuth() {
        authEnabled = true;
    }

    public interface AuthCallback {

        void onAuthCallBack(int resultCode);

    }

}

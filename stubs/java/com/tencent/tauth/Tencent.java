/*
 * Stand-in for the QQ open SDK's entry class (the SDK is not served by Maven Central). No QQ client runs here:
 * a share is handed to the QQ app as a plain send intent, and its activity result is passed to the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** request codes of a share to QQ friends and to QZone (flag 1) */
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "summary", "targetUrl"}) {
            String value = params.getString(key);
            if (!TextUtils.isEmpty(value)) {
                text.append(text.length() > 0 ? "\n" : "").append(value);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        intent.setType(params.containsKey("imageLocalUrl") ? "image/*" : "text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.putExtra("appid", appId);
        intent.putExtras(params);
        try {
            activity.startActivityForResult(intent, params.getInt("cflag") == 1 ? REQUEST_QZONE_SHARE : REQUEST_QQ_SHARE);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed"));
        }
    }

    /** Hands a share's activity result to the listener; other requests are not ours. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getExtras());
        } else {
            listener.onCancel();
        }
        return true;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        if (data == null) {
            listener.onCancel();
        } else {
            listener.onComplete(data.getExtras());
        }
    }

    /** Nothing is held between shares. */
    public void releaseResource() {
    }
}

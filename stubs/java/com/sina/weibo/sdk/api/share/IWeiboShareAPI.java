/*
 * Stand-in for the Weibo SDK's share API (the SDK with this API is not served by Maven Central). No Weibo client
 * runs here: a result that comes back in an intent (extra "_weibo_resp_errcode") is handed to the screen.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public class IWeiboShareAPI {
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

    /** @return whether the intent carried a Weibo response */
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
        handler.onResponse(response);
        return true;
    }
}

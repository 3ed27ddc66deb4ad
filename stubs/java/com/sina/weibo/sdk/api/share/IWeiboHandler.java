/* Stand-in for the Weibo SDK's share handler types (the SDK with this API is not served by Maven Central). */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}

/* Stand-in for the Weibo SDK's share response (the SDK with this API is not served by Maven Central). */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0 success, 1 cancelled, 2 failed */
    public int errCode;
}

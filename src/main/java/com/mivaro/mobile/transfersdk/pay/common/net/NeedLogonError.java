package com.mivaro.mobile.transfersdk.pay.common.net;

import com.android.volley.VolleyError;

/**
 * 请求需要重登
 */
public final class NeedLogonError extends VolleyError {

}

package com.mivaro.mobile.rechargepaysdk.pay.common.net;

import com.android.volley.VolleyError;

/**
 * The error for response with a "passport.login.flag" or "sdk.session.timeout" header
 */
public final class NeedLogonError extends VolleyError {

}

package com.mivaro.mobile.paysdk.kernel.net;

import com.android.volley.VolleyError;

/**
 * Indicates that the session of the request is timeout.
 */
public final class SessionTimeoutError extends VolleyError {

}

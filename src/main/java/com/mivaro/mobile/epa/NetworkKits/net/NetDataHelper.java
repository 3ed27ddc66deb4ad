package com.mivaro.mobile.epa.NetworkKits.net;

import com.android.volley.Response;

/**
 * Base of the presenters that send requests; it is their requests' error listener.
 */
public abstract class NetDataHelper implements Response.ErrorListener {
}

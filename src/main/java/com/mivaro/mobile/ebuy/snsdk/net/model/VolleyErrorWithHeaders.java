/*
 * Volley error that carries an integer error type together with its own copy of the response
 * headers.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public final class VolleyErrorWithHeaders extends VolleyError {
    public final int errorType;
    public final Map<String, String> headers;

    public VolleyErrorWithHeaders(int errorType, Map<String, String> headers) {
        this.errorType = errorType;
        // Copies the headers into a new map so later changes to the caller's map do not show here;
        // null or empty input leaves the map empty.
        this.headers = new HashMap();
        if (headers != null && !headers.isEmpty()) {
            this.headers.putAll(headers);
        }
    }
}

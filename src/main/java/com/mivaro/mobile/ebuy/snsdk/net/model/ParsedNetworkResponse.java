/*
 * Volley NetworkResponse that also records how long parsing took, in milliseconds.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.NetworkResponse;

import java.util.HashMap;

public final class ParsedNetworkResponse extends NetworkResponse {
    public final long parseTimeMs;

    public ParsedNetworkResponse(NetworkResponse response, long parseTimeMs) {
        // Copies every field of the wrapped response, so this object can be used in its place.
        super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
        this.parseTimeMs = parseTimeMs;
    }

    public ParsedNetworkResponse() {
        // Empty response: the status and both times are -1, the body is zero bytes and the headers
        // map is empty.
        super(-1, new byte[0], new HashMap(), false, -1);
        this.parseTimeMs = -1;
    }
}

/*
 * Holds the outcome of one HTTP fetch. The status-only constructor leaves data null and
 * contentType empty, and isSuccess accepts 200 through 299, the range for which the connector
 * reads a body.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.net;

public final class NetResponse {

    public long duration;

    public byte[] data;

    public String contentType;

    public int statusCode;

    public NetResponse(int statusCode) {
        this(statusCode, "", 0L, null);
    }

    public NetResponse(int statusCode, String contentType, long duration, byte[] data) {
        this.statusCode = statusCode;
        this.contentType = contentType;
        this.duration = duration;
        this.data = data;
    }

    public final boolean isSuccess() {
        return (this.statusCode >= 200) && (this.statusCode < 300);
    }
}

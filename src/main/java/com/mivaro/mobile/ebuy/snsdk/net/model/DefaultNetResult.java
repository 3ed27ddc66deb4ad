/*
 * Immutable outcome of a network call: either a success flag with an optional payload, or a
 * failure with a data type, an error code and a message. Numeric fields that a constructor does
 * not receive are set to -1, and the success constructors set the message to an empty string.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

public final class DefaultNetResult implements SuningNetResult {
    private Object data;
    private int dataType;
    private int errorCode;
    private String errorMessage;
    private boolean success;

    public DefaultNetResult(boolean success) {
        this(success, null);
    }

    public DefaultNetResult(boolean success, Object data) {
        this.success = success;
        this.dataType = -1;
        this.data = data;
        this.errorCode = -1;
        this.errorMessage = "";
    }

    /**
     * A failure built from a message alone ends up with both dataType and errorCode at -1.
     */
    public DefaultNetResult(String errorMessage) {
        this(-1, errorMessage);
    }

    public DefaultNetResult(int errorCode, String errorMessage) {
        this(-1, errorCode, errorMessage);
    }

    /**
     * Failure results always have success set to false and leave data null.
     */
    public DefaultNetResult(int dataType, int errorCode, String errorMessage) {
        this.success = false;
        this.dataType = dataType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final int getDataType() {
        return this.dataType;
    }

    public final Object getData() {
        return this.data;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }
}

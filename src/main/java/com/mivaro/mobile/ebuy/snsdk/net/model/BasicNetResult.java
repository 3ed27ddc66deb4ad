/*
 * Holds a request's outcome as a success flag plus data. The data type can be set after
 * construction. The error code and message change only through the error constructor, so every
 * other result keeps -1 and an empty message.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * Success flag with optional data; -1 marks an unset data type or error code.
 */
public class BasicNetResult implements SuningNetResult {
    private final boolean success;
    private final Object data;
    private int dataType = -1;
    private int errorCode = -1;
    private String errorMessage = "";

    public BasicNetResult(boolean success) {
        this(success, null);
    }

    public BasicNetResult(boolean success, Object data) {
        this.success = success;
        this.data = data;
    }

    /**
     * Always builds a failed result with no data. The data type stays -1 unless setDataType is
     * called afterwards.
     */
    public BasicNetResult(int errorCode, String errorMessage) {
        this(false, null);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}

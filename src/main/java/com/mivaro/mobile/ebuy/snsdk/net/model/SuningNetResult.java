/*
 * Read-only view of a request's outcome: success, typed data, error code and message.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * 网络请求的结果
 */
public interface SuningNetResult {

    boolean isSuccess();

    int getDataType();

    Object getData();

    int getErrorCode();

    String getErrorMessage();
}

/* Stand-in for the QQ open SDK's error value (the SDK is not served by Maven Central): the members the app reads. */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}

/*
 * Volley timeout error that carries an integer type, which stays public and mutable after
 * construction.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.TimeoutError;

public final class TimeoutErrorWithType extends TimeoutError {
    public int errorType;

    public TimeoutErrorWithType(int errorType) {
        this.errorType = errorType;
    }
}

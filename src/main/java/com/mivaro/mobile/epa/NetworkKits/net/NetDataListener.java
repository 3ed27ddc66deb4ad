package com.mivaro.mobile.epa.NetworkKits.net;

/**
 * Receives the data a NetDataHelper fetched.
 */
public interface NetDataListener<T> {
    void onUpdate(Object data);
}

package com.mivaro.mobile.paysdk.kernel.net;

/**
 * Result callback of the kernel's requests and flows.
 */
public interface UpdateCallback<T> {

    void onUpdate(T result);
}

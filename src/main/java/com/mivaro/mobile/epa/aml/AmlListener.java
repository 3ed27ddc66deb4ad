package com.mivaro.mobile.epa.aml;

/**
 * Aml的监听.监听整个流程的处理结果
 *
 */
public interface AmlListener {

    /**
     * 反洗钱的结果
     * @param resultCode
     * 结果返回 {@link com.mivaro.mobile.epa.aml.AmlResultCode}
     */
    void onResult(int resultCode);
}

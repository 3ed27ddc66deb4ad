package com.mivaro.fundunfreeze.model;

/**
 * The host's callback for the outcome of the unfreeze flow.
 */
public interface IFundUnfreezeResult {
    enum FU_Result {
        SUCCESS, FAILURE, ABORT, NEED_LOGIN, PENGDING_REVIEW
    }

    void onResultCallback(FU_Result result);
}

package com.mivaro.mobile.epa.advancedauth.ui;

public interface IAdvancedAuth extends AdvancedAuthHelper.AuthCallback {
    /**
     * 授权结果
     */
    enum AuthResult {
        /**
         * finish() picks these from authResult and never produces PREVIOUS_AUTH.
         */
        SUCCESS, //鉴权成功
        FAILURE, //鉴权失败
        ABORT,   //放弃
        NEEDLOGON, //需要重新登录
        PREVIOUS_AUTH, //已经高级实名
        PENGDING_REVIEW //鉴权处于审核中
    }
}

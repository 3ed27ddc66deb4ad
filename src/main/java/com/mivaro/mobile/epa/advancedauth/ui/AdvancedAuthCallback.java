package com.mivaro.mobile.epa.advancedauth.ui;

/**
 * 高级认证模块回调接口
 */

public interface AdvancedAuthCallback {

}

package com.mivaro.mobile.subook.core.service;

/**
 * 状态持有者
 */
public interface StateHolder {

}

package com.mivaro.mobile.subook.core.service;

/**
 * 属性持有者
 */
public interface ConfigHolder {

}

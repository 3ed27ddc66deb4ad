package com.mivaro.mobile.subook.core.service;

/**
 * 类型标记
 */
public interface ServiceMarker {

}

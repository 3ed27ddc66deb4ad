/*
 * Contract for types that report a name as a string.
 */
package com.mivaro.mobile.subook.core.service;

/**
 * 名称接口
 */
public interface Named {

    String getName();
}

package com.mivaro.mobile.base;

/**
 * 基础组件类
 */
public abstract class BaseComponent {
}

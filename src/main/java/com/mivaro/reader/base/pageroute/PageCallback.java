package com.mivaro.reader.base.pageroute;

/**
 * 需要先登录的页面路由所使用的回调
 */
public interface PageCallback {
}

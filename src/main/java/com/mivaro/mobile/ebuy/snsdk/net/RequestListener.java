package com.mivaro.mobile.ebuy.snsdk.net;

/**
 * HTTP请求监听
 */
public interface RequestListener {
}

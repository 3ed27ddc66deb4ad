/*
 * A request parameter as a name with its value.
 */
package com.mivaro.mobile.ebuy.snsdk.net.message;

/**
 * 请求参数：名称与值
 */
public interface NameValuePair {

    String getName();

    String getValue();
}

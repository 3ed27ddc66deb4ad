/* Stand-in for the Weex SDK's render strategy (com.taobao.weex, not served by Maven Central). */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}

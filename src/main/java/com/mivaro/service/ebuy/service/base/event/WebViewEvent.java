/*
 * Event whose base event type is TYPE_REFRESH, the only type declared here.
 */
package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * WebView事件
 */
public class WebViewEvent extends SuningEvent {
    public static final int TYPE_REFRESH = 1;

    public WebViewEvent(int eventType) {
        super(eventType);
    }
}

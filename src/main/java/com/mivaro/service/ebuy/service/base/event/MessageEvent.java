/*
 * Carries a message type and its count text as public final fields; the implicit super constructor
 * leaves the base event type at 0 and data null.
 */
package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * 消息事件：消息类型与待显示的数量
 */
public class MessageEvent extends SuningEvent {
    public final int messageType;
    /**
     * Text as given by the poster, ready to show; no number is parsed from it.
     */
    public final String numText;

    public MessageEvent(int messageType, String numText) {
        this.messageType = messageType;
        this.numText = numText;
    }
}

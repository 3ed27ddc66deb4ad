package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * 点赞事件
 */
public class PraisedEvent extends SuningEvent {

    public PraisedEvent(int eventType, Object data) {
        super(eventType, data);
    }
}

/*
 * Carries an int type and an optional payload through the event bus; both are fixed at
 * construction, so subscribers can't alter an event that other subscribers also receive.
 */
package com.mivaro.service.ebuy.service.base;

/**
 * 事件总线上的事件：类型与附带数据
 */
public class SuningEvent {
    private final int eventType;
    private final Object data;

    /**
     * Type 0 with no data, which is what subclasses calling the implicit super constructor get.
     */
    public SuningEvent() {
        this(0, null);
    }

    public SuningEvent(int eventType) {
        this(eventType, null);
    }

    public SuningEvent(int eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

    public int getEventType() {
        return eventType;
    }

    public Object getData() {
        return data;
    }
}

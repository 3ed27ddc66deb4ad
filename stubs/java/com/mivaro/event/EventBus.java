package com.mivaro.event;

import com.mivaro.service.ebuy.service.base.event.EventBusProvider;

/**
 * Stand-in for the vendor's repackaged event bus library (not served by any registry): only the members
 * that the code calls. Posted events go to the app's own bus, EventBusProvider, whose subscribers receive
 * them.
 */
public final class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private EventBus() {
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        EventBusProvider.postEvent(event);
    }
}

package com.mivaro.service.ebuy.service.base.event;

/**
 * A subscriber of the event bus: the bus calls its public onSuningEvent(X) methods for events of type X;
 * user and exit events every subscriber takes.
 */
public interface EventBusSubscriber {

    void onSuningEvent(UserEvent event);

    void onSuningEvent(ExitAppEvent event);
}

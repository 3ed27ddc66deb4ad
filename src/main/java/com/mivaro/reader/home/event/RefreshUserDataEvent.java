/*
 * Declares an empty event type with no fields beyond SuningEvent.
 */
package com.mivaro.reader.home.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class RefreshUserDataEvent extends SuningEvent {
}

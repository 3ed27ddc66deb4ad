/*
 * Declares a marker event type with no state of its own.
 */
package com.mivaro.reader.home.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class BadFloorEvent extends SuningEvent {
}

/*
 * Declares a field-less event type that adds nothing to SuningEvent.
 */
package com.mivaro.reader.home.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class ActivityDataBackEvent extends SuningEvent{
}

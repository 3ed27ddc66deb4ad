/*
 * Declares an empty event type, relying entirely on SuningEvent behavior.
 */
package com.mivaro.reader.home.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class ActivityPriceRequestEvent  extends SuningEvent{
}

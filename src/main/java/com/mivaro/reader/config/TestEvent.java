/*
 * Declares an empty event type extending SuningEvent, adding no fields.
 */
package com.mivaro.reader.config;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class TestEvent extends SuningEvent {
}

/*
 * Declares an empty SuningEvent subtype used only as a type.
 */
package com.mivaro.reader.home.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class DiscoveryRefreshEvent extends SuningEvent {
}

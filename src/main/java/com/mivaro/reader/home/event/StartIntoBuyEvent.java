/*
 * Event with no state of its own; construction passes 1000 and null.
 */
package com.mivaro.reader.home.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class StartIntoBuyEvent extends SuningEvent {

	public StartIntoBuyEvent() {
		super(1000, null);

	}

}

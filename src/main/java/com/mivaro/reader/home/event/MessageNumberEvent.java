/*
 * Event carrying a count that starts at 0 and is set after construction; SuningEvent receives 1000
 * and null.
 */
package com.mivaro.reader.home.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class MessageNumberEvent extends SuningEvent{

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	int count;
	
	public MessageNumberEvent() {
		super(1000, null);
	}
}

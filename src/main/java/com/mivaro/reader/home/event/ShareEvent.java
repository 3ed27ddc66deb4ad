/*
 * Event holding share content fixed at construction; the SuningEvent constructor receives only
 * 1000.
 */
package com.mivaro.reader.home.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class ShareEvent extends SuningEvent {

	public final String getContent() {
		return content;
	}

	String content;

	public ShareEvent(String content) {
		super(1000);
		this.content = content;
	}

}

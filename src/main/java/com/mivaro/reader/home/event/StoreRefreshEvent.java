/*
 * Event carrying a store id fixed at construction; SuningEvent receives 1000 and null, not the id.
 */
package com.mivaro.reader.home.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class StoreRefreshEvent extends SuningEvent {

	public final String getStoreId() {
		return storeId;
	}

	String storeId;

	public StoreRefreshEvent(String storeId) {
		super(1000, null);
		this.storeId = storeId;
	}

}

/*
 * Event pairing a data object with a title; the constructor passes 1 and the data to SuningEvent.
 */
package com.mivaro.reader.home.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class HeadEvent extends SuningEvent {
    public final String getTitle() {
        return title;
    }

    String title;

    public HeadEvent(Object data, String title) {
        super(1, data);
        this.title = title;
    }
}

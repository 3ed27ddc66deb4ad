package com.mivaro.reader.reader.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * A book was bought from the reading or listening screen (posted by the buy screen); the screen that
 * opened the buy page then takes the book as bought.
 */
public class BookBuyEvent extends SuningEvent {

    private final boolean enabled;

    public BookBuyEvent() {
        this(true);
    }

    public BookBuyEvent(boolean enabled) {
        super(1000);
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}

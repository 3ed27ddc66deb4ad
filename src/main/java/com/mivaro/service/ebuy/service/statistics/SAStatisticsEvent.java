package com.mivaro.service.ebuy.service.statistics;

import android.os.Bundle;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * A statistics event for the analytics processor: its type (see StatisticsTools) and its fields.
 */
public class SAStatisticsEvent extends SuningEvent {

    public SAStatisticsEvent(int type) {
        this(type, null);
    }

    public SAStatisticsEvent(int type, Bundle bundle) {
        super(type, bundle);
    }

    public Bundle getBundle() {
        return (Bundle) getData();
    }
}

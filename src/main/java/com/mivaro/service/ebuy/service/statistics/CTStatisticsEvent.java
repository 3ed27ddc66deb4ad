package com.mivaro.service.ebuy.service.statistics;

import android.os.Bundle;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * A statistics event for the trace processor: its type (see StatisticsTools) and its fields.
 */
public class CTStatisticsEvent extends SuningEvent {

    public CTStatisticsEvent(int type) {
        this(type, null);
    }

    public CTStatisticsEvent(int type, Bundle bundle) {
        super(type, bundle);
    }

    public Bundle getBundle() {
        return (Bundle) getData();
    }
}

package com.mivaro.reader.audio.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * The app's running screens changed (event type 0 started, 1 resumed, 2 stopped): how many are
 * started and which one; a count of -1 tells that playing stopped (the float icon stops turning).
 */
public class ActivityStateEvent extends SuningEvent {

    private final int activityCount;
    private final String activityName;

    public ActivityStateEvent(int activityCount, String activityName, int eventType) {
        super(eventType);
        this.activityCount = activityCount;
        this.activityName = activityName;
    }

    public final int getActivityCount() {
        return activityCount;
    }

    public final String getActivityName() {
        return activityName;
    }
}

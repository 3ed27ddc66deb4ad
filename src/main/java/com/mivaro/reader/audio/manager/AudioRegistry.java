package com.mivaro.reader.audio.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mivaro.reader.audio.event.ActivityStateEvent;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;

/**
 * Counts the app's started screens once the audio player was opened, and tells the audio service
 * (sticky ActivityStateEvent) which screen is in front, so that the float icon shows outside the
 * player.
 */
public final class AudioRegistry implements Application.ActivityLifecycleCallbacks {

    private static AudioRegistry instance;

    private boolean registered;
    private int startedCount;

    private AudioRegistry() {
    }

    public static synchronized AudioRegistry getInstance() {
        if (instance == null) {
            instance = new AudioRegistry();
        }
        return instance;
    }

    /** Starts counting; the registering screen counts as started. */
    public synchronized void register(Activity activity) {
        if (registered) {
            return;
        }
        registered = true;
        startedCount = 1;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        post(activity, 0);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        post(activity, 1);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount = Math.max(0, startedCount - 1);
        post(activity, 2);
    }

    private void post(Activity activity, int type) {
        EventBusProvider.postSticky(new ActivityStateEvent(startedCount, activity.getClass().getSimpleName(), type));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

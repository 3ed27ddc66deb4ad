package com.mivaro.mobile.ebuy.snsdk.view.pading;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A header that finishes its refreshing animation before it goes back to rest: onPrepareReset runs
 * when a refresh ends, before onReset.
 */
public abstract class RefreshingLayout extends LoadingLayout {

    public RefreshingLayout(Context context) {
        super(context);
    }

    public RefreshingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        if (curState == State.RESET && oldState == State.REFRESHING) {
            onPrepareReset();
        }
        super.onStateChanged(curState, oldState);
    }

    protected void onPrepareReset() {
    }
}

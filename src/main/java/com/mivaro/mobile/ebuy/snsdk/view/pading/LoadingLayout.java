/*
 * Keeps a header's or footer's current and previous pull state. On each real change it calls the
 * hook for the new state. Subclasses supply the inner view and its content height, and override
 * only the hooks they need.
 */
package com.mivaro.mobile.ebuy.snsdk.view.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of a pull view's header and footer: holds the view that a subclass makes and passes each state
 * change on to the matching hook.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private State curState = State.NONE;
    private State preState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs inside this constructor, before the subclass's own field initializers and
        // constructor body. An override must not rely on its own fields yet.
        View loadingView = createLoadingView(context, attrs);
        // A null view is allowed, and the layout then stays empty.
        if (loadingView != null) {
            addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    @Override
    public abstract int getContentHeight();

    @Override
    public void setState(State state) {
        // Setting the same state again is ignored, so each hook runs once per change. For example,
        // PullBaseView sets PULL_TO_REFRESH on every drag step, but onPullToRefresh runs only on
        // entry.
        if (curState != state) {
            preState = curState;
            curState = state;
            onStateChanged(state, preState);
        }
    }

    @Override
    public State getState() {
        return curState;
    }

    /**
     * Does nothing by default. PullBaseView calls it on each drag step with the pulled distance
     * divided by getContentHeight, so 60 px on a 120 px header gives 0.5.
     */
    @Override
    public void onPull(float scaleOfLayout) {
    }

    /**
     * The hook is chosen from the new state alone, and NONE has no hook. Overrides can use
     * oldState to tell, say, a return from RELEASE_TO_REFRESH apart from a fresh pull.
     */
    protected void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case LOADING:
                onLoading();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onLoading() {
    }

    protected void onNoMoreData() {
    }
}

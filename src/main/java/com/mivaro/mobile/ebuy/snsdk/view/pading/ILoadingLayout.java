package com.mivaro.mobile.ebuy.snsdk.view.pading;

/**
 * The header or footer of a pull view: it shows the state of the pull.
 */
public interface ILoadingLayout {

    enum State {
        /** before any pull */
        NONE,
        /** back at rest */
        RESET,
        /** pulled, not yet far enough to refresh */
        PULL_TO_REFRESH,
        /** pulled far enough: refreshes when let go */
        RELEASE_TO_REFRESH,
        /** refreshing */
        REFRESHING,
        /** loading more */
        LOADING,
        /** nothing more to load */
        NO_MORE_DATA
    }

    void setState(State state);

    State getState();

    /** the height that the layout shows when fully pulled */
    int getContentHeight();

    /** how far the layout is pulled, as a share of its content height */
    void onPull(float scaleOfLayout);
}

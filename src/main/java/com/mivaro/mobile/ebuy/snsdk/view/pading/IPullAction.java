package com.mivaro.mobile.ebuy.snsdk.view.pading;

/**
 * A view whose content refreshes when pulled down and loads more when pulled up at its end.
 */
public interface IPullAction<T> {

    void setPullRefreshEnabled(boolean pullRefreshEnabled);

    void setPullLoadEnabled(boolean pullLoadEnabled);

    boolean isPullRefreshEnabled();

    boolean isPullLoadEnabled();

    void setOnRefreshListener(OnRefreshListener<T> refreshListener);

    void setOnLoadListener(OnLoadListener<T> loadListener);

    /** The refresh has ended: the header goes back. */
    void onPullRefreshCompleted();

    /** The load has ended: the footer goes back. */
    void onPullLoadCompleted();

    T getContentView();

    interface OnRefreshListener<V> {
        void onRefresh(V refreshView);
    }

    interface OnLoadListener<V> {
        void onLoad(V refreshView);
    }
}

package com.mivaro.mobile.ebuy.snsdk.view.pading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A content view between a header and a footer: pulled down at its top it shows the header and, let
 * go past the refresh trigger, refreshes; pulled up at its end it loads more. A subclass makes the
 * content, header and footer and says when the content is at its top or end.
 */
public abstract class PullBaseView<T extends View> extends LinearLayout implements IPullAction<T> {

    /** the pull moves the views by this share of the finger's way */
    private static final float OFFSET_RADIO = 2.0f;
    /** how long (ms) the header or footer takes to slide to its place */
    private static final long SMOOTH_SCROLL_DURATION = 150;

    private final T contentView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private OnRefreshListener<T> refreshListener;
    private OnLoadListener<T> loadListener;
    private float lastMotionY = -1;
    private boolean intercepting;
    private ValueAnimator scrollAnimator;

    public PullBaseView(Context context) {
        this(context, null);
    }

    public PullBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = createHeaderLoadingLayout(context, attrs);
        contentView = createContentView(context, attrs);
        footerLayout = createFooterLoadingLayout(context, attrs);
        if (headerLayout != null) {
            addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (footerLayout != null) {
            addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    protected abstract T createContentView(Context context, AttributeSet attrs);

    protected abstract LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs);

    protected abstract LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs);

    /** whether the content is at its top, where a pull down refreshes */
    protected abstract boolean isReadyForRefresh();

    /** whether the content is at its end, where a pull up loads more */
    protected abstract boolean isReadyForLoad();

    /** how far (pixels) the header must be pulled to refresh when let go: by default its whole height */
    protected int getRefreshTrigger() {
        return headerLayout == null ? 0 : headerLayout.getContentHeight();
    }

    /** how long (ms) the views slide to their place after a release; 0 puts them there at once */
    protected long getSmoothScrollDuration() {
        return SMOOTH_SCROLL_DURATION;
    }

    private void smoothScrollTo(int y) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        long duration = getSmoothScrollDuration();
        if (duration <= 0 || getScrollY() == y) {
            scrollTo(0, y);
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(duration);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    public abstract void setPullAutoLoadEnabled(boolean enabled);

    public abstract boolean isPullAutoLoadEnabled();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // the header sits above the top edge, the footer below the bottom edge, until pulled
        int headerHeight = headerLayout == null ? 0 : headerLayout.getHeight();
        int footerHeight = footerLayout == null ? 0 : footerLayout.getHeight();
        if (getPaddingTop() != -headerHeight || getPaddingBottom() != -footerHeight) {
            // measured with the old padding: measure again, with the padding of the header's and footer's
            // new heights until these stay, and place the children at once
            do {
                setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
                measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
                headerHeight = headerLayout == null ? 0 : headerLayout.getMeasuredHeight();
                footerHeight = footerLayout == null ? 0 : footerLayout.getMeasuredHeight();
            } while (getPaddingTop() != -headerHeight || getPaddingBottom() != -footerHeight);
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    public T getContentView() {
        return contentView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    @Override
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    @Override
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled && headerLayout != null;
    }

    @Override
    public boolean isPullLoadEnabled() {
        return pullLoadEnabled && footerLayout != null;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void setOnLoadListener(OnLoadListener<T> loadListener) {
        this.loadListener = loadListener;
    }

    public boolean isPullRefreshing() {
        return headerLayout != null && headerLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    public boolean isPullLoading() {
        return footerLayout != null && footerLayout.getState() == ILoadingLayout.State.LOADING;
    }

    @Override
    public void onPullRefreshCompleted() {
        if (isPullRefreshing()) {
            headerLayout.setState(ILoadingLayout.State.RESET);
        }
        smoothScrollTo(0);
    }

    @Override
    public void onPullLoadCompleted() {
        if (isPullLoading()) {
            footerLayout.setState(ILoadingLayout.State.RESET);
        }
        smoothScrollTo(0);
    }

    /** Shows the footer and asks the listener for more. */
    public void startLoading() {
        if (isPullLoading()) {
            return;
        }
        if (footerLayout != null) {
            footerLayout.setState(ILoadingLayout.State.LOADING);
        }
        if (loadListener != null) {
            loadListener.onLoad(contentView);
        }
    }

    /** While loading, the footer slides fully into view; otherwise it slides back out. */
    protected void resetFooterLayout() {
        smoothScrollTo(isPullLoading() ? footerLayout.getContentHeight() : 0);
    }

    /** Shows the header refreshing and asks the listener for fresh content. */
    protected void startRefreshing() {
        headerLayout.setState(ILoadingLayout.State.REFRESHING);
        smoothScrollTo(-headerLayout.getContentHeight());
        if (refreshListener != null) {
            refreshListener.onRefresh(contentView);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                intercepting = false;
                if (scrollAnimator != null) {
                    scrollAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                if (Math.abs(deltaY) > touchSlop && !isPullRefreshing() && !isPullLoading()) {
                    intercepting = (deltaY > 0 && isPullRefreshEnabled() && isReadyForRefresh())
                            || (deltaY < 0 && isPullLoadEnabled() && isReadyForLoad());
                }
                break;
            default:
                break;
        }
        return intercepting;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!intercepting) {
                    return false;
                }
                float deltaY = event.getY() - lastMotionY;
                lastMotionY = event.getY();
                int scrollY = (int) (getScrollY() - deltaY / OFFSET_RADIO);
                if (isPullRefreshEnabled() && isReadyForRefresh() && scrollY <= 0) {
                    scrollTo(0, scrollY);
                    int pulled = -scrollY;
                    headerLayout.onPull(headerLayout.getContentHeight() == 0 ? 0 : pulled / (float) headerLayout.getContentHeight());
                    headerLayout.setState(pulled > getRefreshTrigger()
                            ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
                } else if (isPullLoadEnabled() && isReadyForLoad() && scrollY >= 0) {
                    scrollTo(0, scrollY);
                    footerLayout.onPull(footerLayout.getContentHeight() == 0 ? 0 : scrollY / (float) footerLayout.getContentHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!intercepting) {
                    return false;
                }
                intercepting = false;
                if (getScrollY() < 0 && headerLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    startRefreshing();
                } else if (getScrollY() > 0 && isPullLoadEnabled()) {
                    startLoading();
                    resetFooterLayout();
                } else {
                    if (headerLayout != null) {
                        headerLayout.setState(ILoadingLayout.State.RESET);
                    }
                    smoothScrollTo(0);
                }
                return true;
            default:
                return false;
        }
    }
}

/*
 * Extends the pull list with loading at the bottom without a pull, filtering by drag direction,
 * and a split refresh callback. Each touch event first goes through isHorizontalDrag, which leaves
 * mostly sideways drags unconsumed; other events go on to the base pull handling. A FloorListView
 * bottom-scroll callback starts loading without a pull when isReadyForLoad allows it. The base
 * class calls internalRefreshListener. That listener forwards to the client listener stored by
 * setOnRefreshListener, unless the ReadLoadingLayout header reports the refresh as triggered and
 * an animation listener is set.
 */
package com.mivaro.reader.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mivaro.mobile.ebuy.snsdk.view.pading.IPullAction;
import com.mivaro.mobile.ebuy.snsdk.view.pading.LoadingLayout;
import com.mivaro.reader.custom.views.FooterLoadingLayout;

/**
 * ListView具有下拉刷新、上拉加载、自动加载更多功能
 * 
 */
public class PullToRefreshListView extends PullRefreshListView {

    /**
     * Receives a call when the vertical scroll offset crosses zero; see onScrollChanged.
     */
    private ScrollChangedListener scrollChangedListener;
    private AnimationListener animationListener;

    /**
     * The client listener. It is kept here because the override of setOnRefreshListener stores it
     * without passing it to the base class.
     */
    private IPullAction.OnRefreshListener<ListView> refreshListener;

    /** 下拉刷新头布局 */
    private ReadLoadingLayout readLoadingLayout;

    /**
     * Position of the last ACTION_DOWN, compared against on each move; it stays -1 until the first
     * down event arrives.
     */
    private float downX = -1;
    private float downY = -1;

    private boolean blinkEnabled;
    private String blinkInfo;

    @Override
    protected ListView createContentView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullLoadEnabled(true);
        // Field initializers run after super() returns, so internalRefreshListener is already set
        // at this point. It is registered through super because this class's own
        // setOnRefreshListener only stores the client listener.
        super.setOnRefreshListener(internalRefreshListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves a sideways drag unconsumed, so a parent can take it.
        if (isHorizontalDrag(event)) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isHorizontalDrag(event)) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 是否拖动方向是水平方向的
     * 
     * @return 水平方向true、其它false
     */
    private boolean isHorizontalDrag(MotionEvent event) {

        boolean isHorizontalDrag = false;
        // Any action other than DOWN or MOVE counts as not horizontal.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);

                // The drag is horizontal only when the sideways distance is more than twice the
                // vertical one. Example: dx 30 and dy 10 give 30 > 20, which is horizontal; dx 20
                // and dy 10 give 20 > 20, which is false.
                isHorizontalDrag = dx > 2 * dy;
                break;
        }

        return isHorizontalDrag;
    }

    @Override
    protected final ListView createListView(Context context, AttributeSet attrs) {
        listView = new FloorListView(context, attrs);

        // 滚动到底部时自动加载更多
        ((FloorListView) listView).setOnScrolledAtBottomListener(new FloorListView.ScrollBottomListener() {

            @Override
            public void onScrolledToBottom() {
                // Loading without a pull needs both flags on and no load already running; the
                // readiness check then requires the last row to rest exactly on the bottom edge.
                if (isPullAutoLoadEnabled() && isPullLoadEnabled() && !isPullLoading()) {
                    if (isReadyForLoad()) {
                        // Posting runs the load from the view's message queue after this scroll
                        // callback returns, with startLoading first and then the footer reset.
                        post(new Runnable() {

                            @Override
                            public void run() {

                                startLoading();
                                resetFooterLayout();
                            }
                        });
                    }
                }
            }
        });
        return listView;

    }

    /**
     * Starts a refresh from code without any pull.
     */
    public final void refresh() {
        startRefreshing();
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        // Kept in a field so the trigger distance, scroll duration, hint text and refresh callback
        // can query it. The field has no initializer, so an assignment made while the superclass
        // constructor runs is kept.
        readLoadingLayout = new ReadLoadingLayout(context);
        return readLoadingLayout;
    }

    @Override
    protected boolean isReadyForLoad() {
        boolean ready = false;

        if (listView != null) {
            int childCount = listView.getChildCount();
            if (childCount == 0) {
                ready = false;
            } else {
                int lastVisiblePosition = listView.getLastVisiblePosition();
                // The two comparisons below leave the list ready only when the last child's bottom
                // plus the bottom padding equals the view height exactly.
                if (lastVisiblePosition >= listView.getCount() - 1) {
                    View childView = listView.getChildAt(childCount - 1);

                    if (childView.getTop() + childView.getHeight() + listView.getPaddingBottom() < listView.getHeight()) {
                        ready = false;
                    } else if (childView.getBottom() + listView.getPaddingBottom() > listView.getHeight()) {
                        ready = false;
                    } else {
                        ready = true;
                    }
                } else {
                    ready = false;
                }
            }
        }

        return ready;
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new FooterLoadingLayout(context);
    }

    @Override
    public int getRefreshTrigger() {
        int trigger = 0;
        // The field is null until createHeaderLoadingLayout runs; after that the header's own
        // distance is used.
        if (readLoadingLayout != null) {
            trigger = readLoadingLayout.getRefreshTrigger();
        } else {
            trigger = super.getRefreshTrigger();
        }
        return trigger;
    }

    public void setBlinkEnable(boolean blinkEnabled) {
        this.blinkEnabled = blinkEnabled;

    }

    public void setBlinkInfo(String text) {
        this.blinkInfo = text;
    }


    /**
     * Forwarded to the header, which shows the text when a pull first passes twice the trigger
     * distance.
     */
    public void setAnimationHintText(CharSequence text) {
        if (readLoadingLayout != null) {
            readLoadingLayout.setAnimationHintText(text);
        }
    }

    /** 刷新已触发时不做平滑滚动 */
    @Override
    protected long getSmoothScrollDuration() {
        return readLoadingLayout != null && readLoadingLayout.isRefreshTriggered() ? 0 : super.getSmoothScrollDuration();
    }

    @Override
    public void setOnRefreshListener(IPullAction.OnRefreshListener<ListView> listener) {
        this.refreshListener = listener;
    }

    private IPullAction.OnRefreshListener<ListView> internalRefreshListener = new IPullAction.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(ListView refreshView) {

            // The client call is held back only when both conditions hold: a triggered header
            // alone, or an animation listener alone, still forwards the refresh.
            if (readLoadingLayout != null && readLoadingLayout.isRefreshTriggered() && animationListener != null) {
                // 刷新已触发且设置了动画监听时，不在此回调

            } else {
                // 刷新时机由下拉触发
                if (refreshListener != null) {
                    // Passes the listView field rather than the refreshView argument.
                    refreshListener.onRefresh(listView);
                }
            }

        }
    };

    /**
     * orientation is 2 when the offset leaves zero going negative, and 1 when it returns to zero
     * from a negative value.
     */
    public static interface ScrollChangedListener {

        public void onScroll(int orientation);

    }

    /**
     * Has no methods; setting an instance only changes the decision made in
     * internalRefreshListener.
     */
    public static interface AnimationListener {
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        scrollChangedListener = listener;
    }



    public void setOnAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollChangedListener != null) {
            // Reports only when the offset crosses zero: oldt 0 to t -15 reports 2, oldt -15 to t
            // 0 reports 1, and -15 to -30 reports nothing.
            if (oldt == 0 && t < 0) {
                // 下拉
                scrollChangedListener.onScroll(2);

            } else if (t == 0 && oldt < 0) {
                // 上拉
                scrollChangedListener.onScroll(1);
            }
        }

    }

    @Override

    public void draw(Canvas canvas) {
        View handle = getContentView();
        // When the content view is exactly 10 pixels high, this view and its children are not
        // drawn at all.
        if (handle == null || handle.getHeight() != 10) {
            super.draw(canvas);
        }

    }

}

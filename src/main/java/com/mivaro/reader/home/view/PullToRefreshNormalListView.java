/*
 * Gives a list view pull-to-refresh at the top, loading at the bottom without a pull, and
 * sideways-drag filtering, with a HeadNormalLayout header. The header's state has no effect on
 * refresh handling here. Touch events pass through isHorizontalDrag before the base pull handling.
 * A FloorListView bottom-scroll callback can start loading when the last row rests on the bottom
 * edge. The base class calls internalRefreshListener, which forwards to the client listener
 * whenever one is set. The trigger distance and the smooth scroll duration are the base-class
 * values.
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
import com.mivaro.reader.home.view.ptr.HeadNormalLayout;

/**
 * 下拉刷新,上拉加载更多的listview,头部使用HeadNormalLayout
 *
 */
public class PullToRefreshNormalListView extends PullRefreshListView {

    private ScrollChangedListener scrollChangedListener;
    private AnimationListener animationListener;

    /**
     * setOnRefreshListener stores the client listener here instead of in the base class, and
     * internalRefreshListener forwards to it.
     */
    private IPullAction.OnRefreshListener<ListView> refreshListener;

    private HeadNormalLayout normalHeader;
    /**
     * Set on each ACTION_DOWN and used as the origin for measuring moves; it is -1 before the
     * first down event.
     */
    private float downX = -1;
    private float downY = -1;

    private boolean blinkEnabled;
    private String blinkInfo;

    @Override
    protected ListView createContentView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    public PullToRefreshNormalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullLoadEnabled(true);
        // internalRefreshListener is initialized once super() has returned, so it is non-null
        // here. It bypasses this class's override, which keeps only the client listener.
        super.setOnRefreshListener(internalRefreshListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A mostly sideways drag is not intercepted, which leaves it for child or parent views.
        if (isHorizontalDrag(event)) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The same filter applies to events this view handles itself.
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
        // Events other than DOWN and MOVE give false, so UP and CANCEL never count as horizontal.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);

                // The drag is horizontal when dx exceeds twice dy. Example: a move of 25 by 12
                // gives 25 > 24, which is horizontal; 24 by 12 is not.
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
                // Three conditions gate loading without a pull: the auto-load flag, pull loading
                // being enabled, and no load running. isReadyForLoad then checks the bottom edge.
                if (isPullAutoLoadEnabled() && isPullLoadEnabled() && !isPullLoading()) {
                    if (isReadyForLoad()) {
                        // The load is deferred to the message queue instead of starting inside the
                        // scroll callback, and the footer is reset right after startLoading.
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


    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        normalHeader = new HeadNormalLayout(context);
        return normalHeader;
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
                // The last adapter position must be visible before the bottom edge is measured.
                if (lastVisiblePosition >= listView.getCount() - 1) {
                    View childView = listView.getChildAt(childCount - 1);

                    // Together with the next test, this keeps the list ready only when the last
                    // child's bottom plus the bottom padding is exactly the view height; a short
                    // list or a row cut off at the bottom is rejected.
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
            // Always the base-class distance; the header is not consulted.
            trigger = super.getRefreshTrigger();
        return trigger;
    }

    public void setBlinkEnable(boolean blinkEnabled) {
        this.blinkEnabled = blinkEnabled;

    }

    public void setBlinkInfo(String text) {
        this.blinkInfo = text;
    }


    public void setAnimationHintText(CharSequence text) {
    }

    @Override
    protected long getSmoothScrollDuration() {
        return super.getSmoothScrollDuration();
    }

    @Override
    public void setOnRefreshListener(IPullAction.OnRefreshListener<ListView> listener) {
        this.refreshListener = listener;
    }

    /**
     * No header-state check here, unlike the read-book variant, so every refresh from the base
     * class reaches the client listener.
     */
    private IPullAction.OnRefreshListener<ListView> internalRefreshListener = new IPullAction.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(ListView refreshView) {

            // 刷新时机由下拉触发
            if (refreshListener != null) {
                // Hands the client the listView field rather than refreshView.
                refreshListener.onRefresh(listView);
            }


        }
    };

    public static interface ScrollChangedListener {

        /**
         * Called with 2 when the offset first goes negative from zero, and with 1 when it comes
         * back to zero.
         */
        public void onScroll(int orientation);

    }

    /**
     * A method-less type; storing an instance has no effect in this class.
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
            // Only transitions across zero are reported. Example: oldt 0 to t -20 reports 2, oldt
            // -20 to t 0 reports 1, and any move that stays negative reports nothing.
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
        // Drawing of this view and its children is skipped while the content view's height is
        // exactly 10.
        if (handle == null || handle.getHeight() != 10) {
            super.draw(canvas);
        }

    }

}

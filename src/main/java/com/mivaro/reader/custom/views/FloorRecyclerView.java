/*
 * A RecyclerView with nested scrolling turned off that decides, move by move, whether its direct
 * parent may intercept touches. On down it records the parent and the start point. On move it
 * blocks the parent for mostly horizontal drags and frees it for mostly vertical drags, or once
 * the last item is fully visible after a scroll with positive dx. On up it blocks the parent
 * again. onScrolled and onScrollStateChanged keep scrolledDown and isLastItemVisible up to date
 * for the move handler.
 */
package com.mivaro.reader.custom.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class FloorRecyclerView extends RecyclerView {
    private ViewGroup parentViewGroup;
    private float startX, startY;
    /**
     * Set in onScrolled and true only when dx was positive, so it tracks horizontal scroll
     * direction.
     */
    boolean scrolledDown = false;// 添加滚动方向判断变量
    /**
     * Recomputed on each move and when scrolling goes idle under a LinearLayoutManager; when true,
     * the parent is allowed to intercept.
     */
    private boolean isLastItemVisible = false;// 添加最后可见item判断变量

    public FloorRecyclerView(Context context) {
        super(context);
        this.setNestedScrollingEnabled(false);
    }

    public FloorRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setNestedScrollingEnabled(false);
    }

    public FloorRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setNestedScrollingEnabled(false);
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        // Any requested mode is replaced with OVER_SCROLL_NEVER.
        super.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        SuningLog.i("FloorRecyclerView", "onInterceptTouchEvent");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Captured anew with each gesture; if the parent is not a ViewGroup, the field
                // keeps its earlier value.
                if (getParent() instanceof ViewGroup) {
                    parentViewGroup = (ViewGroup) getParent();
                }
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                LayoutManager manager = getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                    // The last item counts only when it is completely visible and the last scroll
                    // had positive dx; with 10 items that means position 9.
                    int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();
                    if (lastItemPosition == (itemCount - 1) && scrolledDown) {
                        isLastItemVisible = true;
                    } else {
                        isLastItemVisible = false;
                    }
                }
                // The ratio of horizontal to vertical distance decides: 30 px across and 10 down
                // gives 3, which blocks the parent, while 10 across and 30 down gives 0.33, which
                // frees it. A move with no vertical distance also blocks the parent.
                float distanceX = Math.abs(startX - event.getX());
                float distanceY = Math.abs(startY - event.getY());
                if (0 != distanceY) {
                    float temp = distanceX / distanceY;
                    if (temp > 1) {
                        if (parentViewGroup != null) {
                            parentViewGroup.requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        if (parentViewGroup != null) {
                            parentViewGroup.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                } else {
                    if (parentViewGroup != null) {
                        parentViewGroup.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Applied after the direction check, so reaching the end returns the gesture to
                // the parent even during a horizontal drag.
                if (null != parentViewGroup && isLastItemVisible) {
                    parentViewGroup.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (parentViewGroup != null) {
                    parentViewGroup.requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Always forwards to RecyclerView, so its own handling runs after the parent flag has been
        // set.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // A dx of zero or less also forces isLastItemVisible true until the next move or idle
        // recomputation.
        scrolledDown = (dx > 0);
        if (dx <= 0) {
            isLastItemVisible = true;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // 不断判断是否到底部
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            int itemCount = layoutManager.getItemCount();
            // 判断是否已经停止滑动
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                if (lastItemPosition == (itemCount - 1) && scrolledDown) {
                    isLastItemVisible = true;
                } else {
                    isLastItemVisible = false;
                }
            }
        }
    }

    public void setOnDragMoreListenner(OnDragMoreListener onDragMoreListenner) {
        this.dragMoreListener = onDragMoreListenner;
    }

    private OnDragMoreListener dragMoreListener;

    public interface OnDragMoreListener {

    }
}

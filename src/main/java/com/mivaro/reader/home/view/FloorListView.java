/*
 * A ListView that recognises a horizontal swipe. On ACTION_DOWN it records the touch point. On
 * ACTION_UP it compares the travel on each axis and consumes the release when the swipe is mainly
 * horizontal. The same check runs in onInterceptTouchEvent, for gestures that start on a child,
 * and in onTouchEvent, for gestures the list handles itself; both write the shared down
 * coordinates. Separately, computeScroll tells a ScrollBottomListener when the last laid-out child
 * ends flush with the list's bottom edge.
 */
package com.mivaro.reader.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mivaro.reader.utils.TimesUtils;

public class FloorListView extends ListView {

    /* 用于记录开始滑动时候的坐标 */
    private float downX;
    private float downY;

    //记录上一次滑动按下过的手指坐标
    private float lastY;

    private FlipListener flipListener;
    /**
     * Called from computeScroll; while it is null, no bottom notification is sent.
     */
    private ScrollBottomListener scrollBottomListener;

    public FloorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloorListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录滑动开始时候的坐标点
                downX = x;
                downY = y;

                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                float dX = Math.abs(ev.getX() - downX);
                float dY = Math.abs(ev.getY() - downY);
                //判断为翻页的滑动的条件：
                if (dX > 2 * dY && dX > 50){
                    if(flipListener != null && !TimesUtils.isVideoDoubleClick()){
                        ev.getX();
                    }
                    // Intercepting the release makes the child receive ACTION_CANCEL instead of
                    // ACTION_UP, so the child's click does not fire after a horizontal swipe.
                    return true;

                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录滑动开始时候的坐标点
                downX = x;
                downY = y;

                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                float dX = Math.abs(ev.getX() - downX);
                float dY = Math.abs(ev.getY() - downY);
                //判断为翻页的滑动的条件：
                if (dX > 2 * dY && dX > 50){
                    if(flipListener != null && !TimesUtils.isVideoDoubleClick()){
                        ev.getX();
                    }
                    // Returning true skips ListView's own ACTION_UP handling for this gesture.
                    return true;

                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // This runs on every computeScroll pass, so the listener may be called repeatedly while
        // the last child stays flush with the bottom; a list with no children never notifies.
        int childCount = getChildCount();
        if (childCount > 0) {
            View view = getChildAt(childCount - 1);
            if (view.getBottom() == getHeight()) {
                if(scrollBottomListener != null){
                    scrollBottomListener.onScrolledToBottom();
                }
            }
        }
    }

    public void setOnFlip(FlipListener flipListener){
        this.flipListener = flipListener;
    }

    public void setOnScrolledAtBottomListener(ScrollBottomListener scrollBottomListener) {
        this.scrollBottomListener = scrollBottomListener;
    }


    public interface ScrollBottomListener {

        void onScrolledToBottom();// 当ListView滚动到底部时调用
    }

    public interface FlipListener {
    }


}

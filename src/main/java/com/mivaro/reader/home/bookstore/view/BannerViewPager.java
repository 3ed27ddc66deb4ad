/*
 * A ViewPager that reports press and release to a listener and settles touch ownership with its
 * parent by gesture direction. On each down it notifies press, records the start point and stops
 * the parent from intercepting; each move notifies press again and compares horizontal against
 * vertical travel from that point. Up, cancel and any other action notify release, and every event
 * is then passed on to the normal ViewPager dispatch.
 */
package com.mivaro.reader.home.bookstore.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class BannerViewPager extends ViewPager {

    /**
     * Callbacks fired from dispatchTouchEvent; onPress repeats for every move event of one
     * gesture.
     */
    public interface ControlBannerListener {
        void onPress();
        void onRelease();
    }

    /**
     * Start point of the current gesture, overwritten on each down and read by each move.
     */
    private float downX = 0, downY = 0;
    private ControlBannerListener listener;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                notifyPress();
                downX = ev.getX();
                downY = ev.getY();
                // Claims the gesture up front so a scrolling parent cannot take it before the
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                notifyRelease();
                break;
            case MotionEvent.ACTION_MOVE:
                notifyPress();
                float upX = ev.getX();
                float upY = ev.getY();
                // Example: moving from (100,100) to (130,110) gives moveX 30 and moveY 10, so the
                // pager keeps the gesture.
                float moveX = Math.abs(upX - downX);
                float moveY = Math.abs(upY - downY);
                /** 水平滑动 由子类处理 */
                if (moveX > moveY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    /** 垂直滑动超过水平滑动加最小滑动距离时 交由父类处理 */
                } else if (moveX + ViewConfiguration.get(this.getContext()).getScaledTouchSlop() < moveY) {
                    // Reached only when vertical travel beats horizontal by more than the touch
                    // slop; between those bounds the earlier request stays in force.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                notifyRelease();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void notifyRelease() {
        if (null != listener) {
            listener.onRelease();
        }
    }

    private void notifyPress() {
        if (null != listener) {
            listener.onPress();
        }
    }

    public void setOnControlBannerListener(ControlBannerListener listener) {
        this.listener = listener;
    }
}

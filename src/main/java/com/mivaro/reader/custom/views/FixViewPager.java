/*
 * A pager that stays unswipeable until setScroll(true): while disabled it neither intercepts nor
 * consumes touches, and page changes jump without animation.
 */
package com.mivaro.reader.custom.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可控制是否允许滑动的ViewPager
 */

public class FixViewPager extends ViewPager {

    private boolean scrollEnabled = false;

    public FixViewPager(Context context) {
        super(context);
    }

    public FixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean flag) {
        scrollEnabled = flag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Both overloads ignore the caller's smoothScroll flag and animate only when scrolling is
        // enabled.
        super.setCurrentItem(item, scrollEnabled);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, scrollEnabled);
    }
}

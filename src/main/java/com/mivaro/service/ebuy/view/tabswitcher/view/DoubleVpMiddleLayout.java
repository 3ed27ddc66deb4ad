/*
 * Decides during each touch gesture whether the parent view may intercept it, so sideways swipes
 * stay with the linked child ViewPager until that pager is on its first or last page. The down
 * position is kept in fields and compared on every move. The method always returns false, so this
 * layout never takes the gesture itself and only toggles the parent's disallow-intercept flag.
 * setChildViewpager must be called before a sideways move arrives.
 */
package com.mivaro.service.ebuy.view.tabswitcher.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

// 这个类的作用是处理 就是当前拦截的时候，如果内容不能被移动可以 交给父容器移动。
public class DoubleVpMiddleLayout extends RelativeLayout {
    /**
     * Down-event position: currentX and currentY are cut to int for the move distances, while
     * startX keeps the float for the direction test.
     */
    private int currentY;
    private int currentX;
    private float startX;
    private ViewPager mVpChild;

    public DoubleVpMiddleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentY = (int) ev.getY();
                currentX = (int) ev.getX();
                startX = ev.getX();
                // Blocks the parent for the new gesture; the move branch below releases it case by
                // case, and up or cancel always releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float extendX= Math.abs(ev.getX() - currentX);
                float extendY= Math.abs(ev.getY() - currentY);

                // 纵向移动远大于横向移动时，交给父容器处理
                if (extendX * 15.0F < extendY){
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
                if (startX != ev.getX()) {
                    if(startX>ev.getX()) {// 左滑动
                        //当前为最后一个的时候
                        if (mVpChild.getCurrentItem() == mVpChild.getAdapter().getCount() - 1) {
                            getParent().requestDisallowInterceptTouchEvent( false);
                        }
                    } else
                    if (startX < ev.getX()) // 向右滑动
                    {
                        if (mVpChild.getCurrentItem() == 0) {
                            getParent().requestDisallowInterceptTouchEvent( false);
                        }
                    }else
                        getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
        }
        return false;
    }
    public void setChildViewpager(ViewPager childViewpager){
        mVpChild = childViewpager;
    }
}

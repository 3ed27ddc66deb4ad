/*
 * Extends WebView so it shares vertical drags with a PagerScrollView parent. Each touch is
 * compared with the y stored on the last down or move, and each decision goes to the parent
 * through setSanScroll and is mirrored in isCanScroll. Without setparentView, touches get plain
 * WebView handling. canScrollHor separately reports whether the page can still move sideways.
 */
package com.mivaro.service.ebuy.view.tabswitcher.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * <p>
 * webview扩展类
 * </p>
 */
public class ExtendedWebView extends WebView {

    private int currentY;
    private int currentX;
    private PagerScrollView parentScrollView;
    /**
     * Last value handed to the parent; it starts true and is read through getScrollAble.
     */
    private boolean isCanScroll = true;


    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 水平方向是否可以滚动
     *
     * @param direction
     *            小于0表示左，否则表示右
     * @return 返回true时表示可以滚动
     */
    public boolean canScrollHor(int direction) {
        final int offset = computeHorizontalScrollOffset();
        // Scrollable distance: range 1000 and extent 400 give 600, so with direction >= 0 an
        // offset of 599 already returns false because 599 < 599 fails.
        final int range = computeHorizontalScrollRange()
                - computeHorizontalScrollExtent();
        if (range == 0)
            return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (parentScrollView != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                currentY = (int) event.getY();
                currentX = (int) event.getX();
                // A new gesture starts with the parent locked so the WebView gets the drag.
                setParentScrollAble(false);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Lifting the finger unlocks the parent only when the page sits at its top;
                // otherwise the lock from the gesture stays.
                if (getScrollY() == 0) {
                    setParentScrollAble(true);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int vscrollY = computeVerticalScrollOffset();
                int absvscrollY = getScrollY();
                int temp = (int) event.getY();
                float xTep = Math.abs(event.getX() - currentX);
                float yTep = Math.abs(event.getY() - currentY);
                // Taken when y has grown since currentY and vertical travel beats horizontal; if
                // either vertical offset is 0, the parent is unlocked and false is returned
                // without reaching the WebView handler.
                if (currentY < temp && (xTep < yTep)) {
                    //向上滑动
                    if (vscrollY == 0 || absvscrollY == 0) {
                        setParentScrollAble(true);
                        return false;
                    }
                } else {
                    //向下滑动
                    setParentScrollAble(false);
                    // Moving the reference point makes each later move compare against this event
                    // rather than the down position.
                    currentY = temp;
                }
            }
        }
        return super.onTouchEvent(event);
    }


    public void setparentView(PagerScrollView libRootView) {
        parentScrollView = libRootView;
    }

    /**
     * 作用：设置父类是能够可以滚动
     *
     * @param isScroll 父类是否可以滚动
     */
    private void setParentScrollAble(boolean isScroll) {
        parentScrollView.setSanScroll(isScroll);
        isCanScroll = isScroll;
    }


    public boolean getScrollAble() {
        return isCanScroll;
    }
}

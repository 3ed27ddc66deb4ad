package com.mivaro.mobile.subook.core.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A note or link text shown in a popup next to its anchor on the page: above the anchor's top when
 * it fits there, else below its bottom. A touch can close it.
 */
public class PopupTextView extends TextView {

    private int anchorYUp;
    private int anchorYDown;
    private int anchorX;
    private boolean dismissAfterTouch;
    private PopupWindow popup;

    public PopupTextView(Context context) {
        super(context);
    }

    public PopupTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setAnchorYUp(int y) {
        anchorYUp = y;
    }

    public final void setAnchorYDown(int y) {
        anchorYDown = y;
    }

    public final void setAnchorX(int x) {
        anchorX = x;
    }

    public final void setDismissAfterTouch(boolean dismiss) {
        dismissAfterTouch = dismiss;
    }

    /** Night mode: light text on a dark card; else dark text on a light one. */
    public final void setNightMode(boolean night) {
        setTextColor(night ? Color.rgb(0xcc, 0xcc, 0xcc) : Color.rgb(0x33, 0x33, 0x33));
        setBackgroundColor(night ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xfa, 0xf5, 0xe6));
    }

    public final void show() {
        int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = getMeasuredHeight();
        popup = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dismissAfterTouch && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            }
        });
        int y = anchorYUp - height >= 0 ? anchorYUp - height : anchorYDown;
        int x = Math.max(0, anchorX - getMeasuredWidth() / 2);
        View root = getRootView();
        popup.showAtLocation(root, Gravity.TOP | Gravity.LEFT, x, y);
    }
}

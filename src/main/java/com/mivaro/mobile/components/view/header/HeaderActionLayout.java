/*
 * Lays out a row of header actions and reports its right and bottom edges to one listener after a
 * layout in which the edges changed. Each report carries the new edges and the ones from the
 * layout before.
 */
package com.mivaro.mobile.components.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of header actions; tells its listener when its size changes, so the header can keep the
 * actions clear of the title.
 */
public class HeaderActionLayout extends LinearLayout {

    private OnSizeChangedListener onSizeChangedListener;

    /**
     * Edges from the previous layout; 0 before the first one.
     */
    private int lastRight;
    private int lastBottom;

    public HeaderActionLayout(Context context) {
        super(context);
    }

    public HeaderActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        onSizeChangedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int oldRight = lastRight;
        int oldBottom = lastBottom;
        // The old edges are read before they are overwritten below, so the listener gets both the
        // new and the old values.
        super.onLayout(changed, left, top, right, bottom);
        lastRight = right;
        lastBottom = bottom;
        // changed is true only when this view's size or position changed. A layout that only moves
        // children inside it reports nothing.
        if (changed && onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(right, bottom, oldRight, oldBottom);
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int right, int bottom, int oldRight, int oldBottom);
    }
}

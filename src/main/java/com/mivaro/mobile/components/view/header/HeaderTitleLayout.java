/*
 * Lays out the header's title area and reports its right and bottom edges to one listener after a
 * layout in which they changed. Each report carries the new edges and the ones from the layout
 * before.
 */
package com.mivaro.mobile.components.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The title area of the header; tells its listener when its size changes, so the header can keep it
 * clear of the actions.
 */
public class HeaderTitleLayout extends FrameLayout {

    private OnSizeChangedListener onSizeChangedListener;
    /**
     * Edges from the previous layout; both stay 0 until the first layout, so the first report has
     * old values 0.
     */
    private int lastRight;
    private int lastBottom;

    public HeaderTitleLayout(Context context) {
        super(context);
    }

    public HeaderTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        onSizeChangedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The old edges are taken before the fields are updated, so the listener can compare old
        // and new.
        int oldRight = lastRight;
        int oldBottom = lastBottom;
        lastRight = right;
        lastBottom = bottom;
        super.onLayout(changed, left, top, right, bottom);
        // Only a change of this view's own size or position triggers the listener.
        if (changed && onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(right, bottom, oldRight, oldBottom);
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int right, int bottom, int oldRight, int oldBottom);
    }
}

/*
 * A ScrollView that passes each new vertical scroll offset to one optional listener after the
 * normal scroll handling.
 */
package com.mivaro.reader.home.bookstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    /**
     * Null until set; each call to the setter replaces the previous listener.
     */
    private ScrollViewListener scrollListener = null;

    public interface ScrollViewListener {
        void onScrolled(int scrollY);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollListener != null) {
            // Only the new top offset is reported; the horizontal and previous offsets are
            // dropped.
            scrollListener.onScrolled(top);
        }
    }
}

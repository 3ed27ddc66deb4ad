/*
 * Static helpers that measure child views for the tab indicator, each returning 0 for a null view.
 * Start and end edges follow layout direction: in RTL the start is the right edge and the end is
 * the left edge. The padding flag moves each edge inward by the padding on that side.
 */
package com.mivaro.reader.custom.smarttablayout;

import android.support.v4.view.MarginLayoutParamsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.utils.SizeUtil;

final class TabViewUtils {

    static int getMeasuredWidth(View view) {
        return view == null ? 0 : view.getMeasuredWidth();
    }

    static int getWidth(View view) {
        return view == null ? 0 : view.getWidth();
    }

    static int getOuterWidth(View view) {
        return getWidth(view) + getHorizontalMargins(view);
    }

    /**
     * Without padding, an LTR start is pushed right by 15.0F converted by SizeUtil.dp2px with the
     * application instance, while an RTL start uses the raw right edge.
     */
    static int getTabStart(View view, boolean withPadding) {
        if (view == null) {
            return 0;
        }
        if (isLayoutRtl(view)) {
            return withPadding ? view.getRight() - getPaddingStart(view) : view.getRight();
        } else {
            return withPadding ? view.getLeft() + getPaddingStart(view) : view.getLeft() + SizeUtil.dp2px(SuningApplication.getInstance2(), 15.0F);
        }
    }

    /**
     * Mirrors getTabStart. An LTR end without padding is pulled left by the same converted 15.0F,
     * so together the two helpers narrow an LTR tab on both sides.
     */
    static int getTabEnd(View view, boolean withPadding) {
        if (view == null) {
            return 0;
        }
        if (isLayoutRtl(view)) {
            return withPadding ? view.getLeft() + getPaddingEnd(view) : view.getLeft();
        } else {
            return withPadding ? view.getRight() - getPaddingEnd(view) : view.getRight() - SizeUtil.dp2px(SuningApplication.getInstance2(), 15.0F);
        }
    }

    static int getPaddingStart(View view) {
        return view == null ? 0 : ViewCompat.getPaddingStart(view);
    }

    private static int getPaddingEnd(View view) {
        return view == null ? 0 : ViewCompat.getPaddingEnd(view);
    }

    static int getMarginStart(View view) {
        if (view == null) {
            return 0;
        }
        // The cast requires the child's layout params to be MarginLayoutParams; any other type
        // throws ClassCastException, as it also does in the two methods below.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return MarginLayoutParamsCompat.getMarginStart(layoutParams);
    }

    static int getMarginEnd(final View view) {
        if (view == null) {
            return 0;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return MarginLayoutParamsCompat.getMarginEnd(layoutParams);
    }

    static int getHorizontalMargins(View view) {
        if (view == null) {
            return 0;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return MarginLayoutParamsCompat.getMarginStart(layoutParams)
                + MarginLayoutParamsCompat.getMarginEnd(layoutParams);
    }

    /**
     * 判断是否反转
     */
    static boolean isLayoutRtl(View view) {
        // Compares the view's layout direction with RTL; any other value, including LTR, counts as
        // left to right.
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}

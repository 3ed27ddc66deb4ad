/*
 * Fixed grid that splits its own size into rowCount by columnCount equal cells separated by
 * itemSpacing and places the children in row-major order. onMeasure forces each child to the cell
 * size, and onLayout places child i at column i % columnCount and row i / columnCount. The two
 * getters repeat the same cell arithmetic on the current width and height to describe the first
 * and second cells.
 */
package com.mivaro.reader.bookshelf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.reader.R;

public class FolderGridLayout extends ViewGroup {
    private int rowCount;
    private int columnCount;
    private int itemSpacing;

    public FolderGridLayout(Context context) {
        this(context, null);
    }

    public FolderGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.FolderGridLayout, defStyleAttr, 0);
        // Attributes are read by index within the styleable (rows, columns, then spacing),
        // defaulting to a 2 by 2 grid with no gap.
        this.rowCount = t.getInt(0, 2);
        this.columnCount = t.getInt(1, 2);
        this.itemSpacing = t.getDimensionPixelSize(2, 0);
        t.recycle();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // Cells are computed only when neither spec is AT_MOST; under AT_MOST the base ViewGroup
        // measurement is used and the children are not measured here.
        if(wMode != MeasureSpec.AT_MOST && hMode != MeasureSpec.AT_MOST) {
            // Cell size is the inner size minus the gaps, divided evenly with truncation: a width
            // of 300, padding of 10 on each side, 2 columns and spacing of 20 give (300 - 20 - 20)
            // / 2 = 130.
            int itemWidth = (w - this.getPaddingLeft() - this.getPaddingRight() - (this.columnCount - 1) * this.itemSpacing) / this.columnCount;
            int itemHeight = (h - this.getPaddingTop() - this.getPaddingBottom() - (this.rowCount - 1) * this.itemSpacing) / this.rowCount;
            int childCount = this.getChildCount();

            for(int i = 0; i < childCount; ++i) {
                View child = this.getChildAt(i);
                int childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
                int childHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
                child.measure(childWidthSpec, childHeightSpec);
            }

            this.setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            // Positions use each child's measured size, which onMeasure makes uniform; with 3
            // columns, child 4 lands at column 1, row 1. Children past rowCount * columnCount go
            // into further rows below.
            int childLeft = this.getPaddingLeft() + i % this.columnCount * (child.getMeasuredWidth() + this.itemSpacing);
            int childTop = this.getPaddingTop() + i / this.columnCount * (child.getMeasuredHeight() + this.itemSpacing);
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }

    }

    /**
     * Fields a and b receive the first cell's left and top (the padding), and c and d the cell
     * width and height, all taken from the laid-out size rather than from a measure spec.
     */
    com.anarchy.classify.simple.b getChangeInfo() {
        com.anarchy.classify.simple.b changeInfo = new com.anarchy.classify.simple.b();
        changeInfo.a = this.getPaddingLeft();
        changeInfo.b = this.getPaddingTop();
        changeInfo.c = (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() - (this.columnCount - 1) * this.itemSpacing) / this.columnCount;
        changeInfo.d = (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom() - (this.rowCount - 1) * this.itemSpacing) / this.rowCount;
        return changeInfo;
    }

    /**
     * Same cell size as above, but a is moved one cell plus one gap to the right, which gives the
     * top-left of the second cell in the first row.
     */
    com.anarchy.classify.simple.b getSecondItemChangeInfo() {
        com.anarchy.classify.simple.b changeInfo = new com.anarchy.classify.simple.b();
        changeInfo.c = (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() - (this.columnCount - 1) * this.itemSpacing) / this.columnCount;
        changeInfo.d = (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom() - (this.rowCount - 1) * this.itemSpacing) / this.rowCount;
        changeInfo.a = (int)(this.getPaddingLeft() + changeInfo.c + this.itemSpacing);
        changeInfo.b = this.getPaddingTop();
        return changeInfo;
    }
}

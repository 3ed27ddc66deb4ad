/*
 * An ImageView measured as a square whose side equals the width it is given, leaving image drawing
 * to ImageView.
 */
package com.mivaro.reader.home.bookstore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 描述：创建正方形的imageview
 */

@SuppressLint("Correctness")
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs,
                           int defStyle){

        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //以测量得到的宽度作为边长，设置成正方形

        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        // The first setMeasuredDimension only resolves the offered width; that width then becomes
        // an exact spec for both sides, so the parent's height is ignored, e.g. a 300 px wide slot
        // yields 300x300.
        int childWidthSize = getMeasuredWidth();
        //高度和宽度一样
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * Clips an ImageView to a rounded rectangle. onLayout sizes bounds to the measured view and
 * rebuilds roundPath, and draw clips the canvas to that path before the image is drawn.
 * setRoundLayoutRadius rebuilds the path from the current bounds and requests a redraw.
 */
package com.mivaro.reader.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivaro.reader.R;

/**
 * 自定义圆角图片控件，在onLayout时获得宽高，
 * 利用Path画一个圆角矩形，把边的一圈修剪出圆角
 */
@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    private Path roundPath;
    private RectF bounds; // 边界
    /**
     * Stays 10 only with the code-only constructor; the attribute constructor replaces it.
     */
    private float cornerRadius = 10; // 圆角半径

    public RoundImageView(Context context) {
        super(context);
        initShapes();

    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            // Reads the first attribute of the RoundImageView styleable, defaulting to 14 when it
            // is not set.
            cornerRadius = ta.getDimension(0, 14.0F);
            ta.recycle();
        }
        initShapes();
    }

    /**
     * 初始化画圆角用的 路径和矩形
     */
    private void initShapes() {
        roundPath = new Path();
        bounds = new RectF();
    }

    /**
     * 在画圆形的矩形区域，画圆角
     */
    private void updateRoundPath() {
        roundPath.reset();
        roundPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    /**
     * 设置圆角半径
     *
     * @param radius 半径
     */
    public void setRoundLayoutRadius(float radius) {
        this.cornerRadius = radius;
        // Uses the bounds from the last layout; before any layout they are empty, and the next
        // onLayout rebuilds the path with the new radius.
        updateRoundPath();
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, so the path follows size changes.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight()); // 获得宽高
        updateRoundPath();
    }

    @Override
    public void draw(final Canvas canvas) {
        // A radius of 0 or less draws without clipping.
        if (cornerRadius > 0) {
            canvas.clipPath(roundPath); // 修剪四个角，让图案显示成圆角
        }
        super.draw(canvas);
    }
}

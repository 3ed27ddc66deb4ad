/*
 * Clips a LinearLayout and all its children to a rounded rectangle with a default radius of 20.
 * onLayout sets bounds to the measured size and rebuilds roundPath. draw clips to that path before
 * the background and children are drawn. setRoundLayoutRadius rebuilds the path and requests a
 * redraw.
 */
package com.mivaro.reader.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 自定义圆角容器，继承LinearLayout，在onLayout时获得布局的宽高，
 * 利用Path画一个圆角矩形，把边的一圈修剪出圆角
 */
public class RoundLayout extends LinearLayout {

    private Path roundPath;
    private RectF bounds; // 边界
    private float cornerRadius = 20; // 圆角半径

    /**
     * The other two constructors delegate here, so the path and rectangle exist however the view
     * is built.
     */
    public RoundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 容器默认不绘制，需开启才会调用draw
        setWillNotDraw(false);

        // 初始化画圆角用的 路径和矩形
        roundPath = new Path();
        bounds = new RectF();
    }

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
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
        // Rebuilds from the last laid-out bounds, so a radius set before layout takes effect at
        // the next onLayout.
        updateRoundPath();
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight()); // 获得宽高
        updateRoundPath();
    }

    @Override
    public void draw(final Canvas canvas) {
        // A zero or negative radius skips clipping.
        if (cornerRadius > 0) {
            canvas.clipPath(roundPath); // 修剪四个角，让图案显示成圆角
        }
        super.draw(canvas);
    }
}

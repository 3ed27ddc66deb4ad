/*
 * Shape drawable that fills its shape with its own paint, then strokes a border along a
 * RoundRectShape using a second paint.
 */
package com.mivaro.mobile.ebuy.snsdk.view.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Drawable for round shape
 */
public class RoundShapeDrawable extends ShapeDrawable {
    /**
     * Border paint starts transparent with width 0, so no border is drawn until setBorderWidth
     * gets a positive value.
     */
    private Paint strokePaint;
    private RoundRectShape roundShape;

    public RoundShapeDrawable() {
        super();
        initPaint();
    }

    public RoundShapeDrawable(Shape s) {
        super(s);
        initPaint();
    }

    private void initPaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(0);
        strokePaint.setColor(Color.TRANSPARENT);
    }

    public final void setBorderWidth(float borderWidth) {
        strokePaint.setStrokeWidth(borderWidth);
    }

    public final void setBorderColor(int color) {
        strokePaint.setColor(color);
    }

    public final void setRoundShape(RoundRectShape shape) {
        this.roundShape = shape;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The stroke is drawn after the fill so the border sits on top; it needs a shape from
        // setRoundShape, separate from the constructor's, and is drawn over getBounds().
        if (strokePaint.getStrokeWidth() > 0 && roundShape != null) {
            roundShape.drawInRect(canvas, strokePaint, getBounds());
        }
    }
}

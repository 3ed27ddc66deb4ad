/*
 * Rounded-rectangle shape whose corner type can push one edge outward, so that only the corners on
 * the opposite side appear rounded inside the bounds.
 */
package com.mivaro.mobile.ebuy.snsdk.view.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

/**
 * Rectangle shape with round corners
 */
public class RoundRectShape extends RectShape {
    private float radiusX = 0;
    private float radiusY = 0;
    /**
     * Values 2 to 5 extend the bottom, top, right or left edge respectively; 1 or any other value
     * leaves all four corners rounded.
     */
    private int cornerType = 1;

    public RoundRectShape(float rx, float ry) {
        this.radiusX = rx;
        this.radiusY = ry;
    }

    public final void setCornerType(int cornerType) {
        this.cornerType = cornerType;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rect = new RectF(rect());
        rect = expandRectForCorner(rect);
        canvas.drawRoundRect(rect, this.radiusX, this.radiusY, paint);
    }

    /**
     * Used by RoundShapeDrawable to stroke the border over an explicit rect, with the same edge
     * expansion that draw applies.
     */
    protected final void drawInRect(Canvas canvas, Paint paint,
                                    Rect rect) {
        RectF rectF = new RectF(rect);
        rectF = expandRectForCorner(rectF);
        canvas.drawRoundRect(rectF, this.radiusX, this.radiusY, paint);
    }

    // pushes one side out by the radius so the corners on that side fall outside the bounds
    private RectF expandRectForCorner(RectF rect) {
        // Example: type 2 with radiusY 10 on a rect 100 tall moves the bottom from 100 to 110.
        if (this.cornerType == 2) {
            rect.bottom += this.radiusY;
        } else if (this.cornerType == 3) {
            rect.top -= this.radiusY;
        } else if (this.cornerType == 4) {
            rect.right += this.radiusX;
        } else if (this.cornerType == 5) {
            rect.left -= this.radiusX;
        }

        return rect;
    }
}

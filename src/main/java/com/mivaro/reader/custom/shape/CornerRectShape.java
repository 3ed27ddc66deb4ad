package com.mivaro.reader.custom.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

/**
 * A rectangle with some rounded corners, chosen by index: 4 the bottom-left corner (a left button
 * beside another), 5 the bottom-right one (a right button beside another), 9 both bottom corners (a
 * button alone at the bottom of a dialog); any other index rounds none.
 */
public class CornerRectShape extends RectShape {

    private final float radius;
    private final int index;
    private final Path path = new Path();

    public CornerRectShape(float radius, int index) {
        this.radius = radius;
        this.index = index;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rect = rect();
        float bottomLeft = index == 4 || index == 9 ? radius : 0;
        float bottomRight = index == 5 || index == 9 ? radius : 0;
        path.reset();
        path.addRoundRect(rect, new float[]{0, 0, 0, 0, bottomRight, bottomRight, bottomLeft, bottomLeft},
                Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}

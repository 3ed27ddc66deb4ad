/*
 * Gives an image view rounded corners by drawing it into an offscreen ARGB bitmap, erasing the
 * four corner areas outside an elliptical arc, and then copying the bitmap onto the real canvas.
 * setRound stores one radius for both axes and calls invalidate; draw reads those fields on every
 * pass. The radii start at 0, so the corners stay square until setRound is called. setRound limits
 * the radius using the view's current size, so it needs to run after layout. Before layout the
 * width and height are 0, and any positive radius is clamped to 0.
 */
package com.mivaro.reader.home.bookstore.view.shadowimageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/***
 * 圆角ImageView
 */
@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    /****
     * X轴圆角大小
     */
    private int radiusX = 0;

    /****
     * Y轴圆角大小
     */
    private int radiusY = 0;
    /****
     * 内容绘制画笔
     */
    private Paint bitmapPaint;
    /****
     * 图形绘制画笔
     */
    private Paint maskPaint = new Paint();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //边框绘制进行初始化
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        // DST_OUT clears destination pixels wherever the mask is drawn, in proportion to the
        // mask's alpha. Only the paint's opaque alpha matters here, not its white colour, so each
        // corner path becomes fully transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        //内容绘制初始化
        bitmapPaint = new Paint();
        // A null xfermode means normal source-over drawing, so the finished bitmap is laid over
        // whatever the parent has already drawn.
        bitmapPaint.setXfermode (null);
    }

    public void setRound(int radius){
        // The radius is capped at half the shorter side, so opposite arcs never overlap. For
        // example, width 200, height 100 and radius 80 gives 80 > 50, and the radius becomes 100 /
        // 2 = 50.
        if (radius > getWidth() / 2 || radius > getHeight() / 2) {
            if (getWidth() > getHeight()) {
                radius = getHeight() / 2;
            } else {
                radius = getWidth() / 2;
            }
        }
        radiusY=radius;
        radiusX=radius;
        invalidate();
    }
    @Override
    public void draw(Canvas canvas) {
        // Bitmap.createBitmap throws for a zero or negative size, so an unmeasured view is drawn
        // directly with no masking.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasNew = new Canvas(bitmap);
        // The view is drawn into the private bitmap so that the DST_OUT erasing removes only this
        // view's pixels and not what lies beneath it on the parent canvas.
        super.draw(canvasNew);
        // 绘制左上角圆角区域
        Path path = new Path();
        // Each corner path runs from the arc's end along the two edges to the corner and back
        // along the arc. This encloses only the sliver outside the rounded curve.
        path.moveTo(0, radiusY);
        path.lineTo(0, 0);
        path.lineTo(radiusX, 0);
        // The oval spans (0,0) to (2rx,2ry). The arc starts at -90°, the top point (rx,0), and
        // sweeps -90° to 180°, the left point (0,ry).
        path.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
        path.close();
        canvasNew.drawPath(path, maskPaint);

        // 绘制左下角圆角区域
        Path path2 = new Path();
        path2.moveTo(0, getHeight() - radiusY);
        path2.lineTo(0, getHeight());
        path2.lineTo(radiusX, getHeight());
        // The arc starts at 90°, the oval's bottom point (rx,h), and sweeps +90° to 180°, the left
        // point (0,h-ry).
        path2.arcTo(new RectF(0, getHeight() - radiusY * 2, radiusX * 2, getHeight()), 90, 90);
        path2.close();
        canvasNew.drawPath(path2, maskPaint);

        // 绘制右上角圆角区域
        Path path3 = new Path();
        path3.moveTo(getWidth(), radiusY);
        path3.lineTo(getWidth(), 0);
        path3.lineTo(getWidth() - radiusX, 0);
        // The arc starts at -90°, the top point (w-rx,0), and sweeps +90° to 0°, the right point
        // (w,ry).
        path3.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), radiusY * 2 + 0), -90, 90);
        path3.close();
        canvasNew.drawPath(path3, maskPaint);

        // 绘制右下角圆角区域
        Path path4 = new Path();
        path4.moveTo(getWidth() - radiusX, getHeight());
        path4.lineTo(getWidth(), getHeight());
        path4.lineTo(getWidth(), getHeight() - radiusY);
        // The arc starts at 0°, the right point (w,h-ry), and sweeps +90° to the bottom point
        // (w-rx,h), which closes back at the path's start.
        path4.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight()), 0, 90);
        path4.close();
        canvasNew.drawPath(path4, maskPaint);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // A new bitmap is allocated on every draw, so its pixel memory is released as soon as it
        // has been copied.
        bitmap.recycle();
    }
}

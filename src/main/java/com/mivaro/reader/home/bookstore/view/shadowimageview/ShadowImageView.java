/*
 * Wraps a RoundImageView that fills the padded area and paints a soft shadow beneath it. The
 * constructor pads every side by shadowRadius, so the child is inset and the blur has room. onDraw
 * paints a white rounded rect with a shadow layer inside that padding. After each size change, the
 * image's corner radius is set to half its smaller side.
 */
package com.mivaro.reader.home.bookstore.view.shadowimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 带阴影的圆角图片: 内部一个 RoundImageView 显示图片, 在其下方画一层柔和的阴影
 */
public class ShadowImageView extends RelativeLayout {
    private final RoundImageView imageView;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();
    private final int shadowRadius;

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layouts skip onDraw by default; without this the shadow rect would never be painted.
        setWillNotDraw(false);
        // the shadow is drawn outside the image, so the layout keeps room for it
        shadowRadius = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        // Older platform versions do not draw shadow layers on shapes with hardware acceleration,
        // so this view renders in a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setColor(Color.WHITE);
        // The blur equals the padding and is shifted down by a third of it; at density 3 that is a
        // 24px blur offset by 8px.
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowRadius / 3f, Color.argb(90, 0, 0, 0));
        imageView = new RoundImageView(context);
        imageView.setScaleType(RoundImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so that it reads the child's size after the layout pass that follows this change;
        // read at once, it could still give the old size. A 200x300 child gets a radius of 100.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageView.setRound(Math.min(imageView.getWidth(), imageView.getHeight()) / 2);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so the image covers this white rect and only its shadow
        // shows around the edge. With an 8px radius, a 216x316 view gives a 200x300 rect with
        // corner 100.
        shadowRect.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
        float corner = Math.min(shadowRect.width(), shadowRect.height()) / 2f;
        canvas.drawRoundRect(shadowRect, corner, corner, shadowPaint);
        super.onDraw(canvas);
    }
}

/*
 * Draws a section heading as one horizontal row: a filled circle with a bitmap centered on it, a
 * title text, and a one-pixel divider that stretches over the remaining width. The constructor
 * reads styled attributes by index, falls back to resource defaults, and then adds the three
 * children in that order. The inner CircleIconView draws with the outer view's paint, icon and
 * circleSize, so the constructor must set those before the first measure or draw. The icon bitmap
 * is recycled on detach and decoded again on the next attach.
 */
package com.mivaro.reader.custom.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.reader.R;

public class SearchTitleView extends LinearLayout {

    /**
     * Decoded from iconId in the constructor and again on attach after a recycle; CircleIconView
     * centers it on the circle.
     */
    private Bitmap icon;
    private CharSequence title;
    private int color;
    private int textSize;
    private int circleSize;
    private int iconId;
    private TextView titleView;

    private Paint paint;

    private CircleIconView indicator;

    public int getColor() {
        return color;
    }

    /**
     * Stores the value and forwards it to the title; the one-argument TextView.setTextSize reads
     * its argument as scaled pixels (sp), while the constructor applies textSize in raw pixels.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        titleView.setTextSize(textSize);
    }

    public SearchTitleView(Context context) {
        this(context, null);
    }

    public SearchTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        Resources resources = context.getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //获取TypedArray实例
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchTitleView,
                0, 0);
        // Each attribute is read by its index in R.styleable.SearchTitleView, with a resource
        // value as default; this one color fills the circle paint and the title text.
        color = typedArray.getColor(1,
                resources.getColor(R.color.color_ff6600));
        iconId = typedArray.getResourceId(2,
                R.drawable.icon_collection_shape);
        //resources.getDaimensionPixelSize()得到的是整数
        textSize = typedArray.getDimensionPixelSize(3,
                resources.getDimensionPixelSize(R.dimen.android_public_textsize_13sp)
        );
        int divider = typedArray.getColor(4,
                resources.getColor(R.color.color_dfdfdf));
        int space = typedArray.getDimensionPixelSize(5,
                resources.getDimensionPixelSize(R.dimen.android_public_space_3dp));

        circleSize = typedArray.getDimensionPixelSize(6,
                resources.getDimensionPixelSize(R.dimen.android_public_space_14dp)
        );

        title = typedArray.getString(0);
        icon = BitmapFactory.decodeResource(context.getResources(), iconId);
        paint.setColor(color);
        //用TypedArray对象来获取每个属性，不过使用完之后一定要调用recycle()回收
        typedArray.recycle();
        // One LayoutParams instance is shared by the circle and the title, so both get rightMargin
        // = space before the next child.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = space;

        indicator = new CircleIconView(context);
        addView(indicator, 0, lp);
        titleView = new TextView(context);
        titleView.setTextColor(color);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        addView(titleView, 1, lp);

        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(divider);

        // Width 0 with weight 1.0 gives the divider all width left after the circle and title; its
        // height is 1 pixel.
        LayoutParams lpi = new LayoutParams(0, 1, 1.0f);
        addView(imageView, 2, lpi);
    }

    /**
     * Decodes again only when the bitmap is missing or was recycled by onDetachedFromWindow, so
     * the first attach reuses the constructor's bitmap.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (icon == null || icon.isRecycled()) {
            icon = BitmapFactory.decodeResource(getResources(), iconId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (icon != null && !icon.isRecycled()) icon.recycle();
    }

    final class CircleIconView extends View {

        public CircleIconView(Context context) {
            super(context);
        }

        @Override
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the parent's measure specs and always reports a circleSize square, e.g. 42
            // px by 42 px.
            setMeasuredDimension(circleSize, circleSize);
        }

        @Override
        protected final void onDraw(Canvas canvas) {
            //画圆，需要这几个参数：x坐标、y坐标、半径、画笔
            canvas.drawCircle(getPivotX(), getPivotY(), circleSize * 0.5f, paint);
            // Centers the bitmap on the pivot, which defaults to the view center: with circleSize
            // 42 px the pivot is 21, so a 24 px wide icon starts at x = 21 - 12 = 9.
            float x = getPivotX() - icon.getWidth() * 0.5f;
            float y = getPivotY() - icon.getHeight() * 0.5f;
            //画位图，需要这几个参数：位图对象、x坐标、y坐标、画笔
            canvas.drawBitmap(icon, x, y, paint);
        }
    }
}

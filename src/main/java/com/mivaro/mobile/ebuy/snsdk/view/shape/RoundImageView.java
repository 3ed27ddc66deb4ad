/*
 * Renders its image through a BitmapShader on a rounded-rectangle drawable, with an optional
 * border. Each of the three image setters funnels into setBitmapShader, which stores the shader
 * and bitmap size. updateRoundDrawable then scales the shader to the view's current size, clamps
 * the radii and installs a fresh RoundShapeDrawable through setImageDrawable. That last call
 * re-enters the overridden setImageDrawable with a non-bitmap drawable, so it falls through to the
 * plain ImageView. Border, radius and corner type take effect only on the next rebuild, which
 * happens after a new image or a size change.
 */
package com.mivaro.mobile.ebuy.snsdk.view.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * ImageView with round shape
 *
 */
public class RoundImageView extends ImageView {
    /**
     * Stroke width passed to RoundShapeDrawable; 0 means no border is drawn.
     */
    private float borderWidth = 0;
    private int borderColor = 0;
    /**
     * Corner radii, clamped in updateRoundDrawable to between 0 and half the view's width or
     * height.
     */
    private float roundRadiusX = 0;
    private float roundRadiusY = 0;
    // corner type passed to RoundRectShape, 1 rounds all corners
    private int roundType = 1;
    /**
     * Shader and bitmap size are set together and cleared together; updateRoundDrawable relies on
     * bitmapSize being non-null whenever shader is.
     */
    private BitmapShader shader;
    private Point bitmapSize;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderWith(float borderWith) {
        this.borderWidth = borderWith;
    }

    /**
     * Accepts strings Color.parseColor understands, such as "#RRGGBB"; an unrecognised string
     * throws IllegalArgumentException.
     */
    public void setBorderColor(String color) {
        setBorderColor(Color.parseColor(color));
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setRoundRadius(float radius) {
        this.roundRadiusX = this.roundRadiusY = radius;
    }

    public void setRoundType(int roundType) {
        this.roundType = roundType;
    }

    @Override
    public void setImageResource(int resId) {
        // If decoding throws or gives no bitmap, the plain ImageView path is used and the image is
        // shown without rounding.
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (bitmap == null) {
                // Clearing shader and size keeps a later onSizeChanged from redrawing the previous
                // image over this one.
                shader = null;
                bitmapSize = null;
                super.setImageResource(resId);
                return;
            }
            setBitmapShader(bitmap);
        } catch (Exception e) {
            SuningLog.e(this, e);
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only a BitmapDrawable can be rounded; the RoundShapeDrawable built by
        // updateRoundDrawable also arrives here and takes the else branch, which stops the call
        // from looping.
        if (drawable != null && (drawable instanceof BitmapDrawable)) {
            setBitmapShader(((BitmapDrawable) drawable).getBitmap());
        } else {
            if (drawable == null) {
                shader = null;
                bitmapSize = null;
            }
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null or recycled bitmap clears the image via setImageDrawable(null).
        setBitmapShader(bm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        SuningLog.d(this, "on size changed : " + w + " , " + h);
        // Rebuilds the drawable for the new size; when no shader has been set it only logs and
        // returns.
        updateRoundDrawable(w, h);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        applyWrapContentSize(params);
        super.setLayoutParams(params);
    }

    /**
     * With both dimensions WRAP_CONTENT, the bitmap's pixel size is written into the params, e.g.
     * a 120x80 bitmap makes the view 120x80; otherwise the params are left unchanged.
     */
    private void applyWrapContentSize(ViewGroup.LayoutParams params) {
        if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT && params.height == ViewGroup.LayoutParams.WRAP_CONTENT && bitmapSize != null) {
            SuningLog.d(this, "wrap content, set bitmap size.");
            params.width = bitmapSize.x;
            params.height = bitmapSize.y;
        }
    }

    private void setBitmapShader(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
            // Before the view has a size, no drawable is built here; onSizeChanged builds it once
            // a size exists, and the wrap-content params make that size the bitmap's.
            if (this.getWidth() != 0 && this.getHeight() != 0) {
                updateRoundDrawable(this.getWidth(), this.getHeight());
            } else {
                applyWrapContentSize(getLayoutParams());
            }
        } else {
            // clear drawable when bitmap is null or recycled
            setImageDrawable(null);
        }
    }

    private void updateRoundDrawable(int width, int height) {
        if (shader == null) {
            SuningLog.e(this, "set round drawable, but bitmap shader is null.");
            return;
        }

        SuningLog.i(this, "set round drawable...");
        Matrix matrix = new Matrix();
        // Scales each axis independently to fill the view, e.g. a 200x100 bitmap in a 100x100 view
        // scales by 0.5 and 1.0, so the aspect ratio is not kept.
        matrix.preScale((float) width / (float) bitmapSize.x, (float) height / (float) bitmapSize.y);
        shader.setLocalMatrix(matrix);

        // Half the size by integer shift, e.g. width 101 gives 50; clamping writes back into the
        // fields, so a clamped radius stays clamped for later rebuilds.
        float wRadius = width >> 1;
        if (this.roundRadiusX > wRadius) {
            this.roundRadiusX = wRadius;
        } else if (this.roundRadiusX < 0) {
            this.roundRadiusX = 0;
        }
        float hRadius = height >> 1;
        if (this.roundRadiusY > hRadius) {
            this.roundRadiusY = hRadius;
        } else if (this.roundRadiusY < 0) {
            this.roundRadiusY = 0;
        }
        RoundRectShape shape = new RoundRectShape(this.roundRadiusX, this.roundRadiusY);
        shape.setCornerType(this.roundType);

        // A new drawable is made on each rebuild while the shader is reused, so the shader's local
        // matrix always reflects the latest size.
        RoundShapeDrawable drawable = new RoundShapeDrawable(shape);
        drawable.getPaint().setShader(shader);
        drawable.setBorderWidth(this.borderWidth);
        drawable.setBorderColor(this.borderColor);
        drawable.setRoundShape(shape);

        /* match drawable size to image view size */
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);

        this.setImageDrawable(drawable);
    }
}

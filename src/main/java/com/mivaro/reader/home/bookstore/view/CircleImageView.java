/*
 * Draws the image as a circle by painting a disc with a BitmapShader built from the drawable's
 * bitmap. A BitmapDrawable supplies its bitmap directly, a ColorDrawable is rendered into a new
 * bitmap of its bounds, and any other drawable, or none, falls back to normal ImageView drawing.
 * The shader is kept between draws and rebuilt only when the bitmap differs, then rescaled on each
 * draw to fit the view.
 */
package com.mivaro.reader.home.bookstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 描述：圆形图片
 */

public class CircleImageView extends AppCompatImageView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix matrix = new Matrix();
    /**
     * Cached shader and the bitmap it was built from; together they let onDraw skip rebuilding
     * when the same bitmap is drawn again.
     */
    private BitmapShader shader;
    private Bitmap sourceBitmap;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            Rect rect = drawable.getBounds();
            int w = rect.right - rect.left;
            int h = rect.bottom - rect.top;
            int color = ((ColorDrawable) drawable).getColor();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // Fills the new bitmap with the drawable's color, alpha included.
            c.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
        }
        if (bitmap != null) {
            // The smaller view side serves as the circle's diameter; the disc below has center and
            // radius of half this value, anchored at the top-left corner.
            float radius = (float) Math.min(getWidth(), getHeight());
            if (shader == null || !bitmap.equals(sourceBitmap)) {
                sourceBitmap = bitmap;
                shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            if (shader != null) {
                // Scales the bitmap so each side spans that length, e.g. a 200x100 bitmap in a
                // 100x150 view gives scales 0.5 and 1.0, filling a 100x100 square.
                float dx = radius / (float) bitmap.getWidth();
                float dy = radius / (float) bitmap.getHeight();
                matrix.setScale(dx, dy);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            canvas.drawCircle(radius / 2, radius / 2, radius / 2, paint);
        } else {
            super.onDraw(canvas);
        }
    }
}

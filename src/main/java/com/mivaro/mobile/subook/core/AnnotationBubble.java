/*
 * Places, hit-tests and draws a small marker bitmap next to the last character of an annotated
 * passage. bind must run before draw, because it records the text and position, decodes the marker
 * bitmap and computes both the drawing point and the touch rectangle from the anchor's font
 * metrics. handleClick and layout then read that rectangle. The bitmap is static, so all instances
 * share it, and recycleBitmap releases it for every one of them.
 */
package com.mivaro.mobile.subook.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.util.DeviceUtil;

public final class AnnotationBubble
{
    public interface BubbleClickListener { void onClick(AnnotationBubble bubble); }

    private float density;
    private BubbleClickListener listener;
    /**
     * Stays empty until bind runs, and an empty RectF contains no point, so handleClick consumes
     * no tap before then.
     */
    private RectF bounds = new RectF();
    private float bubbleX;
    private float bubbleY;
    private String text;
    private long position;

    /**
     * Shared by all instances; bind decodes it only while it is null, so the next bind after
     * recycleBitmap reloads it.
     */
    private static Bitmap background;

    public AnnotationBubble(float density)
    {
        this.density = density;
    }

    public void setListener(BubbleClickListener listener) { this.listener = listener; }

    public boolean handleClick(int x, int y)
    {
        if (bounds.contains(x, y)) { listener.onClick(this); return true; }
        return false;
    }

    public String getText() { return text; }

    public long getPosition() { return position; }

    /**
     * heightHint 0 means 97 * density. The menu is first tried below, at bottom + height - 20 *
     * density; if that passes maxHeight it goes above, at top - height + 20 * density, and true is
     * returned. Otherwise y becomes bottom - 20 * density and false is returned.
     */
    public boolean layout(PointF target, int contentTop, int heightHint, int width, int maxHeight)
    {
        boolean isUp = true;
        int height = heightHint == 0 ? (int)(97 * density) : heightHint;
        target.x = (width - contentTop) / 2.0f;
        target.y = bounds.bottom + height - 20 * density;
        if (target.y > maxHeight)
        {
            isUp = true;
            target.y = bounds.top - height + 20 * density;
        }
        else
        {
            isUp = false;
            target.y = bounds.bottom - 20 * density;
        }
        return isUp;
    }

    public void bind(String text, long position, CharBox anchor)
    {
        this.text = text;
        this.position = position;
        if (background == null )
            background = BitmapFactory.decodeResource(SNApplication.getInstance()
                    .getResources(), R.drawable.annotation_bg);
        Paint paint = new Paint();
        if (anchor.textSize == -1)
            paint.setTextSize(DeviceUtil.getScaledSize(SNApplication.getReaderSettings().getFontSize(), "WIDTH"));
        else
            paint.setTextSize(anchor.textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Example with density 2 and a 30-pixel square bitmap: anchor.right 400 gives bubbleX 396,
        // and the touch rectangle runs from 376 to 446, a 20-pixel margin on either side of the
        // bitmap.
        bubbleX = anchor.right - 2 * density;
        bubbleY = anchor.baseline + metrics.descent - 17 * density;
        bounds.left = bubbleX - 10 * density;
        bounds.right = bubbleX + background.getWidth() + 10 * density;
        bounds.top = bubbleY - 10 * density;
        bounds.bottom = bubbleY + background.getHeight() + 10 * density;
    }

    public void draw(Canvas canvas)
    {
        if (TextUtils.isEmpty(text)) return;
        canvas.drawBitmap(background, bubbleX, bubbleY, new Paint());
        Paint tpaint = new Paint();
        tpaint.setColor((int)0xFFFFFFFF);
        tpaint.setTextSize(12 * density);
        tpaint.setAntiAlias(true);
        // The label is the fixed string "1"; only whether text is empty decides if anything is
        // drawn.
        canvas.drawText("1", bubbleX + 5.5f * density, bubbleY + 12.5f * density, tpaint);
    }

    public static void recycleBitmap()
    {
        if (background != null && !background.isRecycled())
        {
            background.recycle();
            background = null;
        }
    }
}

/*
 * Holds the box bounds and decoration settings of one block on a laid-out page, and paints them
 * onto a Canvas. Setters fill in bounds, colours, style strings such as "dashed", "repeat" or
 * "cover", widths, radii and background options. drawBorder then reads decorationFlags and runs up
 * to four steps in a fixed order: outline, fill, per-side borders with corner arcs, then
 * background image. All four steps draw through one shared Paint. setBackgroundImage scales the
 * bitmap once through prepareBackgroundImage, so the bounds and background options must be set
 * before it. An exception while drawing is logged and ends that draw call.
 */
package com.mivaro.mobile.subook.core.epub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.data.ReaderLayout;
import com.mivaro.mobile.subook.util.ScreenUtils;

public final class SNEBorder
{

    /**
     * color starts empty, so drawing falls back to defaultColor until setColor is called; the
     * single Paint made here is reused and changed by every draw step.
     */
    public SNEBorder()
    {
        color = "";
        prepared = false;
        enabled = true;
        decorationFlags = 0;
        quality = 8;
        renderMode = 0;
        transparent = false;
        paint = new Paint();
    }

    public final int getQuality()
    {
        return quality;
    }

    public final void setQuality(int i)
    {
        quality = i;
    }

    public final int getRenderMode()
    {
        return renderMode;
    }

    public final void setRenderMode(int i)
    {
        renderMode = i;
    }

    public final void setBackgroundRepeat(String s)
    {
        backgroundRepeat = s;
    }

    /**
     * The array is kept as given; prepareBackgroundImage and drawBorder act on it only when it has
     * exactly one entry.
     */
    public final void setBackgroundSize(String as[])
    {
        backgroundSize = as;
    }

    public final String getBackgroundPosition()
    {
        return backgroundPosition;
    }

    public final void setBackgroundPosition(String s)
    {
        backgroundPosition = s;
    }

    /**
     * Runs the one-time scaling at once, so left, right, top, bottom, backgroundRepeat and
     * backgroundSize must already hold their final values.
     */
    public final void setBackgroundImage(Bitmap bitmap)
    {
        backgroundImage = bitmap;
        prepareBackgroundImage();
    }

    /**
     * Stores the bitmap without calling prepareBackgroundImage, so no scaling is applied on this
     * path.
     */
    public final void setBackgroundImage2(Bitmap bitmap)
    {
        backgroundImage = bitmap;
    }

    /**
     * The four corner radii round the per-side borders; setRadius stores the fill radius.
     */
    public final void setRadiusTopLeft(float f)
    {
        radiusTopLeft = f;
    }

    public final void setRadiusTopRight(float f)
    {
        radiusTopRight = f;
    }

    public final void setRadiusBottomLeft(float f)
    {
        radiusBottomLeft = f;
    }

    public final void setRadiusBottomRight(float f)
    {
        radiusBottomRight = f;
    }

    public final void setBorderStyles(String as[])
    {
        borderStyles = as;
    }

    public final void setBorderColors(String as[])
    {
        borderColors = as;
    }

    /**
     * Indexed top, right, bottom, left, the same order as borderStyles and borderColors.
     */
    public final void setBorderWidths(float af[])
    {
        borderWidths = af;
    }

    public final String getBackgroundColor()
    {
        return backgroundColor;
    }

    public final void setBackgroundColor(String s)
    {
        backgroundColor = s;
    }

    public final void setRadius(float f)
    {
        radius = f;
    }

    public final int getDecorationFlags()
    {
        return decorationFlags;
    }

    public final void setDecorationFlags(int i)
    {
        decorationFlags = i;
    }

    public final void setLeft(float f)
    {
        left = f;
    }

    public final void setRight(float f)
    {
        right = f;
    }

    public final float getTop()
    {
        return top;
    }

    public final void setTop(float f)
    {
        // A top above 80% of the reader's top margin is moved 2 pixels past that limit. With
        // topMargin 50 the limit is 40, so f = 30 becomes 42, while f = 40 stays 40.
        if (f < ReaderLayout.topMargin * 0.8F)
            f = ReaderLayout.topMargin * 0.8F + 2.0F;
        top = f;
    }

    public final void resetTop()
    {
        // Sets 0 directly, bypassing the margin check in setTop.
        top = 0.0F;
    }

    public final void setBottom(float f)
    {
        bottom = f;
    }

    public final float getBottom()
    {
        return bottom;
    }

    public final void setBottomClamped(float f)
    {
        // A bottom past screenHeight minus topMargin is capped 5 pixels beyond that limit. With
        // screenHeight 800 and topMargin 50 the limit is 750, so f = 780 becomes 755; values at or
        // under 750 are kept.
        if (f > ReaderLayout.screenHeight - ReaderLayout.topMargin)
            f = ReaderLayout.screenHeight - ReaderLayout.topMargin + 5;
        bottom = f;
    }

    public final void setBorderStyle(String s)
    {
        style = s;
    }

    public final void setBorderWidth(float f)
    {
        borderWidth = f;
    }

    public final void setColor(String s)
    {
        color = s;
    }

    public final void setDefaultColor(int i)
    {
        defaultColor = i;
    }

    public final float getMarginTop()
    {
        return marginTop;
    }

    public final void setMarginTop(float f)
    {
        marginTop = f;
    }

    public final float getMarginRight()
    {
        return marginRight;
    }

    public final void setMarginRight(float f)
    {
        marginRight = f;
    }

    public final float getMarginBottom()
    {
        return marginBottom;
    }

    public final void setMarginBottom(float f)
    {
        marginBottom = f;
    }

    public final float getMarginLeft()
    {
        return marginLeft;
    }

    public final void setMarginLeft(float f)
    {
        marginLeft = f;
    }

    public final float getPaddingTop()
    {
        return paddingTop;
    }

    public final void setPaddingTop(float f)
    {
        paddingTop = f;
    }

    public final float getPaddingRight()
    {
        return paddingRight;
    }

    public final void setPaddingRight(float f)
    {
        paddingRight = f;
    }

    public final float getPaddingBottom()
    {
        return paddingBottom;
    }

    public final void setPaddingBottom(float f)
    {
        paddingBottom = f;
    }

    public final float getPaddingLeft()
    {
        return paddingLeft;
    }

    public final void setPaddingLeft(float f)
    {
        paddingLeft = f;
    }

    public final void setBorderRadius(float f)
    {
        borderRadius = f;
    }

    // Flag bits: 1 outline, 4 background fill, 2 per-side borders, 8 background image
    public final void drawBorder(Canvas canvas)
    {
        // A disabled border draws nothing, whatever decorationFlags holds.
        if (!enabled)
            return;
        // An exception, such as Color.parseColor rejecting a colour string or a null array or
        // bitmap, is logged by the catch below and skips every step not yet run in this call.
        try
        {
            // Each step tests its own bit with &, so several can run in one call; flags 5, for
            // example, strokes the outline and then fills the same rectangle.
            if ((decorationFlags & 1) == 1)
            {
                int outlineColor = color.isEmpty() ? defaultColor : Color.parseColor(color);
                paint.setColor(outlineColor);
                // Widths are scaled by screen density: borderWidth 1 at density 2 gives a 2-pixel
                // stroke.
                paint.setStrokeWidth(borderWidth * ScreenUtils.getDensity());
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                // A style other than "dashed" or "solid", including null, leaves whatever path
                // effect the shared paint already carries.
                if ("dashed".equals(style))
                {
                    // 10-pixel dashes with 10-pixel gaps, the pattern shifted by a phase of 1.
                    DashPathEffect dashpatheffect = new DashPathEffect(new float[] {
                        10F, 10F
                    }, 1.0F);
                    paint.setPathEffect(dashpatheffect);
                } else
                if ("solid".equals(style))
                    paint.setPathEffect(null);
                // The corner radius borderRadius is used as given, not multiplied by density as
                // the stroke width is.
                canvas.drawRoundRect(new RectF(left, top, right, bottom), borderRadius, borderRadius, paint);
            }
            if ((decorationFlags & 4) == 4)
            {
                // backgroundColor must be a string Color.parseColor accepts; null throws and ends
                // the draw.
                paint.setColor(Color.parseColor(backgroundColor));
                paint.setStrokeWidth(0.0F);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                // setAlpha has to come after setColor, which resets alpha from the parsed colour.
                // With background theme 4 and no setTransparent call, the fill is drawn at alpha
                // 127 of 255, about half opacity.
                if (4 == SNApplication.getReaderSettings().getBgTheme() && !transparent)
                    paint.setAlpha(127);
                canvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, paint);
            }
            if ((decorationFlags & 2) == 2)
            {
                paint.setAntiAlias(true);
                // sides in order: top, right, bottom, left
                for (int side = 0; side < 4; side++)
                {
                    // borderStyles needs four entries, and borderWidths and a multi-entry
                    // borderColors need an entry for each side drawn; a short array throws and
                    // ends the draw.
                    if ("none".equals(borderStyles[side]))
                        continue;
                    paint.setStyle(Paint.Style.STROKE);
                    if ("dashed".equals(borderStyles[side]))
                    {
                        DashPathEffect dashpatheffect1 = new DashPathEffect(new float[] {
                            10F, 10F
                        }, 1.0F);
                        paint.setPathEffect(dashpatheffect1);
                    } else
                    if ("solid".equals(borderStyles[side]))
                    {
                        paint.setPathEffect(null);
                    }
                    paint.setStrokeWidth(borderWidths[side] * ScreenUtils.getDensity());
                    // A single colour applies to every side, otherwise each side reads its own
                    // entry; with no array, a side uses color, or defaultColor when color is
                    // empty.
                    if (borderColors != null && borderColors.length != 0)
                    {
                        paint.setColor(Color.parseColor(borderColors.length == 1 ? borderColors[0] : borderColors[side]));
                    } else
                    {
                        int sideColor = color.isEmpty() ? defaultColor : Color.parseColor(color);
                        paint.setColor(sideColor);
                    }
                    // Each straight edge stops short of the corners by the adjoining radii so the
                    // arcs below fill the gaps; the top edge runs from left + radiusTopLeft to
                    // right - radiusTopRight.
                    if (side == 0)
                        canvas.drawLine(left + radiusTopLeft, top, right - radiusTopRight, top, paint);
                    else
                    if (side == 1)
                        canvas.drawLine(right, top + radiusTopRight, right, bottom - radiusBottomRight, paint);
                    else
                    if (side == 2)
                        canvas.drawLine(left + radiusBottomLeft, bottom, right - radiusBottomRight, bottom, paint);
                    else
                    if (side == 3)
                        canvas.drawLine(left, top + radiusTopLeft, left, bottom - radiusBottomLeft, paint);
                }
                // All four corner arcs use borderWidths[0] as width, a solid line and the colour
                // left by the last side drawn, so a per-side colour or dash does not reach the
                // corners.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderWidths[0] * ScreenUtils.getDensity());
                paint.setPathEffect(null);
                // Each arc lies in a square of side 2 * radius set in its corner. Start angles
                // 180, 270, 90 and 0, each with a 90-degree sweep, trace the top-left, top-right,
                // bottom-left and bottom-right quarters.
                if (radiusTopLeft != 0.0F)
                    canvas.drawArc(new RectF(left, top, left + radiusTopLeft * 2.0F, top + radiusTopLeft * 2.0F), 180F, 90F, false, paint);
                if (radiusTopRight != 0.0F)
                    canvas.drawArc(new RectF(right - radiusTopRight * 2.0F, top, right, top + radiusTopRight * 2.0F), 270F, 90F, false, paint);
                if (radiusBottomLeft != 0.0F)
                    canvas.drawArc(new RectF(left, bottom - radiusBottomLeft * 2.0F, left + radiusBottomLeft * 2.0F, bottom), 90F, 90F, false, paint);
                if (radiusBottomRight != 0.0F)
                    canvas.drawArc(new RectF(right - radiusBottomRight * 2.0F, bottom - radiusBottomRight * 2.0F, right, bottom), 0.0F, 90F, false, paint);
            }
            if ((decorationFlags & 8) == 8)
            {
                // backgroundImage must be set when flag 8 is on. It is drawn with the shared
                // paint, so the paint's alpha from earlier steps applies to it, for example 127
                // after a half-opacity fill with no per-side step in between.
                int width = backgroundImage.getWidth();
                int height = backgroundImage.getHeight();
                // A null or "no-repeat" value falls to the backgroundSize branch; any other value
                // not matched below draws nothing.
                if (backgroundRepeat != null && !"no-repeat".equals(backgroundRepeat))
                {
                    if ("repeat".equals(backgroundRepeat))
                    {
                        // The tile count rounds up so the box is covered: a 250-wide box and a
                        // 100-wide image give ceil(2.5) = 3 columns, and the third is clamped to
                        // end at left + 250.
                        repeatX = (float)Math.ceil((right - left) / width);
                        repeatY = (float)Math.ceil((bottom - top) / height);
                        // The int counters are compared with the float counts, so an empty box
                        // gives a count of 0 and no tiles.
                        for (int row = 0; row < repeatY; row++)
                        {
                            for (int column = 0; column < repeatX; column++)
                            {
                                float tileRight = (column + 1) * width + left;
                                float tileBottom = top + (row + 1) * height;
                                if (tileRight > right)
                                    tileRight = right;
                                if (tileBottom > bottom)
                                    tileBottom = bottom;
                                canvas.drawBitmap(backgroundImage, new Rect(0, 0, width, height), new RectF(left + column * width, top + row * height, tileRight, tileBottom), paint);
                            }
                        }
                    } else
                    if ("repeat-x".equals(backgroundRepeat))
                    {
                        // Each tile in the row is stretched to the full box height; repeat-y below
                        // likewise stretches each tile to the full box width.
                        repeatX = (float)Math.ceil((right - left) / width);
                        for (int column = 0; column < repeatX; column++)
                        {
                            float tileRight = left + (column + 1) * width;
                            if (tileRight > right)
                                tileRight = right;
                            canvas.drawBitmap(backgroundImage, new Rect(0, 0, width, height), new RectF(left + column * width, top, tileRight, bottom), paint);
                        }
                    } else
                    if ("repeat-y".equals(backgroundRepeat))
                    {
                        repeatY = (float)Math.ceil((bottom - top) / height);
                        for (int row = 0; row < repeatY; row++)
                        {
                            float tileBottom = top + (row + 1) * height;
                            if (tileBottom > bottom)
                                tileBottom = bottom;
                            canvas.drawBitmap(backgroundImage, new Rect(0, 0, width, height), new RectF(left, top + row * height, right, tileBottom), paint);
                        }
                    }
                } else
                if (backgroundSize != null && backgroundSize.length == 1)
                {
                    if ("cover".equals(backgroundSize[0]))
                        canvas.drawBitmap(backgroundImage, new Rect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight()), new RectF(left, top, right, bottom), paint);
                    else
                    if ("contain".equals(backgroundSize[0]))
                        canvas.drawBitmap(backgroundImage, new Rect(0, 0, width, height), new RectF(left, top, right, bottom), paint);
                }
            }
        }
        catch (Exception exception)
        {
            // Logged with a null message; whatever was drawn before the failing step stays on the
            // canvas.
            SuningLog.e(null, exception);
        }
    }

    public final void prepareBackgroundImage()
    {
        // prepared is set before the null check, so a call with no bitmap still uses up the single
        // preparation, and a bitmap set later through setBackgroundImage is never scaled.
        if (prepared)
            return;
        prepared = true;
        if (backgroundImage == null)
            return;
        int imageWidth = backgroundImage.getWidth();
        int imageHeight = backgroundImage.getHeight();
        SuningLog.d("SNEBorder", (new StringBuilder("width height:")).append(imageWidth).append(" ").append(imageHeight).toString());
        // Scaling happens only when no repeat mode is given and backgroundSize is a single
        // "cover"; repeated backgrounds keep their original size for tiling.
        if (backgroundRepeat == null || "no-repeat".equals(backgroundRepeat))
        {
            // Here repeatX and repeatY are box-to-image size ratios, not tile counts. A 300 by 200
            // box over a 100 by 100 image gives 3 and 2, and cover scales by the larger ratio, 3,
            // to a 300 by 300 bitmap that fills the box both ways.
            repeatX = (right - left) / imageWidth;
            repeatY = (bottom - top) / imageHeight;
            if (backgroundSize != null && backgroundSize.length == 1 && "cover".equals(backgroundSize[0]))
                if (repeatX >= repeatY)
                {
                    Matrix matrix1 = new Matrix();
                    matrix1.setScale(repeatX, repeatX);
                    backgroundImage = Bitmap.createBitmap(backgroundImage, 0, 0, imageWidth, imageHeight, matrix1, true);
                } else
                {
                    Matrix matrix = new Matrix();
                    matrix.setScale(repeatY, repeatY);
                    backgroundImage = Bitmap.createBitmap(backgroundImage, 0, 0, imageWidth, imageHeight, matrix, true);
                }
        }
    }

    public final void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    /** Drawn on this page (see setEnabled). */
    public final boolean isMarked()
    {
        return enabled;
    }

    /** Clears the margins and paddings. */
    public final void resetInsets()
    {
        marginTop = marginRight = marginBottom = marginLeft = 0.0F;
        paddingTop = paddingRight = paddingBottom = paddingLeft = 0.0F;
    }

    public final boolean isTransparent()
    {
        return transparent;
    }

    /**
     * One-way: nothing here clears the flag, and its only effect is to stop the half-alpha fill
     * under background theme 4.
     */
    public final void setTransparent()
    {
        transparent = true;
    }

    /**
     * The field still points at the recycled bitmap, so the border must not be drawn with flag 8
     * afterwards.
     */
    public final void releaseImage()
    {
        if (backgroundImage != null && !backgroundImage.isRecycled())
            backgroundImage.recycle();
    }

    private String style;
    private int decorationFlags;
    private float top;
    private float bottom;
    private float left;
    private float right;
    private float marginTop;
    private float marginRight;
    private float marginBottom;
    private float marginLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;
    private float paddingLeft;
    private String backgroundColor;
    /**
     * Outline colour, and the per-side fallback colour, as a string for Color.parseColor; empty
     * means defaultColor is used.
     */
    private String color;
    private float borderWidth;
    private Bitmap backgroundImage;
    private float radius;
    private float radiusTopLeft;
    private float radiusTopRight;
    private float radiusBottomLeft;
    private float radiusBottomRight;
    private String borderStyles[];
    private float borderWidths[];
    private String borderColors[];
    private float borderRadius;
    private int defaultColor;
    private String backgroundRepeat;
    private String backgroundSize[];
    private String backgroundPosition;
    /**
     * Guards prepareBackgroundImage so that it runs at most once per instance.
     */
    private boolean prepared;
    /**
     * Shared by two methods: size ratios in prepareBackgroundImage, rounded-up tile counts in
     * drawBorder.
     */
    private float repeatX;
    private float repeatY;
    private boolean enabled;
    private int quality;
    private int renderMode;
    private boolean transparent;
    private Paint paint;
}

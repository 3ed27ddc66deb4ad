package com.mivaro.mobile.subook.core.epub;

import android.graphics.Paint;

/**
 * Paint that also carries layout and text-style attributes. Fields not set in the constructor
 * (font size, borders, shadow, outline, fontColor) start at Java defaults: 0 or false.
 */
public class SNEPaint extends Paint
{

    public SNEPaint()
    {
        // 1 is Paint.ANTI_ALIAS_FLAG, so this paint antialiases from the start.
        super(1);
        bold = false;
        italic = false;
        // Row and column counts, both scales and line spacing default to 1. verticalScale has no
        // setter, so it stays 1.0 for the life of the instance.
        rowCount = 1;
        columnCount = 1;
        horizontalScale = 1.0F;
        verticalScale = 1.0F;
        justified = false;
        paddingLeft = 0.0F;
        paddingTop = 0.0F;
        paddingRight = 0.0F;
        paddingBottom = 0.0F;
        alignment = 0;
        verticalAlignment = 0;
        underlined = false;
        lineSpacing = 1.0F;
    }

    public final float getHorizontalScale()
    {
        return horizontalScale;
    }

    public final void setHorizontalScale(float f)
    {
        horizontalScale = f;
    }

    public final float getVerticalScale()
    {
        return verticalScale;
    }

    public final int getColumnCount()
    {
        return columnCount;
    }

    public final void setColumnCount(int i)
    {
        columnCount = i;
    }

    public final int getRowCount()
    {
        return rowCount;
    }

    public final void setRowCount(int i)
    {
        rowCount = i;
    }

    public final float getPaddingLeft()
    {
        return paddingLeft;
    }

    public final void setPaddingLeft(float f)
    {
        paddingLeft = f;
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

    public final int getAlignment()
    {
        return alignment;
    }

    public final void setAlignment(int i)
    {
        alignment = i;
    }

    public final int getVerticalAlignment()
    {
        return verticalAlignment;
    }

    public final void setVerticalAlignment(int i)
    {
        verticalAlignment = i;
    }

    public final boolean isUnderlined()
    {
        return underlined;
    }

    /**
     * This and the other no-argument style setters only switch their flag on. Nothing here clears
     * them, so a set style lasts as long as the instance.
     */
    public final void setUnderlined()
    {
        underlined = true;
    }

    /**
     * lineSpacing has no getter. It is protected so subclasses read the field directly.
     */
    public final void setLineSpacing(float f)
    {
        lineSpacing = f;
    }

    public final int getFontSize()
    {
        return fontSize;
    }

    public final void setFontSize(int i)
    {
        fontSize = i;
    }

    public final boolean isBold()
    {
        return bold;
    }

    public final void setBold()
    {
        bold = true;
    }

    public final boolean isItalic()
    {
        return italic;
    }

    public final void setItalic()
    {
        italic = true;
    }

    public final boolean isShadow()
    {
        return shadow;
    }

    public final void setShadow()
    {
        shadow = true;
    }

    public final boolean isOutlined()
    {
        return outlined;
    }

    public final void setOutlined()
    {
        outlined = true;
    }

    public final boolean isJustified()
    {
        return justified;
    }

    public final void setJustified()
    {
        justified = true;
    }

    public final float getBorderTop()
    {
        return borderTop;
    }

    public final void setBorderTop(float f)
    {
        borderTop = f;
    }

    public final float getBorderRight()
    {
        return borderRight;
    }

    public final void setBorderRight(float f)
    {
        borderRight = f;
    }

    public final float getBorderBottom()
    {
        return borderBottom;
    }

    public final void setBorderBottom(float f)
    {
        borderBottom = f;
    }

    public final float getBorderLeft()
    {
        return borderLeft;
    }

    public final void setBorderLeft(float f)
    {
        borderLeft = f;
    }

    private int fontSize;
    private boolean bold;
    private boolean italic;
    private boolean shadow;
    private boolean outlined;
    private boolean justified;
    private float borderTop;
    private float borderRight;
    private float borderBottom;
    private float borderLeft;
    private int rowCount;
    private int columnCount;
    private float horizontalScale;
    private float verticalScale;
    private float paddingLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;
    private int alignment;
    private int verticalAlignment;
    private boolean underlined;
    protected float lineSpacing;
    public int fontColor;
}

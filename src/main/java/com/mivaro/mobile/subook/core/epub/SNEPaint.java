/*
 * A Paint subclass that also carries the layout and text-style attributes of a run of laid-out
 * text. Most attributes are plain get/set pairs stored as is, with no range checks. The boolean
 * attributes (monospace, underline, page breaks, overline, strike-through, drop cap) have only
 * setters that turn them on. An instance therefore cannot clear them, and resetting them takes a
 * new instance.
 */
package com.mivaro.mobile.subook.core.epub;

import android.graphics.Paint;

/**
 * Paint that also carries layout and text-style attributes. Fields not set in the constructor
 * (font size, borders, overline, outline, alignTag) start at Java defaults: 0 or false.
 */
public class SNEPaint extends Paint
{

    public SNEPaint()
    {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, so drawing with this paint starts anti-aliased.
        super(1);
        pageBreakBefore = false;
        pageBreakAfter = false;
        // Row and column counts, both scales and line spacing default to 1.
        verticalAlign = 1;
        floatMode = 1;
        widthScale = 1.0F;
        heightScale = 1.0F;
        dropCap = false;
        marginLeft = 0.0F;
        marginTop = 0.0F;
        marginRight = 0.0F;
        marginBottom = 0.0F;
        textIndent = 0;
        textStyle = 0;
        underline = false;
        lineHeightScale = 1.0F;
    }

    public final float getWidthScale()
    {
        return widthScale;
    }

    public final void setWidthScale(float f)
    {
        widthScale = f;
    }

    public final float getHeightScale()
    {
        return heightScale;
    }

    public final void setHeightScale(float f)
    {
        heightScale = f;
    }

    public final boolean isMonospace()
    {
        return monospace;
    }

    /**
     * Sets only the flag; the typeface of this paint is left unchanged.
     */
    public final void setMonospace()
    {
        monospace = true;
    }

    public final int getFloatMode()
    {
        return floatMode;
    }

    /**
     * Any int is stored as given; the constructor default is 1.
     */
    public final void setFloatMode(int i)
    {
        floatMode = i;
    }

    public final int getVerticalAlign()
    {
        return verticalAlign;
    }

    public final void setVerticalAlign(int i)
    {
        verticalAlign = i;
    }

    public final float getMarginLeft()
    {
        return marginLeft;
    }

    public final void setMarginLeft(float f)
    {
        marginLeft = f;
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

    public final int getTextIndent()
    {
        return textIndent;
    }

    /**
     * The indent is a whole number, unlike the float margins and paddings, so callers must round
     * before setting it.
     */
    public final void setTextIndent(int i)
    {
        textIndent = i;
    }

    public final int getTextStyle()
    {
        return textStyle;
    }

    public final void setTextStyle(int i)
    {
        textStyle = i;
    }

    public final boolean isUnderline()
    {
        return underline;
    }

    /**
     * Sets only this field and leaves Paint's own underline flag untouched, so drawing code has to
     * read isUnderline itself; setStrikeThrough works the same way.
     */
    public final void setUnderline()
    {
        underline = true;
    }

    /**
     * lineHeightScale has no getter. It is protected so subclasses read the field directly.
     */
    public final void setLineHeightScale(float f)
    {
        lineHeightScale = f;
    }

    public final int getTextAlignment()
    {
        return textAlignment;
    }

    public final void setTextAlignment(int i)
    {
        textAlignment = i;
    }

    public final boolean isPageBreakBefore()
    {
        return pageBreakBefore;
    }

    public final void setPageBreakBefore()
    {
        pageBreakBefore = true;
    }

    public final boolean isPageBreakAfter()
    {
        return pageBreakAfter;
    }

    public final void setPageBreakAfter()
    {
        pageBreakAfter = true;
    }

    public final boolean isOverline()
    {
        return overline;
    }

    public final void setOverline()
    {
        overline = true;
    }

    public final boolean isStrikeThrough()
    {
        return strikeThrough;
    }

    public final void setStrikeThrough()
    {
        strikeThrough = true;
    }

    public final boolean isDropCap()
    {
        return dropCap;
    }

    public final void markDropCap()
    {
        dropCap = true;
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

    /**
     * No constructor value, so it starts at 0, unlike verticalAlign and floatMode, which start at
     * 1; the four paddings likewise start at 0.
     */
    private int textAlignment;
    private boolean pageBreakBefore;
    private boolean pageBreakAfter;
    private boolean overline;
    private boolean strikeThrough;
    private boolean dropCap;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;
    private float paddingLeft;
    private int verticalAlign;
    private int floatMode;
    private float widthScale;
    private float heightScale;
    private float marginLeft;
    private float marginTop;
    private float marginRight;
    private float marginBottom;
    private int textIndent;
    private int textStyle;
    private boolean underline;
    protected float lineHeightScale;
    /**
     * Public with no accessors: callers read and write it directly, and it starts at 0.
     */
    public int alignTag;
    private boolean monospace;
}

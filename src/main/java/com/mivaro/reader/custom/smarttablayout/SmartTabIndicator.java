/*
 * Draws a selection indicator, top and bottom borders and vertical dividers over a horizontal row
 * of tab children. The constructor reads the styled attributes once into final fields. Afterwards
 * onPageScrolled stores the current position and scroll offset and invalidates. drawIndicator then
 * runs, from onDraw before the children or from dispatchDraw after them, and slides the indicator
 * between the current tab and the next one. Colors come from a custom colorizer when one is set
 * and from the built-in array colorizer otherwise, and the two color setters clear the custom one.
 */
package com.mivaro.reader.custom.smarttablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.reader.R;

/**
 * 指示器
 */
final class SmartTabIndicator extends LinearLayout {

    /**
     * Default sizes here are in dips and are multiplied by the screen density in the constructor.
     * The alpha bytes are applied to the theme's foreground color through withAlpha.
     */
    private static final float DEFAULT_INDICATOR_THICKNESS_DIPS = 8f;
    private static final float DEFAULT_INDICATOR_CORNER_RADIUS_DIPS = 0f;
    private static final byte DEFAULT_TOP_BORDER_COLOR_ALPHA = 0x26;
    private static final float DEFAULT_TOP_BORDER_THICKNESS_DIPS = 0f;
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final float DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2f;
    private static final byte DEFAULT_DIVIDER_COLOR_ALPHA = 0x20;
    private static final float DEFAULT_DIVIDER_THICKNESS_DIPS = 1f;
    /**
     * When the attribute is absent, 0 is passed to IndicatorInterpolator.of. A gravity of 0 falls
     * to the bottom branch of the switch in drawIndicator.
     */
    private static final int DEFAULT_INDICATOR_INTERPOLATION = 0;
    private static final int DEFAULT_INDICATOR_GRAVITY = 0;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
    /**
     * -1 equals LayoutParams.MATCH_PARENT, so by default the indicator spans the full tab edges; a
     * width of 0 stops the indicator from being drawn.
     */
    private static final int DEFAULT_INDICATOR_WIDTH = -1;
    /**
     * Fraction of the view height given to each divider, clamped to 0..1 when drawn.
     */
    private static final float DEFAULT_DIVIDER_HEIGHT = 0.5f;

    // Values of indicatorGravity; any other value draws the indicator at the bottom
    private static final int GRAVITY_TOP = 1;
    private static final int GRAVITY_CENTER = 2;

    /**
     * Read by the constructor and exposed through isDistributeEvenly; nothing in this class lays
     * out with it.
     */
    private final boolean distributeEvenly;
    /**
     * drawBordersFirst paints the borders under the indicator. drawAfterChildren moves the whole
     * drawIndicator pass from onDraw to dispatchDraw, so it paints over the tab views.
     */
    private final boolean drawBordersFirst, drawAfterChildren;
    /**
     * When true, tab edges for the indicator are taken inside each child's padding; dividers
     * ignore this flag.
     */
    private final boolean useViewPadding;

    /**
     * Only assigned in onPageScrolled; drawing reads currentPosition and positionOffset instead.
     */
    private int lastPosition;
    private int currentPosition;
    /**
     * Configured pixel thickness. For top and bottom gravity it also fixes the center line, so an
     * interpolated thickness shrinks around that center rather than against the edge.
     */
    private final int indicatorThickness;
    /**
     * indicatorWidth is a layout dimension: MATCH_PARENT spans the tab edges, a positive pixel
     * value is centered inside them, and 0 hides the indicator.
     */
    private final int indicatorWidth, indicatorGravity, topBorderThickness;
    private float positionOffset;
    private final float indicatorCornerRadius;
    /**
     * When non-null, overrides defaultColorizer in getColorizer.
     */
    private SmartTabLayout.TabColorizer customColorizer;

    private final ArrayColorizer defaultColorizer;


    private final Paint borderPaint;
    private final Paint indicatorPaint;
    private final int dividerWidth, topBorderColor;
    private final int bottomBorderThickness;
    private final int bottomBorderColor;
    private final Paint dividerPaint;
    private final float dividerHeightFraction;
    /**
     * Reused on every draw rather than allocated per frame.
     */
    private final RectF indicatorRect = new RectF();
    private IndicatorInterpolator indicatorInterpolator;

    /**
     * Resolves the theme's colorForeground to derive default border and divider colors, then reads
     * the stl_SmartTabLayout attributes. The TypedArray is recycled before any color-array
     * resource is loaded.
     */
    SmartTabIndicator(final Context context, final AttributeSet attrs) {
        super(context);
        // A LinearLayout, as a ViewGroup, skips onDraw by default; clearing this flag lets onDraw
        // run so the indicator can be painted beneath the children.
        setWillNotDraw(false);
        final float density = getResources().getDisplayMetrics().density;
        int colorForeground;
        TypedValue outValue = new TypedValue();
        // Passing true for resolveRefs follows references, and the resulting data is used directly
        // as a packed ARGB color.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        colorForeground = outValue.data;

        // Dip to pixel by a truncating cast: 8 dips at density 1.5 give 12 pixels, and 2 dips at
        // density 0.75 give (int) 1.5 = 1.
        final int defaultIndicatorThickness = (int) (DEFAULT_INDICATOR_THICKNESS_DIPS * density);
        final float defaultIndicatorCornerRadius = DEFAULT_INDICATOR_CORNER_RADIUS_DIPS * density;
        final int defaultTopBorderColor = withAlpha(colorForeground, DEFAULT_TOP_BORDER_COLOR_ALPHA);
        final int defaultTopBorderThickness = (int) (DEFAULT_TOP_BORDER_THICKNESS_DIPS * density);
        final int defaultBottomBorderColor = withAlpha(colorForeground, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);
        final int defaultBottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        final int defaultDividerColor = withAlpha(colorForeground, DEFAULT_DIVIDER_COLOR_ALPHA);
        final int defaultDividerWidth = (int) (DEFAULT_DIVIDER_THICKNESS_DIPS * density);

        int[] indicatorColors;
        int[] dividerColors;

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.stl_SmartTabLayout);
        distributeEvenly = a.getBoolean(R.styleable.stl_SmartTabLayout_stl_distributeEvenly, false);
        useViewPadding = a.getBoolean(R.styleable.stl_SmartTabLayout_stl_clickable_include_padding, false);
        drawBordersFirst = a.getBoolean(R.styleable.stl_SmartTabLayout_stl_draw_indicator_above_borders, false);

        int indicatorInterpolatorId = a.getInt(R.styleable.stl_SmartTabLayout_stl_indicatorInterpolation,
                DEFAULT_INDICATOR_INTERPOLATION);
        indicatorGravity = a.getInt(R.styleable.stl_SmartTabLayout_stl_indicatorGravity,
                DEFAULT_INDICATOR_GRAVITY);
        final int indicatorColor = a.getColor(R.styleable.stl_SmartTabLayout_stl_indicatorColor,
                DEFAULT_INDICATOR_COLOR);
        // -1 means no color-array resource was given; in that case the single indicatorColor is
        // wrapped in a one-element array below.
        final int indicatorColorResId = a.getResourceId(R.styleable.stl_SmartTabLayout_stl_indicatorColors, -1);
        indicatorThickness = a.getDimensionPixelSize(R.styleable.stl_SmartTabLayout_stl_indicatorThickness,
                defaultIndicatorThickness);
        // getLayoutDimension accepts match_parent, which yields MATCH_PARENT (-1), as well as a
        // pixel size.
        indicatorWidth = a.getLayoutDimension(R.styleable.stl_SmartTabLayout_stl_indicatorWidth,
                DEFAULT_INDICATOR_WIDTH);
        indicatorCornerRadius = a.getDimension(R.styleable.stl_SmartTabLayout_stl_indicatorCornerRadius,
                defaultIndicatorCornerRadius);
        topBorderColor = a.getColor(R.styleable.stl_SmartTabLayout_stl_topBorderColor,
                defaultTopBorderColor);
        topBorderThickness = a.getDimensionPixelSize(R.styleable.stl_SmartTabLayout_stl_topBorderThickness,
                defaultTopBorderThickness);
        bottomBorderColor = a.getColor(R.styleable.stl_SmartTabLayout_stl_bottomBorderColor,
                defaultBottomBorderColor);
        bottomBorderThickness = a.getDimensionPixelSize(R.styleable.stl_SmartTabLayout_stl_bottomBorderThickness,
                defaultBottomBorderThickness);
        final int dividerColor = a.getColor(R.styleable.stl_SmartTabLayout_stl_dividerColor,
                defaultDividerColor);
        final int dividerColorResId = a.getResourceId(R.styleable.stl_SmartTabLayout_stl_dividerColors, -1);
        dividerWidth = a.getDimensionPixelSize(R.styleable.stl_SmartTabLayout_stl_dividerThickness,
                defaultDividerWidth);
        drawAfterChildren = a.getBoolean(R.styleable.stl_SmartTabLayout_stl_draw_indicator_after_children, false);
        a.recycle();

        // An array resource takes precedence over the single color attribute.
        if (indicatorColorResId == -1) {
            indicatorColors = new int[]{indicatorColor};
        } else {
            indicatorColors = getResources().getIntArray(indicatorColorResId);
        }
        if (dividerColorResId == -1) {
            dividerColors = new int[]{dividerColor};
        } else {
            dividerColors = getResources().getIntArray(dividerColorResId);
        }
        // ArrayColorizer cycles through these arrays by position modulo length, so a one-color
        // array colors every tab alike.
        defaultColorizer = new ArrayColorizer();
        defaultColorizer.setIndicatorColors(indicatorColors);
        defaultColorizer.setDividerColors(dividerColors);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerHeightFraction = DEFAULT_DIVIDER_HEIGHT;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Dividers are drawn as vertical lines, so the stroke width is the divider thickness.
        dividerPaint.setStrokeWidth(dividerWidth);

        indicatorInterpolator = IndicatorInterpolator.of(indicatorInterpolatorId);
    }

    /**
     * Keeps the RGB of color and replaces its alpha; the byte is widened to int, so 0x26 becomes
     * alpha 38.
     */
    private static int withAlpha(final int color, final byte alphaValue) {
        return Color.argb(alphaValue, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Customization.
     */


    final void setInterpolator(final IndicatorInterpolator interpolator) {
        // Each setter invalidates so that the next frame uses the new value.
        indicatorInterpolator = interpolator;
        invalidate();
    }

    final void setCustomColorizer(final SmartTabLayout.TabColorizer customColorizer) {
        this.customColorizer = customColorizer;
        invalidate();
    }

    final void setIndicatorColors(final int... colors) {
        // Clearing customColorizer makes the array colorizer active again; otherwise getColorizer
        // would keep returning the custom one and the new colors would not show.
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    final void setDividerColors(final int... colors) {
        customColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * Interface.
     */
    final void onPageScrolled(final int position, final float positionOffset) {
        // position is the tab the indicator starts from, and positionOffset is the fraction of the
        // way it has moved toward position + 1.
        currentPosition = position;
        this.positionOffset = positionOffset;

        // Reset last position if position changed.
        if (positionOffset == 0f
                && lastPosition != currentPosition) {
            lastPosition = currentPosition;
        }

        invalidate();
    }

    final boolean isDistributeEvenly() {
        return distributeEvenly;
    }

    /**
     * Rendering.
     */

    private SmartTabLayout.TabColorizer getColorizer() {
        // Looked up on each draw, so a colorizer that is set or cleared takes effect on the next
        // invalidate.
        return customColorizer != null ? customColorizer : defaultColorizer;
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        // Only one of onDraw and dispatchDraw calls drawIndicator, chosen by drawAfterChildren.
        if (!drawAfterChildren) {
            drawIndicator(canvas);
        }
    }

    @Override
    protected final void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawAfterChildren) {
            drawIndicator(canvas);
        }
    }

    /**
     * Paints in this order: borders (if drawBordersFirst), the indicator, borders (otherwise),
     * then dividers. Dividers therefore always end up over the indicator and the borders.
     */
    private void drawIndicator(final Canvas canvas) {
        final int height = getHeight();
        final int width = getWidth();
        final int tabCount = getChildCount();

        final SmartTabLayout.TabColorizer tabColorizer = getColorizer();
        final boolean rtl = TabViewUtils.isLayoutRtl(this);
        int indicatorLeft, indicatorRight;
        int selectedColor;

        if (drawBordersFirst) {
            drawTopBorder(canvas, width);
            drawBottomBorder(canvas, width, height);
        }

        // Colored indicator for the current selection
        if (tabCount > 0) {
            // getChildAt returns null for an index out of range, and TabViewUtils then gives 0 for
            // both edges.
            final View selected = getChildAt(currentPosition);
            final int selectedStart = TabViewUtils.getTabStart(selected, useViewPadding);
            final int selectedEnd = TabViewUtils.getTabEnd(selected, useViewPadding);

            // In RTL the start edge is the right edge, so the two are swapped to keep
            // indicatorLeft at the smaller x.
            if (rtl) {
                indicatorLeft = selectedEnd;
                indicatorRight = selectedStart;
            } else {
                indicatorLeft = selectedStart;
                indicatorRight = selectedEnd;
            }

            selectedColor = tabColorizer.getIndicatorColor(currentPosition);
            float thickness = indicatorThickness;

            // Blends only while the pager is between tabs and a next child exists; on the last tab
            // the indicator stays where it is.
            if (positionOffset > 0.f && currentPosition < (getChildCount() - 1)) {

                final int nextColor = tabColorizer.getIndicatorColor(currentPosition + 1);
                // Linear per-channel RGB blend: at offset 0.25, going from red 200 to red 100
                // gives 100*0.25 + 200*0.75 = 175. Color.rgb makes the result fully opaque.
                if (selectedColor != nextColor) {
                    final float ratio = positionOffset;
                    final float inverseRatio = 1f - ratio;
                    final float red = Color.red(nextColor) * ratio + Color.red(selectedColor) * inverseRatio;
                    final float green = Color.green(nextColor) * ratio + Color.green(selectedColor) * inverseRatio;
                    final float blue = Color.blue(nextColor) * ratio + Color.blue(selectedColor) * inverseRatio;
                    selectedColor = Color.rgb((int) red, (int) green, (int) blue);
                }

                // Draw the selection partway between the tabs
                final float left = indicatorInterpolator.getLeftEdge(positionOffset);
                final float right = indicatorInterpolator.getRightEdge(positionOffset);
                final float thicknessFactor = indicatorInterpolator.getThickness(positionOffset);

                final View nextTitle = getChildAt(currentPosition + 1);
                final int nextStart = TabViewUtils.getTabStart(nextTitle, useViewPadding);
                final int nextEnd = TabViewUtils.getTabEnd(nextTitle, useViewPadding);

                // In RTL the next tab lies to the left. indicatorLeft therefore moves toward
                // nextEnd using the right-edge progress, and indicatorRight moves toward nextStart
                // using the left-edge progress.
                if (rtl) {
                    indicatorLeft = (int) ((indicatorLeft * (1f - right)) + (nextEnd * right));
                    indicatorRight = (int) ((indicatorRight * (1f - left)) + (nextStart * left));
                } else {
                    // Linear mix: with current left 100, next start 300 and left progress 0.5, the
                    // result is (int)(100*0.5 + 300*0.5) = 200.
                    indicatorLeft = (int) ((indicatorLeft * (1f - left)) + (nextStart * left));
                    indicatorRight = (int) ((indicatorRight * (1f - right)) + (nextEnd * right));
                }
                thickness *= thicknessFactor;
            }

            // A non-positive configured thickness or a zero width skips only the indicator;
            // borders and dividers are still drawn.
            if (indicatorThickness > 0 && indicatorWidth != 0) {
                final float top;
                final float bottom;
                final float center;

                // Example for bottom gravity with height 48, configured thickness 8 and factor
                // 0.5: center = 48 - 4 = 44, the scaled thickness is 4, so top = 42 and bottom =
                // 46.
                switch (indicatorGravity) {
                    case GRAVITY_TOP:
                        center = indicatorThickness / 2f;
                        top = center - (thickness / 2f);
                        bottom = (thickness / 2f) + center;
                        break;

                    case GRAVITY_CENTER:
                        center = height / 2f;
                        top = center - (thickness / 2f);
                        bottom = (thickness / 2f) + center;
                        break;

                    default:
                        center = height - (indicatorThickness / 2f);
                        top = center - (thickness / 2f);
                        bottom = (thickness / 2f) + center;
                        break;
                }

                indicatorPaint.setColor(selectedColor);
                if (indicatorWidth == LayoutParams.MATCH_PARENT) {
                    indicatorRect.set(indicatorLeft, top, indicatorRight, bottom);
                } else {
                    // Centers a fixed width inside the tab span: span 200 and width 60 give inset
                    // 70, so the rectangle runs from left+70 to right-70. A width larger than the
                    // span gives a negative inset, which widens the rectangle past the tab.
                    final float inset = (Math.abs(indicatorLeft - indicatorRight)
                            - indicatorWidth) / 2f;
                    indicatorRect.set(indicatorLeft + inset, top,
                            indicatorRight - inset, bottom);
                }
                if (indicatorCornerRadius > 0) {
                    canvas.drawRoundRect(indicatorRect, indicatorCornerRadius,
                            indicatorCornerRadius, indicatorPaint);
                } else {
                    canvas.drawRect(indicatorRect, indicatorPaint);
                }
            }
        }

        if (!drawBordersFirst) {
            drawTopBorder(canvas, width);
            drawBottomBorder(canvas, getWidth(), height);
        }

        // Vertical separators between the tabs
        if (dividerWidth > 0) {
            // Clamp, then scale: fraction 0.5 on height 48 gives 24 px, so dividerY = 12 and the
            // line ends at 36.
            final int dividerHeightPx =
                    (int) (Math.min(Math.max(0f, dividerHeightFraction), 1f) * height);
            final SmartTabLayout.TabColorizer colorizer = getColorizer();
            final int dividerY = (height - dividerHeightPx) / 2;
            final int mid = dividerY + dividerHeightPx;
            final boolean rtlTabs = TabViewUtils.isLayoutRtl(this);
            // One divider after every tab except the last, colored by that tab's index.
            for (int i = 0; i < tabCount - 1; i++) {
                final View child = getChildAt(i);
                // Uses the edge without padding, which for LTR is the right edge less the fixed
                // offset in TabViewUtils, then steps across the end margin.
                final int end = TabViewUtils.getTabEnd(child, false);
                final int endMargin = TabViewUtils.getMarginEnd(child);
                final int tabDividerX;

                // Because the margins of the tabs are swapped when we apply RTL we need
                // to do some inversions.
                if (rtlTabs) {
                    tabDividerX = end - endMargin;
                } else {
                    tabDividerX = end + endMargin;
                }

                dividerPaint.setColor(colorizer.getDividerColor(i));
                canvas.drawLine(tabDividerX, dividerY, tabDividerX, mid, dividerPaint);
            }
        }
    }

    private void drawTopBorder(final Canvas canvas, final int width) {
        // Thin line along the entire top edge
        if (topBorderThickness > 0) {
            borderPaint.setColor(topBorderColor);
            // A full-width band from y = 0 down to the border thickness.
            canvas.drawRect(0, 0, width, topBorderThickness, borderPaint);
        }
    }

    private void drawBottomBorder(final Canvas canvas, final int width, final int height) {
        // Thin underline along the entire bottom edge
        if (bottomBorderThickness > 0) {
            borderPaint.setColor(bottomBorderColor);
            // Fills the last bottomBorderThickness pixels of the view's height across its full
            // width.
            canvas.drawRect(0, height - bottomBorderThickness, width, height, borderPaint);
        }
    }

    /**
     * Colors come from int arrays with wrapping positions: with 3 colors, tab 4 gets colors[1].
     * Both arrays must be non-empty, or the modulo throws ArithmeticException.
     */
    private static final class ArrayColorizer implements SmartTabLayout.TabColorizer {
        private int[] indicatorColors, dividerColors;

        @Override
        public final int getIndicatorColor(final int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(final int position) {
            return dividerColors[position % dividerColors.length];
        }

        final void setIndicatorColors(final int... colors) {
            indicatorColors = colors;
        }

        final void setDividerColors(final int... colors) {
            dividerColors = colors;
        }
    }
}

/*
 * A collapsible text block that shows a short preview and toggles to the fuller text with an
 * animated height change. setText fills two text views, a preview cut at 70 characters and a
 * content view cut at 750, and marks a measure as pending. The next visible onMeasure measures the
 * full text, hides the toggle icon when it fits within the collapsed line count, and otherwise
 * records the full text height and the collapsed height. A click flips the collapsed flag, swaps
 * which text view is visible and animates the layout height between those recorded heights while
 * touches are intercepted. onFinishInflate must run before setText, because setText writes to the
 * inflated views.
 */
package com.mivaro.reader.home.bookstore.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.reader.R;

public class ExpandableTextView extends RelativeLayout implements View.OnClickListener {

    /**
     * Last text passed to setText, untrimmed; getText reads from the content view instead.
     */
    CharSequence text = "";
    protected TextView contentView;
    protected TextView copyView;
    protected ImageView expandCollapseIcon;
    /**
     * Set through the overridden setOnClickListener; it hears clicks on the inner views rather
     * than being attached to this layout.
     */
    OnClickListener clickListener;

    /**
     * Gap between this layout's height and the content view's height after a collapsed layout
     * pass; subtracted from each animated height to cap the content view.
     */
    private int headerOffset;
    private int collapsedLines;
    /**
     * Padded height of the content view showing every line, from the last measure pass that found
     * more lines than collapsedLines.
     */
    private int fullTextHeight;
    /**
     * Measured height of this layout while collapsed, used as the target when collapsing.
     */
    private int expandedHeight;
    private int textColor;
    private int animDuration;
    private float textSize;

    private boolean collapsed = true;
    /**
     * Set by setText and cleared by the next onMeasure that runs while visible, so the line-count
     * checks happen once per text.
     */
    private boolean measurePending;
    /**
     * True while a height animation runs; onInterceptTouchEvent returns it so children get no
     * touches until the animation ends.
     */
    private boolean animating;

    private int currentPosition;
    /**
     * Collapsed flag per currentPosition, written on each toggle.
     */
    private SparseBooleanArray expandStates;

    private Drawable expandIcon;
    private Drawable collapseIcon;

    private ExpandStateChangeListener expandStateListener;

    public interface ExpandStateChangeListener {
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @TargetApi(11)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    private void init(AttributeSet attrs) {
        expandStates = new SparseBooleanArray();
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Styled attributes are read by index: the collapsed line count defaults to 3 and the
        // animation duration to 200 ms.
        collapsedLines = ta.getInt(0, 3);
        animDuration = ta.getInt(1, 200);
        collapseIcon = ta.getDrawable(3);
        expandIcon = ta.getDrawable(4);
        if (collapseIcon == null) {
            collapseIcon = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up);
        }
        if (expandIcon == null) {
            expandIcon = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down);
        }
        textColor = ta.getColor(5, ContextCompat.getColor(getContext(), R.color.color_999999));
        // Default textSize is 14sp
        textSize = ta.getDimension(7, (int) (getContext().getResources().getDisplayMetrics().scaledDensity * 14 + 0.5f));
        ta.recycle();
        // Stays hidden until setText supplies non-empty text.
        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the child layout into this view; it has to contain expandable_text, copy and
        // expand_collapse for the lookups and calls below.
        layoutInflater.inflate(R.layout.item_expand_collapse, this);
        contentView = (TextView) findViewById(R.id.expandable_text);
        copyView = (TextView) findViewById(R.id.copy);

        contentView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        expandCollapseIcon = (ImageView) findViewById(R.id.expand_collapse);
        // Picks the icon for the initial collapsed state.
        updateIcon();

        expandCollapseIcon.setOnClickListener(this);
        contentView.setTextColor(textColor);
        // Sizes go straight onto the paints, in pixels.
        contentView.getPaint().setTextSize(textSize);
        copyView.setTextColor(textColor);
        copyView.getPaint().setTextSize(textSize);
    }

    @Override
    public void onClick(View view) {
        // The external listener hears every click, including ones that do not toggle.
        if (null != clickListener){
            clickListener.onClick(view);
        }



        // The icon is visible only when onMeasure found more lines than collapsedLines, so short
        // text never toggles.
        if (expandCollapseIcon.getVisibility() != View.VISIBLE) {
            return;
        }
        collapsed = !collapsed;
        if (collapsed) {
            // Collapsed shows the preview; the content view goes INVISIBLE rather than GONE so it
            // keeps its place in the layout.
            contentView.setVisibility(View.INVISIBLE);
            copyView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            copyView.setVisibility(View.INVISIBLE);
        }
        updateIcon();

        if (expandStates != null) {
            expandStates.put(currentPosition, collapsed);
        }
        animating = true;

        ValueAnimator valueAnimator = null;
        if (collapsed) {
            // Collapsing returns to the height recorded by onMeasure; expanding grows by the
            // hidden part of the text, e.g. height 300, content view 200 and full text 500 give a
            // target of 600.
            valueAnimator = ValueAnimator.ofInt(getHeight(), expandedHeight);
        } else {
            valueAnimator = ValueAnimator.ofInt(getHeight(), getHeight() + fullTextHeight - contentView.getHeight());

        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Each frame caps the content view and sets this layout's own height, then
                // requests layout so the change shows.
                contentView.setMaxHeight(value - headerOffset);
                getLayoutParams().height = value;
                requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        valueAnimator.setDuration(animDuration);
        valueAnimator.start();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Swallows touches only during an animation; otherwise children receive them as usual.
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skipped while GONE, so the check waits until setText has made the view visible.
        if (measurePending && getVisibility() != View.GONE) {
            measurePending = false;
            expandCollapseIcon.setVisibility(View.GONE);
            // First pass lifts the line limit and hides the icon to count how many lines the text
            // takes.
            contentView.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Text that fits stays fully shown with no preview and no icon, and fullTextHeight and
            // expandedHeight keep their earlier values.
            if (contentView.getLineCount() <= collapsedLines) {
                contentView.setVisibility(View.VISIBLE);
                copyView.setVisibility(View.GONE);
                return;
            }
            if (collapsed) {
                contentView.setVisibility(View.INVISIBLE);
                copyView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                copyView.setVisibility(View.INVISIBLE);
            }

            TextView tv = contentView;
            // getLineTop at the line count gives the bottom of the last line, so adding the
            // compound paddings yields the full padded text height.
            int lineTop = tv.getLayout().getLineTop(tv.getLineCount());
            int tvTop = tv.getCompoundPaddingTop();
            fullTextHeight = tvTop + lineTop + tv.getCompoundPaddingBottom();

            if (collapsed) {
                // Second pass, with the line limit applied and the icon visible, yields the
                // collapsed height used as the collapse target.
                contentView.setMaxLines(collapsedLines);
            }
            expandCollapseIcon.setVisibility(View.VISIBLE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (collapsed) {
                // Posted so it runs after layout, when both heights reflect the collapsed pass.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        headerOffset = getHeight() - contentView.getHeight();
                    }
                });
                expandedHeight = getMeasuredHeight();
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void updateIcon() {
        if (collapsed) {
            expandCollapseIcon.setImageDrawable(expandIcon);
        } else {
            expandCollapseIcon.setImageDrawable(collapseIcon);
        }
    }

    public void setOnExpandStateChangeListener(ExpandStateChangeListener listener) {
        this.expandStateListener = listener;
    }

    public void setText(CharSequence text) {
        // Null keeps the current text and visibility; an empty string hides the view.
        if (null == text){
            return;
        }
        measurePending = true;
        this.text = text;
        // copyView gets the first 70 characters of longer text, and shorter text as it is.
        if (text.length() > 70) {
            // The added ellipsis makes the preview at most 73 characters, and the concatenation
            // yields a plain String.
            copyView.setText(text.subSequence(0, 70) + "...");
        }else {
            copyView.setText(text);
        }

        if (text.length() > 750){
            // Content is capped at 750 characters plus an ellipsis, so expanding never shows more
            // than that.
            contentView.setText(text.subSequence(0, 750) + "...");
        }else {
            contentView.setText(text);
        }

        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public CharSequence getText() {
        // Returns the possibly trimmed content text, or an empty string before inflation.
        return contentView == null ? "" : contentView.getText();
    }

    public OnClickListener getOnClickListener() {
        return clickListener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stores the listener without registering it on this layout, so only clicks forwarded by
        // onClick from the inner views reach it.
        this.clickListener = l;
    }
}

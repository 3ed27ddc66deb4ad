/*
 * Builds its whole view tree in the constructor: a horizontal row of back, close, the title
 * stretched to fill the middle, and a FrameLayout menu button holding its glyph plus a dot and a
 * count pinned to its top-right corner. The owner wires clicks through the set*Listener methods
 * and drives visibility through the show and hide calls. closeEnabled is the one state kept
 * between calls, and it gates showClose. The dot and the count start invisible and are toggled
 * separately, so the caller decides which, if either, shows.
 */
package com.mivaro.mobile.ucwv.ui.title;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The web page's title bar: back and close on the left, the title, and the menu button on the
 * right with its unread dot ("UR") or count.
 */
public class WebviewTitleBar extends LinearLayout {
    private final TextView mBtnBack;
    private final TextView mBtnClose;
    private final TextView mTitle;
    /** the menu button; the title menu drops down from it */
    public final FrameLayout mBtnMenu;
    private final View mUnreadDot;
    private final TextView mUnreadNum;
    /**
     * Starts true, so showClose works until enableShowClose(false) is called.
     */
    private boolean closeEnabled = true;

    public WebviewTitleBar(Context context) {
        this(context, null);
    }

    public WebviewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Used only for the bar's side padding, halved to 6dp on each side.
        int pad = dp(12);
        setMinimumHeight(dp(48));

        // The buttons are plain TextViews showing a glyph, styled by button(); they have no
        // background of their own.
        mBtnBack = button("\u2039");
        mBtnClose = button("\u00D7");
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setGravity(Gravity.CENTER);

        mBtnMenu = new FrameLayout(context);
        TextView menuText = button("\u22EE");
        mBtnMenu.addView(menuText);
        mUnreadDot = new View(context);
        mUnreadDot.setBackgroundColor(Color.parseColor("#E84630"));
        mUnreadDot.setVisibility(INVISIBLE);
        // A 6dp square added after the glyph, so the FrameLayout draws it on top of the glyph.
        mBtnMenu.addView(mUnreadDot, new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.RIGHT));
        mUnreadNum = new TextView(context);
        mUnreadNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mUnreadNum.setTextColor(Color.WHITE);
        mUnreadNum.setBackgroundColor(Color.parseColor("#E84630"));
        mUnreadNum.setVisibility(INVISIBLE);
        mBtnMenu.addView(mUnreadNum, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        addView(mBtnBack);
        addView(mBtnClose);
        // Width 0 with weight 1 gives the title all the space left by the fixed buttons, so a long
        // title ends in an ellipsis instead of pushing the menu out.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mBtnMenu);
        setPadding(pad / 2, 0, pad / 2, 0);
    }

    private TextView button(String text) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        b.setTextColor(Color.parseColor("#333333"));
        b.setPadding(dp(10), dp(6), dp(10), dp(6));
        return b;
    }

    /**
     * Converts with the current display metrics and truncates: at density 3, dp(12) is 36 and
     * dp(6) is 18.
     */
    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setBackListener(OnClickListener l) {
        mBtnBack.setOnClickListener(l);
    }

    public void setCloseListener(OnClickListener l) {
        mBtnClose.setOnClickListener(l);
    }

    public void setMenuListener(OnClickListener l) {
        mBtnMenu.setOnClickListener(l);
    }

    public void hideBack() {
        // GONE frees the space, so the close button and title move left.
        mBtnBack.setVisibility(GONE);
    }

    /** false keeps the close button hidden for good */
    public void enableShowClose(boolean enable) {
        closeEnabled = enable;
        // Hides the button at once; after this showClose does nothing until enableShowClose(true).
        if (!enable) {
            hideClose();
        }
    }

    public void showClose() {
        if (closeEnabled) {
            mBtnClose.setVisibility(VISIBLE);
        }
    }

    public void hideClose() {
        mBtnClose.setVisibility(GONE);
    }

    public void showTitleTxt(String title) {
        mTitle.setText(title);
    }

    public void showTitle(TitleInfo info) {
        // A null info or an empty title leaves the text already shown.
        if (info != null && !TextUtils.isEmpty(info.title)) {
            showTitleTxt(info.title);
        }
    }

    /** the unread dot on the menu button */
    public void setURVisibility(int visibility) {
        mUnreadDot.setVisibility(visibility);
    }

    /** the unread count on the menu button */
    public void setURNumVisibility(int visibility, String number) {
        // The number is set before the view turns visible, so it never shows the old count first.
        mUnreadNum.setText(number);
        mUnreadNum.setVisibility(visibility);
    }
}

/*
 * Items gather in insertion order through the add overloads, which all start from add(int) and
 * chain MenuItem setters. show(anchor) builds a fresh vertical list of text rows from them and
 * opens it in a focusable PopupWindow under the anchor. The window field keeps only the latest
 * popup, which isShowing and dismiss act on. updateMsgNum changes the items only, so a popup
 * already on screen keeps its old text until show runs again.
 */
package com.mivaro.mobile.ucwv.ui.title;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The web page's title menu: a drop-down list of items under the menu button. The message item
 * shows a dot or the unread count.
 */
public class WebViewPopupMenu {

    public interface OnItemSelectedListener {
        void onItemSelected(MenuItem item);
    }

    private final Activity activity;
    /**
     * The list order is the row order, top to bottom.
     */
    private final List<MenuItem> items = new ArrayList<MenuItem>();
    private OnItemSelectedListener listener;
    private PopupWindow window;

    public WebViewPopupMenu(Activity activity) {
        this.activity = activity;
    }

    public MenuItem add(int itemId) {
        MenuItem item = new MenuItem(itemId);
        items.add(item);
        return item;
    }

    public MenuItem add(int itemId, int titleRes) {
        return add(itemId).setTitle(activity.getString(titleRes));
    }

    public MenuItem add(int itemId, int titleRes, boolean showCircle) {
        return add(itemId, titleRes).setShowCircle(showCircle);
    }

    public MenuItem add(int itemId, int titleRes, boolean showMsgNum, String number) {
        return add(itemId, titleRes).setShowMsgNum(showMsgNum, number);
    }

    public int size() {
        return items.size();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Updates the unread count of the items that show one. */
    public void updateMsgNum(boolean show, String number) {
        for (MenuItem item : items) {
            // An item from add(id, res, false, "3") has the flag off but a count, so it still
            // matches and takes the new values.
            if (item.isShowMsgNum() || item.getMsgNum() != null) {
                item.setShowMsgNum(show, number);
            }
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            window.dismiss();
        }
    }

    public void show(View anchor) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.parseColor("#F0333333"));
        // 12dp in pixels: at density 2 this is 24, giving rows 24 px above and below and 48 px on
        // the right.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        for (final MenuItem item : items) {
            TextView row = new TextView(activity);
            // An item without a title shows the text "null", because String.valueOf renders a null
            // reference that way.
            String text = String.valueOf(item.getTitle());
            // A non-empty count wins over the dot; an empty or null count falls through to the dot
            // check.
            if (item.isShowMsgNum() && item.getMsgNum() != null && item.getMsgNum().length() > 0) {
                text += "  (" + item.getMsgNum() + ")";
            } else if (item.isShowCircle()) {
                text += "  \u25CF";
            }
            row.setText(text);
            row.setTextColor(Color.WHITE);
            row.setPadding(pad, pad, pad * 2, pad);
            row.setCompoundDrawablePadding(pad / 2);
            if (item.getIcon() != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to a
                // 2×pad square on the item's shared Drawable first.
                item.getIcon().setBounds(0, 0, pad * 2, pad * 2);
                row.setCompoundDrawables(item.getIcon(), null, null, null);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the listener runs, so a listener that calls show
                    // again starts from a closed window.
                    dismiss();
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                }
            });
            list.addView(row);
        }
        // The last argument makes the window focusable; with the transparent background and
        // outside touches allowed, a tap outside or back closes it.
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor);
    }
}

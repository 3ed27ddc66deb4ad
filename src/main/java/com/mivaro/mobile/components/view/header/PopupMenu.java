/*
 * Keeps a list of MenuItems and, on each show, builds a PopupWindow under an anchor view with one
 * row per item. Items are added from resources or from a title and an image URL. updateMessageItem
 * changes their marks. Rows are built only in show, so a change made while the menu is open
 * appears the next time it opens. Clicking a row closes the window and then tells the listener.
 */
package com.mivaro.mobile.components.view.header;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;

import java.util.ArrayList;
import java.util.List;

/**
 * The header's drop-down menu: a list of entries under the action that opens it.
 */
public class PopupMenu {

    private final Context context;
    private final List<MenuItem> items = new ArrayList<MenuItem>();
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * The window from the last show; null until the first show, so isShowing is false and dismiss
     * does nothing before then.
     */
    private PopupWindow window;

    public PopupMenu(Context context) {
        this.context = context;
    }

    public void add(int itemId, int titleRes, int iconRes) {
        // The text and drawable are read from resources now, not when the menu is shown.
        items.add(new MenuItem(itemId, context.getText(titleRes), context.getResources().getDrawable(iconRes), null));
    }

    public void add(int itemId, CharSequence title, String iconUrl) {
        items.add(new MenuItem(itemId, title, null, iconUrl));
    }

    public void removeAllMenuItems() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** Sets the new-message mark of an entry: null hides it, "" shows a dot, other text shows the text. */
    public void updateMessageItem(int itemId, String indicator) {
        // Every item with this id gets the mark, not just the first; an id with no item changes
        // nothing.
        for (MenuItem item : items) {
            if (item.getItemId() == itemId) {
                item.setIndicator(indicator);
            }
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    public void show(View anchor) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh list is built on every show from the current items and their marks.
        LinearLayout list = (LinearLayout) inflater.inflate(R.layout.cpt_layout_satellite_menu, null);
        for (final MenuItem item : items) {
            View row = inflater.inflate(R.layout.cpt_list_item_satellite_menu, list, false);
            ImageView icon = (ImageView) row.findViewById(R.id.iv_action);
            // A drawable wins over a URL. With neither, the icon view keeps its layout's default.
            if (item.getIcon() != null) {
                icon.setImageDrawable(item.getIcon());
            } else if (!TextUtils.isEmpty(item.getIconUrl())) {
                Meteor.with(context).loadImage(item.getIconUrl(), icon);
            }
            ((TextView) row.findViewById(R.id.tv_action)).setText(item.getTitle());
            TextView mark = (TextView) row.findViewById(R.id.mark);
            // An empty string still shows the mark, with no text in it, as a dot.
            mark.setVisibility(item.getIndicator() == null ? View.GONE : View.VISIBLE);
            mark.setText(item.getIndicator());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window closes before the listener runs, so a listener that opens
                    // something else does not find the menu still on screen.
                    dismiss();
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(item);
                    }
                }
            });
            list.addView(row);
        }
        // The window is focusable, and with a transparent background plus outside-touchable set, a
        // touch outside the menu closes it.
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(MenuItem item);
    }
}

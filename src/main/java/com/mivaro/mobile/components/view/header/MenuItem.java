package com.mivaro.mobile.components.view.header;

import android.graphics.drawable.Drawable;

/**
 * One entry of the header's popup menu: id, text, icon (a drawable or an image url) and the mark that
 * tells of new messages (null: no mark, "": a dot, else the text shown in it).
 */
public class MenuItem {

    private final int itemId;
    private final CharSequence title;
    private final Drawable icon;
    private final String iconUrl;
    private String indicator;

    public MenuItem(int itemId, CharSequence title, Drawable icon, String iconUrl) {
        this.itemId = itemId;
        this.title = title;
        this.icon = icon;
        this.iconUrl = iconUrl;
    }

    public int getItemId() {
        return itemId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIndicator() {
        return indicator;
    }

    public void setIndicator(String indicator) {
        this.indicator = indicator;
    }
}

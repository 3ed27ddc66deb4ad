/*
 * WebViewPopupMenu reads these fields when it builds its rows; every setter returns this, so its
 * add overloads can chain a title and a dot or count onto the new item.
 */
package com.mivaro.mobile.ucwv.ui.title;

import android.graphics.drawable.Drawable;

/**
 * An item of the web page's title menu: id, title, icon (drawable or URL) and the message dot or
 * count.
 */
public class MenuItem {
    /**
     * The only final field, fixed at construction; the selection listener tells items apart by it.
     */
    private final int itemId;
    private CharSequence title;
    private Drawable icon;
    private String iconStr;
    private boolean showCircle;
    private boolean showMsgNum;
    private String msgNum;

    public MenuItem(int itemId) {
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public Drawable getIcon() {
        return icon;
    }

    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public String getIconStr() {
        return iconStr;
    }

    public MenuItem setIconStr(String iconStr) {
        this.iconStr = iconStr;
        return this;
    }

    public boolean isShowCircle() {
        return showCircle;
    }

    public MenuItem setShowCircle(boolean showCircle) {
        this.showCircle = showCircle;
        return this;
    }

    public boolean isShowMsgNum() {
        return showMsgNum;
    }

    public String getMsgNum() {
        return msgNum;
    }

    /**
     * The flag and the count are set together; WebViewPopupMenu.updateMsgNum picks its items by
     * either the flag or a non-null count, so an item set to false with a number still takes later
     * updates.
     */
    public MenuItem setShowMsgNum(boolean showMsgNum, String msgNum) {
        this.showMsgNum = showMsgNum;
        this.msgNum = msgNum;
        return this;
    }
}

package com.mivaro.mobile.components.view.header;

/**
 * An entry of the header's popup menu with what it does when chosen: from resources (text and icon
 * ids) or from plain text and an icon url.
 */
public class SatelliteMenuActor {

    public final int menuId;
    public final int menuTextResId;
    public final int menuIconResId;
    public final String menuText;
    public final String menuIconUrl;
    public final MenuClickListener menuClickListener;

    public SatelliteMenuActor(int menuId, int menuTextResId, int menuIconResId, MenuClickListener listener) {
        this.menuId = menuId;
        this.menuTextResId = menuTextResId;
        this.menuIconResId = menuIconResId;
        this.menuText = null;
        this.menuIconUrl = null;
        this.menuClickListener = listener;
    }

    public interface MenuClickListener {
        void onMenuClick(MenuItem item);
    }
}

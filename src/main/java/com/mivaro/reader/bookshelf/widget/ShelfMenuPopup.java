/*
 * Small fixed-size popup menu with two entries, manage and import. A click on either one dismisses
 * the window and then calls the matching ShelfMenuListener method if a listener was given.
 * showDropDown opens the popup under an anchor view, and isShowing reports whether it is open.
 */
package com.mivaro.reader.bookshelf.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mivaro.reader.R;
import com.mivaro.service.ebuy.utils.DimenUtils;

public final class ShelfMenuPopup implements View.OnClickListener {
    private Context context;
    private LinearLayout managerLayout;
    private LinearLayout importLayout;
    private ShelfMenuPopup.ShelfMenuListener listener;
    private PopupWindow popupWindow;

    public ShelfMenuPopup(Context context, ShelfMenuPopup.ShelfMenuListener listener) {
        this.context = context;
        this.listener = listener;
        View parent = LayoutInflater.from(context).inflate(R.layout.shelf_menu_pop, null);
        managerLayout = (LinearLayout)parent.findViewById(R.id.manager_layout);
        importLayout = (LinearLayout)parent.findViewById(R.id.import_layout);
        managerLayout.setOnClickListener(this);
        importLayout.setOnClickListener(this);
        // The window is 147 by 123 dp, converted to pixels through dip2px.
        this.popupWindow = new PopupWindow(parent, DimenUtils.dip2px(this.context, 147.0F), DimenUtils.dip2px(this.context, 123.0F), true);
        // An empty BitmapDrawable gives the window a background, which together with outside
        // touchability lets a touch outside the window close it.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.update();
    }

    public final void onClick(View view) {
        // Dismissal comes before dispatch, so an unknown id still closes the menu.
        this.popupWindow.dismiss();
        switch(view.getId()) {
            case R.id.manager_layout:
                if(this.listener != null) {
                    this.listener.onManagerClick();
                }
                break;
            case R.id.import_layout:
                if(this.listener != null) {
                    this.listener.onImportClick();
                }
        }

    }

    public final void showDropDown(View view) {
        if(this.popupWindow != null) {
            // The y offset of -40 px lifts the popup so it overlaps the bottom of the anchor.
            this.popupWindow.showAsDropDown(view, 0, -40);
        }

    }

    public final boolean isShowing() {
        return this.popupWindow != null?this.popupWindow.isShowing():false;
    }

    public interface ShelfMenuListener {
        void onManagerClick();

        void onImportClick();
    }
}

/*
 * Base for full-width, focusable popups built around an inflated view. The view constructor
 * applies the shared touch, background and animation settings, then calls initViews, bindListeners
 * and setupData in that order. Because these hooks run inside the constructor, a subclass field
 * initialiser would run after them and overwrite what they set.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mivaro.mobile.transfersdk.pay.R;

/**
 * PopUpWindow基类封装
 *
 */
public abstract class BasePopUpWindow extends PopupWindow {

    protected View contentView;

    public BasePopUpWindow() {

    }

    public BasePopUpWindow(final View view, final int height) {
        super(view, WindowManager.LayoutParams.MATCH_PARENT, height, true);
        contentView = view;
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.style.paysdk_popwindow_style);
        initViews();
        bindListeners();
        setupData();
    }

    /**
     * Only works after the view constructor; the no-argument constructor leaves contentView null.
     */
    public final View findViewById(final int i) {
        return contentView.findViewById(i);
    }

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 绑定监听器
     */
    public abstract void bindListeners();

    /**
     * 设置初始化数据
     */
    public abstract void setupData();
}

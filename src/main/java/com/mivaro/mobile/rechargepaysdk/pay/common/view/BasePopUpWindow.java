/*
 * Base class for the SDK's pop-up windows that span the full width. The two-argument constructor
 * sets the window's size, focus, outside-touch behavior, background and animation. It then calls
 * the three abstract hooks in a fixed order: initViews, bindListeners, initData. Subclasses find
 * child views through findView, which searches the contentView given to that constructor.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivaro.mobile.rechargepaysdk.pay.R;

public abstract class BasePopUpWindow extends PopupWindow {
    protected View contentView;

    public BasePopUpWindow() {
        super();
    }

    /**
     * Hooks run inside this constructor, before any subclass field initializers. A subclass field
     * that gets an initializer in its declaration would overwrite what initViews or initData
     * stored in it.
     */
    public BasePopUpWindow(View contentView, int height) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        this.contentView = contentView;
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.style.paysdk_popwindow_style);

        // Order matters: listeners are bound to views found in initViews, so initViews must run
        // first.
        initViews();
        bindListeners();
        initData();
    }

    /**
     * Needs contentView; only the two-argument constructor sets it.
     */
    public final View findView(int id) {
        return contentView.findViewById(id);
    }
    /**
     * 初始化视图
     */
    public abstract void initViews();
    
    /**
     * 绑定事件监听
     */
    public abstract void bindListeners();
    /**
     * 初始化数据
     */
    public abstract void initData();

}

/*
 * Shows a custom keyboard view in its own window at the bottom of the screen when a bound EditText
 * is tapped, and scrolls the activity's content up so the field stays above the keyboard. The
 * private constructor inflates and measures the keyboard once to find its top edge, keyboardY. The
 * public constructors bind the EditText and install touch and focus listeners that call showPop
 * and dismiss. showPop posts two handler messages, one to scroll the content and one to add the
 * keyboard window, and dismiss undoes both, with the shown and scrolled flags as the shared state.
 * The Context must be an Activity, because getContentView casts it.
 */
package com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivaro.mobile.epa.customsecuritykeyboard.R;

/**
 * 点击编辑框弹出虚拟键盘
 *
 */
public final class SafeKeyboardPopWindow {

    /**
     * Built on the first display and then reused, so every later show adds the view with the same
     * bottom-anchored, full-width parameters.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private Context context;
    private EditText editText;
    /**
     * Measured height in pixels, or 300 dp in pixels when measuring gives zero or less. It also
     * caps how far the content is scrolled.
     */
    private int keyboardHeight;
    /**
     * Set only by enable(). While it is false, the touch listener consumes every touch on the
     * EditText, so the field gets no cursor placement or long press of its own.
     */
    private boolean enabled;
    /**
     * Screen y of the keyboard's top edge: usable screen height minus keyboardHeight, e.g. 1776 -
     * 900 = 876.
     */
    private int keyboardY;
    private int screenHeight;
    private NewSafeKeyboard keyboardView;
    /**
     * True from showPop until dismiss. It stops the window from being added twice and tells
     * dismiss whether there is a window to remove.
     */
    private boolean shown = false;
    /**
     * Set only when showPop schedules a scroll, so dismiss resets the content to 0 only in that
     * case.
     */
    private boolean scrolled;

    private boolean delayed = false;

    /**
     * Runs on the Looper of the thread that created this object. what 1 scrolls the content view
     * to arg1, and what 2 makes the keyboard visible and adds it as a window.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    View contentView = getContentView();
                    if (contentView != null) {
                        contentView.scrollTo(0, message.arg1);
                    }
                    break;
                case 2:
                    keyboardView.setVisibility(View.VISIBLE);
                    // The field is filled on the first display, and dismiss later removes the view
                    // through it.
                    if (windowManager == null) {
                        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    }
                    if (layoutParams == null) {
                        layoutParams = new WindowManager.LayoutParams();
                        layoutParams.format = PixelFormat.RGBA_8888;
                        // FLAG_NOT_TOUCH_MODAL lets touches outside the keyboard window reach the
                        // activity window behind it, so the page and the EditText stay usable.
                        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        layoutParams.gravity = Gravity.BOTTOM;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    try {
                        windowManager.addView(keyboardView, layoutParams);
                    } catch (Exception e) {
                        KeyboardLog.logThrowable(e);
                    }

                    break;
            }
        }
    };

    /**
     * Needs a non-null Context. screenHeight, keyboardHeight and keyboardY are computed only here
     * and never recomputed.
     */
    private SafeKeyboardPopWindow(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // 检测设备是否有底部虚拟导航栏,有则减去导航栏的高度
        KeyboardLog.debugTagged("NewSafeKeyboardPopWindow", "checkDeviceHasNavigationBar(context) = " + checkDeviceHasNavigationBar(context));
        KeyboardLog.debugTagged("NewSafeKeyboardPopWindow", "getNavigationBarHeight(context) = " + getNavigationBarHeight(context));
        KeyboardLog.debugTagged("NewSafeKeyboardPopWindow", "metrics.heightPixels = " + metrics.heightPixels);
        screenHeight = metrics.heightPixels;
        // Subtracts the navigation bar height when the device has no permanent menu key, e.g. 1920
        // - 144 = 1776.
        if (checkDeviceHasNavigationBar(context)) {
            screenHeight = metrics.heightPixels - getNavigationBarHeight(context);
        }
        keyboardView = (NewSafeKeyboard) inflater.inflate(R.layout.customsecurity_keyboard_new_layout, null);
        // Both OK and back go through dismiss, which also restores the content scroll.
        keyboardView.setOnOkClickedListener(new NewSafeKeyboard.OkClickedListener() {
            @Override
            public void onOkClicked() {
                dismiss();
            }
        });
        keyboardView.setOnBackDownListener(new NewSafeKeyboard.BackDownListener() {
            @Override
            public void onBackDown() {
                dismiss();
            }
        });
        keyboardView.setVisibility(View.VISIBLE);
        // The width is capped at the screen width and the height is left unconstrained, so the
        // measured height is the keyboard's natural height.
        keyboardView.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        keyboardHeight = keyboardView.getMeasuredHeight();
        KeyboardLog.debugTagged("NewSafeKeyboardPopWindow", "metrics.density " + metrics.density);
        // 测量失败时使用默认高度
        if (keyboardHeight <= 0) {
            // Fallback height is 300 times density, e.g. 300 * 3.0 = 900 px.
            keyboardHeight = (int) (300 * metrics.density);
        }
        KeyboardLog.debugTagged("NewSafeKeyboardPopWindow", "screenHeight " + screenHeight);
        keyboardY = screenHeight - keyboardHeight;
        KeyboardLog.debugTagged("NewSafeKeyboardPopWindow", "keyboardY " + keyboardY);
    }

    public SafeKeyboardPopWindow(Context context, EditText editText) {
        this(context);
        this.editText = editText;
        // Listeners are installed only when an EditText is given.
        if (keyboardView != null && editText != null) {
            keyboardView.setBindedEditText(editText);
            editText.setOnTouchListener(new View.OnTouchListener() {
                /**
                 * 只为判断不是长按
                 */
                long downTime;


                @Override
                public final boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downTime = SystemClock.elapsedRealtime();
                        // When the keyboard is already shown and enabled, DOWN is passed on to the
                        // EditText's own handling.
                        if (shown && enabled) {
                            return false;
                        }
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // An UP after a press longer than the long-press timeout, on a shown and
                        // enabled keyboard, is passed on. Any other UP calls showPop, which does
                        // nothing while the keyboard is shown.
                        if (shown && enabled && downTime != 0 && SystemClock.elapsedRealtime() - downTime > ViewConfiguration.getLongPressTimeout()) {
                            return false;
                        }
                        showPop((EditText) v);
                    }

                    // Returning true consumes the event, so the EditText's own touch handling does
                    // not run.
                    return true;
                }
            });

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // 当输入框没有焦点时避免键盘在屏幕中出现
                    if (!v.hasFocus()) {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Same as the two-argument form, then passes keyboardType through to the keyboard view.
     */
    public SafeKeyboardPopWindow(Context context, EditText editText, int keyboardType) {
        this(context, editText);
        if (keyboardView != null) {
            keyboardView.setKeyboardType(keyboardType);
        }
    }

    private void showPop(EditText editText) {
        // A null argument falls back to the bound EditText. Only the first call after a dismiss
        // does anything.
        if (editText == null) {
            editText = this.editText;
        }

        // 是否已经弹出
        if (!shown) {
            shown = true;
            int[] positionOfEditText = new int[2];
            editText.getLocationOnScreen(positionOfEditText);
            // deltaHeight is the field's bottom minus keyboardY. It adds the field's screen y, the
            // current scroll and the field height, so an already scrolled page is measured as if
            // unscrolled. E.g. 1200 + 0 + 100 - 876 = 424.
            int deltaHeight = positionOfEditText[1];
            View contentView = getContentView();
            if (contentView != null) {
                deltaHeight += contentView.getScrollY();
                KeyboardLog.debugTagged("NewSafeKeyboardPopWindow", "showPop ==getScrollY" + contentView.getScrollY());
            }
            deltaHeight += editText.getHeight();
            deltaHeight -= keyboardY;
            // Scrolls only when the keyboard would cover more than 5 px of the field, and never by
            // more than keyboardHeight. With keyboardHeight 900, 424 stays 424 and 1000 becomes
            // 900.
            if (deltaHeight > 5) {
                if (deltaHeight > keyboardHeight) {
                    deltaHeight = keyboardHeight;
                }
                scrolled = true;
                Message message = handler.obtainMessage();
                message.what = 1;
                message.arg1 = deltaHeight;
                int sendDelayed = 100;
                // The scroll waits 2000 ms instead of 100 ms when delayed is true.
                if (delayed) {
                    sendDelayed = 2000;
                }
                handler.sendMessageDelayed(message, sendDelayed);
            }
            // The window is added after 100 ms. dismiss removes this message if it has not yet
            // run.
            Message message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessageDelayed(message, 100);
            // Focuses the field, moves the caret to the end, then hides the system input method so
            // only this keyboard appears.
            editText.requestFocus();
            editText.setSelection(editText.length());
            closeSystemInput(editText);
        }
    }

    /**
     * 关闭键盘
     */
    public final void dismiss() {
        // The scroll is undone whether or not the window is shown.
        if (scrolled) {
            scrolled = false;
            View contentView = getContentView();
            if (contentView != null) {
                contentView.scrollTo(0, 0);
            }
        }
        if (shown) {
            shown = false;
            // Removing the pending what 2 message stops a dismiss that comes right after showPop
            // from being followed by the window appearing.
            handler.removeMessages(2);
            try {
                // Removing a view that was never added throws. The exception is only logged.
                windowManager.removeView(keyboardView);
            } catch (Exception e) {
                KeyboardLog.logThrowable(e);
            }
        }
    }

    private static boolean checkDeviceHasNavigationBar(Context context) {
        // Treats any device without a hardware menu key as having a navigation bar. Below API 14
        // it reports none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //通过判断设备是否有返回键、菜单键(不是虚拟键,是手机屏幕外的按键)来确定是否有navigation bar
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        } else {
            return false;
        }
    }

    private static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // 96 px is used when the platform's navigation_bar_height dimension cannot be found.
        int height = 96;
        if (resourceId > 0) {
            //获取NavigationBar的高度
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    // 防止因为软键盘出现挤占view
    private void closeSystemInput(EditText editText) {
        if (editText != null) {
            InputMethodManager manager = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the soft input only if the user did not open it explicitly.
            manager.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private View getContentView() {
        View result = null;
        if (context != null) {
            // Returns the first child of the activity's content frame, the root of its layout.
            // That view is scrolled to lift the page.
            ViewGroup parent = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            result = parent.getChildAt(0);
        }
        return result;
    }

    /**
     * 允许弹出
     */
    public final void enable() {
        // Nothing in this class turns it off again. It changes how touches on a shown keyboard are
        // routed.
        this.enabled = true;
    }

    /**
     * 确定键监听
     */
    public final void setConfirmListener(
            NewSafeKeyboard.ConfirmClickedListener confirmClickedListener) {
        if (keyboardView != null) {
            keyboardView.setOnConfirmClickedListener(confirmClickedListener);
        }
    }
    /**
     * 右上角X删除键监听
     */
    public final void setDeleteListener(
            NewSafeKeyboard.DeleteListener deleteListener) {
        if (keyboardView != null) {
            keyboardView.setOnDeleteClickedListener(deleteListener);
        }
    }

    /**
     * 隐藏键盘提示
     */
    public final void hideHint() {
        if (keyboardView != null) {
            keyboardView.setShowHint(false);
        }
    }

    /**
     * Opens the keyboard for the bound EditText as a tap would, and does nothing if it is already
     * shown.
     */
    public final void show() {
        showPop(null);
    }
}

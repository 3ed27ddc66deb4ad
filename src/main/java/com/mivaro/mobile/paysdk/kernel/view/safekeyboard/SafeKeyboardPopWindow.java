/*
 * Shows a PayNewSafeKeyboard in its own window at the bottom of the screen for a bound EditText,
 * and scrolls the activity's decor view up when the field would sit under it. Showing is split
 * into two delayed handler messages, one to scroll and one to add the keyboard view through the
 * WindowManager. Dismiss cancels both, scrolls back and removes the view. The passed context is
 * cast to Activity for the scroll, so it must be one. The global SdkEnvironment.enabledFlag
 * switches all of this off and leaves the system keyboard in charge.
 */
package com.mivaro.mobile.paysdk.kernel.view.safekeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;
import com.mivaro.mobile.paysdk.kernel.helper.SafeActivityHandler;

/**
 * show SafeKeyboard in padWindow mode
 */
public final class SafeKeyboardPopWindow {
    private Context context;
    private PayNewSafeKeyboard keyboard;
    private int keyboardHeight;  //键盘的高度
    private EditText editText;
    /**
     * Screen y of the keyboard's top edge, derived in the constructor as the screen height minus
     * the keyboard height.
     */
    private int keyboardY;
    private int screenHeight;

    private WindowManager windowManager; //窗口
    private LayoutParams layoutParams; //布局
    private LayoutInflater layoutInflater;  //布局加载器
    private WindowManager displayWindowManager; //窗口管理器

    /**
     * Once marked it stays set; no code in this class clears it.
     */
    private boolean longPressed;
    private boolean delayScroll = false;
    /**
     * Set as soon as a show is requested, before the window is added, so taps during the delay do
     * not queue a second show; dismiss clears it.
     */
    private boolean showing = false;
    /**
     * Checked when the show message is handled and on finger up; while false the keyboard is not
     * shown.
     */
    private boolean enabled = true;
    /**
     * Records that the decor view was scrolled, so dismiss knows to scroll it back to 0.
     */
    private boolean scrolled;

    /**
     * Message 1 scrolls the decor view to the absolute offset in arg1. Message 2 adds the keyboard
     * window, or, if disabled by then, clears showing so a later show can try again.
     */
    private SafeActivityHandler handler = new SafeActivityHandler((Activity) context) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    View v = ((Activity) context).getWindow().getDecorView();
                    v.scrollTo(0, msg.arg1);

                    break;
                case 2:

                    try {
                        if (enabled) {
                            keyboard.setVisibility(View.VISIBLE);
                            if (windowManager == null) {
                                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            }
                            // Window parameters are built once and reused for every later show.
                            if (layoutParams == null) {
                                layoutParams = new LayoutParams();
                                layoutParams.format = PixelFormat.RGBA_8888;
                                // FLAG_NOT_TOUCH_MODAL lets touches outside the keyboard window
                                // reach the activity behind it.
                                layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
                                layoutParams.gravity = Gravity.BOTTOM;
                                layoutParams.width = LayoutParams.MATCH_PARENT;
                                layoutParams.height = LayoutParams.WRAP_CONTENT;
                            }
                            windowManager.addView(keyboard, layoutParams);
                            showing = true;

                        } else {
                            showing = false;
                        }

                    } catch (Exception e) {

                    }

                    break;
            }
        }
    };

    public SafeKeyboardPopWindow(Context context) {
        // Inflation and screen metrics use the application context, not the one passed in.
        Context pgContext = PayKernelApplication.getInstance();
        this.layoutInflater = (LayoutInflater) pgContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.displayWindowManager = (WindowManager) pgContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        //获取默认显示屏信息，并写入DisplayMetrics
        displayWindowManager.getDefaultDisplay().getMetrics(metrics);
        Logger.logDebug("NewPaySafeKeyboardPopWindow", "metrics.heightPixels = " + metrics.heightPixels);
        //屏幕的高度
        this.screenHeight = metrics.heightPixels;
        //实例化视图
        keyboard = (PayNewSafeKeyboard) layoutInflater.inflate(R.layout.pay_kernel_keyboard_new_layout, null);
        this.context = context;
        keyboard.setOnOkClickedListener(new PayNewSafeKeyboard.OkListener() {
            @Override
            public void onOkClicked() {
                dismiss();
            }
        });

        /**
         * 处理键盘的回退事件
         */
        keyboard.setOnBackDownListener(new PayNewSafeKeyboard.BackDownListener() {
            @Override
            public void onBackDown() {
                dismiss();
            }
        });
        keyboard.setVisibility(View.VISIBLE);
        keyboard.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //键盘的高度
        this.keyboardHeight = keyboard.getMeasuredHeight();
        Logger.logDebug("NewPaySafeKeyboardPopWindow", "metrics.density " + metrics.density);
        Logger.logDebug("NewPaySafeKeyboardPopWindow", "metrics.densityDpi " + metrics.densityDpi);
        Logger.logDebug("NewPaySafeKeyboardPopWindow", "metrics.scaledDensity " + metrics.scaledDensity);
        // Fallback when measuring gives no height: at density 3 this is 900 px, and on a 1920 px
        // screen keyboardY becomes 1020.
        if (keyboardHeight <= 0) {
            keyboardHeight = (int) (300 * metrics.density);
        }
        keyboardY = screenHeight - keyboardHeight;
    }

    //安全键盘浮层的构造函数
    public SafeKeyboardPopWindow(Context context, EditText editText) {
        this(context);
        bindEditText(editText);
    }


    public SafeKeyboardPopWindow(Context context, EditText editText, int keyboardMode) {
        this(context, editText);
        setKeyboardMode(keyboardMode);
    }

    public final void markLongPressed() {
        longPressed = true;
    }

    public final void setKeyboardMode(int keyboardMode) {
        if (keyboard != null) {
            keyboard.setNumberType(keyboardMode);
        }
    }

    /**
     * Binding installs a touch listener and a focus listener on the field and, unless enabledFlag
     * is set, hides the system keyboard at once.
     */
    public final void bindEditText(EditText editText) {
        this.editText = editText;
        if (keyboard != null && editText != null) {
            keyboard.setBindedEditText(editText);
            editText.setOnTouchListener(new View.OnTouchListener() {
                /**
                 * the last down event's time
                 */
                long downTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //不让弹出系统键盘
                    boolean intercept = false;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downTime = SystemClock.elapsedRealtime();

                        // While the keyboard is up and a long press has been marked, down events
                        // are left unconsumed for the field's own handling.
                        if (showing && longPressed) {

                            return intercept;
                        }

                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        if (enabled) {
                            Logger.logError("----NewPaySafeKeyboardPopWindow--ACTION_UP--", downTime + "::"
                                    + (SystemClock.elapsedRealtime() - downTime) + "::" + ViewConfiguration.getLongPressTimeout());
                            // A tap shows the keyboard. Nothing happens if it is already showing,
                            // or if a long press is marked and the finger stayed down past the
                            // long-press timeout, for example 700 ms against a 500 ms timeout.
                            if (showing
                                    || (longPressed && downTime != 0 && (SystemClock.elapsedRealtime() - downTime) > ViewConfiguration.getLongPressTimeout())) {
                                return intercept;
                            } else {
                                showKeyboardFor((EditText) v);
                            }
                        }
                    }
                    // Consumes the event whenever enabledFlag is false, so the field's own touch
                    // handling, and with it the system keyboard, does not run.
                    intercept = SdkEnvironment.enabledFlag ? false : true;
                    return intercept;
                }

            });

            //判断焦点是否在本身的控件上
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Losing focus dismisses the keyboard.
                    if (!view.hasFocus()) {
                        dismiss();
                    }
                }
            });

            // hide soft input
            if (!SdkEnvironment.enabledFlag) {
                hideSoftInput(editText);
            }
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private static void hideSoftInput(EditText editText) {
        // hide soft input
        InputMethodManager inputMethodManager = (InputMethodManager) PayKernelApplication.getInstance()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (editText != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public final void showKeyboard() {
        // A null field makes showKeyboardFor fall back to the bound field.
        showKeyboardFor(null);
    }

    public final void showKeyboardFor(EditText editText) {

        // if enabledFlag is true then do not show SafeKeyboard
        if (!SdkEnvironment.enabledFlag) {

            if (editText == null) {
                editText = this.editText;
            }

            if (!showing) {
                showing = true;

                int[] location = new int[2];
                editText.getLocationOnScreen(location);

                // how far the bottom of the edit text reaches below the keyboard's top edge
                int delta = (location[1] + editText.getHeight() + ((Activity) context).getWindow().getDecorView()
                        .getScrollY())
                        - keyboardY;

                // The current scroll is added back because the screen position already reflects it
                // and scrollTo is absolute. A field top of 1100, height 120, scroll 0 and
                // keyboardY 1020 give a delta of 200, so the decor view scrolls by 200 px.
                // Overlaps of 5 px or less are ignored.
                if (delta > 5) {
                    scrolled = true;
                    Message scrollAction =
                            handler.obtainMessage(1);
                    scrollAction.arg1 = delta;
                    int scrollDelay = 100;
                    if (delayScroll) {
                        scrollDelay = 2000;
                    }
                    handler.sendMessageDelayed(scrollAction, scrollDelay);
                }

                Message showAction =
                        handler.obtainMessage(2);
                // The window is added after 100 ms, at the same time as the default scroll.
                handler.sendMessageDelayed(showAction, 100);

                // Focus and cursor are set now, and any system keyboard that the focus raises is
                // hidden.
                editText.requestFocus();

                editText.setSelection(editText.length());

                hideSoftInput(editText);
            }
        }
    }

    public final void setDeleteListener(PayNewSafeKeyboard.DeleteListener deleteListener) {
        if (keyboard != null) {
            keyboard.setOnDeleteClickedListener(deleteListener);
        }
    }

    public final void dismiss() {

        try {

            // Pending messages are dropped first so a delayed scroll or show cannot run after
            // dismiss.
            handler.removeMessages(1);
            handler.removeMessages(2);

            if (scrolled) {
                scrolled = false;
                ((Activity) context).getWindow().getDecorView().scrollTo(0, 0);
            }

            if (showing) {
                showing = false;

                windowManager.removeView(keyboard);
            }

        } catch (Exception e) {

        }
    }

}

package com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.kernel.helper.SafeActivityHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;

/**
 * 支付密码安全键盘上的类
 * 绑定一个EditText可以自动弹出pop
 *
 */
public class NewPaySafeKeyboardPopWindow {
    /**
     * The m context.
     */
    private Context mContext;

    /**
     * The Constant MSG_SCROLL_UP.
     */
    private static final int MSG_SCROLL_UP = 1;

    /**
     * The Constant MSG_POP_SHOW.
     */
    private static final int MSG_POP_SHOW = 2;
    /**
     * 动画及传动效果
     */
    private boolean openAnimation = false;
    /**
     * The is show.
     */
    private boolean isShow = false;


    /**
     * The handler.
     */
    private SafeActivityHandler mHandler = new SafeActivityHandler((Activity) mContext) {
        @Override
        public void handleMessage(Message msg) {
            // mContext is read when each message runs, so the context last passed to setConText is
            // used, and it must be an Activity.
            switch (msg.what) {
                case MSG_SCROLL_UP:
                    (((Activity) mContext).getWindow().getDecorView()).scrollTo(0,
                            msg.arg1);
                    break;

                case MSG_POP_SHOW:
                    addView();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The m layout params.
     */
    private WindowManager.LayoutParams mLayoutParams;

    private int screenHeight;
    /**
     * The m safe keyboard.
     */
    private PayNewSafeKeyboard mNewSafeKeyboard;
    /**
     * The keyboard height.
     */
    private int keyboardHeight;
    /**
     * The keyboard y.
     */
    private int keyboardY;
    /**
     * The m edit text.
     */
    private EditText mEditText;
    /**
     * The Inflater.
     */
    private LayoutInflater mInflater;
    /**
     * The M window manager.
     */
    private WindowManager mWindowManager;
    private WindowManager showWindowManager;
    /**
     * 添加软键盘的时候，是否修改了整个系统的布局
     */
    private boolean isChangeLayout;
    /**
     * The m on pop windows dismiss listener.
     */
    private OnPopWindowsDismissListener mOnPopWindowsDismissListener;

    /**
     * 标志数字安全键盘是否关闭
     *
     */
    public interface OnPopWindowsDismissListener {

        /**
         * Called when the OnPopWindowsDismiss available.
         */
        void OnPopWindowsDismissed();
    }

    private static NewPaySafeKeyboardPopWindow mInstance;


    /**
     * The shared instance comes from the private constructor, which sets no context. setConText
     * must be called before showPop, because the show and scroll paths cast mContext to Activity.
     * The public constructors create separate instances.
     */
    public static NewPaySafeKeyboardPopWindow getNewSafeKeyboardPopWindow(){
        if (mInstance == null) {
            synchronized (NewPaySafeKeyboardPopWindow.class) {
                if (mInstance == null) {
                    mInstance = new NewPaySafeKeyboardPopWindow();
                }
            }
        }
        return mInstance;
    }


    /**
     * 是否可用弹出监听
     */
    private boolean isEnable = true;

    /**
     * 进行初始化工作.
     */
    private NewPaySafeKeyboardPopWindow() {
        Context con = CashierApplication.getInstance();
        mInflater = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWindowManager = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        LogUtils.d("NewPaySafeKeyboardPopWindow","metrics.heightPixels = "+metrics.heightPixels);
        screenHeight = metrics.heightPixels;
        mNewSafeKeyboard = (PayNewSafeKeyboard) mInflater.inflate(R.layout.paysdk_keyboard_new_layout, null);
        mNewSafeKeyboard.setOnOkClickedListener(new PayNewSafeKeyboard.OnOkClickedListener() {
            @Override
            public void OnOkClicked() {
                dismiss();
            }
        });
        mNewSafeKeyboard.setOnBackDownListener(new PayNewSafeKeyboard.OnBackDownListener() {
            @Override
            public void OnBackDowned() {
                dismiss();
            }
        });
        mNewSafeKeyboard.setVisibility(View.VISIBLE);
        mNewSafeKeyboard.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        keyboardHeight = mNewSafeKeyboard.getMeasuredHeight();

        LogUtils.d("NewPaySafeKeyboardPopWindow","metrics.density "+metrics.density);
        LogUtils.d("NewPaySafeKeyboardPopWindow","metrics.densityDpi "+metrics.densityDpi);
        LogUtils.d("NewPaySafeKeyboardPopWindow","metrics.scaledDensity "+metrics.scaledDensity);
        // If the view measures 0 or less, a height of 300 dp is used instead; at density 3.0 that
        // is 900 px.
        if(keyboardHeight<=0){
            keyboardHeight = (int) (300*metrics.density);
        }
        // This is the screen y of the keyboard's top edge, e.g. 1920 − 900 = 1020. showPop
        // compares field bottoms against it.
        keyboardY = screenHeight - keyboardHeight;
    }

    /**
     * Instantiates a new safe keyboard pop window.
     *
     * @param context the context
     */

    public NewPaySafeKeyboardPopWindow(Context context) {
        this();
        setConText(context);
    }

    /**
     * Instantiates a new safe keyboard pop window.
     *
     * @param context the context
     * @param editText the edit text
     */
    public NewPaySafeKeyboardPopWindow(Context context, EditText editText) {
        this(context);
        setBindedEditText(editText);
    }

    /**
     * Instantiates a new safe keyboard pop window.
     *
     * @param context the context
     * @param editText the edit text
     * @param type the type
     */
    public NewPaySafeKeyboardPopWindow(Context context, EditText editText,
                                       int type) {
        this(context, editText);
        initNewSafeKeyboardType(type);
    }

    /**
     * Instantiates a new safe keyboard pop window.
     *
     * @param context the context
     * @param editText the edit text
     * @param type the type
     * @param onConfirmClickedListener the on confirm clicked listener
     */
    public NewPaySafeKeyboardPopWindow(Context context, EditText editText,
                                       int type, PayNewSafeKeyboard.OnConfirmClickedListener onConfirmClickedListener) {
        this(context, editText, type);
        setOnConfirmClickedListener(onConfirmClickedListener);
    }

    /**
     * 设置SDKContext.
     *
     * @param context the new con text
     */
    public void setConText(Context context) {
        mContext = context;
    }

    /**
     * 初始化安全键盘的样式.
     *
     * @param type the type
     */
    public void initNewSafeKeyboardType(int type) {
        if (mNewSafeKeyboard != null) {
            mNewSafeKeyboard.initType(type);
        }
    }

    /**
     * setBindedEditText.
     *
     * @param editText editText
     */
    public void setBindedEditText(EditText editText) {
        mEditText = editText;
        if (mNewSafeKeyboard != null && editText != null) {
            mNewSafeKeyboard.setBindedEditText(editText);

            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The pop shows only on finger lift, and only while setEnablePopShow(true) is
                    // in effect.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if(isEnable) {
                            showPop((EditText) v, event);
                        }
                    }
                    // Returning true consumes the touch, so the EditText never reacts and the
                    // system keyboard stays closed. With ConfigCashier enabled, the touch passes
                    // through.
                    return ConfigCashier.getInstance().enabled ? false : true;
                }

            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasfocus) {
                    // Losing focus closes the keyboard.
                    if (!view.hasFocus()) {
                        dismiss();
                    }
                }
            });
            // When ConfigCashier enabled is false, the system keyboard is hidden once at binding.
            if (!ConfigCashier.getInstance().enabled) {
                systemKeyBoardHide(editText);
            }
        }
    }

    /**
     * This gates touch-triggered showing and the delayed addView. A direct showPop() call still
     * sets isShow.
     */
    public void setEnablePopShow (boolean isEnable){
        this.isEnable = isEnable;
    }

    /**
     * setNewSafeEditText.
     *
     * @param editText editText
     */
    public void setNewSafeEditText(EditText editText) {
        // This binds the keyboard without touch or focus listeners and always hides the system
        // keyboard.
        mEditText = editText;
        if (mNewSafeKeyboard != null && editText != null) {
            mNewSafeKeyboard.setBindedEditText(editText);
            systemKeyBoardHide(editText);
        }
    }

    /**
     * setOnConfirmClickedListener.
     *
     * @param onConfirmClickedListener onConfirmClickedListener
     */
    public void setOnConfirmClickedListener(
            PayNewSafeKeyboard.OnConfirmClickedListener onConfirmClickedListener) {
        if (mNewSafeKeyboard != null) {
            mNewSafeKeyboard.setOnConfirmClickedListener(onConfirmClickedListener);
        }
    }

    /**
     * 隐藏系统键盘.
     *
     * @param edit       the edit
     */
    public void systemKeyBoardHide(EditText edit) {
        InputMethodManager imm = (InputMethodManager) CashierApplication
                .getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (edit != null) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 添加输入法view到mWindowManager.
     */
    private void addView() {
        try {
            // isEnable is rechecked because this runs 100 ms after showPop and the flag may have
            // changed.
            if (isEnable) {
                mNewSafeKeyboard.setVisibility(View.VISIBLE);
                // This manager is taken from mContext, so the keyboard is added as a window of
                // that Activity. It is fetched on each show, so the latest setConText applies.
                showWindowManager = (WindowManager) mContext
                        .getSystemService(Context.WINDOW_SERVICE);
                if (mLayoutParams == null) {
                    mLayoutParams = new WindowManager.LayoutParams();
                    mLayoutParams.format = android.graphics.PixelFormat.RGBA_8888;
                    // FLAG_NOT_TOUCH_MODAL lets touches outside the keyboard reach the window
                    // below, so the fields stay tappable.
                    mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    mLayoutParams.gravity = Gravity.BOTTOM;
                    mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }

                // The same view is reused, and isShow keeps it from being added twice. Failures
                // are swallowed and clear isShow.
                showWindowManager.addView(mNewSafeKeyboard, mLayoutParams);
            } else {
                isShow = false;
            }


        } catch (Exception e) {
            // 添加失败时忽略
            isShow = false;
        }

    }

    /**
     * showPop.
     */
    public void showPop() {
        // This uses the bound EditText; if none is bound, showPop throws NullPointerException.
        showPop(null, null);
    }

    /**
     * 弹出
     * 弹出输入法pop,并把内容区域推上.
     *
     * @param editText the edit text
     * @param event    the event
     */
    public void showPop(EditText editText, MotionEvent event) {
        // When ConfigCashier enabled is true, nothing is shown.
        if (!ConfigCashier.getInstance().enabled) {
            // 未传入editText时，使用绑定的editText
            EditText tempEditText = mEditText;
            if (editText != null) {
                tempEditText = editText;
            }
            // isShow is set before the view is added, so isPopShowing() already returns true
            // during the 100 ms delay.
            if (!isShow) {
                isShow = true;
                int[] position = new int[2];
                tempEditText.getLocationOnScreen(position);
                // This is how far the field's bottom lies below the keyboard top. Adding the
                // current scroll undoes an earlier push, since scrollTo is absolute. A bottom of
                // 1300, keyboardY of 1020 and scrollY of 0 give 280.
                int dy = position[1] + tempEditText.getHeight() - keyboardY
                        + ((Activity) mContext).getWindow().getDecorView()
                        .getScrollY();
                // Shifts of 5 px or less are ignored.
                if (dy > 5) {
                    isChangeLayout = true;
                    Message mes = mHandler.obtainMessage();
                    mes.what = MSG_SCROLL_UP;
                    mes.arg1 = dy;
                    // The delay is 2000 ms with openAnimation and 100 ms otherwise.
                    int time = openAnimation ? 200 * 10 : 100;
                    mHandler.sendMessageDelayed(mes, time);
                }
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_POP_SHOW;
                mHandler.sendMessageDelayed(msg, 100);
                // This runs immediately, before both delayed messages. event is not read.
                onTouchEvent(tempEditText,event);
            }
        }
    }

    /**
     * Called when the on touch event available.
     *
     * @param event the event
     * @return true, if successful
     */
    public boolean onTouchEvent(EditText tempEditText,MotionEvent event) {
        tempEditText.requestFocus();
        // The caret is moved to the end of the text.
        tempEditText.setSelection(tempEditText.length());
        systemKeyBoardHide(tempEditText);
        return true;
    }

    public void setOnDeleteClickedListener(
            PayNewSafeKeyboard.OnDeleteClickedListener onDeleteClickedListener) {
        if (mNewSafeKeyboard != null) {
            mNewSafeKeyboard.setOnDeleteClickedListener(onDeleteClickedListener);
        }
    }

    /**
     * dismiss listener to window.
     */
    public void dismiss() {
        removeShow(true);
    }

    /**
     * Removes the show.
     *
     * @param callback the callback
     */
    public void removeShow(boolean callback) {
        try {
            mHandler.removeMessages(MSG_SCROLL_UP);
            mHandler.removeMessages(MSG_POP_SHOW);
            // The push is undone before the view is removed.
            if (isChangeLayout) {
                isChangeLayout = false;
                ((Activity) mContext).getWindow().getDecorView()
                        .scrollTo(0, 0);
            }
            if (isShow) {
                // isShow is cleared before removeView, so a failing removal still leaves the state
                // closed. In that case the listener is not called.
                isShow = false;
                showWindowManager.removeView(mNewSafeKeyboard);
                // removeShow(false) closes without notifying; dismiss() notifies.
                if (mOnPopWindowsDismissListener != null && callback) {
                    mOnPopWindowsDismissListener.OnPopWindowsDismissed();
                }
            }
        } catch (Exception e) {
            // 移除失败时忽略
        }
    }

    /**
     * Sets the on pop windows dismiss listener.
     *
     * @param onPopWindowsDismissListener the new on pop windows dismiss listener
     */
    public void setOnPopWindowsDismissListener(
            OnPopWindowsDismissListener onPopWindowsDismissListener) {
        mOnPopWindowsDismissListener = onPopWindowsDismissListener;
    }

    /**
     * Clear listener.
     */
    public void clearListener() {
        mOnPopWindowsDismissListener = null;

        if (mNewSafeKeyboard != null) {
            mNewSafeKeyboard.clearListener();
        }
    }


    public boolean isPopShowing(){
        return isShow;
    }
}

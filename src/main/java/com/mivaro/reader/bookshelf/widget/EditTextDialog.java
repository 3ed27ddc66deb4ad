/*
 * Shows a bottom-anchored, dimmed dialog that holds a text field and reports its trimmed text to a
 * SubmitListener. The user submits by pressing Done, Send or Enter, or by touching outside the
 * focused EditText. On submit the code also hides the edit layout and reapplies full-screen
 * immersive flags, and the editor path and the keyboard-open touch path also close the keyboard.
 * setContentView must run before any touch or editor action, because it looks up the edit views.
 * The listener must be set before the user can submit, because every submit path calls it without
 * a null check. Immersive mode is set in the constructor and reapplied on layout changes.
 */
package com.mivaro.reader.bookshelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;

public final class EditTextDialog extends Dialog {
    private RelativeLayout editLayout;
    private EditText editText;
    private SubmitListener submitListener;
    /**
     * Read only by isKeyboardShown, to get the real display height for keyboard detection.
     */
    private SuningActivity activity;

    public EditTextDialog(final Context context, SuningActivity activity) {
        super(context, R.style.SubDialogStyle);
        this.activity = activity;

        // A window feature must be requested before any content is added, so this step runs before
        // setContentView.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Anchors the window at the bottom, sized to its content, with a 60% dim behind it; the
        // transparent format and background leave only the inflated layout visible.
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.dimAmount = 0.6f;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Hides the status and navigation bars from the first show.
        setImmersiveMode();
    }

    public interface SubmitListener {
        void onSubmit(String text);
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        // The keyboard starts hidden when the dialog opens, and when it does appear the window
        // pans instead of resizing.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Both casts require the layout to hold a RelativeLayout edit_layout and an EditText
        // edit_title; until this runs both fields are null.
        editLayout = (RelativeLayout) this.findViewById(R.id.edit_layout);
        editText = (EditText) this.findViewById(R.id.edit_title);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware Enter counts only on ACTION_DOWN, so one press-and-release submits once
                // rather than twice.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    submitListener.onSubmit(editText.getText().toString().trim());
                    editLayout.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    setImmersiveMode();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the submit.
                return false;
            }
        });
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // With a 1920 px screen and a 72 px status bar, a content view 1848 px tall leaves
                // the flags alone, and any other height reapplies them; if the status bar resource
                // is missing the target becomes 1921.
                if ((getScreenHeight(getContext()) - getStatusBarHeight(getContext())) != view.getHeight()) {
                    setImmersiveMode();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean handled;

        // isTouchOutside is false when nothing has focus or the focus is not an EditText, so those
        // touches go through normal dispatch.
        if (!isTouchOutside(v, ev)) {
            handled = super.dispatchTouchEvent(ev);
        } else if (isKeyboardShown() && isTouchOutside(v, ev)) {
            submitListener.onSubmit(editText.getText().toString().trim());
            editLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            handled = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            setImmersiveMode();
        } else {
            // With no keyboard showing, the text is submitted and the touch is still dispatched,
            // so because the dialog cancels on outside touches, a touch beyond the window can then
            // close it.
            if (!isKeyboardShown() && isTouchOutside(v, ev)) {
                submitListener.onSubmit(editText.getText().toString().trim());
                editLayout.setVisibility(View.GONE);
            }
            handled = super.dispatchTouchEvent(ev);
        }
        return handled;
    }

    private static boolean isTouchOutside(View view, MotionEvent event) {
        boolean flag = false;
        if (view != null && view instanceof EditText) {
            int[] l = {0, 0};
            // Window-relative coordinates match the frame of the dialog's MotionEvent. The bounds
            // are strict, so for an EditText at (40,100) sized 600×80 a touch at y=180 counts as
            // outside.
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            if ((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom)) {
                // 点击 EditText 的事件，忽略它。
                flag = false;
            } else {
                // 点击 EditText 之外的事件
                flag = true;
            }
        }
        return flag;
    }

    /**
     * The keyboard counts as shown when the real screen extends more than 200 px below the visible
     * frame, e.g. 1920 - 1200 = 720. The threshold is raw pixels, not dp.
     */
    private boolean isKeyboardShown() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        int height = getWindow().getDecorView().getHeight();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;

        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeightPixels = metrics.heightPixels;

        // getRealMetrics covers the whole display, so any strip below the visible frame, a
        // navigation bar included, adds to this gap.
        int keyboardHeight = realHeightPixels - r.bottom;

        return keyboardHeight > 200;
    }

    private void setImmersiveMode() {
        // 设置全屏沉浸模式
        final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Sticky immersive lets swiped-in bars hide again by themselves; the layout flags keep
        // content sized as if the bars were absent.
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // -1 is returned when the platform has no status_bar_height dimension.
        int statusHeight = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }
}

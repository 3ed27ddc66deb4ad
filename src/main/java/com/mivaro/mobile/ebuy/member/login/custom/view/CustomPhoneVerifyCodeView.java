/*
 * Builds a labelled verification-code row from the phone_verifycode_view layout, made of a code
 * input, a delete button, a divider and a RegetCodeButton. setPhoneVerifyCodeViewUi chooses
 * between two states. State 1 hides the divider and forwards text, focus, button clicks and
 * countdown events to VerifyCodeLoginListener. State 2 only manages the delete button. The
 * listener field is checked each time an event fires, so it may be set in either order relative to
 * the state call. showKeyboard and hideKeyboard move focus on the code input and ask
 * InputMethodManager to show or hide the soft keyboard.
 */
package com.mivaro.mobile.ebuy.member.login.custom.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.OneKeyDelImgView;

public class CustomPhoneVerifyCodeView extends LinearLayout {

    private VerifyCodeViewHolder views;
    /**
     * Kept for loading the label and hint strings.
     */
    private Context context;

    /**
     * Only state 1 reports to it; while it is null, events are dropped.
     */
    private VerifyCodeLoginListener verifyCodeListener;

    /**
     * 设置手机验证码回调事件
     *
     * @param verifyCodeListener 手机验证码事件监听器
     */
    public void setLoginPhoneVerifyCodeListener(VerifyCodeLoginListener verifyCodeListener) {
        this.verifyCodeListener = verifyCodeListener;

    }

    /**
     * The params given to addView set the row size, because the layout is inflated with no root.
     * initViews follows addView so the children can be found.
     */
    public CustomPhoneVerifyCodeView(Context context) {
        super(context);
        this.context = context;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(context, 44));
        View baseView = inflate(context, R.layout.phone_verifycode_view, null);
        addView(baseView, lp);
        initViews();
    }

    /**
     * Same construction as the one-argument constructor, with attrs and defStyle passed on.
     */
    public CustomPhoneVerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(context, 44));
        View baseView = inflate(context, R.layout.phone_verifycode_view, null);
        addView(baseView, lp);
        initViews();
    }

    /**
     * Same construction, with attrs passed on.
     */
    public CustomPhoneVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(context, 44));
        View baseView = inflate(context, R.layout.phone_verifycode_view, null);
        addView(baseView, lp);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // dividerLine is kept as a plain View because only its visibility is changed.
        views = new VerifyCodeViewHolder();
        views.label = (TextView) findViewById(R.id.textView);
        views.codeInput = (EditText) findViewById(R.id.check_code_input_phone_verifycode);
        views.deleteButton = (OneKeyDelImgView) findViewById(R.id.img_delete_phone_verifycode);
        views.dividerLine = findViewById(R.id.divider_line);
        views.getCodeButton = (RegetCodeButton) findViewById(R.id.get_phone_check_code_again);
    }

    /**
     * 验证码事件回调监听器
     */
    public interface VerifyCodeLoginListener {
        void onFocusChanged(boolean hasFocus);

        void onTextChanged(Editable s);

        /**
         * Receives the int that RegetCodeButton passes to onFinished, unchanged.
         */
        void onCountdownFinish(int id);

        /**
         * Receives the int that RegetCodeButton passes to onWaitElapsed, unchanged.
         */
        void onCountdownTick(int id);

        /**
         * Called when the get-code button is tapped in state 1; this class makes no request of its
         * own on that tap.
         */
        void onGetCodeClick();
    }

    /**
     * State 1 is the full login setup with event forwarding. State 2 sets only the label, the
     * hint, the delete button and its focus rule. Any other value changes nothing. Watchers added
     * here accumulate over repeated calls, while click and focus listeners are replaced.
     */
    public void setPhoneVerifyCodeViewUi(int state) {
        if (state == 1) {
            views.label.setText(context.getString(R.string.logon_phone_verifycode));
            views.codeInput.setHint(context.getString(R.string.union_logon_verifycode_hint));
            views.deleteButton.bindEditText(views.codeInput, null);
            // Hidden only in state 1; state 2 leaves the divider as the layout set it.
            views.dividerLine.setVisibility(View.GONE);

            views.codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (verifyCodeListener != null) {
                        verifyCodeListener.onTextChanged(s);
                    }
                }
            });
            views.codeInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (verifyCodeListener != null) {
                        verifyCodeListener.onFocusChanged(hasFocus);
                    }
                    // The delete button shows only when focus arrives on a field that already has
                    // text; focusing on "1234" shows it, and losing focus hides it with GONE.
                    if (!hasFocus || TextUtils.isEmpty(views.codeInput.getText())) {
                        views.deleteButton.setVisibility(View.GONE);
                    } else {
                        views.deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            views.getCodeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (verifyCodeListener != null) {
                        verifyCodeListener.onGetCodeClick();
                    }
                }
            });

            // Bridges the button's countdown callbacks to the listener, mapping onWaitElapsed to
            // onCountdownTick and onFinished to onCountdownFinish.
            views.getCodeButton.setCountDownListener(new RegetCodeButton.CountDownListener() {
                @Override
                public void onWaitElapsed(int time) {
                    if (verifyCodeListener != null) {
                        verifyCodeListener.onCountdownTick(time);
                    }
                }

                @Override
                public void onFinished(int time) {
                    if (verifyCodeListener != null) {
                        verifyCodeListener.onCountdownFinish(time);
                    }
                }
            });
            // Set after the countdown listener is attached, so any callback this triggers already
            // reaches the bridge above.
            views.getCodeButton.setTime(60);
        } else if (state == 2) {
            views.label.setText(context.getString(R.string.logon_phone_verifycode));
            views.codeInput.setHint(context.getString(R.string.union_logon_verifycode_hint));
            views.deleteButton.bindEditText(views.codeInput, null);
            // State 2 reports nothing to verifyCodeListener; focus only drives the delete button.
            views.codeInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus || TextUtils.isEmpty(views.codeInput.getText())) {
                        views.deleteButton.setVisibility(View.GONE);
                    } else {
                        views.deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * setText fires the state 1 watcher when it is installed, so the listener also sees text
     * changes made from code.
     */
    public void setPhoneVerifyCodeText(String text) {
        views.codeInput.setText(text);
    }

    /**
     * Trims surrounding whitespace, so " 1234 " becomes "1234".
     */
    public String getPhoneVerifyCodeText() {
        return views.codeInput.getText().toString().trim();
    }

    public EditText getEtPhoneCheckCode() {
        return views.codeInput;
    }

    public RegetCodeButton getBtnGetCheckCode() {
        return views.getCodeButton;
    }

    /**
     * isFocused checks the code input alone.
     */
    public final boolean hasVerifyCodeFocus() {
        return views.codeInput.isFocused();
    }

    /**
     * 弹出键盘
     */
    public final void showKeyboard() {
        // Focus is requested first so the input method targets this field; this also runs the
        // focus listener set by the mode.
        views.codeInput.requestFocus();
        // Replaces the field's input type on every call, requesting a numeric keyboard.
        views.codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputMethodManager inputMgr = (InputMethodManager) views.codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null; in that case no keyboard request is made and the
        // method returns quietly.
        if (inputMgr != null) {
            inputMgr.showSoftInput(views.codeInput, 0);
            inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 隐藏键盘
     */
    public final void hideKeyboard() {
        // Clearing focus runs the focus listener first, so in state 1 the listener receives
        // onFocusChanged(false) and the delete button is hidden before the keyboard is dismissed.
        views.codeInput.clearFocus();
        InputMethodManager inputMgr = (InputMethodManager) views.codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr != null) {
            // Hides the keyboard for the window the code input belongs to; flags 0 add no
            // condition on hiding.
            inputMgr.hideSoftInputFromWindow(views.codeInput.getWindowToken(), 0);
        }
    }

    /**
     * An inner holder written only by initViews and read by all other methods.
     */
    private final class VerifyCodeViewHolder {
        private TextView label;
        private EditText codeInput;
        private OneKeyDelImgView deleteButton;
        private View dividerLine;
        private RegetCodeButton getCodeButton;
    }
}

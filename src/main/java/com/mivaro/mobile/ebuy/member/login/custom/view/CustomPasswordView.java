/*
 * Builds a labelled password row from the password_view layout and configures it through
 * setPasswordViewUi for state 1 (login) or state 2 (registration). Each constructor inflates the
 * layout into a full-width row, then initViews caches its widgets in a holder used by every later
 * method. Only in state 1 are text edits, focus changes and the show-password switch forwarded to
 * PasswordLoginListener, which is read when each event fires. In both states, focus arriving on a
 * non-empty field shows the delete button.
 */
package com.mivaro.mobile.ebuy.member.login.custom.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.custom.SwitchButtonView;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.OneKeyDelImgView;

public class CustomPasswordView extends LinearLayout {
    private PasswordViewHolder views;

    /**
     * Used only to load the label and hint strings.
     */
    private Context context;

    /**
     * May be null, or set after setPasswordViewUi; each callback checks it when its event arrives.
     */
    private PasswordLoginListener passwordListener;

    /**
     * 设置密码回调监听
     *
     * @param passwordListener 密码监听器
     */
    public void setLoginPasswordListener(PasswordLoginListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    /**
     * The params passed to addView size the inflated row, because inflating with a null root drops
     * the layout's own root parameters. initViews must follow addView so findViewById can reach
     * the children.
     */
    public CustomPasswordView(Context context) {
        super(context);
        this.context = context;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(context, 44));
        View baseView = inflate(context, R.layout.password_view, null);
        addView(baseView, lp);
        initViews();
    }

    /**
     * Same construction as the one-argument constructor, with attrs and defStyle passed on.
     */
    public CustomPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(context, 44));
        View baseView = inflate(context, R.layout.password_view, null);
        addView(baseView, lp);
        initViews();
    }

    /**
     * Same construction, with attrs passed on.
     */
    public CustomPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(context, 44));
        View baseView = inflate(context, R.layout.password_view, null);
        addView(baseView, lp);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The casts assume password_view defines these ids with these widget types.
        views = new PasswordViewHolder();
        views.label = (TextView) findViewById(R.id.textView);
        views.passwordInput = (EditText) findViewById(R.id.password);
        views.deleteButton = (OneKeyDelImgView) findViewById(R.id.img_delete_password);
        views.switchView = (SwitchButtonView) findViewById(R.id.sbv_password_show);
    }

    /**
     * 密码输入回调监听器
     */
    public interface PasswordLoginListener {
        void onFocusChanged(boolean focus);

        void onTextChanged(Editable s);

        /**
         * Receives the switch view's state unchanged, as SwitchButtonView reports it.
         */
        void onSwitchStateChanged(boolean isShow);
    }

    /**
     * @param state 1.正常登陆 / 2.注册
     */
    public void setPasswordViewUi(int state) {
        // State 1 forwards edits, focus and switch changes. addTextChangedListener appends, so
        // calling this again adds a second watcher, and onTextChanged then fires twice per edit.
        // Any other state value changes nothing.
        if (state == 1) {
            views.label.setText(context.getString(R.string.logon_password));
            views.passwordInput.setHint(context.getString(R.string.logon_pwd_hint));
            views.deleteButton.bindEditText(views.passwordInput, null);
            views.passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {
                    if (passwordListener != null) {
                        passwordListener.onTextChanged(s);
                    }
                }
            });
            views.passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (passwordListener != null) {
                        passwordListener.onFocusChanged(hasFocus);
                    }
                    // The delete button appears only when focus arrives on a non-empty field;
                    // focusing with "pw1" entered shows it, and losing focus hides it with GONE.
                    if (!hasFocus || TextUtils.isEmpty(views.passwordInput.getText())) {
                        views.deleteButton.setVisibility(View.GONE);
                    } else {
                        views.deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            views.switchView.setOnSwitchStateChangeListener(new SwitchButtonView.OnSwitchStateChangeListener() {
                @Override
                public void onStateChanged(boolean isShow) {
                    if (passwordListener != null) {
                        passwordListener.onSwitchStateChanged(isShow);
                    }
                }
            });
        } else if (state == 2) {
            // State 2 sets only the label, the hint and the delete-button rule; no listener is
            // told of focus, text or switch changes.
            views.label.setText(context.getString(R.string.register_password));
            views.passwordInput.setHint(context.getString(R.string.register_password_hint));
            views.deleteButton.bindEditText(views.passwordInput, null);

            views.passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus || TextUtils.isEmpty(views.passwordInput.getText())) {
                        views.deleteButton.setVisibility(View.GONE);
                    } else {
                        views.deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * setText notifies the state 1 watcher if it is installed; afterwards the delete button is
     * hidden with INVISIBLE whatever the focus.
     */
    public void setPasswordText(String text) {
        views.passwordInput.setText(text);
        views.deleteButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Trims surrounding whitespace, so "  secret " is returned as "secret".
     */
    public String getPasswordText() {
        return views.passwordInput.getText().toString().trim();

    }

    /**
     * isFocused is true only when the password field itself holds focus.
     */
    public final boolean hasPasswordFocus() {
        return views.passwordInput.isFocused();
    }

    /**
     * Gaining focus runs the focus listener set by the mode, which may show the delete button.
     */
    public final void requestPasswordFocus() {
        views.passwordInput.requestFocus();
    }

    /**
     * Returns the live field; changes made through it bypass the mode setup.
     */
    public EditText getEtPassword() {
        return views.passwordInput;
    }

    private final class PasswordViewHolder {
        private TextView label;
        private EditText passwordInput;
        private OneKeyDelImgView deleteButton;
        private SwitchButtonView switchView;
    }
}

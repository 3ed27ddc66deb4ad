/*
 * Builds one labelled input row from the account_view layout and switches it between three modes
 * through setAccountViewUi: an account field, an 11-digit numeric phone field on the same
 * AutoCompleteTextView, or a separate phone EditText. Each constructor inflates the layout into a
 * full-width row, then collects the child widgets into a holder that every later method reads. In
 * modes 1 and 2, widget events go to AccountLoginListener or PhoneLoginListener respectively. Each
 * listener field is read when an event fires, so it may be set before or after the mode. The
 * remaining methods read or set text, focus and the choose-account row.
 */
package com.mivaro.mobile.ebuy.member.login.custom.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.OneKeyDelImgView;

public class CustomAccountView extends LinearLayout{
    /**
     * Kept so setAccountViewUi can resolve string resources for the label and hints.
     */
    private Context context;

    /**
     * Filled once by initViews during construction; every public method dereferences it, so it is
     * non-null after any constructor returns.
     */
    private AccountViewHolder views;

    /**
     * Receives events only in mode 1; null is allowed, and each forwarding callback checks it at
     * the moment the event arrives.
     */
    private AccountLoginListener accountListener;
    /**
     * Receives events only in mode 2, with the same null check as accountListener.
     */
    private PhoneLoginListener phoneListener;

    /**
     * 设置账号回调监听
     * @param accountListener 账号回调监听器
     */
    public void setLoginAccountListener(AccountLoginListener accountListener){
        this.accountListener = accountListener;
    }

    /**
     *
     * @param phoneListener 联合登录电话号码回调
     */
    public void setLoginPhoneListener(PhoneLoginListener phoneListener){
        this.phoneListener = phoneListener;
    }

    /**
     * Inflating with a null root drops the layout's own root parameters, so the row's size comes
     * from lp: full width and the height DimenUtils.dip2px(context, 44) returns. initViews must
     * run after addView because findViewById only searches children already added to this view.
     */
    public CustomAccountView(Context context) {
        super(context);
        this.context = context;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DimenUtils.dip2px(context, 44));
        View baseView = inflate(context, R.layout.account_view,null);
        addView(baseView, lp);
        initViews();
    }

    /**
     * Same construction steps as the one-argument constructor, with attrs and defStyle passed on
     * to LinearLayout.
     */
    public CustomAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DimenUtils.dip2px(context, 44));
        View baseView = inflate(context, R.layout.account_view,null);
        addView(baseView, lp);
        initViews();
    }

    /**
     * Same construction steps, with attrs passed on to LinearLayout.
     */
    public CustomAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DimenUtils.dip2px(context, 44));
        View baseView = inflate(context, R.layout.account_view,null);
        addView(baseView, lp);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The casts assume account_view declares these ids with these widget types; a missing id
        // leaves a null that fails on first use in a later method.
        views = new AccountViewHolder();
        views.accountLabel = (TextView) findViewById(R.id.textView);
        views.accountInput = (AutoCompleteTextView) findViewById(R.id.account);
        views.phoneInput = (EditText) findViewById(R.id.phone);
        views.deleteButton = (OneKeyDelImgView) findViewById(R.id.img_delete_account);
        views.chooseAccountLayout = (LinearLayout) findViewById(R.id.choose_account);
        views.chooseAccountIcon = (ImageView) findViewById(R.id.iv_choose_account);
    }

    /**
     * 账号登录回调监听器
     */
    public interface AccountLoginListener{
         /**
          * Called with the new focus state before the delete button's visibility is updated.
          */
         void onFocusChanged(boolean focus);

        /**
         * Called from afterTextChanged with the live Editable after each change to the account
         * input, including changes made by setAccountText.
         */
        void onTextChanged(Editable s);

        /**
         * Called on every global layout pass seen by the account input's observer.
         */
        void onGlobalLayout();

        /**
         * Called on layout passes seen by the choose-account icon's observer, which is registered
         * separately from the account input's.
         */
        void onIconLayout();

        /**
         * Called when the choose-account row is tapped.
         */
        void onChooseClick();
    }

    /**
     * Same callbacks as AccountLoginListener; this one is used instead when the view is in mode 2.
     */
    public interface PhoneLoginListener{
         void onFocusChanged(boolean focus);

        void onTextChanged(Editable s);

        void onGlobalLayout();

        void onIconLayout();

        void onChooseClick();
    }

    /**
     * @param state 登录方式
     *     账号登录  state=1 / 联合登录 state=2 / 注册 state=3
     */
    public void setAccountViewUi(int state){

        // Mode 1 sets up account entry on accountInput and forwards every hook to accountListener.
        // Values other than 1, 2 and 3 change nothing. Text watchers and layout listeners are
        // added, not replaced, so a second call adds another set that fires alongside the first.
        // Click and focus listeners replace the earlier ones.
        if(state == 1){
            views.accountLabel.setText(context.getString(R.string.logon_account));
            views.accountInput.setHint(context.getString(R.string.logon_account_hint));
            views.accountInput.setVisibility(View.VISIBLE);
            views.phoneInput.setVisibility(View.GONE);
            views.deleteButton.bindEditText(views.accountInput, null);

            views.chooseAccountLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(accountListener!=null){
                        accountListener.onChooseClick();
                    }
                }
            });

            // Global layout fires on every layout pass of the whole tree and is never removed, so
            // onGlobalLayout repeats for the life of the view.
            views.accountInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(accountListener!=null){
                        accountListener.onGlobalLayout();
                    }
                }
            });

            views.accountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(accountListener!=null){
                        accountListener.onTextChanged(s);
                    }
                }
            });
            // The delete button is shown only when focus arrives on an input that already has
            // text. For example, focusing an input that holds "abc" shows it, while focusing an
            // empty input or losing focus hides it with GONE. The button is re-evaluated here only
            // on focus changes.
            views.accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if(accountListener!=null){
                        accountListener.onFocusChanged(hasFocus);
                    }
                    if (!hasFocus || TextUtils.isEmpty(views.accountInput.getText())) {
                        views.deleteButton.setVisibility(View.GONE);
                    } else {
                        views.deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Reports layout passes seen by the choose-account icon's observer to the listener's
            // onIconLayout.
            views.chooseAccountIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(accountListener!=null){
                        accountListener.onIconLayout();
                    }
                }
            });
        }else if(state == 2){
            // Mode 2 reuses the same AutoCompleteTextView as a phone number field and sends its
            // events to phoneListener instead.
            views.accountLabel.setText(context.getString(R.string.union_logon_phonenumber));
            views.accountInput.setHint(context.getString(R.string.logon_phone_hint));
            // setFilters replaces any earlier filters, and the length filter cuts input to 11
            // characters, so pasting "1234567890123" leaves "12345678901". Neither this filter nor
            // the numeric input type is reset if mode 1 is applied to the same view later.
            final InputFilter[] filter = {new InputFilter.LengthFilter(11)};
            views.accountInput.setFilters(filter);
            // Requests a numeric keyboard for the phone number.
            views.accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            views.accountInput.setVisibility(View.VISIBLE);
            views.phoneInput.setVisibility(View.GONE);
            views.deleteButton.bindEditText(views.accountInput, null);

            views.chooseAccountLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(phoneListener!=null){
                        phoneListener.onChooseClick();
                    }
                }
            });

            views.accountInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(phoneListener!=null){
                        phoneListener.onGlobalLayout();
                    }
                }
            });

            views.accountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(phoneListener!=null){
                        phoneListener.onTextChanged(s);
                    }
                }
            });
            views.accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if(phoneListener!=null){
                        phoneListener.onFocusChanged(hasFocus);
                    }
                    // Same visibility rule as in mode 1, after phoneListener has been told of the
                    // focus change.
                    if (!hasFocus || TextUtils.isEmpty(views.accountInput.getText())) {
                        views.deleteButton.setVisibility(View.GONE);
                    } else {
                        views.deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            views.chooseAccountIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(phoneListener!=null){
                        phoneListener.onIconLayout();
                    }
                }
            });
        }else if(state == 3){
            // Mode 3 hides accountInput and shows the separate phoneInput. Neither listener is
            // notified of any event in this mode.
            views.accountLabel.setText(context.getString(R.string.register_phonenumber));
            views.phoneInput.setHint(context.getString(R.string.union_logon_phonenumber_hint));
            views.accountInput.setVisibility(View.GONE);
            views.phoneInput.setVisibility(View.VISIBLE);
            views.deleteButton.bindEditText(views.phoneInput, null);

            views.phoneInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Uses INVISIBLE rather than GONE, so the delete button keeps its space in the
                    // row here, unlike in modes 1 and 2.
                    if (!hasFocus || TextUtils.isEmpty(views.phoneInput.getText())) {
                        views.deleteButton.setVisibility(View.INVISIBLE);
                    } else {
                        views.deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

    /**
     * setText runs the text watchers, so in mode 1 or 2 the active listener's onTextChanged fires.
     * Afterwards the delete button is hidden with INVISIBLE whatever the focus.
     */
    public void setAccountText(String text) {
        views.accountInput.setText(text);
        views.deleteButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the account input with leading and trailing whitespace removed, so " abc " gives
     * "abc". In mode 3 this input is hidden, and phoneInput's text is not read here.
     */
    public String getAccountText() {
        return views.accountInput.getText().toString().trim();

    }

    /**
     * Writes to phoneInput, which is visible only in mode 3.
     */
    public void setPhoneText(String phoneNumber) {
        views.phoneInput.setText(phoneNumber);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; the click listener set by the mode stays attached
     * while the row is hidden.
     */
    public void setChooseAccountLayoutVisibility(int visibility) {
        views.chooseAccountLayout.setVisibility(visibility);
    }

    /**
     * hasFocus is also true when a descendant holds focus, unlike the isFocused checks used by the
     * password and code rows.
     */
    public final boolean hasAccountFocus() {
        return views.accountInput.hasFocus();
    }

    /**
     * Returns the live widget, so callers can change its text, filters or listeners directly,
     * outside the mode setup.
     */
    public AutoCompleteTextView getActvAccount() {
        return views.accountInput;
    }

    public ImageView getIvChooseAccount() {
        return views.chooseAccountIcon;
    }

    /**
     * A non-static inner holder whose fields are written only by initViews and read by all other
     * methods.
     */
    private final class AccountViewHolder{
        private TextView accountLabel;
        private AutoCompleteTextView accountInput;
        private EditText phoneInput;
        private OneKeyDelImgView deleteButton;
        private LinearLayout chooseAccountLayout;
        private ImageView chooseAccountIcon;
    }
}

/*
 * Wraps an inflated picture-code row (label, input, clear button, code picture, refresh icon) as a
 * child of this LinearLayout, 44 dp tall. Each constructor inflates the row and then calls
 * initViews, which caches the children in a ViewHolder. setPicVerifyCodeViewUi must then be called
 * with 1 or 2 to set the label and hint, bind the clear button, and add the input's text and focus
 * listeners. Edits and focus changes go to whichever of the two listener types matches that UI
 * type. Callers read the trimmed code, check its length with isCodeReady, and reach the input and
 * picture views through the getters.
 */
package com.mivaro.mobile.ebuy.member.login.custom.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.OneKeyDelImgView;

public class CustomPicVerifyCodeView extends LinearLayout {
    /**
     * Notified only when the view was set up with type 1; while null, edits and focus changes are
     * not reported.
     */
    private AccountVerifyCodeListener accountVerifyCodeListener;
    /**
     * Notified only for type 2; it may be set before or after setPicVerifyCodeViewUi, since the
     * watchers read the field on each event.
     */
    private PhoneVerifyCodeListener phoneVerifyCodeListener;
    private ViewHolder viewHolder;
    private Context context;

    public interface AccountVerifyCodeListener {
        void onVerifyCodeChanged(Editable s);
        void onFocusChanged(boolean hasFocus);
    }

    public void setLoginAccountPicVerifyCodeListener(AccountVerifyCodeListener listener) {
        accountVerifyCodeListener = listener;
    }


    public interface PhoneVerifyCodeListener {
        void onVerifyCodeChanged(Editable s);
        void onFocusChanged(boolean hasFocus);
    }

    public void setLoginPhonePicVerifyCodeListener(PhoneVerifyCodeListener listener) {
        phoneVerifyCodeListener = listener;
    }

    public CustomPicVerifyCodeView(Context context) {
        super(context);
        this.context = context;
        // Full width and 44 dp high, converted to pixels by DimenUtils.dip2px for this context.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(this.context, 44.0F));
        addView(View.inflate(context, R.layout.pic_verifycode_view, null), params);
        // Must follow addView: findViewById in initViews only finds the row's children once the
        // inflated layout is attached.
        initViews();
    }

    public CustomPicVerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(this.context, 44.0F));
        addView(View.inflate(context, R.layout.pic_verifycode_view, null), params);
        initViews();
    }

    public CustomPicVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(this.context, 44.0F));
        addView(View.inflate(context, R.layout.pic_verifycode_view, null), params);
        initViews();
    }

    private void initViews() {
        viewHolder = new ViewHolder();
        viewHolder.textView = (TextView) findViewById(R.id.textView);
        viewHolder.inputEdit = (EditText) findViewById(R.id.check_code_input_identifying);
        viewHolder.deleteImg = (OneKeyDelImgView) findViewById(R.id.img_delete_check_code_identifying);
        viewHolder.verifiedImg = (ImageView) findViewById(R.id.img_verified_identifying);
        viewHolder.refreshImg = (ImageView) findViewById(R.id.get_img_check_again_identifying);
        // Tapping the refresh icon runs the picture view's own click listener, which callers can
        // reach through getIvPicCheckCode; this view adds no reload logic of its own.
        viewHolder.refreshImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a tap on the picture loads a new one
                viewHolder.verifiedImg.performClick();
            }
        });
    }

    /**
     * UI type
     * @param type 1，unionlogin account
     *             2. unionlogin phone number
     */
    public void setPicVerifyCodeViewUi(int type) {
        // Any value other than 1 or 2 configures nothing and leaves the input without listeners.
        // Call it once per view: addTextChangedListener adds another watcher on each call, while
        // the focus listener is replaced.
        if (type == 1) {
            viewHolder.textView.setText(context.getString(R.string.logon_verifycode));
            viewHolder.inputEdit.setHint(context.getString(R.string.union_logon_verifycode_hint));
            viewHolder.deleteImg.bindEditText(viewHolder.inputEdit, null);
            viewHolder.inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (accountVerifyCodeListener != null) {
                        accountVerifyCodeListener.onVerifyCodeChanged(s);
                    }

                }
            });
            viewHolder.inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (accountVerifyCodeListener != null) {
                        accountVerifyCodeListener.onFocusChanged(hasFocus);
                    }

                    // The clear button shows only while the input has focus and holds text;
                    // INVISIBLE keeps its space in the row, so the layout does not shift.
                    if (hasFocus && !TextUtils.isEmpty(viewHolder.inputEdit.getText())) {
                        viewHolder.deleteImg.setVisibility(VISIBLE);
                    } else {
                        viewHolder.deleteImg.setVisibility(INVISIBLE);
                    }
                }
            });
        } else if (type == 2) {
            // Same wiring as type 1, but with the phone label and the phone listener.
            viewHolder.textView.setText(context.getString(R.string.logon_verifycode_phone));
            viewHolder.inputEdit.setHint(context.getString(R.string.union_logon_verifycode_hint));
            viewHolder.deleteImg.bindEditText(viewHolder.inputEdit, null);
            viewHolder.inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (phoneVerifyCodeListener != null) {
                        phoneVerifyCodeListener.onVerifyCodeChanged(s);
                    }
                }
            });
            viewHolder.inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (phoneVerifyCodeListener != null) {
                        phoneVerifyCodeListener.onFocusChanged(hasFocus);
                    }

                    if (hasFocus && !TextUtils.isEmpty(viewHolder.inputEdit.getText())) {
                        viewHolder.deleteImg.setVisibility(VISIBLE);
                    } else {
                        viewHolder.deleteImg.setVisibility(INVISIBLE);
                    }
                }
            });
        }

    }

    public void setPicVerifyCodeText(String text) {
        viewHolder.inputEdit.setText(text);
    }

    public String getPicVerifyCodeText(){
        // Surrounding spaces are dropped, so "  ab12 " is returned as "ab12".
        return viewHolder.inputEdit.getText().toString().trim();
    }

    /** The typed code has the 4 to 8 characters that a picture code has (as CaptchaImageLoader checks). */
    public boolean isCodeReady() {
        // Measured after trimming: "abc" gives false, "ab12" and "ab12cd34" give true, and nine
        // characters give false.
        int length = getPicVerifyCodeText().length();
        return length >= 4 && length <= 8;
    }

    public EditText getEtPicCheckCode(){
        return viewHolder.inputEdit;
    }

    public ImageView getIvPicCheckCode(){
        return viewHolder.verifiedImg;
    }

    /**
     * Holds the child views found once in initViews, so later calls do not look them up again.
     */
    private final class ViewHolder{
        private TextView textView;
        private EditText inputEdit;
        private OneKeyDelImgView deleteImg;
        private ImageView verifiedImg;
        private ImageView refreshImg;
    }
}

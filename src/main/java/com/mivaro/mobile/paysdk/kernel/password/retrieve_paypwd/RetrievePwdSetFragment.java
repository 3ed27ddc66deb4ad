/*
 * Shows the step of payment-password retrieval where the user sets a new password, checks it on
 * the device, and sends it through a ResetPwdRequest. The request's result comes back to the inner
 * SetPwdResultListener, which is registered before any button can fire. A TextWatcher on the
 * CommEdit's inner EditText enables the next button from 6 characters and trims input past 20. The
 * eye icon flips pwdVisible, and refreshPwdVisibility applies it. On response code "0000" the
 * typed password is returned to the host activity as the "payPwd" extra and the activity finishes.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.InputValidator;
import com.mivaro.mobile.paysdk.kernel.helper.ResourceUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.password.request.ResetPwdRequest;
import com.mivaro.mobile.paysdk.kernel.view.CommEdit;
import com.mivaro.mobile.paysdk.kernel.view.LoadingDialog2;

import java.util.regex.Pattern;

/**
 * 找回支付密码，设置新密码
 */
public class RetrievePwdSetFragment extends BaseFragment {


    /**
     * Read from the "idNo" argument in onCreateView; stays null when the fragment is created
     * without arguments.
     */
    private String idNumber;
    /**
     * 输入密码框
     */
    private EditText pwdEdit;
    /**
     * 按钮
     */
    private Button nextButton;
    /**
     * 显示、隐藏密码
     */
    private ImageView showImg;
    /**
     * Starts false, so the first refreshPwdVisibility call masks the field; the eye icon's click
     * handler flips it.
     */
    boolean pwdVisible = false;// 密码显隐标记
    ResetPwdRequest payPwdPresenter = null;
    private SetPwdResultListener resultListener = null;
    private RetrievePayPwdActivity payActivity = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the container's layout params are not applied to the
        // returned view.
        View retrievePwdRootView = inflater.inflate(R.layout.pay_kernel_fragment_retrieve_paypwd_pwd, null);
        setTitleText("找回支付密码");
        this.payPwdPresenter = new ResetPwdRequest();
        resultListener = new SetPwdResultListener();
        // Registered before the next button gets its click handler, so every resetPwd call has a
        // listener to report to.
        payPwdPresenter.setResetPwdListener(resultListener);
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        this.payActivity = (RetrievePayPwdActivity) getActivity();
        CommEdit pwdEditCommEdit = ((CommEdit) retrievePwdRootView.findViewById(R.id.paysdk_pay_pwd));
        // The fragment works on the CommEdit's plain EditText, not its safe-keyboard editor, and
        // takes the eye icon from the same widget.
        pwdEdit = pwdEditCommEdit.getEditText();
        showImg = pwdEditCommEdit.getShowImg();
        nextButton = (Button) retrievePwdRootView.findViewById(R.id.paysdk_next);
        if (null != getArguments()) {
            idNumber = getArguments().getString("idNo");
        }
        pwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button from 6 characters on; the click handler still runs the full
                // check, because length alone does not make a valid password.
                if (pwdEdit.length() >= 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
                if (pwdEdit.length() > 20) {
                    // setText fires afterTextChanged again; on that pass the length is exactly 20,
                    // so the trimming stops. For example, pasting 25 characters keeps the first
                    // 20.
                    pwdEdit.setText(pwdEdit.getText().subSequence(0, 20));

                }
            }
        });

        // Applies the masked state and the matching icon before the user can touch the field.
        refreshPwdVisibility();

        showImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pwdVisible) {
                    pwdVisible = false;
                } else {
                    pwdVisible = true;
                }
                refreshPwdVisibility();
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A password is sent only if it is 6–20 characters long, has no Chinese
                // characters, and passes InputValidator's format check. It must also not be made
                // only of the listed symbols, only of digits, or only of letters. For example,
                // "123456" is rejected by the digits-only pattern.
                if (
                    // 非空，长度为6-20
                        !TextUtils.isEmpty(pwdEdit.getText().toString()) && !TextUtils.isEmpty(pwdEdit.getText().toString()) && (pwdEdit.getText().toString().length() >= 6) && (pwdEdit.getText().toString().length() <= 20)
                                // 不包含中文
                                && !InputValidator.hasChineseChars(pwdEdit.getText().toString())
                                && pwdEdit.getText().toString().equals(pwdEdit.getText().toString())
                                // 密码规则
                                && InputValidator.isValidPasswordFormat(pwdEdit.getText().toString())
                                && !Pattern.compile("[•~!@#$%\\^\\&*()=\\-_+\\[\\]{}|;:,.<>? \\\\/]{6,20}").matcher(pwdEdit.getText().toString()).matches()
                                && !Pattern.compile("[0-9]{6,20}").matcher(pwdEdit.getText().toString()).matches()
                                && !Pattern.compile("[a-zA-Z]{6,20}").matcher(pwdEdit.getText().toString()).matches()) {
                    // The loading dialog opened here is dismissed in
                    // SetPwdResultListener.onUpdate, whatever the response.
                    LoadingDialog2.getInstance().show(getActivity(), ResourceUtils.getString(R.string.paysdk_loading));
                    payPwdPresenter.resetPwd(pwdEdit.getText().toString(), "2");
                } else {
                    // Chinese characters or a failed format check give the complexity message. Any
                    // other failure, such as a bad length or a single character class, gives the
                    // rule message.
                    if (InputValidator.hasChineseChars(pwdEdit.getText().toString()) || !InputValidator.isValidPasswordFormat(pwdEdit.getText().toString())) {
                        ToastUtil.showMessage(R.string.paysdk_complex_pwd_error);
                    } else {
                        ToastUtil.showMessage(R.string.paysdk_register_pwd_rule);
                    }
                }

            }
        });
        return retrievePwdRootView;
    }


    /**
     * 刷新密码显隐
     */
    final void refreshPwdVisibility() {
        EditText editText = pwdEdit;
        boolean isVisible = pwdVisible;
        // The text is captured so it can be set back after the transformation method changes.
        String text = editText.getText().toString();
        if (isVisible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Setting the text again also runs the TextWatcher, which re-evaluates the button state.
        editText.setText(text);
        if (!TextUtils.isEmpty(text)) {
            // setText leaves the cursor away from the end, so it is moved after the last
            // character; an empty field is skipped.
            editText.setSelection(text.length());
        }
        Context ctx = getActivity();
        // The pressed drawable marks visible text and the normal drawable marks masked text.
        showImg.setImageDrawable(pwdVisible ? ctx.getResources().getDrawable(R.drawable.paysdk_pwd_select_press) : ctx.getResources().getDrawable(R.drawable.paysdk_pwd_select_normal));
    }

    @Override
    public void onResume() {
        StatisticUtil.onPageResume(getActivity(), ResourceUtils.getString(R.string.sdk_static_pay_simplepwd_two));
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPagePause(getActivity(),ResourceUtils.getString(R.string.sdk_static_pay_simplepwd_two), "RetrievePwdSetFragment");
        super.onPause();
    }

    /**
     * Receives the reset response: it casts the object to FindPayPwdMethodBean, so any other type
     * throws ClassCastException.
     */
    final class SetPwdResultListener implements UpdateCallback{
        @Override
        public void onUpdate(Object obj) {
            FindPayPwdMethodBean bean=(FindPayPwdMethodBean)obj;
            // Dismissed before the validity check, so the dialog is closed even when the screen is
            // already gone.
            LoadingDialog2.getInstance().dismiss();
            // UI work runs only while the activity and fragment are still usable.
            if (!ActivityUtil2.isActivityInvalid(getActivity(),RetrievePwdSetFragment.this)) {
                if ("0000".equals(bean.getResponseCode())) {
                    // 信息保存成功
                    ToastUtil.showMessage(R.string.paysdk_pay_pwd_new);
                    Intent intent = new Intent();
                    // Returns the text now in the field as the new password, with RESULT_OK, to
                    // whatever started the activity for a result.
                    intent.putExtra("payPwd", pwdEdit.getText().toString());
                    getActivity().setResult(getActivity().RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    // On any code other than "0000" the server's message is shown and the user
                    // stays on this screen.
                    ToastUtil.showMessage(bean.getResponseMsg());
                }
            }
        }
    }
}

/*
 * Screen for entering a new numeric payment password twice on a secure on-screen keyboard and
 * submitting it. A first entry made of one repeated digit, or equal to one of the listed runs of
 * consecutive digits, is rejected; otherwise the screen moves to a confirm stage. A matching
 * second entry is MD5-hashed and sent through ResetPwdRequest, as resetPwd for "MobilePayPwd" or
 * resetSimPwd for "PayPwd". The registered callback toasts the result and, on code "0000",
 * finishes the activity with RESULT_OK. Page statistics are paused and resumed as the stage
 * changes.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.ResourceUtils;
import com.mivaro.mobile.paysdk.kernel.helper.RuntimeFlags;
import com.mivaro.mobile.paysdk.kernel.helper.SoftInputTimer;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.password.model.SpecialSecurityInfoBean;
import com.mivaro.mobile.paysdk.kernel.password.request.ResetPwdRequest;
import com.mivaro.mobile.paysdk.kernel.view.LoadingDialog2;
import com.mivaro.mobile.paysdk.kernel.view.SdkSecurityEditText;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobilePayPwdSetFragment extends BaseFragment implements SecurityPasswordEditText.SecurityEditListener {
    public static final String TAG = MobilePayPwdSetFragment.class.getSimpleName();
    SecurityPasswordEditText passwordEdit;
    private View rootView;
    private boolean isConfirmStage;
    private TextView tipText;
    private String confirmPassword;
    private String firstPassword;
    private TextView commPwdButton;
    /**
     * Static, so the mismatch count is shared by all instances and outlives the fragment; it is
     * reset to 0 on a match, on the third mismatch and on back press in the confirm stage.
     */
    private static int attemptCount = 0;
    private SoftInputTimer loadingTimer;

    private ResetPwdRequest presenter = null;
    private MobilePayPwdSetFragment.FindPwdResultCallback findPwdCallback = null;
    private MobilePayPwdSetFragment.PayResultCallback payCallback = null;
    private boolean isPayPwdFlow;
    private PayNewSafeKeyboard safeKeyboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_kernel_mobile_pwd_input, null);
        setTitleText("\u8bbe\u7f6e\u516d\u4f4d\u6570\u652f\u4ed8\u5bc6\u7801");
        interceptClicks(rootView);
        tipText = (TextView) rootView.findViewById(R.id.paysdk_pwd_set_tv);
        commPwdButton = (TextView) rootView.findViewById(R.id.btn_toCommPwd);
        // getArguments must be non-null; "PayPwd" marks the flow that picks the complexpwd
        // statistics names and the simple-password callback.
        if ("PayPwd".equals(getArguments().getString("findType"))) {
            isPayPwdFlow = true;
        }
        //添加正常风格的入口
        if (RuntimeFlags.isEnabled() && "PayPwd".equals(getArguments().getString("findType"))) {
            commPwdButton.setVisibility(View.VISIBLE);
            commPwdButton.setOnClickListener(new ToCommonPwdClickListener(this));
        } else {
            commPwdButton.setVisibility(View.GONE);
        }
        passwordEdit = (SecurityPasswordEditText) rootView.findViewById(R.id.skd_pwd_set_edit);
        passwordEdit.setSecurityEditCompleListener(this);
        safeKeyboard = (PayNewSafeKeyboard) rootView.findViewById(R.id.paysdk_keyboard_setpassword);
        safeKeyboard.setNumberType(3);
        safeKeyboard.setOnConfirmClickedListener(new KeyboardConfirmListener(this));
        safeKeyboard.setOnDeleteClickedListener(new KeyboardDeleteListener(this));
        SdkSecurityEditText securityEdit = passwordEdit.getSecurityEdit();
        securityEdit.setBindNewSafeKeyboard(safeKeyboard);
        securityEdit.initKeyboard();
        setConfirmStage(false);
        showTip(true, true);

        // The presenter receives only the listener for this flow's request: payCallback for
        // "PayPwd" and findPwdCallback otherwise.
        presenter = new ResetPwdRequest();
        findPwdCallback = new MobilePayPwdSetFragment.FindPwdResultCallback();
        payCallback = new MobilePayPwdSetFragment.PayResultCallback();

        if ("PayPwd".equals(getArguments().getString("findType"))) {
            presenter.setSimPwdListener(payCallback);
        } else {
            presenter.setResetPwdListener(findPwdCallback);
        }

        return rootView;
    }

    /**
     * Switches stage and clears the field either way. Entering confirm hides the style link and
     * moves statistics from the first page to the second; returning does not touch statistics, so
     * callers pause and resume the pages themselves.
     */
    private void setConfirmStage(boolean isConfirmStage) {
        if (isConfirmStage) {
            tipText.setText(ResourceUtils.getString(R.string.paysdk_mobile_pwd_confirm_inittext));
            if (commPwdButton.getVisibility() == View.VISIBLE) {
                commPwdButton.setVisibility(View.GONE);
            }
            showTip(false, true);
            showTip(true, false);
        } else {
            tipText.setText(ResourceUtils.getString(R.string.paysdk_mobile_pwd_inittext));
            //添加正常风格的入口
            if (RuntimeFlags.isEnabled() && "PayPwd".equals(getArguments().getString("findType"))) {
                commPwdButton.setVisibility(View.VISIBLE);
            }
        }
        this.isConfirmStage = isConfirmStage;
        passwordEdit.clearNum();
    }

    @Override
    public void onNumCompleted(String securityNum) {
        if (isConfirmStage) {
            confirmPassword = securityNum;
            // On a match, a known findType shows the loading dialog and sends the MD5 hex of the
            // password; the callback dismisses the dialog. Any other findType sends nothing.
            if (confirmPassword.equals(firstPassword)) {
                attemptCount = 0;
                Bundle args = getArguments();
                if ("MobilePayPwd".equals(args.getString("findType"))) {
                    LoadingDialog2.getInstance().show(getActivity(), ResourceUtils.getString(R.string.paysdk_loading));
                    presenter.resetPwd(CommonUtils.md5Hex(confirmPassword), "1");
                } else if ("PayPwd".equals(args.getString("findType"))) {
                    LoadingDialog2.getInstance().show(getActivity(), ResourceUtils.getString(R.string.paysdk_loading));
                    presenter.resetSimPwd(CommonUtils.md5Hex(confirmPassword));
                }
            } else {
                //点击三次之后提示语，复位
                if (attemptCount == 2) {
                    attemptCount = 0;
                    setConfirmStage(false);
                    showTip(false, false);
                    showTip(true, true);
                } else {
                    attemptCount++;
                }
                ToastUtil.showMessage(ResourceUtils.getString(R.string.paysdk_mobile_pwd_dismatch));
            }
            passwordEdit.clearNum();
            if (attemptCount == 3) {
                hideKeyboard();
                CommonUtils.hideKeyboard(getActivity());
            }
        } else {
            // 判断密码是否简单密码
            String regPsw = "^(?:([0-9])\\1{5})$|012345|123456|234567|345678|456789|987654|876543|765432|654321|543210";
            Pattern p = Pattern.compile(regPsw);
            Matcher m = p.matcher(securityNum);
            if (m.matches()) {
                passwordEdit.clearNum();
                ToastUtil.showMessage(ResourceUtils.getString(R.string.paysdk_set_simplepwd_reg_edit_tip));
            } else {
                firstPassword = securityNum;
                setConfirmStage(true);
            }
        }
    }

    /**
     * Reports a page resume or pause to StatisticUtil under the name from getTipResId; isFirst
     * picks the first-entry or confirm page.
     */
    private void showTip(boolean isResume, boolean isFirst) {
        if (isResume) {
            StatisticUtil.onPageResume(getActivity(), ResourceUtils.getString(getTipResId(isFirst)));
        } else {
            StatisticUtil.onPagePause(getActivity(), ResourceUtils.getString(getTipResId(isFirst)),
                    TAG);
        }
    }

    /**
     * The PayPwd flow uses the complexpwd pair and any other flow the simplepwd pair, fir for
     * first entry and sec for confirm; for example, isPayPwdFlow false with isFirst false gives
     * sdk_static_pay_sec_simplepwd.
     */
    private int getTipResId(boolean isFirst) {
        return (isPayPwdFlow && isFirst) ? (R.string.sdk_static_pay_fir_complexpwd) : ((isPayPwdFlow && !isFirst) ? (R.string.sdk_static_pay_sec_complexpwd)
                : ((!isPayPwdFlow && isFirst) ? R.string.sdk_static_pay_fir_simplepwd : R.string.sdk_static_pay_sec_simplepwd));
    }

    @Override
    public void onDestroy() {
        if (null != loadingTimer) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
        safeKeyboard = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Hides the keyboard whenever the fragment leaves the foreground; onResume shows it again.
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (safeKeyboard != null) {
            safeKeyboard.show();
        }
        super.onResume();
    }

    /**
     * 隐藏安全键盘
     */
    final void hideKeyboard() {
        // Assumes safeKeyboard is set, as it is from onCreateView until onDestroy.
        if (safeKeyboard.getVisibility() == View.VISIBLE) {
            safeKeyboard.hide();
        }
    }

    /**
     * Returns true when it consumes the back press: in the confirm stage it resets the count,
     * returns to first entry and moves statistics back; otherwise false leaves the press to the
     * caller.
     */
    public final boolean handleBackPress() {
        if (isConfirmStage) {
            attemptCount = 0;
            setConfirmStage(false);
            showTip(false, false);
            showTip(true, true);
            return true;
        }
        return false;
    }


    /**
     * Handles the resetSimPwd result. The dialog is dismissed before the checks so it closes even
     * if the response is null or the screen is gone. On "0000" an attached SpecialSecurityInfoBean
     * goes back under the specialSecurityInfoBean extra; any other code only toasts the message
     * and keeps the screen open.
     */
    final class PayResultCallback implements UpdateCallback {
        @Override
        public final void onUpdate(final Object object) {
            CashierResponse response = (CashierResponse) object;
            LoadingDialog2.getInstance().dismiss();
            if (response == null || getActivity() == null || isDetached() || getActivity().isFinishing()) {
                return;
            }
            if ("0000".equals(response.getResponseCode())) {
                ToastUtil.showMessage(R.string.paysdk_pay_pwd_new);
                Intent intent = new Intent();
                SpecialSecurityInfoBean attachment = (SpecialSecurityInfoBean) response.getAttachment();
                if (attachment != null) {
                    intent.putExtra("specialSecurityInfoBean", attachment);
                }
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                ToastUtil.showMessage(response.getResponseMsg());
            }
        }
    }

    /**
     * Same handling for the resetPwd result, except that the result intent carries no extra.
     */
    final class FindPwdResultCallback implements UpdateCallback {
        @Override
        public final void onUpdate(final Object object) {
            FindPayPwdMethodBean response = (FindPayPwdMethodBean) object;
            LoadingDialog2.getInstance().dismiss();
            if (response == null || getActivity() == null || isDetached() || getActivity().isFinishing()) {
                return;
            }
            if ("0000".equals(response.getResponseCode())) {
                ToastUtil.showMessage(R.string.paysdk_pay_pwd_new);
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                ToastUtil.showMessage(response.getResponseMsg());
            }
        }
    }

    /**
     * Opens RetrievePwdSetFragment with the same arguments so findType carries over; the cast
     * requires the host activity to be a BaseActivity.
     */
    static final class ToCommonPwdClickListener implements View.OnClickListener {
        final MobilePayPwdSetFragment owner;

        ToCommonPwdClickListener(MobilePayPwdSetFragment fragment) {
            owner = fragment;
        }

        @Override
        public final void onClick(View view) {
            RetrievePwdSetFragment retrieveFragment = new RetrievePwdSetFragment();
            retrieveFragment.setArguments(owner.getArguments());
            ((BaseActivity) owner.getActivity()).showFragment(retrieveFragment);
        }
    }

    /**
     * The confirm key only hides the keyboard; submission is driven by onNumCompleted.
     */
    static final class KeyboardConfirmListener implements PayNewSafeKeyboard.ConfirmListener {
        final MobilePayPwdSetFragment owner;

        KeyboardConfirmListener(MobilePayPwdSetFragment fragment) {
            owner = fragment;
        }

        @Override
        public final void onConfirmClicked() {
            owner.hideKeyboard();
        }
    }

    /**
     * Forwards the keyboard's delete key to the password field's deleteNum.
     */
    static final class KeyboardDeleteListener implements PayNewSafeKeyboard.DeleteListener {
        final MobilePayPwdSetFragment owner;

        KeyboardDeleteListener(MobilePayPwdSetFragment fragment) {
            owner = fragment;
        }

        @Override
        public final void OnDeleteClicked() {
            owner.passwordEdit.deleteNum();
        }
    }
}

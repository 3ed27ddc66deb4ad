/*
 * Runs two-step entry of a simple payment password on a custom keypad. The first entry is checked
 * with EpaInputRuleUtil and remembered. The second must match it before the getMD5Str value is
 * added to the arguments bundle and sent through PwdOpenHelper. isConfirmStep, firstPwd and
 * errorCount carry state between onNumCompleted calls, and setConfirmMode switches steps and
 * clears the field. Page statistics pair pause and resume calls as the step changes, and the
 * hosting activity routes the back key in.
 */
package com.mivaro.mobile.paysdk.pay.password;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.NumberSoftShowTimer;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.common.view.SdkSecurityEditText;
import com.mivaro.mobile.paysdk.pay.common.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.pay.password.request.PwdOpenHelper;

/**
 * 功能描述：密码设置界面
 */
public class MobilePayPwdSetFragment extends BaseFragment implements SecurityPasswordEditText.SecurityEditCompleListener {

    public final static String TAG = MobilePayPwdSetFragment.class.getSimpleName();

    SecurityPasswordEditText passwordEdit;
    private boolean isConfirmStep;
    private String firstPwd;
    private String confirmPwd;
    private int errorCount = 0;
    private TextView tipText;
    private NumberSoftShowTimer timer;
    private PayNewSafeKeyboard keyboard;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //统计
        showTip(true, R.string.sdk_static_pay_fir_pwdguide);
        rootView = inflater.inflate(R.layout.paysdk_mobile_pwd_input, null);
        ((MobilePayPwdActivity) getActivity()).setHeadTitle(ResUtil.getString(R.string.paysdk_mobile_pwd_title_setting));
        ((MobilePayPwdActivity) getActivity()).hideHeadRightBtn();

        interceptViewClickListener(rootView);
        tipText = (TextView) rootView.findViewById(R.id.paysdk_pwd_set_tv);
        passwordEdit = (SecurityPasswordEditText) rootView.findViewById(R.id.skd_pwd_set_edit);
        passwordEdit.setSecurityEditCompleListener(this);
        keyboard = (PayNewSafeKeyboard) rootView.findViewById(R.id.paysdk_keyboard_setpassword);
        keyboard.initType(3);
        // 确认键监听
        keyboard.setOnConfirmClickedListener(new PayNewSafeKeyboard.OnConfirmClickedListener() {
            @Override
            public final void OnConfirmClicked() {
                // The confirm key only hides the keypad; entries complete through onNumCompleted,
                // not through this key.
                hideKeyboardIfVisible();
            }
        });
        // 删除键监听
        keyboard.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public final void OnDeleteClicked() {
                passwordEdit.delTextValue();
            }
        });

        SdkSecurityEditText securityEdit = (SdkSecurityEditText) passwordEdit.getSecurityEdit();
        securityEdit.setBindNewSafeKeyboard(keyboard);
        securityEdit.KeyBoardCancle();

        setConfirmMode(false);
        return rootView;
    }

    /**
     * Switches between first entry and confirmation, updates the prompt and clears the field. Only
     * the switch into confirmation reports the page change here; callers returning to the first
     * step report it themselves.
     */
    private void setConfirmMode(boolean confirm) {
        if (confirm) {
            tipText.setText(ResUtil.getString(R.string.paysdk_mobile_pwd_confirm_inittext));
            //统计
            showTip(false, R.string.sdk_static_pay_fir_pwdguide);
            showTip(true, R.string.sdk_static_pay_sec_pwdguide);
        } else {
            tipText.setText(ResUtil.getString(R.string.paysdk_mobile_pwd_inittext));
        }
        isConfirmStep = confirm;
        passwordEdit.clearSecurityEdit();
    }

    /**
     * When true, reports the page named by the string resource as resumed; when false, reports it
     * as paused under this fragment's TAG.
     */
    private void showTip(boolean bool, int msgid) {
        if (bool) {
            StatisticUtil.onPageResume(getActivity(), ResUtil.getString(msgid));
        } else {
            StatisticUtil.onPagePause(getActivity(), ResUtil.getString(msgid), TAG);
        }
    }

    /**
     * The password field calls this when an entry is complete. In the first step the result is
     * checked and remembered; in the confirm step it is compared with firstPwd.
     */
    @Override
    public void onNumCompleted(String result) {
        if (isConfirmStep) {
            confirmPwd = result;
            // A match resets the mismatch count and starts registration. getArguments() is
            // modified in place, so the added key stays in this fragment's arguments.
            if (confirmPwd.equals(firstPwd)) {
                errorCount = 0;

                Bundle bundle = getArguments();

                PwdOpenHelper openHelper = new PwdOpenHelper();
                // The bundle stores only the getMD5Str value, under the paymentSimplepwd key that
                // PwdRequestTask reads.
                bundle.putString("paymentSimplepwd", FunctionUtils.getMD5Str(confirmPwd));
                openHelper.registerSimplePwd(bundle, MobilePayPwdSetFragment.this);

            } else {
                // Mismatches are counted. The first two raise errorCount to 1 and then 2. The
                // third resets it to 0 and returns to the first step, so the user starts over
                // after three mismatches. Every mismatch shows the dismatch toast.
                if (errorCount == 2) {
                    errorCount = 0;
                    setConfirmMode(false);
                    //统计
                    showTip(false, R.string.sdk_static_pay_sec_pwdguide);
                    showTip(true, R.string.sdk_static_pay_fir_pwdguide);
                } else {
                    errorCount++;
                }
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_mobile_pwd_dismatch));
            }
            // This runs after both the match and mismatch paths, so the field is empty for the
            // next entry.
            passwordEdit.clearSecurityEdit();

            if (errorCount == 3) {
                hideKeyboardIfVisible();
                FunctionUtils.hideSoftInputFromWindow(getActivity());
            }
        } else {
            // Entries that isFormatSimplePwd flags are cleared and rejected with a tip, and the
            // first step stays. Any other entry becomes firstPwd and moves the flow to
            // confirmation.
            if (EpaInputRuleUtil.isFormatSimplePwd(result)) {
                passwordEdit.clearSecurityEdit();
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_set_simplepwd_reg_edit_tip));
            } else {
                firstPwd = result;
                setConfirmMode(true);
            }
        }
    }

    /**
     * Any back press hides the keypad. During the confirm step it returns to the first step and
     * returns true, so the screen stays. Otherwise it returns false, and the activity handles back
     * normally.
     */
    public final boolean handleBackKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboardIfVisible();
            if (isConfirmStep) {
                errorCount = 0;
                setConfirmMode(false);
                //统计
                showTip(false, R.string.sdk_static_pay_sec_pwdguide);
                showTip(true, R.string.sdk_static_pay_fir_pwdguide);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // onResume checks keyboard for null, so clearing it here drops the reference before
        // teardown.
        keyboard = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Hides the keypad when the fragment leaves the foreground; onResume shows it again.
        hideKeyboardIfVisible();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (keyboard != null) {
            keyboard.showKeyboard();
        }
        super.onResume();
    }

    /**
     * keyboard must be non-null here; it is assigned in onCreateView and cleared in onDestroy.
     */
    final void hideKeyboardIfVisible() {
        if (keyboard.getVisibility() == View.VISIBLE) {
            keyboard.hideKeyboard();
        }
    }
}

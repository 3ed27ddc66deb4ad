/*
 * Collects the new payment password in two passes and then submits activation. The first pass
 * refuses passwords that EpaInputRuleUtil flags as simple, stores the entry and switches to the
 * confirm pass through updateFragmentTip(true). The confirm pass compares the second entry in
 * checkPwd. A match puts the MD5 hash into paramMap, which paramInit filled from the arguments,
 * and calls completeUserInfo; SetPayPasswordObserver then updates SNPay state and exits the SDK.
 * StatisticUtil page-enter and page-leave calls track which pass is shown, and they stay paired
 * whenever the pass changes.
 */
package com.mivaro.mobile.paysdk.pay.activation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.activation.net.ActivationNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkSecurityEditText;
import com.mivaro.mobile.paysdk.pay.common.view.SecurityPasswordEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机银行激活 设置支付密码、提交激活信息
 *
 */
public class EppSetPasswordFragment extends BaseFragment implements SecurityPasswordEditText.SecurityEditCompleListener {
    public static final String TAG = EppSetPasswordFragment.class.getSimpleName();
    private SecurityPasswordEditText pwdEditText;
    private CheckBox flashingCheckBox;
    private boolean confimState; // true 为重复输入密码状态
    private String initPwd;
    private String confirmPwd;
    private ActivationNetHelper mNetHelper;
    private Bundle mBundle;
    /**
     * Request parameters: phone, SMS code, pay order and optional quick-auth id from paramInit,
     * then payPwd and openJotPay added in checkPwd.
     */
    private Map<String, Object> paramMap;
    private SetPayPasswordObserver mObserver;
    private PayNewSafeKeyboard mSafeKeyboard;
    private TextView pwdCheckTv, marqueeView;
    private View noticeLay;
    /**
     * Consecutive confirm mismatches, kept between 0 and 2; a third mismatch resets it and returns
     * to the first pass.
     */
    private int mCounter = 0;
    private boolean isCheckFlashing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enters both first-pass pages; updateFragmentTip(true), checkPwd and onBackPressed later
        // leave and re-enter them as the pass changes.
        staticPageInfo(true, R.string.sdk_static_pay_fir_activate);
        staticPageInfo(true, R.string.paysdk_static_ebuy_standard_fir_activate);
        View view = inflater.inflate(R.layout.paysdk_fragment_eppsetpassword_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_activation_title));
        interceptViewClickListener(view);
        initView(view);
        initNetDataHelper();
        return view;
    }

    private void staticPageInfo(boolean isEnter, int pageName) {
        if (isEnter) {
            StatisticUtil.onPageResume(this, ResUtil.getString(pageName));
        } else {
            StatisticUtil.onPagePause(this, ResUtil.getString(pageName), TAG);
        }
    }

    private void initNetDataHelper() {
        mNetHelper = new ActivationNetHelper();
        mObserver = new SetPayPasswordObserver();
        mNetHelper.setPayPasswordListener(mObserver);
    }

    private void initView(View view) {
        noticeLay = view.findViewById(R.id.notice_layout);
        marqueeView = (TextView) view.findViewById(R.id.paysdk_sales_maqruee);
        pwdCheckTv = (TextView) view.findViewById(R.id.paysdk_pwd_check_tip);
        pwdEditText = (SecurityPasswordEditText) view.findViewById(R.id.skd_pwd_set_edit);
        pwdEditText.setSecurityEditCompleListener(this);
        mSafeKeyboard = (PayNewSafeKeyboard) view.findViewById(R.id.paysdk_keyboard_setpassword);
        mSafeKeyboard.initType(3);
        mSafeKeyboard.setOnConfirmClickedListener(new PayNewSafeKeyboard.OnConfirmClickedListener() {
            @Override
            public void OnConfirmClicked() {
                hidePasswordKeyBoard();
            }
        });
        mSafeKeyboard.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                pwdEditText.delTextValue();
            }
        });
        SdkSecurityEditText mSecurityEdit = (SdkSecurityEditText) pwdEditText.getSecurityEdit();
        // Digits typed on the custom keyboard go to the security edit, while delete and confirm
        // are routed through the listeners above.
        mSecurityEdit.setBindNewSafeKeyboard(mSafeKeyboard);
        mSecurityEdit.KeyBoardCancle();
        flashingCheckBox = (CheckBox) view.findViewById(R.id.flashing_check);
        mBundle = getArguments();
        // Called with false so the screen starts in the first pass; this call leaves statistics
        // alone because onCreateView already entered the first-pass pages.
        updateFragmentTip(false);
        paramInit();
    }


    private void paramInit() {
        paramMap = new HashMap<String, Object>();
        paramMap.put("phoneNo", mBundle.getString("activateMobileNo"));
        // The SMS code comes from the "code" key that the SMS step added to this Bundle.
        paramMap.put("smsCode", StringUtil.getBundleString(mBundle, "code", ""));
        paramMap.put("payOrderId", SNPay.getInstance().getPayOrderId());
        // quickAuthId is sent only when present and non-empty.
        if (!TextUtils.isEmpty(mBundle.getString("quickAuthId"))) {
            paramMap.put("quickAuthId", mBundle.getString("quickAuthId"));
        }

        //营销信息
        if (!TextUtils.isEmpty(mBundle.getString("salesDesc"))) {
            noticeLay.setVisibility(View.VISIBLE);
            marqueeView.setText(mBundle.getString("salesDesc"));
        } else {
            noticeLay.setVisibility(View.GONE);
        }

        // The jot-pay checkbox appears only when "leadJotPay" is true, and "jotPayTip" replaces
        // its text when given.
        if (mBundle.getBoolean("leadJotPay", false)) {
            if (!TextUtils.isEmpty(mBundle.getString("jotPayTip"))) {
                flashingCheckBox.setText(mBundle.getString("jotPayTip"));
            }
            flashingCheckBox.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Switches between the first pass (false) and the confirm pass (true) and always clears the
     * entered digits. Only the true branch moves statistics from the first-pass to the second-pass
     * pages; callers that switch back to false do that swap themselves. The checkbox is only
     * hidden while confirming, so its checked state survives and checkPwd still reads it.
     */
    public void updateFragmentTip(boolean state) {
        if (state) {
            pwdCheckTv.setText(ResUtil.getString(R.string.paysdk_mobile_pwd_confirm_inittext));
            flashingCheckBox.setVisibility(View.GONE);
            setHeadLeftBtn(null);
            staticPageInfo(false, R.string.sdk_static_pay_fir_activate);
            staticPageInfo(false, R.string.paysdk_static_ebuy_standard_fir_activate);
            staticPageInfo(true, R.string.sdk_static_pay_sec_activate);
            staticPageInfo(true, R.string.paysdk_static_ebuy_standard_sec_activate);
        } else {
            pwdCheckTv.setText(ResUtil.getString(R.string.paysdk_set_simplepwd_tip));
            if (mBundle.getBoolean("leadJotPay", false)) {
                flashingCheckBox.setVisibility(View.VISIBLE);
            }
            dismissHeadLeftBtn();
        }
        confimState = state;
        pwdEditText.clearSecurityEdit();
    }

    @Override
    public void onNumCompleted(String pwd) {
        if (confimState) {
            confirmPwd = pwd;
            checkPwd();
            if (mCounter == 3) {
                hidePasswordKeyBoard();
                FunctionUtils.hideSoftInputFromWindow(getActivity());
            }
        } else {
            // A simple password is cleared and refused with a toast, and the screen stays in the
            // first pass.
            if (EpaInputRuleUtil.isFormatSimplePwd(pwd)) {
                pwdEditText.clearSecurityEdit();
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_set_simplepwd_reg_edit_tip));
                return;
            }
            initPwd = pwd;
            updateFragmentTip(true);
        }
    }

    private void checkPwd() {
        // On a match the counter resets, only the MD5 hash goes into paramMap, and openJotPay is
        // "1" or "0" from the checkbox before the request is sent.
        if (confirmPwd.equals(initPwd)) {
            mCounter = 0;
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            paramMap.put("payPwd", FunctionUtils.getMD5Str(confirmPwd));

            if (flashingCheckBox.isChecked()) {
                paramMap.put("openJotPay", "1");
            } else {
                paramMap.put("openJotPay", "0");
            }
            mNetHelper.completeUserInfo(paramMap);
        } else {
            // First mismatch moves mCounter from 0 to 1, and the second from 1 to 2. The third
            // finds 2, resets to 0 and returns to the first pass with statistics swapped back;
            // every mismatch shows the mismatch toast.
            if (mCounter == 2) {
                mCounter = 0;
                updateFragmentTip(false);
                staticPageInfo(false, R.string.sdk_static_pay_sec_activate);
                staticPageInfo(false, R.string.paysdk_static_ebuy_standard_sec_activate);
                staticPageInfo(true, R.string.sdk_static_pay_fir_activate);
                staticPageInfo(true, R.string.paysdk_static_ebuy_standard_fir_activate);
            } else {
                mCounter++;
            }
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_mobile_pwd_dismatch));
        }
        // Cleared in both branches so the next entry starts empty.
        pwdEditText.clearSecurityEdit();
    }

    private class SetPayPasswordObserver implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse response) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), EppSetPasswordFragment.this)) {
                return;
            }
            // Only response code "0000" counts as success. SNPay is then updated from the
            // "mobileNo", "certNo" and "cardHolderName" arguments before the SDK exits with
            // SUCCESS.
            if ("0000".equals(response.getResponseCode())) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_activate_success));
                SNPay.getInstance().setActivated(true);
                SNPay.getInstance().setBindingCellPhone(mBundle.getString("mobileNo"));
                SNPay.getInstance().setIdCardNum(mBundle.getString("certNo"));
                SNPay.getInstance().setUserName(mBundle.getString("cardHolderName"));
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            } else {
                // For any other code the server message appears in a one-button dialog; that
                // button dismisses it and also exits the SDK with SUCCESS.
                Bundle dialogBundle = new Bundle();
                CustomDialog.setLeftBtnTxt(dialogBundle, R.string.paysdk_confrim);
                CustomDialog.setContent(dialogBundle, response.getResponseMsg());
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                    }
                });
                CustomDialog.show(getFragmentManager(), dialogBundle);
            }
        }
    }

    /**
     * Hides only when the keyboard is currently visible; onPause and the keyboard's confirm key
     * both use it.
     */
    private void hidePasswordKeyBoard() {
        if (mSafeKeyboard.getVisibility() == View.VISIBLE) {
            mSafeKeyboard.hideKeyboard();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hidePasswordKeyBoard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the SMS step, the keyboard is shown on every resume, not just the first.
        if (mSafeKeyboard != null) {
            mSafeKeyboard.showKeyboard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSafeKeyboard = null;
    }

    /**
     * In the confirm pass, this resets the mismatch counter, returns to the first pass with
     * statistics swapped back and returns true. In the first pass it returns false and does
     * nothing else.
     */
    public boolean onBackPressed() {
        if (confimState) {
            mCounter = 0;
            updateFragmentTip(false);
            staticPageInfo(false, R.string.sdk_static_pay_sec_activate);
            staticPageInfo(false, R.string.paysdk_static_ebuy_standard_sec_activate);
            staticPageInfo(true, R.string.sdk_static_pay_fir_activate);
            staticPageInfo(true, R.string.paysdk_static_ebuy_standard_fir_activate);
            return true;
        } else {
            return false;
        }
    }
}

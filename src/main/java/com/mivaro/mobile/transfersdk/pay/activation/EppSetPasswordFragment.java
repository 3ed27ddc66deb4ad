/*
 * Collects a new payment password twice on a custom numeric keyboard and, once both entries agree,
 * sends it to the server to finish account activation. onCreateView wires the keyboard and builds
 * the request params from the fragment arguments. onNumCompleted then runs a two-phase state held
 * in confirming, firstPassword and retryCount: it screens the first entry for weak patterns and
 * compares the second entry to it. A matching second entry is hashed into params and posted
 * through ActivationApi, whose reply reaches ResultCallback, which records the activated user on
 * SNTransferPay and dispatches the SDK result.
 */
package com.mivaro.mobile.transfersdk.pay.activation;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.view.SdkSecurityEditText;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.activation.request.ActivationApi;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.util.AmountFormatter;
import com.mivaro.mobile.transfersdk.pay.common.util.CertUtil;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EppSetPasswordFragment extends BaseFragment implements SecurityPasswordEditText.SecurityEditListener {
    public final static String TAG = EppSetPasswordFragment.class.getSimpleName();
    private ActivationApi activationApi;
    private View noticeLayout;
    private TextView checkTipView;
    SecurityPasswordEditText passwordEdit;
    private PayNewSafeKeyboard keyboard;
    private TextView salesDescView;

    private ResultCallback resultCallback;
    /**
     * Counts mismatched repeat entries in the current confirm phase; onNumCompleted keeps it
     * between 0 and 2 and resets it on a match and on the third mismatch, and cancelConfirm resets
     * it while confirming.
     */
    private int retryCount = 0;
    /**
     * True while the screen waits for the repeat entry; only setConfirmMode changes it.
     */
    private boolean confirming;
    private String firstPassword;
    private String confirmPassword;
    /**
     * Request body for completeUserInfo, built once in onCreateView; payPwd is added or
     * overwritten on each matching confirmation, so a later attempt resends the same phone, code
     * and order fields.
     */
    private Map<String, Object> params;
    /**
     * Kept from getArguments so ResultCallback can read the mobileNo, certNo and cardHolderName
     * entries when the reply arrives.
     */
    private Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mBundle) {
        View rootView = mInflater.inflate(R.layout.transfer_fragment_eppsetpassword_layout, mContainer, false);
        setTitleText(getString(R.string.transfersdk_activation_title));
        interceptClicks(rootView);
        noticeLayout = rootView.findViewById(R.id.notice_layout);
        salesDescView = rootView.findViewById(R.id.transpaysdk_sales_maqruee);
        checkTipView = rootView.findViewById(R.id.transpaysdk_pwd_check_tip);
        passwordEdit = rootView.findViewById(R.id.skd_pwd_set_edit);
        // Typing the last digit calls back onNumCompleted on this fragment.
        passwordEdit.setSecurityEditCompleListener(this);
        keyboard = rootView.findViewById(R.id.paysdk_keyboard_setpassword);
        keyboard.setNumberType(3);
        keyboard.setOnConfirmClickedListener(new PayNewSafeKeyboard.ConfirmListener() {
            @Override
            public void onConfirmClicked() {
                hideKeyboard();
            }
        });
        keyboard.setOnDeleteClickedListener(new PayNewSafeKeyboard.DeleteListener() {
            @Override
            public void OnDeleteClicked() {
                passwordEdit.deleteNum();
            }
        });
        // Links the inner edit field of passwordEdit to the custom keyboard and initializes it;
        // the delete listener above removes digits from the same widget.
        SdkSecurityEditText securityEdit = (SdkSecurityEditText) passwordEdit.getSecurityEdit();
        securityEdit.setBindNewSafeKeyboard(keyboard);
        securityEdit.initKeyboard();
        // Starts in the first-entry phase, which also clears any typed digits.
        setConfirmMode(false);
        arguments = getArguments();
        params = new HashMap<String, Object>();
        // The phone number sent is activateMobileNo, while ResultCallback stores mobileNo as the
        // bound phone, so the two keys are read separately; getArguments must not be null here or
        // this line throws.
        params.put("phoneNo", arguments.getString("activateMobileNo"));
        // Falls back to an empty string when no code argument is present.
        params.put("smsCode", AmountFormatter.getBundleString(arguments, "code", ""));
        params.put("payOrderId", SNTransferPay.getInstance().getPayOrderId());
        // quickAuthId is added only when present and non-empty, so otherwise the request carries
        // no such key at all.
        if (!TextUtils.isEmpty(arguments.getString("quickAuthId"))) {
            params.put("quickAuthId", arguments.getString("quickAuthId"));
        }
        // The sales notice banner is shown only when salesDesc has text.
        if (!TextUtils.isEmpty(arguments.getString("salesDesc"))) {
            noticeLayout.setVisibility(View.VISIBLE);
            salesDescView.setText(arguments.getString("salesDesc"));
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
        // A new ActivationApi is created per view creation, and only its complete callback is
        // registered, so this fragment reacts to completeUserInfo replies alone.
        activationApi = new ActivationApi();
        resultCallback = new ResultCallback();
        activationApi.setCompleteCallback(resultCallback);
        return rootView;
    }

    /**
     * Switches between first entry and repeat entry. Confirm mode clears the activity's back click
     * listener when the host is a BaseActivity, while first-entry mode hides the back button. Both
     * paths clear the typed digits, so each phase starts empty.
     */
    private void setConfirmMode(boolean isConfirming) {
        if (isConfirming) {
            checkTipView.setText("请再输一遍你的六位数支付密码");
            FragmentActivity mActivity = getActivity();
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).setBackClickListener((View.OnClickListener) null);
            }
        } else {
            checkTipView.setText(ResUtil.getString(R.string.transfersdk_set_simplepwd_tip));
            hideBackButton();
        }
        confirming = isConfirming;
        passwordEdit.clearNum();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden on pause and shown again in onResume, so it reappears whenever
        // the fragment returns to the foreground.
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // keyboard is set to null in onDestroy, hence the check.
        if (keyboard != null) {
            keyboard.show();
        }
    }

    final void hideKeyboard() {
        if (keyboard.getVisibility() == View.VISIBLE) {
            keyboard.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboard = null;
    }

    /**
     * When a repeat entry was pending, returns to first entry with the mismatch count cleared and
     * returns true; in the first-entry phase it changes nothing and returns false.
     */
    public final boolean cancelConfirm() {
        boolean b;
        if (confirming) {
            retryCount = 0;
            setConfirmMode(false);
            b = true;
        } else {
            b = false;
        }
        return b;
    }

    @Override
    public void onNumCompleted(String password) {
        // Repeat phase: the new entry is compared with the stored first entry.
        if (confirming) {
            confirmPassword = password;
            if (confirmPassword.equals(firstPassword)) {
                retryCount = 0;
                TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                // Only the MD5 hex digest goes into params, and only after both entries match; the
                // plain digits remain in firstPassword and confirmPassword.
                params.put("payPwd", CertUtil.md5Hex(confirmPassword));
                activationApi.completeUserInfo(params);
            } else {
                // after the third mismatch the user starts over with the first entry
                if (retryCount == 2) {
                    // Trace: mismatches move retryCount from 0 to 1 to 2; the third finds 2,
                    // resets it to 0 and returns to first entry, and the toast below shows for
                    // every mismatch.
                    retryCount = 0;
                    setConfirmMode(false);
                } else {
                    retryCount += 1;
                }
                ToastUtil.showMessage((ResUtil.getString(R.string.paysdk_epp_password_repet_wrong)));
            }
            // Runs after every repeat entry, matched or not, so the field is empty while the
            // server reply or the next attempt is awaited.
            passwordEdit.clearNum();
            if (retryCount == 3) {
                hideKeyboard();
                CertUtil.hideKeyboard(getActivity());
            }
        } else {
            // rejects six identical digits and runs of consecutive digits
            Pattern pattern = Pattern.compile("^(?:([0-9])\\1{5})$|012345|123456|234567|345678|456789|987654|876543|765432|654321|543210");
            // matches() requires the whole entry to equal one alternative: 111111 matches through
            // the backreference and 123456 or 654321 match literally, while 135790 does not match
            // and becomes the first entry.
            Matcher matcher = pattern.matcher(password);
            if (matcher.matches()) {
                // Rejected entries are cleared and the screen stays in first-entry mode.
                passwordEdit.clearNum();
                ToastUtil.showMessage((ResUtil.getString(R.string.transfersdk_set_simplepwd_reg_edit_tip)));
            } else {
                firstPassword = password;
                setConfirmMode(true);
            }
        }
    }

    /**
     * Receives the completeUserInfo reply forwarded by ActivationApi.
     */
    final class ResultCallback implements ResponseCallback {
        @Override
        public final void onResponse(Object result) {
            ResultBean bean = (ResultBean) result;
            // The progress dialog is dismissed before the activity check, so it closes even when
            // that check fails.
            TransferProgressDialog.getInstance().dismiss();
            if (!ActivityUtil2.isActivityInvalid(getActivity(), EppSetPasswordFragment.this)) {
                // Response code 0000 counts as success: the SDK is marked activated, the user
                // details from the arguments are stored and SUCCESS is dispatched.
                if ("0000".equals(bean.getResponseCode())) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_activate_success));
                    SNTransferPay.getInstance().setActivated(true);
                    SNTransferPay.getInstance().setBindingCellPhone(arguments.getString("mobileNo"));
                    SNTransferPay.getInstance().setIdCardNum(arguments.getString("certNo"));
                    SNTransferPay.getInstance().setUserName(arguments.getString("cardHolderName"));
                    PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.SUCCESS);
                } else {
                    // Any other code shows the server message in a one-button dialog; pressing the
                    // button closes it and dispatches the same SUCCESS result as the success path,
                    // so nothing here returns the user to password entry.
                    Bundle bundle = new Bundle();
                    CustomDialog.setRightButtonText(bundle, R.string.paysdk_confrim);
                    CustomDialog.setContent(bundle, bean.getResponseMsg());
                    CustomDialog.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                            PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.SUCCESS);
                        }
                    });
                    CustomDialog.showDialog(getFragmentManager(), bundle);
                }
            }
        }
    }
}

/*
 * Second step of password recovery: the user enters an ID number and an SMS code, may request a
 * new code, and submits both. SmsValidateRequest sends the code through the send-SMS listener, and
 * validateCertAndSms reports to FindPwdQueryCallback. On response code "0000" that callback
 * replaces this fragment with MobilePayPwdSetFragment, passing along its own arguments plus
 * "idNo". The host must be RetrievePayPwdActivity, because onCreateView casts getActivity() to it,
 * and the countdown starts at once when the "isSendSMS" argument is true.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.ResourceUtils;
import com.mivaro.mobile.paysdk.kernel.helper.SmsCodeTimer;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.password.request.SmsValidateRequest;
import com.mivaro.mobile.paysdk.kernel.view.LoadingDialog2;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;

public class RetrievePwdSMSFragment extends BaseFragment implements OnClickListener {
    private EditText idCardEdit;
    private EditText smsCodeEdit;
    private ImageView deleteButton;
    private Button sendCodeButton;
    private Button nextButton;
    private FindPwdQueryCallback queryCallback;
    private boolean sendSms;
    private SmsInputWatcher smsInputWatcher;
    /**
     * Countdown on the send-code button; it starts when a send succeeds, or at once when the
     * arguments say an SMS was already sent.
     */
    SmsCodeTimer countDownTimer;
    private String findType;
    private SmsValidateRequest smsPresenter;
    private RetrievePayPwdActivity activity = null;
    private SafeKeyboardPopWindow safeKeyboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.paysdk_fragment_retrieve_paypwd_sms, null);
        interceptClicks(root);
        final Bundle args = getArguments();
        sendSms = args.getBoolean("isSendSMS");
        activity = (RetrievePayPwdActivity) getActivity();
        // Clears the activity's back-press flag whenever this screen's view is created.
        activity.resetBackPressed();
        smsInputWatcher = new SmsInputWatcher();
        smsPresenter = new SmsValidateRequest();
        queryCallback = new FindPwdQueryCallback();
        smsPresenter.setValidateCertListener(queryCallback); // 验证证件信息
        smsPresenter.setSendSmsListener(new UpdateCallback() {

            @Override
            public void onUpdate(Object asyncResponse) {
                FindPayPwdMethodBean findPayPwdMethodBeanPwdBean = (FindPayPwdMethodBean) asyncResponse;
                // The dialog is dismissed before the lifecycle check, so it closes even when the
                // screen is gone.
                LoadingDialog2.getInstance().dismissLoading();
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                if ("0000".equals(findPayPwdMethodBeanPwdBean.getResponseCode())) {
                    // countDownTimer is created further down in onCreateView, before the send
                    // button can be clicked, so it is set when this runs.
                    countDownTimer.start();
                } else {
                    ToastUtil.showMessage(findPayPwdMethodBeanPwdBean.getResponseMsg());
                }
            }
        });// 发短信

        deleteButton = (ImageView) root.findViewById(R.id.paysdk_delete);
        idCardEdit = (EditText) root.findViewById(R.id.paysdk_IdCard);
        // A secure keyboard popup bound to the ID field; it is dismissed on focus loss, on Next
        // and in onPause.
        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), idCardEdit, 1);
        TextFieldHelper.bindClearButtonAutoHide(idCardEdit, deleteButton);
        TextFieldHelper.bindIdCardMask(idCardEdit);

        smsCodeEdit = (EditText) root.findViewById(R.id.paysdk_sms_code_edit);
        sendCodeButton = (Button) root.findViewById(R.id.paysdk_sms_get_verify_btn);
        sendCodeButton.setOnClickListener(this);
        countDownTimer = new SmsCodeTimer(sendCodeButton);
        if (sendSms) {
            countDownTimer.start();
        }

        nextButton = (Button) root.findViewById(R.id.paysdk_next);
        nextButton.setOnClickListener(this);
        idCardEdit.addTextChangedListener(smsInputWatcher);
        smsCodeEdit.addTextChangedListener(smsInputWatcher);
        final EditText editId = idCardEdit;
        final ImageView deleteIv = deleteButton;
        final SafeKeyboardPopWindow safeK = safeKeyboard;
        // setOnFocusChangeListener keeps only one listener, so this one replaces any focus
        // listener set earlier on idCardEdit.
        editId.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!v.hasFocus()) {
                    safeK.dismiss();
                }

                // The clear icon shows only while the field is focused and non-empty.
                if (hasFocus && !TextUtils.isEmpty(editId.getText().toString())) {
                    deleteIv.setVisibility(View.VISIBLE);
                } else {
                    deleteIv.setVisibility(View.GONE);
                }
            }
        });
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.paysdk_sms_get_verify_btn) {
            LoadingDialog2.getInstance().showLoading(getActivity(), ResourceUtils.getString(R.string.paysdk_loading));
            smsPresenter.sendSmsCode();
        } else if (id == R.id.paysdk_next) {
            safeKeyboard.dismiss();
            LoadingDialog2.getInstance().showLoading(getActivity(), ResourceUtils.getString(R.string.paysdk_loading));
            Bundle args = this.getArguments();
            findType = args.getString("findType");
            // Only present on the quick-card path; in direct mode the activity never puts this
            // key, so null is sent.
            String quickCardNo = args.getString("quickCardNo");
            String orderId = args.getString("payOrderId");
            // Spaces are removed and letters lowercased, e.g. "12 34X" is sent as "1234x".
            String idCardNo = getIdCardNo().toLowerCase();
            String smsCodeString = smsCodeEdit.getText().toString();
            String[] merchantOrderIds = args.getStringArray("merchantOrderIds");
            smsPresenter.validateCertAndSms(quickCardNo, orderId, idCardNo, smsCodeString, merchantOrderIds);
        }
    }

    /**
     * Attached to both the ID and the SMS fields, so an edit in either one rechecks both.
     */
    final class SmsInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Next is enabled once the ID field holds a non-space character and the SMS code
            // field is not empty.
            if (getIdCardNo().length() > 0 && smsCodeEdit.length() > 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
            // The text colour is reset to white on every edit, whether the button ends up enabled
            // or not.
            nextButton.setTextColor(ResourceUtils.getColor(R.color.paysdk_colorWhite));
        }
    }

    final class FindPwdQueryCallback implements UpdateCallback {
        @Override
        public final void onUpdate(Object asyncResponse) {
            FindPayPwdMethodBean findPayPwdMethodBeanBean = (FindPayPwdMethodBean) asyncResponse;
            LoadingDialog2.getInstance().dismissLoading();
            // A null response or a detached or finishing host ends the callback after the dialog
            // is dismissed.
            if (findPayPwdMethodBeanBean == null || getActivity() == null || isDetached() || getActivity().isFinishing()) {
                return;
            }
            if ("0000".equals(findPayPwdMethodBeanBean.getResponseCode())) {
                // The fragment's own argument Bundle is changed in place and handed on, so the
                // next screen receives every key given here plus "idNo".
                Bundle bundle = getArguments();
                findType = bundle.getString("findType");
                bundle.putString("idNo", getIdCardNo());
                bundle.putString("findType", findType);
                CommonUtils.hideKeyboard(getActivity());
                MobilePayPwdSetFragment instance = new MobilePayPwdSetFragment();
                instance.setArguments(bundle);
                ((BaseActivity) getActivity()).replaceFragment(instance, MobilePayPwdSetFragment.TAG, true);
            } else {
                ToastUtil.showMessage(findPayPwdMethodBeanBean.getResponseMsg());
                LoadingDialog2.getInstance().dismissLoading();
            }
        }
    }

    @Override
    public void onResume() {
        setTitleText("找回支付密码");
        StatisticUtil.onPageResume(getActivity(), ResourceUtils.getString(R.string.sdk_static_pay_findpwd_msg));
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPagePause(getActivity(), ResourceUtils.getString(R.string.sdk_static_pay_findpwd_msg),
                "RetrievePwdSMSFragment");
        super.onPause();
        // Dismisses the secure keyboard popup when the screen is paused.
        safeKeyboard.dismiss();
    }

    private String getIdCardNo() {
        // Removes only spaces; e.g. "12 34" becomes "1234". The watcher and the request both use
        // this value.
        return idCardEdit.getText().toString().replace(" ", "");
    }
}

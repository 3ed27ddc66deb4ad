/*
 * Collects a phone number for binding and decides the next step. A secure keyboard feeds the
 * input, and the Next button is enabled only at a fixed text length. On click, the cleaned number
 * either matches the mobileNo passed in, which leads to password setup, or must pass an 11-digit
 * mobile pattern before the SMS step is added. SmsSendCallback, registered on the activation
 * request, shows the SMS step once a send succeeds. The hosting activity's arguments Bundle is
 * passed on to each next fragment, carrying activateMobileNo.
 */
package com.mivaro.mobile.rechargepaysdk.pay.activation;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.activation.sms.PhoneActivationRequest;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingDialog2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EppBindPhoneFragment extends BaseFragment {
    public static final String TAG = EppBindPhoneFragment.class.getSimpleName();
    /**
     * Hosting activity, cast in onCreateView; used to replace or add the next fragment.
     */
    BaseActivity activity;
    EditText phoneInput;
    /**
     * Number from the latest Next click with spaces removed; the SMS callback reuses it, so it
     * always reflects that click.
     */
    String phoneNumber;
    Button nextButton;
    private SmsSendCallback smsCallback;
    private PhoneActivationRequest bindRequest;
    private SafeKeyboardPopWindow safeKeyboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_fragment_eppbindphone_layout, container, false);
        setTitle(getString(R.string.paysdk_title_bind_phone));
        interceptClick(view);
        activity = (BaseActivity) getActivity();
        phoneInput = view.findViewById(R.id.epp_phonenumber);
        // Attached to the phone field here and dismissed in onPause.
        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), phoneInput, 4);
        safeKeyboard.markLongPressed();

        ImageView deleteButton = view.findViewById(R.id.epp_phonenumber_delete);
        TextFieldHelper.bindClearButton(phoneInput, deleteButton);
        nextButton = view.findViewById(R.id.next);
        // The text watcher is added further down, so this setText does not trigger it; Next stays
        // enabled until the text is next edited.
        if (getArguments() != null && getArguments().containsKey("mobileNo")) {
            phoneInput.setText(getArguments().getString("mobileNo"));
            nextButton.setEnabled(true);
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: "100 0000 0000" becomes "10000000000".
                    phoneNumber = phoneInput.getText().toString().trim()
                            .replaceAll(" ", "");
                    // Entering the same number that was passed in skips SMS verification and goes
                    // straight to password setup.
                    if (getArguments() != null
                            && phoneNumber.equals(getArguments().getString("mobileNo"))) {
                        //show setPassword fragment
                        EppSetPasswordFragment fragment = new EppSetPasswordFragment();
                        getArguments().putString("activateMobileNo", phoneNumber);
                        fragment.setArguments(getArguments());
                        fragment.setArguments(getArguments());
                        activity.replaceFragment(fragment, null, true);

                    } else {
                        // Accepts exactly 11 digits starting with 1; because of the ^ and $
                        // anchors, find() here behaves like a full match.
                        String phoneReg = "^1\\d{10}$";
                        String pNumber = phoneNumber.replaceAll(" ", "");
                        Pattern p = Pattern.compile(phoneReg);
                        Matcher matcher = p.matcher(pNumber);
                        if (matcher.find()) {
                            EppPhoneSMSFragment fragment = new EppPhoneSMSFragment();
                            // The same Bundle object is changed and handed on, so activateMobileNo
                            // is also visible through this fragment's own arguments.
                            Bundle bundle = getArguments();
                            bundle.putString("activateMobileNo", phoneNumber);
                            fragment.setArguments(bundle);
                            activity.addFragment(fragment, TAG);
                        } else {
                            ToastUtil.showMessage(ResourceUtil
                                    .getString(R.string.paysdk_enter_right_phonenumber));
                        }

                    }
                }
            });
        phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Counts raw characters including spaces, so an 11-digit number written with
                    // two separating spaces has length 13; any other length disables Next.
                    if (phoneInput.getText().length() == 13) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                }
            });
        // The request reports SMS-send results to SmsSendCallback; onDestroyView cancels its
        // pending requests.
        bindRequest = new PhoneActivationRequest();
        smsCallback = new SmsSendCallback();
        bindRequest.setSendCodeListener(smsCallback);
        return view;
    }

    private final class SmsSendCallback implements UpdateCallback {
        @Override
        public void onUpdate(Object response) {
            CashierBean bean = (CashierBean) response;
            // The loading dialog is closed before the validity check, so it is dismissed even when
            // the screen is already gone.
            LoadingDialog2.getInstance().dismiss();
            if (ActivityUtil2.isActivityInvalid(getActivity(), EppBindPhoneFragment.this)) {
                return;
            }
            // On failure the server message is shown only when one is given; otherwise the user
            // stays on this step with no message.
            if (bean.isSuccess()) {
                ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                EppPhoneSMSFragment fragment = new EppPhoneSMSFragment();
                Bundle bundle = getArguments();
                bundle.putString("activateMobileNo", phoneNumber);
                fragment.setArguments(bundle);
                activity.addFragment(fragment, TAG);
            } else {
                if (bean.getMessage() != null) {
                    ToastUtil.showMessage(bean.getMessage());
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bindRequest != null) {
            RequestManager.getInstance().cancelRequests(bindRequest);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
    }
}

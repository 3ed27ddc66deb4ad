/*
 * Drives an SMS-verified certificate signing step of a payment. The user enters a six-digit code,
 * which is sent with a session id from the incoming check response; a certificate request is then
 * built and activated, and finally a signature is sent to complete the payment. Control passes
 * through a chain of network callbacks, and each one starts the next request only when the
 * previous reply carries response code "0000". The fields certSn and cerReqId carry values from
 * the apply reply to the activation step. A separate branch resends the SMS, restarts the
 * countdown on the resend button and may update the masked phone number on screen.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cfca.mobile.constant.CFCAPublicConstant;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.e.cert.CertificateUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.view.ConfirmInfoDialog;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.scap.ScapActivateResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapApplyResponse;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.scap.ScapCheckResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.transfersdk.pay.cashierpay.request.BasePayRequest;
import com.mivaro.mobile.transfersdk.pay.cashierpay.request.CertRequest;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.dialog.sms.SmsObserverManager;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.util.ButtonCountDown;
import com.mivaro.mobile.transfersdk.pay.common.util.CertUtil;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.util.SmsCodeValidator;
import com.mivaro.mobile.transfersdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;
import com.mivaro.mobile.transfersdk.pay.config.UrlConfig;

/**
 * Acts as its own click listener for the resend button, the next button and the no-SMS help link;
 * all network work goes through one payRequestManager, with a different callback for each stage.
 */
public class ScapSmsFragment extends BaseFragment implements View.OnClickListener {
    protected TextView noPhoneTipView;
    protected TextView phoneTipView;
    protected TextView phoneLabelView;
    /**
     * True when the check response reports that an SMS was already sent, in which case the
     * countdown starts as soon as the view is built.
     */
    boolean smsResult;
    ResponseCallback<ResultBean> applyCallback;
    ResponseCallback<ResultBean> activateCallback;
    ResponseCallback<ResultBean> paymentCallback;
    private View rootView;
    Button nextButton;
    private Button getSmsButton;
    EditText smsCodeInput;
    private TextView noSmsProtocolView;
    /**
     * Read from the "scapSms" argument; it supplies the initial masked phone and the
     * certSmsSessionId that is sent with the code.
     */
    private ScapCheckResponse checkResponse;
    private CashierResponseInfoBean cashierInfo;
    /**
     * When this is null or empty, the phone tip is hidden and the no-phone tip is shown instead.
     */
    private String maskPhone;
    private ButtonCountDown countDownTimer;
    private BaseActivity activity;
    private SafeKeyboardPopWindow safeKeyboard;
    private String smsCode;
    /**
     * Set from the apply reply and reused by the activation step, both as the certificate serial
     * for signing and as the "sn" parameter.
     */
    private String certSn;
    private String cerReqId;
    private BasePayRequest payRequestManager;
    private ResponseCallback<ResultBean> smsCallback;
    /**
     * Registered each time a countdown starts and unregistered in onDestroy.
     */
    private SmsObserverManager smsSession = new SmsObserverManager();
    private SmsObserverManager.SmsListener smsListener = new SmsObserverManager.SmsListener() {};
    /**
     * Lets onResume raise the secure keyboard only the first time the fragment resumes.
     */
    protected boolean keyboardPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are required, because the next line dereferences checkResponse straight
        // away.
        cashierInfo = getArguments().getParcelable("cashierBean");
        checkResponse = getArguments().getParcelable("scapSms");
        smsResult = checkResponse.isSmsResult();
        activity = (BaseActivity) getActivity();
        payRequestManager = new CertRequest<ResultBean>();
        applyCallback = new ApplyCallback();
        activateCallback = new ActivateCallback();
        paymentCallback = new SignResultCallback();
        // The callbacks are created once here and reused for every request, so onCreateView and
        // later clicks rely on onCreate having run first.
        smsCallback = new SmsSendCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.transfer_fragment_eppsmscheck_layout, container, false);
        setTitleText(getString(R.string.paysdk_title_phone_sms));
        View view = rootView;
        noPhoneTipView = view.findViewById(R.id.sms_no_phone_tip);
        phoneTipView = view.findViewById(R.id.sms_phone_tip);
        phoneLabelView = view.findViewById(R.id.sms_phone_lab);
        // An empty mask in the check response leaves maskPhone null, which updatePhoneTip turns
        // into the no-phone tip.
        if (!TextUtils.isEmpty(checkResponse.getMaskPhone())) {
            maskPhone = checkResponse.getMaskPhone();
        }
        updatePhoneTip();
        smsCodeInput = view.findViewById(R.id.epp_sms_code);
        // The secure keyboard is tied to the code field, and markLongPressed is applied before the
        // field gets its watcher.
        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), smsCodeInput, 3);
        safeKeyboard.markLongPressed();
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // Only a trimmed length of exactly six enables next: "123456" enables it, while
                // "12345" or a seven-digit entry disables it.
                if (smsCodeInput.getText().toString().trim().length() == 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        TextFieldHelper.bindDigitLimit(smsCodeInput);
        getSmsButton = view.findViewById(R.id.epp_getsms_code);
        noSmsProtocolView = view.findViewById(R.id.paysdk2_no_sms_protoy);
        nextButton = view.findViewById(R.id.next);
        // Starts disabled because the field is empty until the watcher sees six characters.
        nextButton.setEnabled(false);
        getSmsButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        noSmsProtocolView.setOnClickListener(this);
        countDownTimer = new ButtonCountDown(getSmsButton);
        // When an SMS was already sent, the countdown locks the resend button right away instead
        // of waiting for a click.
        if (smsResult) {
            countDownTimer.start();
            smsSession.register(smsListener);
        }
        return rootView;
    }

    /**
     * Switches between the no-phone tip and the phone tip plus label; it runs at view creation and
     * again when a resend reply brings a new hidden phone.
     */
    final void updatePhoneTip() {
        if (TextUtils.isEmpty(maskPhone)) {
            noPhoneTipView.setVisibility(View.VISIBLE);
            phoneTipView.setVisibility(View.GONE);
            phoneLabelView.setVisibility(View.GONE);
        } else {
            noPhoneTipView.setVisibility(View.GONE);
            phoneTipView.setVisibility(View.VISIBLE);
            phoneLabelView.setVisibility(View.VISIBLE);
            phoneLabelView.setText(maskPhone);
        }
    }

    /**
     * Null-guarded because onPause and clicks may run before the keyboard field is set.
     */
    private void hideKeyboard() {
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Resend: the request carries an empty Bundle with code 1015, and SmsSendCallback reads
        // the reply as SmsResponseInfo.
        if (viewId == R.id.epp_getsms_code) {
            hideKeyboard();
            TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            Bundle params = new Bundle();
            payRequestManager.sendRequest(params,
                    1015, smsCallback, SmsResponseInfo.class);
        } else if (viewId == R.id.next) {
            hideKeyboard();
            smsCode = smsCodeInput.getText().toString().trim();
            // Two checks run in order: failing isValidPassword shows one tip, passing it but
            // failing isValidCode shows another, and only passing both sends the code.
            if (!SmsCodeValidator.isValidPassword(smsCode)) {
                ToastUtil.showMessage(R.string.paysdk2_pay_sms_error_tip);
            } else if (SmsCodeValidator.isValidCode(smsCode)) {
                TransferProgressDialog.getInstance().show(getActivity(),
                        ResUtil.getString(R.string.paysdk_paying_str));
                /**
                 * 输入短信验证码点击下一步
                 */
                Bundle params = new Bundle();
                // The session id comes from the check response passed in at creation, which ties
                // this code to the SMS that response announced.
                params.putString("certSmsSessionId", checkResponse.getCertSmsSessionId());
                params.putString("smsCode", smsCode);
                params.putString("payOrderId", SNTransferPay.getInstance().getPayOrderId());
                params.putString("appName", CertUtil.getAppLabel(getActivity()));
                params.putString("appPackage", getActivity().getPackageName());
                payRequestManager.sendRequest(params,
                        1012, applyCallback, ScapApplyResponse.class);
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        } else if (viewId == R.id.paysdk2_no_sms_protoy) {
            SdkPopWindow popWindow = new SdkPopWindow(activity, ViewGroup.LayoutParams.WRAP_CONTENT);
            popWindow.showPage(UrlConfig.getInstance().remindUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            popWindow.showAt(rootView);
        }
    }

    /**
     * Handles the reply to the code submission; on "0000" it stores the serial and request id,
     * builds a PKCS#10 request on the device and sends it for activation.
     */
    final class ApplyCallback implements ResponseCallback<ResultBean> {
        @Override
        public final void onResponse(ResultBean result) {
            TransferProgressDialog.getInstance().dismiss();
            Activity context = getActivity();
            // Skips all UI work when the host activity or fragment is no longer usable, although
            // the progress dialog was already dismissed above.
            if (!ActivityUtil2.isActivityInvalid(context, ScapSmsFragment.this)) {
                if (result == null) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                } else {
                    ScapApplyResponse data = (ScapApplyResponse) result.getExtra();
                    if ("0000".equals(result.getResponseCode())) {
                        TransferProgressDialog.getInstance().show(getActivity(),
                                ResUtil.getString(R.string.paysdk_paying_str));
                        // Stored in fields because ActivateCallback needs both values after this
                        // reply is gone.
                        certSn = data.getSn();
                        cerReqId = data.getCerReqId();
                        Bundle params = new Bundle();
                        params.putString("cerReqId", data.getCerReqId());
                        params.putString("cerSeirlNumber", data.getSn());
                        params.putString("payOrderId", SNTransferPay.getInstance().getPayOrderId());
                        // The Base64 result is sent under "pkcs10"; the two enum choices select a
                        // certificate type and single-certificate mode from the library constants.
                        String p10Base64 = CertificateUtil.generateCertRequest(getActivity(),
                                "YOUR_CERT_PASSWORD", CFCAPublicConstant.CERT_TYPE.values()[1],
                                CFCAPublicConstant.CERT_SYS.SINGLE_CERT);
                        params.putString("pkcs10", p10Base64);
                        payRequestManager.sendRequest(params, 1013,
                                activateCallback, ScapActivateResponse.class);
                    } else {
                        ToastUtil.showMessage(result.getResponseMsg());
                    }
                }
            }
        }
    }

    /**
     * Handles the activation reply: it imports the returned certificate PEM, then makes a hash
     * signature with the stored serial and sends it to finish payment.
     */
    final class ActivateCallback implements ResponseCallback<ResultBean> {
        @Override
        public final void onResponse(ResultBean result) {
            TransferProgressDialog.getInstance().dismiss();
            Activity context = getActivity();
            if (!ActivityUtil2.isActivityInvalid(context, ScapSmsFragment.this)) {
                if (result == null) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                } else {
                    ScapActivateResponse data = (ScapActivateResponse) result.getExtra();
                    if ("0000".equals(result.getResponseCode())) {
                        // A failed import ends this path with a dialog whose confirm button
                        // reports FAILURE to the SDK caller, and no further request is sent.
                        if (CertificateUtil.importCertificate(getActivity(), data.getSignCertPem())) {
                            TransferProgressDialog.getInstance().show(getActivity(),
                                    ResUtil.getString(R.string.paysdk_paying_str));
                            // Adds the keys to the fragment's own arguments Bundle, so the payment
                            // request also carries "cashierBean" and "scapSms" alongside sn,
                            // cerReqId, signData and signValue.
                            Bundle params = getArguments();
                            params.putString("sn", certSn);
                            String signData = "test";
                            params.putString("cerReqId", cerReqId);
                            params.putString("signData", signData);
                            // Signs with SHA-1 hashing in PKCS#1 format using the certificate
                            // identified by certSn, which must be the one imported just above.
                            String signValue = CertificateUtil.signHashData(getActivity(),
                                    "YOUR_CERT_PASSWORD", signData, certSn,
                                    CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1);
                            params.putString("signValue", signValue);
                            payRequestManager.sendRequest(params,
                                    1014, paymentCallback, PaymentResponse.class);
                        } else {
                            ConfirmInfoDialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.FAILURE);
                                }
                            });
                            ConfirmInfoDialog.setDialogTexts(ResUtil.getString(R.string.paysdk_cancel),
                                    "数字证书安装失败");
                            ConfirmInfoDialog.showDialog(getFragmentManager());
                        }
                    } else {
                        ToastUtil.showMessage(result.getResponseMsg());
                    }
                }
            }
        }
    }

    /**
     * Final stage: "0000" reports SUCCESS to the SDK caller directly, while any other code shows
     * the server message in a dialog whose confirm reports FAILURE.
     */
    final class SignResultCallback implements ResponseCallback<ResultBean> {
        @Override
        public final void onResponse(ResultBean result) {
            TransferProgressDialog.getInstance().dismiss();
            Activity context = getActivity();
            if (!ActivityUtil2.isActivityInvalid(context, ScapSmsFragment.this)) {
                if (result == null) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                } else {
                    result.getExtra();
                    if ("0000".equals(result.getResponseCode())) {
                        PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.SUCCESS);
                    } else {
                        ConfirmInfoDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.FAILURE);
                            }
                        });
                        ConfirmInfoDialog.setDialogTexts(ResUtil.getString(R.string.paysdk_cancel),
                                result.getResponseMsg());
                        ConfirmInfoDialog.showDialog(getFragmentManager());
                    }
                }
            }
        }
    }

    /**
     * Handles a resend reply; on "0000" it locks the button with a fresh countdown and, when the
     * reply includes a hidden phone, replaces the mask on screen.
     */
    final class SmsSendCallback implements ResponseCallback<ResultBean> {
        @Override
        public final void onResponse(ResultBean result) {
            TransferProgressDialog.getInstance().dismiss();
            Activity context = getActivity();
            if (!ActivityUtil2.isActivityInvalid(context, ScapSmsFragment.this)) {
                if (result == null) {
                    ToastUtil.showMessage(R.string.paysdk_pay_sms_error_str);
                } else {
                    SmsResponseInfo data = (SmsResponseInfo) result.getExtra();
                    if ("0000".equals(result.getResponseCode())) {
                        ToastUtil.showMessage(R.string.paysdk_sms_send_succ);
                        countDownTimer.start();
                        smsSession.register(smsListener);
                        // The reply may lack smsInfo or carry an empty hidden phone, in which case
                        // the earlier mask stays on screen.
                        if (null != data.getSmsInfo() && !TextUtils.isEmpty(data.getSmsInfo().getHidePhone())) {
                            maskPhone = data.getSmsInfo().getHidePhone();
                            updatePhoneTip();
                        }
                    } else {
                        ToastUtil.showMessage(result.getResponseMsg());
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Dismisses the secure keyboard whenever the fragment pauses.
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops SMS observation and the countdown so neither runs after the fragment is gone;
        // countDownTimer is null-checked because onCreateView may not have run.
        smsSession.unregister();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // keyboardPending is cleared before the keyboard is shown, so later resumes do not raise
        // it again.
        if (safeKeyboard != null && keyboardPending) {
            keyboardPending = false;
            safeKeyboard.showKeyboard();
        }
    }
}

/*
 * Runs the digital-certificate setup that comes before payment, then submits the payment and
 * routes its result. After the user enters an ID number and taps next, one helper sends a chain of
 * requests: check (1011), then apply (1012), then activate (1013) with a locally generated PKCS#10
 * request, then a payment request (1014 or 1033). Each step starts only from the previous step's
 * observer, and only when that response code is "0000". State passes between steps through fields:
 * scapCheckResponse feeds the apply request, and sn and cerReqId feed activation and payment. The
 * payment request reuses this fragment's own arguments bundle, with certificate fields added to
 * it.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cfca.mobile.constant.CFCAPublicConstant;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.e.cert.CertificateUtil;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.view.ConfirmInfoDialog;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.LoanPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapActivateResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapApplyResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapCheckResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkScapNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

/**
 *
 * 数字证书安装fragment
 */
public class ScapInstallFragment
        extends BaseFragment {
    /**
     * Taken from the first entry of the account user list of whichever cashier bean arrived; shown
     * with its first character masked.
     */
    String nickName;

    private TextView nickLab;

    private EditText editIdCard;

    private ImageView mImageViewDeleteIdPeople;

    private Button mBtnNext;

    /**
     * Set from the apply response; later written into the payment arguments and used to pick the
     * signing key.
     */
    private String sn;

    /**
     * Set from the apply response and forwarded with the payment request.
     */
    private String cerReqId;

    /**
     * Whichever of these two beans is non-null picks the payment request and observer; when both
     * are present, the prepaid bean wins here and in onCreate.
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private CashierLoanResponseInfoBean cashierLoanResponseInfoBean;
    /**
     * Written by toScapInstall and read by getCreateScapParamBundle, so the apply request can only
     * be built after a successful check.
     */
    ScapCheckResponse scapCheckResponse;

    /**
     * Secure keyboard bound to editIdCard; it is dismissed when next is tapped, when the field
     * loses focus, and in onPause.
     */
    private SafeKeyboardPopWindow iDCardNumNewPaySafeKeyboardPopWindow;
    /**
     * One helper sends every request in the chain; the integer request code and response class
     * passed with each call tell them apart.
     */
    SdkNetDataHelperBuilder checkNetDataHelperBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a check, so arguments must be set; either bean
        // key may be absent and then reads as null.
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
        cashierLoanResponseInfoBean = getArguments().getParcelable("loanCashierBean");
        if (cashierPrepaResponseInfoBean != null) {
            // Reads element 0, so the user info list must be non-empty. If neither bean is
            // present, nickName stays null and initView leaves the label untouched.
            nickName = cashierPrepaResponseInfoBean.getEppAccountUserInfoList().get(0).getNickName();
        }else if(cashierLoanResponseInfoBean != null){
            nickName = cashierLoanResponseInfoBean.getEppAccountUserInfoList().get(0).getNickName();
        }
        checkNetDataHelperBuilder = new SdkScapNetHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk_fragment_scap_layout, container, false);
        setTitle(getString(R.string.paysdk_title_scap_install));
        interceptViewClickListener(view);
        initView(view);
        return view;
    }

    void setTitle(String title) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setHeadTitle(title);
        }
    }

    private void initView(View view) {
        nickLab = (TextView) view.findViewById(R.id.user_name);

        // 姓名首字用*遮挡
        if (nickName != null && nickName.length() > 0) {
            // Replaces only the first character, e.g. "abc" becomes "*bc"; a one-character name
            // becomes just "*".
            String firstRelName = new StringBuilder(nickName).replace(0, 1, "*").toString();
            nickLab.setText(firstRelName);
        }

        editIdCard = (EditText) view.findViewById(R.id.idcard_num);
        mImageViewDeleteIdPeople = ((ImageView) view.findViewById(R.id.id_peoplevalue_delete));
        TextFieldHelper.bindClearButtonAutoHide(editIdCard, mImageViewDeleteIdPeople);

        TextFieldHelper.bindIdCardMask(editIdCard);

        // Keeps the next button enabled only while the normalized ID number is non-empty, so input
        // of only spaces leaves it disabled.
        editIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // getIdCardNum removes spaces, so spaces added to the shown text do not count
                // toward the length.
                if (getIdCardNum().length() > 0) {
                    mBtnNext.setEnabled(true);
                } else {
                    mBtnNext.setEnabled(false);
                }

            }
        });

        mBtnNext = (Button) view.findViewById(R.id.next);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the secure keyboard before the progress view appears and the first
                // request of the chain is sent.
                iDCardNumNewPaySafeKeyboardPopWindow.dismiss();
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                // Step one, the check request; checkObserver receives the result and, on "0000",
                // starts the apply step.
                checkNetDataHelperBuilder.sendNetRequest(getParamBundle(), 1011, checkObserver, ScapCheckResponse.class);

            }
        });

        // Created after the click listener, but the listener only reads this field when clicked,
        // by which time it is set.
        iDCardNumNewPaySafeKeyboardPopWindow = new SafeKeyboardPopWindow(getActivity(), editIdCard, 1);
        iDCardNumNewPaySafeKeyboardPopWindow.markLongPressed();
        editTextOnfocusChange(editIdCard, mImageViewDeleteIdPeople, iDCardNumNewPaySafeKeyboardPopWindow);
    }
    /**
     * Ties the keyboard and the clear button to focus. Losing focus closes the keyboard, and the
     * clear button shows only while the field is focused and non-empty.
     */
    private void editTextOnfocusChange(final EditText editText, final View clrButton, final SafeKeyboardPopWindow mNewPaySafeKeyboardPopWindow) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!v.hasFocus()) {
                    mNewPaySafeKeyboardPopWindow.dismiss();
                }
                if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                    clrButton.setVisibility(View.VISIBLE);
                } else {
                    clrButton.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Parameters for the check request: the normalized ID number and the current pay order id held
     * by the SNPay singleton.
     */
    private Bundle getParamBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("idNo", getIdCardNum());
        bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        return bundle;
    }
    /**
     * Parameters for the apply request: the session id from the stored check response, the pay
     * order id, and the host app's name and package.
     */
    private Bundle getCreateScapParamBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("certSmsSessionId", scapCheckResponse.getCertSmsSessionId());
        bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        bundle.putString("appName", FunctionUtils.getAppName(getActivity()));
        bundle.putString("appPackage", getActivity().getPackageName());
        return bundle;
    }

    private String getIdCardNum() {
        // Trims the ends, then removes every remaining ASCII space, e.g. " 1101 0119 " becomes
        // "11010119".
        return editIdCard.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard popup so it does not stay on screen once the fragment is paused.
        iDCardNumNewPaySafeKeyboardPopWindow.dismiss();

    }
    /**
     * Created once per fragment instance, so every request in a given step reports to the same
     * observer object.
     */
    UpdateCallback<CashierResponse> checkObserver = new ScapCheckObserver();

    UpdateCallback<CashierResponse> applyObserver = new ScapApplyObserver();
    UpdateCallback<CashierResponse> activateObserver = new ScapActivateObserver();

    /**
     * Each observer in this chain follows the same order: dismiss progress, stop if the fragment
     * is gone, show a server-error toast on a null response, then branch on the response code.
     */
    class ScapCheckObserver implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse response) {
            // Dismissed before any early return, so the spinner is cleared even when the fragment
            // is already destroyed.
            ProgressView.getInstance().dismissProgress();
            // Returns before any UI work, because toasts, dialogs and getActivity() calls below
            // need a live fragment.
            if (ActivityUtil.isFragmentDestory(getActivity(), ScapInstallFragment.this))
                return;

            if (response == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }

            // The cast happens before the code check, but the attachment is used only on the
            // "0000" path.
            ScapCheckResponse checkResponse = (ScapCheckResponse) response.getAttachment();

            if (TextUtils.equals("0000", response.getResponseCode())) {
                toScapInstall(checkResponse);
            } else {
                ToastUtil.showMessage(response.getResponseMsg());
            }
        }
    }

    /**
     * Stores the check response first, because getCreateScapParamBundle reads it, then sends the
     * apply request with a new progress view.
     */
    void toScapInstall(ScapCheckResponse checkResponse) {
        this.scapCheckResponse = checkResponse;
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
        checkNetDataHelperBuilder.sendNetRequest(getCreateScapParamBundle(), 1012, applyObserver, ScapApplyResponse.class);
    }
    class ScapApplyObserver implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse response) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), ScapInstallFragment.this))
                return;

            if (response == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }

            // Despite its name, this holds the apply response, which carries the certificate
            // serial number and request id.
            ScapApplyResponse checkResponse = (ScapApplyResponse) response.getAttachment();

            if (TextUtils.equals("0000", response.getResponseCode())) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                // Saved to fields because the payment step, which runs two responses later, still
                // needs them after this response is gone.
                sn = checkResponse.getSn();
                cerReqId = checkResponse.getCerReqId();
                checkNetDataHelperBuilder.sendNetRequest(getActivateParamBundle(checkResponse), 1013, activateObserver, ScapActivateResponse.class);
            } else {
                ToastUtil.showMessage(response.getResponseMsg());
            }
        }
    }
    /**
     * Parameters for activation. The pkcs10 value is produced locally by CertificateUtil from the
     * second CERT_TYPE constant in declaration order and the single-cert system, so reordering
     * that enum would change the request.
     */
    private Bundle getActivateParamBundle(ScapApplyResponse checkResponse) {
        Bundle bundle = new Bundle();
        bundle.putString("cerReqId", checkResponse.getCerReqId());
        bundle.putString("cerSeirlNumber", checkResponse.getSn());
        bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        bundle.putString("pkcs10", CertificateUtil.generateCertRequest(getActivity(), "YOUR_CERT_PIN", CFCAPublicConstant.CERT_TYPE.values()[1], CFCAPublicConstant.CERT_SYS.SINGLE_CERT));
        return bundle;
    }

    class ScapActivateObserver implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse response) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), ScapInstallFragment.this))
                return;

            if (response == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }

            ScapActivateResponse checkResponse = (ScapActivateResponse) response.getAttachment();

            if (TextUtils.equals("0000", response.getResponseCode())) {
                // Imports the signed certificate PEM from the activation response. Only after a
                // successful import is progress shown again and payment submitted.
                if (CertificateUtil.importCertificate(getActivity(), checkResponse.getSignCertPem())) {
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                    toPaySubmit();
                } else {
                    // The dialog's listener and texts are set through static calls before
                    // showDialog; confirming ends the SDK session with FAILURE.
                    ConfirmInfoDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                        }
                    });
                    ConfirmInfoDialog.setDialogTexts(ResUtil.getString(R.string.paysdk_cancel), "数字证书安装失败");
                    ConfirmInfoDialog.showDialog(getFragmentManager());

                }

            } else {
                ToastUtil.showMessage(response.getResponseMsg());
            }
        }
    }

    /**
     * Adds fields to this fragment's own arguments bundle and returns that same bundle. The
     * payment request therefore carries every original argument plus sn, cerReqId, signData,
     * signValue and isNeedCert, and a repeat call overwrites those keys.
     */
    private Bundle getPayParamBundle() {
        getArguments().putString("sn", sn);
        getArguments().putString("cerReqId", cerReqId);
        // 签名数据
        String signData = "test";
        getArguments().putString("signData", signData);
        // 签名值
        String signMsg = CertificateUtil.signHashData(getActivity(), "YOUR_CERT_PIN", signData
                , sn, CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1);
        getArguments().putString("signValue", signMsg);
        getArguments().putBoolean("isNeedCert", true);
        return getArguments();
    }

    /**
     * 验证证书成功调支付
     * */
    void toPaySubmit() {
        // The prepaid bean goes to the regular payment request and observer, the loan bean to the
        // loan request; if neither is present, nothing is sent.
        if(cashierPrepaResponseInfoBean != null) {
            checkNetDataHelperBuilder.sendNetRequest(ScapInstallFragment.this.getPayParamBundle(), 1014, mPaymentObserver, PaymentResponse.class);
        }else if (cashierLoanResponseInfoBean != null) {
            checkNetDataHelperBuilder.sendNetRequest(ScapInstallFragment.this.getPayParamBundle(), 1033, loanPaymentObserver, LoanPaymentResponse.class);

        }
    }

    UpdateCallback<CashierResponse> mPaymentObserver = new PaymentObserver();
    UpdateCallback<CashierResponse> loanPaymentObserver = new LoanPaymentObserver();


    /**
     * Handles the loan payment result. "0000" with an SMS step opens LoanSmsActivity; "0000"
     * without one ends the SDK with SUCCESS; any other code shows a dialog whose confirm ends it
     * with FAILURE.
     */
    public class LoanPaymentObserver implements UpdateCallback<CashierResponse> {
        @Override
        public void onUpdate(CashierResponse response) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), ScapInstallFragment.this))
                return;
            if (response == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }

            LoanPaymentResponse loanPaymentResponse = (LoanPaymentResponse) response.getAttachment();
            Intent intent;
            if (TextUtils.equals("0000", response.getResponseCode())) {
                if (loanPaymentResponse.isNeedSms()) {
                    intent = new Intent(getActivity(), LoanSmsActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the loan bean, the payment response and the bean's pay mode key so
                    // the SMS screen can continue this payment.
                    bundle.putParcelable("cashierBean", cashierLoanResponseInfoBean);
                    bundle.putParcelable("loanPaymentResponse", loanPaymentResponse);
                    bundle.putString("payModeKey", cashierLoanResponseInfoBean.getPayModeKey());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // The pay order id is replaced only when the response supplies a non-empty
                    // one; otherwise the id sent with the request is kept.
                    if (!TextUtils.isEmpty(loanPaymentResponse.getPayOrderId())) {
                        SNPay.getInstance().setPayOrderId(loanPaymentResponse.getPayOrderId());
                    }
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            } else {
                ConfirmInfoDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    }
                });
                ConfirmInfoDialog.setDialogTexts(ResUtil.getString(R.string.paysdk_cancel), response.getResponseMsg());
                ConfirmInfoDialog.showDialog(getFragmentManager());

            }

        }
    }

    /**
     * On "0000", the result is checked in this order: a switch to no-password mode first, then an
     * SMS step, otherwise success. Any other code shows a dialog whose confirm ends the SDK with
     * FAILURE.
     */
    class PaymentObserver implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse response) {
            ProgressView.getInstance().dismissProgress();

            if (ActivityUtil.isFragmentDestory(getActivity(), ScapInstallFragment.this))
                return;

            if (response == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }

            PaymentResponse paymentResponse = (PaymentResponse) response.getAttachment();
            Intent intent;
            if (TextUtils.equals("0000", response.getResponseCode())) {
                if (paymentResponse.isSwitchPayModeNoPwd()) {
                    toNoPwdBranch(paymentResponse.getSwitchPayModePrompt());

                } else {
                    if (paymentResponse.isNeedSms()) {
                        // An empty pay mode key selects SMSCheckActivity, which gets extra values
                        // from this fragment's arguments; a non-empty key selects
                        // FrontSmsCheckActivity. The two targets take the bean under different
                        // keys, as written.
                        if (TextUtils.isEmpty(cashierPrepaResponseInfoBean.getPayModeKey())) {
                            intent = new Intent(getActivity(), SMSCheckActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("chasierBean", cashierPrepaResponseInfoBean);
                            // Bundle getInt and getLong return 0 when the key is absent, so
                            // missing checkedModel or payMoney arguments arrive as 0.
                            bundle.putInt("checkedModel", getArguments().getInt("checkedModel"));
                            bundle.putParcelable("paySms", paymentResponse);
                            bundle.putLong("payMoney", getArguments().getLong("payMoney"));
                            bundle.putString("installment", getArguments().getString("installment"));
                            bundle.putString("simplePass", getArguments().getString("simplePass"));
                            intent.putExtras(bundle);
                        } else {
                            intent = new Intent(getActivity(), FrontSmsCheckActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
                            bundle.putParcelable("paySms", paymentResponse);
                            intent.putExtras(bundle);
                        }
                        startActivity(intent);
                    } else {
                        // As in the loan path, the order id is updated only when the response
                        // returns one, before the SDK exits with SUCCESS.
                        if (!TextUtils.isEmpty(paymentResponse.getPayOrderId())) {
                            SNPay.getInstance().setPayOrderId(paymentResponse.getPayOrderId());
                        }
                        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                    }
                }
            } else {
                ConfirmInfoDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    }
                });
                ConfirmInfoDialog.setDialogTexts(ResUtil.getString(R.string.paysdk_cancel), response.getResponseMsg());
                ConfirmInfoDialog.showDialog(getFragmentManager());

            }

        }
    }
    /**
     * Shows a two-button dialog offering another payment mode. The left button ends the SDK with
     * ABORT; the right opens the no-password channel for checkedModel and finishes the current
     * activity.
     */
    private void toNoPwdBranch(String prompt) {
        if (cashierPrepaResponseInfoBean != null) { // 提前把sn写入证书序列号列表
            cashierPrepaResponseInfoBean.getSecurity().updateCerSeirlNumberList(sn);
        }

        // Falls back to the payment-failed tip when the server gives no prompt, so the dialog is
        // never shown blank.
        if (TextUtils.isEmpty(prompt)) {
            prompt = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
        }

        Bundle bundle = new Bundle();
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);

        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the SDK exits, in both button handlers.
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });

        CustomDialog.setContent(bundle, prompt);
        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                // The new channel is started from this activity first, and only then is the
                // activity finished.
                SDKUtils.toNoPwdNewChannel(getActivity(), getArguments().getInt("checkedModel"));
                getActivity().finish();
            }
        });
        CustomDialog.show(getFragmentManager(), bundle);
    }

}

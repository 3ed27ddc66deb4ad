/*
 * Collects the short numeric payment password on a secure keyboard and submits it through the
 * inherited payment request. RechargePayFragment.showPayFragment builds it, and its bundle
 * supplies the cashier bean, channel index and amount. When the password field reports completion,
 * the input is hashed, the page is locked and the payment is sent; onPaymentResult unlocks it,
 * clears the digits and may offer a retry that reopens the keyboard.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.RechargeHomeActivity;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.request.CashierRequest;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayResultHandler;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SdkUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SheetTransferTitleBar;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.TransferSdkLoadingView;

/**
 * 充值收银台 - 简易密码支付界面
 */
public class RechargeSimpleFragment extends RechargeHandlerBaseFragment {
    private View rootView;
    private EditText inputEdit;
    /**
     * Password field; its inner EditText is bound to the secure keyboard in onCreateView.
     */
    SecurityPasswordEditText passwordEdit;
    TransferSdkLoadingView loadingView;
    SheetTransferTitleBar titleBar;
    /**
     * Secure keyboard popup created in onCreate; it is dismissed on pause and shown again on
     * resume or on retry.
     */
    SafeKeyboardPopWindow keyboard;

    CashierResponseInfoBean cashierBean;
    PayChannelInfoBean payChannel;
    private int checkedModelIndex;
    long payMoney;
    /**
     * False from password completion until resetState runs; handlesBackPress returns the inverse.
     */
    boolean clickEnabled = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = this;
        // Reads the keys written by RechargePayFragment.showPayFragment; the channel index must
        // lie within the bean's pay mode list.
        cashierBean = getArguments().getParcelable("cashierPrepaResponseInfoBean");
        payMoney = getArguments().getLong("payMoney");
        checkedModelIndex = getArguments().getInt("checkedModel");
        checkedModel = checkedModelIndex;
        payChannel = cashierBean.getPayModeStamp().get(checkedModelIndex);
        keyboard = new SafeKeyboardPopWindow(activity);
        // Creates the inherited request sender and callback that submitPayment uses from this
        // page.
        requestSender = new CashierRequest<>();
        callback = new PaymentCallback();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_recharge_simple_pwd, null);
        interceptClick(rootView);
        setIffaTip(rootView);
        passwordEdit = rootView .findViewById(R.id.sheet_simplepwd_transfer_input);
        loadingView = rootView .findViewById(R.id.sheet_simplepwd_transfer_loading);
        titleBar = rootView .findViewById(R.id.sheet_simplepwd_transfer_title);

        inputEdit = passwordEdit.getSecurityEdit();

        keyboard.bindEditText(inputEdit);
        keyboard.setKeyboardMode(3);
        titleBar.setTitleBarContent(R.string.transfer_head_title_pay, R.drawable.rechargepaysdk2_back, R.string.paysdk_forget_pwd);
        // resetState runs only after the views are found, because it touches the title bar, the
        // loading view and the password field.
        resetState();
        passwordEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditListener() {

            @Override
            public final void onNumCompleted(String content) {
                // When offline, only a toast is shown and the entered digits stay in place.
                if (!SdkUtil.isNetworkAvailable()) {
                    ToastUtil.showMessage(ResourceUtil.getString(R.string.paysdk_net_noconnection));
                    return;
                }
                // The title bar, keyboard and flag are locked before submitting, so no second
                // entry or back press gets through; resetState later reverses each step.
                titleBar.setTitleBarClickStatus(false);
                loadingView.setVisibility(View.VISIBLE);
                clickEnabled = false;
                if (keyboard != null) {
                    keyboard.setEnabled(false);
                    keyboard.dismiss();
                }
                // Only the MD5 of the entered digits is sent, with credential type "1".
                setPayCredentials(SdkUtil.md5(content), "1");
                submitPayment(cashierBean, payChannel, payMoney);
            }
        });
        keyboard.setDeleteListener(new PayNewSafeKeyboard.DeleteListener() {

            @Override
            public final void OnDeleteClicked() {
                passwordEdit.deleteNum();
            }
        });
        titleBar.setTitleBarInterface(new SheetTransferTitleBar.OnTitleBarClickListener() {
            @Override
            public final void onTitleBarClick(int btnPosition) {
                // 0：返回，1：忘记密码
                switch (btnPosition) {
                    case 0:
                        // Going back drops any cached IFAA message before popping this page off
                        // the back stack.
                        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                            PayKernelApplication.setIffaPayCacheMsg(null);
                        }
                        getFragmentManager().popBackStack();
                        break;
                    case 1:
                        // Forgot password clears the digits and starts retrieval; on SUCCESS it
                        // calls enablePhonePwd on the host, which must be a RechargeHomeActivity.
                        passwordEdit.clearNum();
                        PayPwdRetriever retrievalUtil = new PayPwdRetriever();
                        retrievalUtil.setPayPasswordByLogin(activity, SNRechargePay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
                            @Override
                            public void callBack(PayPwdManager.SetPayPwdResult result, String alertToast) {
                                switch (result) {
                                    case SUCCESS:
                                        ((RechargeHomeActivity) activity).enablePhonePwd();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticUtil.onPagePause(getActivity(), ResourceUtil.getString(R.string.recharge_sdk_static_pay_bank_input), "RechargeSimpleFragment");

        // The keyboard popup is dismissed so it does not stay open over a paused page.
        if(keyboard != null) {
            keyboard.dismiss();
        }
    }


    /**
     * Restores the idle state: title bar and keyboard usable, loading view hidden, digits cleared;
     * it runs when the view is first created and after every payment result.
     */
    private void resetState() {
        titleBar.setTitleBarClickStatus(true);
        loadingView.setVisibility(View.GONE);
        clickEnabled = true;
        if (keyboard != null) {
            keyboard.setEnabled(true);
        }
        if (passwordEdit != null) {
            passwordEdit.clearNum();
        }
    }


    @Override
    protected final void onPaymentResult(String action, String reason) {
        super.onPaymentResult(action, reason);
        // The page is reset before any dialog appears, and a retry from the dialog reopens the
        // keyboard for a fresh entry.
        resetState();
        if(!action.equals("")){
            PayResultHandler payResultHandler = new PayResultHandler(activity, this, checkedModelIndex, cashierBean);
            payResultHandler.setCallback(new PayResultHandler.PayResultCallback() {
                @Override
                public final void onRetry() {
                    if (keyboard != null) {
                        keyboard.showKeyboard();
                    }
                }
            });
            payResultHandler.showPayResultDialog(action, reason, ifaaMessage);
        }
    }


    @Override
    public final boolean handlesBackPress() {
        return !clickEnabled;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown only when the inherited ready flag is set, and the flag is cleared
        // so later resumes do not reopen it on their own.
        if(keyboard!=null && ready){
            ready = false;
            keyboard.showKeyboard();
        }
        StatisticUtil.onPageResume(getActivity(), ResourceUtil.getString(R.string.recharge_sdk_static_pay_bank_input));
    }
}

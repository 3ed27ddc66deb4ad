/*
 * A payment sheet where the user types a numeric pay password, and a payment request is sent once
 * the entry is complete. onCreate reads the order data and the chosen channel from the arguments
 * and creates the secure keyboard popup. onCreateView builds the page and binds that popup to the
 * password field. A completed entry locks back navigation and hands the text to delayHandler,
 * which hashes it, fills the request parameters and sends the request. Error responses unlock the
 * page through enableView, and any non-empty code goes to CashierNewPayErrorHandler. isBackAble is
 * false from submission until enableView runs again.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

public class NewSimpleFragment extends NewPayHandlerFragment {
    private View rootView;
    private SheetPayTitleBar titleBar;
    private SecurityPasswordEditText securityPasswordEditText;
    private SheetPayLoadingView loadingView;
    private EditText passwordEditText;
    /**
     * 输入框弹出键盘
     */
    private SafeKeyboardPopWindow safeKeyboardPopWindow;
    /**
     * True while the page may be left; interceptBackPressed blocks back presses while it is false.
     */
    private boolean isBackAble = true;
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private int checkedModel;
    private String[] merchantOrderNos;
    private String mInstallments = "1";
    private PayChannelInfoBean currentChannel;
    /**
     * The no-argument Handler uses the Looper of the thread that constructs the fragment. Each
     * message carries the entered password text in obj, and processing it starts the payment.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The page is put into its busy state before the request: loading is shown and the
            // keyboard is disabled and closed so no more digits can be typed.
            loadingView.setVisibility(View.VISIBLE);
            if (safeKeyboardPopWindow != null) {
                safeKeyboardPopWindow.setEnabled(false);
                safeKeyboardPopWindow.dismiss();
            }
            String password = (String) msg.obj;
            // Only the MD5 of the entered text is passed as the password parameter, never the raw
            // digits.
            setPwdParam(FunctionUtils.getMD5Str(password), "1");
            // The request parameters come from the values that prepareData read from the
            // arguments.
            prepareParam(cashierPrepaResponseInfoBean, checkedModel, mInstallments,
                    merchantOrderNos);
            sendPayRequest();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<>();
        mPaymentObserver = new PaymentObserver();
        Bundle arguments = getArguments();
        // getArguments must hold the cashier response; prepareData reads it without a null check.
        prepareData(arguments);
        // Created here because formatView, called later from onCreateView, binds it to the
        // password field without a null check.
        safeKeyboardPopWindow = new SafeKeyboardPopWindow(baseSheetActivity);
    }

    private void prepareData(Bundle arguments) {
        cashierPrepaResponseInfoBean = arguments.getParcelable("cashierPrepaResponseInfoBean");
        checkedModel = arguments.getInt("checkedModel");
        // Bundle.getString returns null for a missing key, so this overwrites the field default of
        // "1" whenever the argument is absent.
        mInstallments = arguments.getString("mInstallments");
        merchantOrderNos = arguments.getStringArray("merchantOrderIds");

        // The selected channel is the entry at position checkedModel in the pay mode list. A
        // missing checkedModel argument reads as 0, which selects the first entry.
        currentChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_simple_fragment, null);
        interceptViewClickListener(rootView);
        initPwdCommonView(rootView);
        initView();
        // Starts the page in its idle state: back allowed, loading hidden, title bar clickable and
        // the entry cleared.
        enableView();
        return rootView;
    }


    private void initView() {
        titleBar = (SheetPayTitleBar) getView(rootView, R.id.sheet_pay_simple_titlebar);
        securityPasswordEditText = (SecurityPasswordEditText) getView(rootView, R.id.sheet_pay_simple_edit);
        loadingView = (SheetPayLoadingView) getView(rootView, R.id.sheet_pay_simple_loading);
        passwordEditText = securityPasswordEditText.getSecurityEdit();
        formatView();
        showSimple();
    }

    private void formatView() {
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_back, R.string.paysdk_forget_pwd);
        safeKeyboardPopWindow.bindEditText(passwordEditText);
        safeKeyboardPopWindow.setKeyboardMode(3);
        safeKeyboardPopWindow.setDeleteListener(new PayNewSafeKeyboard.DeleteListener() {
            @Override
            public void OnDeleteClicked() {
                securityPasswordEditText.deleteNum();
            }
        });
    }

    private void showSimple() {
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int viewTag) {
                switch (viewTag) {
                    case 0://返回
                        // Going back discards any non-empty cached message before leaving this
                        // page.
                        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg()))
                            PayKernelApplication.setIffaPayCacheMsg(null);
                        getFragmentManager().popBackStack();
                        break;
                    case 1://忘记密码
                        findPwd();
                        break;
                }
            }
        });
        securityPasswordEditText.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditListener() {
            @Override
            public void onNumCompleted(String text) {
                if (!FunctionUtils.isNetConnect()) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                } else {
                    titleBar.setTitleBarClickStatus(false);
                    isBackAble = false;
                    // The title bar and back are locked before the message is queued, so the page
                    // cannot be left during the 200 ms wait or while the request is in flight.
                    // With no network nothing is locked or sent, and the entered digits stay as
                    // they are.
                    delayHandler.sendMessageDelayed(delayHandler.obtainMessage(0, text), 200);
                }
            }
        });
    }

    private void findPwd() {
        // The partly typed digits are cleared before leaving for password recovery.
        securityPasswordEditText.clearNum();
        PayPwdRetriever payPwdRetriever = new PayPwdRetriever();
        boolean isUnbindAccount = SNPay.getInstance().isUnbindAccount;
        // Unbound accounts recover the password by mobile, using the pay order id and merchant
        // order ids and showing a progress dialog. All other accounts go through
        // setPayPasswordByLogin.
        if (isUnbindAccount) {
            ProgressView.getInstance().showDilaogProgressView(baseSheetActivity, null);
            payPwdRetriever.startMobilePayPwdRetrieve(baseSheetActivity,
                    cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(),
                    cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds());
        } else {
            payPwdRetriever.setPayPasswordByLogin(baseSheetActivity, SNPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
                @Override
                public void callBack(PayPwdManager.SetPayPwdResult result, String s) {
                    switch (result) {
                        // Only SUCCESS is acted on, and the host activity is cast to
                        // NewPayEnteryActivity to report it. Any other result leaves this page
                        // unchanged.
                        case SUCCESS:
                            ((NewPayEnteryActivity) baseSheetActivity).findPwdSuccess();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Returns the page to idle. It is called after inflation and after every error response, and
     * it undoes the lock set when an entry completes.
     */
    private void enableView() {
        isBackAble = true;
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarClickStatus(true);
        if (safeKeyboardPopWindow != null)
            safeKeyboardPopWindow.setEnabled(true);
        if (securityPasswordEditText != null)
            securityPasswordEditText.clearNum();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_input), "NewSimpleFragment");
        StatisticUtil.onPagePause(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_simple_pay), "NewSimpleFragment");
        // The keyboard popup is dismissed so it does not stay on screen once the page is paused.
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard opens by itself only on the first resume while isInitShowKeyBoard is set.
        // Clearing the flag stops later resumes from reopening it.
        if (safeKeyboardPopWindow != null && isInitShowKeyBoard) {
            isInitShowKeyBoard = false;
            safeKeyboardPopWindow.showKeyboard();
        }
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_input));
        StatisticUtil.onPageResume(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_simple_pay));
    }

    @Override
    protected void onErrorResponse(String errorCode, String errorMessage) {
        super.onErrorResponse(errorCode, errorMessage);
        // The page is unlocked before any error handling, so even an empty error code leaves it
        // usable again.
        enableView();
        if (!errorCode.equals("")) {
            handlerError(errorCode, errorMessage);
        }
    }

    @Override
    public boolean interceptBackPressed() {
        return !isBackAble;
    }

    private void handlerError(String errorCode, String errorMessage) {
        // The handler gets the checked channel index so that it can act on the channel the user
        // picked.
        CashierNewPayErrorHandler pwdPotionHandler = new CashierNewPayErrorHandler(this, baseSheetActivity, cashierPrepaResponseInfoBean);
        pwdPotionHandler.setCheckedModel(checkedModel);
        pwdPotionHandler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                if (safeKeyboardPopWindow != null)
                    safeKeyboardPopWindow.showKeyboard();
            }
        });
        pwdPotionHandler.handlePayError(errorCode, errorMessage, ifaaMessage);
    }
}

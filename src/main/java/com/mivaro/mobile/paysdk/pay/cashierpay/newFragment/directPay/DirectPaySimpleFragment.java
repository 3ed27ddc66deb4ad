/*
 * Takes a numeric pay password on a sheet page with a secure keyboard, then pays. When the last
 * digit is typed and the network is up, the view is locked, the MD5 of the digits goes into pwd
 * and the front cashier pay request is sent. enableView and unAbleView toggle the loading view,
 * title bar clicks, keyboard and back handling. A failure unlocks the view, clears the digits and
 * hands non-empty tips to CashierDirectPayErrorHandler, whose left button reopens the keyboard.
 * Forgot password starts a retrieval flow that, on success, calls findPwdSuccess on the host
 * activity.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.directPay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkFrontCashierNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.DirectPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierDirectPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

public class DirectPaySimpleFragment extends NewPayHandlerFragment {
    /**
     * 收银主信息
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * 安全键盘
     */
    private SafeKeyboardPopWindow safeKeyboardPopWindow;
    /**
     * 支付加载View
     */
    private SheetPayLoadingView loadingView;
    /**
     * 支付标题栏
     */
    private SheetPayTitleBar titleBar;
    /**
     * 密码控件
     */
    private SecurityPasswordEditText securityPasswordEditText;
    /**
     * The inner edit of securityPasswordEditText; the secure keyboard writes into this field.
     */
    private EditText passwordEditText;
    /**
     * 是否能返回
     */
    private boolean isBackAble = true;

    /**
     * Kept so that initView can look up child views after inflation.
     */
    private View rootView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate so that it exists before formatView binds it to the password field in
        // onCreateView.
        safeKeyboardPopWindow = new SafeKeyboardPopWindow(baseSheetActivity);
        frontPayNetDataHelperBuilder = new SdkFrontCashierNetHelper<>();
        mPaymentObserver = new PaymentObserver();
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierPrepaResponseInfoBean");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_simple_fragment, null);
        interceptViewClickListener(rootView);
        initPwdCommonView(rootView);
        initView();
        // Starts unlocked: loading hidden, title bar clickable, digits cleared and back allowed.
        enableView();
        return rootView;
    }

    private void initView() {
        titleBar = (SheetPayTitleBar) getView(rootView, R.id.sheet_pay_simple_titlebar);
        securityPasswordEditText = (SecurityPasswordEditText) getView(rootView, R.id.sheet_pay_simple_edit);
        loadingView = (SheetPayLoadingView) getView(rootView, R.id.sheet_pay_simple_loading);
        // Must be read before formatView, which binds the keyboard to it.
        passwordEditText = securityPasswordEditText.getSecurityEdit();
        formatView();
        showSimple();
    }

    private void formatView() {
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        safeKeyboardPopWindow.bindEditText(passwordEditText);
        safeKeyboardPopWindow.setKeyboardMode(3);
        safeKeyboardPopWindow.setDeleteListener(new PayNewSafeKeyboard.DeleteListener() {
            @Override
            public void OnDeleteClicked() {
                // The keyboard's delete key removes a digit through deleteNum on the outer widget,
                // not on the bound edit text.
                securityPasswordEditText.deleteNum();
            }
        });
    }

    private void showSimple() {
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int index) {
                // Index 0 is the close button (exits the SDK with ABORT), index 1 is forgot
                // password; others are ignored.
                switch (index) {
                    case 0:
                        // 关闭
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case 1:
                        // 忘记密码
                        findPwd();
                        break;
                    default:
                        break;
                }
            }
        });
        securityPasswordEditText.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditListener() {

            @Override
            public void onNumCompleted(String psw) {
                // Offline: only a toast is shown, nothing is sent, and the view stays unlocked.
                if (!FunctionUtils.isNetConnect()) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                } else {
                    unAbleView();
                    // Only the MD5 hash of the digits is stored in pwd for the request.
                    pwd = FunctionUtils.getMD5Str(psw);
                    sendFrontCashierPayRequest(cashierPrepaResponseInfoBean);
                }
            }
        });
    }

    private void findPwd() {
        // Partly typed digits are cleared before the retrieval flow starts.
        securityPasswordEditText.clearNum();
        new PayPwdRetriever().setPayPasswordByLogin(baseSheetActivity, SNPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
            @Override
            public void callBack(PayPwdManager.SetPayPwdResult status, String cliectCode) {
                switch (status) {
                    case SUCCESS:
                        ((DirectPayEnteryActivity) baseSheetActivity).findPwdSuccess();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void enableView() {
        isBackAble = true;
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarClickStatus(true);
        // These guards let enableView run even if the keyboard or password widget was not created.
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.setEnabled(true);
        }
        if (securityPasswordEditText != null) {
            securityPasswordEditText.clearNum();
        }
    }

    private void unAbleView() {
        titleBar.setTitleBarClickStatus(false);
        loadingView.setVisibility(View.VISIBLE);
        // Back is blocked while a request is in progress and allowed again by enableView.
        isBackAble = false;
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.setEnabled(false);
            // Disabling alone leaves the keyboard on screen, so it is also dismissed while
            // loading.
            safeKeyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.dismiss();
        }
        StatisticUtil.onPagePause(this, ResUtil.getString(R.string.paysdk_static_ebuy_direct_simple_pay), "DirectPaySimpleFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // isInitShowKeyBoard is cleared here, so the keyboard opens by itself only on the first
        // resume.
        if (safeKeyboardPopWindow != null && isInitShowKeyBoard) {
            isInitShowKeyBoard = false;
            safeKeyboardPopWindow.showKeyboard();
        }
        StatisticUtil.onPageResume(this, ResUtil.getString(R.string.paysdk_static_ebuy_direct_simple_pay));
    }

    @Override
    public boolean interceptBackPressed() {
        return !isBackAble;
    }

    /**
     * 支付失败回调
     */
    @Override
    protected void onErrorResponse(String errorTips, String errorCode) {
        super.onErrorResponse(errorTips, errorCode);
        // Unlocks the view and clears the digits before any dialog, so the user can type the
        // password again.
        enableView();
        if (!errorTips.equals("")) {
            handlerError(errorTips, errorCode);
        }
    }

    /**
     * 支付失败--弹框处理
     */
    private void handlerError(String errorTips, String errorCode) {

        CashierDirectPayErrorHandler cashierErrorHandler = new CashierDirectPayErrorHandler(
                baseSheetActivity, cashierPrepaResponseInfoBean);
        cashierErrorHandler.setHandlerInterface(new CashierDirectPayErrorHandler.DirectPayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                // Choosing the dialog's left button brings the keyboard back for another attempt.
                safeKeyboardPopWindow.showKeyboard();
            }
        });
        cashierErrorHandler.handleDirectPayError(getFragmentManager(), ifaaMessage, errorTips, errorCode);
    }
}

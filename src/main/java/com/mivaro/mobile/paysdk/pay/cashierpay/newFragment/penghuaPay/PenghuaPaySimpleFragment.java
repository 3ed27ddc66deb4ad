/*
 * Supplies the password-screen hooks for this pay flow on top of PaySimpleBaseFragment, which
 * provides the views and fields used here. onCreate creates the keyboard popup, network helper and
 * payment observer, and reads the bean from the "cashierPrepaResponseInfoBean" argument.
 * formatView binds the keyboard to the password field, and showSimple wires the title bar and the
 * completion listener. Once all digits are entered and the network is up, unAbleView locks the
 * screen, the MD5 digest is stored in pwd and sendPenghuaPayRequest runs at once, with no delay.
 * handlerError routes failures to CashierPenghuaPayErrorHandler through the fragment manager and
 * reopens the keyboard from its left button.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.penghuaPay;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkPenghuaCashierNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.PenghuaPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.base.PaySimpleBaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierPenghuaPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

/**
 * 支付密码输入界面
 */
public class PenghuaPaySimpleFragment extends PaySimpleBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        safeKeyboardPopWindow = new SafeKeyboardPopWindow(baseSheetActivity);
        penghuaPayNetDataHelperBuilder = new SdkPenghuaCashierNetHelper();
        mPaymentObserver = new NewPayHandlerFragment.PenghuaPaymentObserver();
        // The bean is kept whole and passed to sendPenghuaPayRequest when the password is
        // complete.
        cashierPrepaResponseInfoBean = (CashierResponseInfoBean) getArguments().getParcelable("cashierPrepaResponseInfoBean");
    }

    @Override
    public void formatView() {
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        safeKeyboardPopWindow.bindEditText(passwordEditText);
        safeKeyboardPopWindow.setKeyboardMode(3);
        safeKeyboardPopWindow.setDeleteListener(new PayNewSafeKeyboard.DeleteListener() {
            @Override
            public void OnDeleteClicked() {
                securityPasswordEditText.deleteNum();
            }
        });
    }

    @Override
    public void showSimple() {
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int type) {
                switch (type) {
                    case 0:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case 1:
                        findPwd();
                        break;
                }
            }
        });
        securityPasswordEditText.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditListener() {
            @Override
            public void onNumCompleted(String pwd) {
                if (FunctionUtils.isNetConnect()) {
                    unAbleView();
                    // The qualified this is needed because the callback parameter pwd shadows the
                    // inherited field.
                    PenghuaPaySimpleFragment.this.pwd = FunctionUtils.getMD5Str(pwd);
                    sendPenghuaPayRequest(cashierPrepaResponseInfoBean);
                } else {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                }
            }
        });
    }

    /**
     * 找回支付密码
     */
    private void findPwd() {
        // The typed digits are cleared first; only a SUCCESS result calls the activity's
        // findPwdSuccess.
        securityPasswordEditText.clearNum();
        PayPwdRetriever retriever = new PayPwdRetriever();
        retriever.setPayPasswordByLogin(baseSheetActivity, SNPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
            @Override
            public void callBack(PayPwdManager.SetPayPwdResult result, String tips) {
                switch (result) {
                    case SUCCESS:
                        ((PenghuaPayEnteryActivity) baseSheetActivity).findPwdSuccess();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Locks the title bar and back key, shows loading, and disables and hides the keyboard so no
     * input arrives while the request is in flight.
     */
    private void unAbleView() {
        titleBar.setTitleBarClickStatus(false);
        loadingView.setVisibility(View.VISIBLE);
        isBackAble = false;
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.setEnabled(false);
            safeKeyboardPopWindow.dismiss();
        }
    }

    @Override
    public void handlerError(String errorCode, String errorMessage) {
        // Unlike the loan screens, this handler takes only the activity; the error code and
        // message are passed with the fragment manager in the call below.
        CashierPenghuaPayErrorHandler h = new CashierPenghuaPayErrorHandler(baseSheetActivity);
        h.setHandlerInterface(new CashierPenghuaPayErrorHandler.PenghuaPayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                safeKeyboardPopWindow.showKeyboard();
            }
        });
        h.handlePenghuaPayError(getFragmentManager(), errorCode, errorMessage);
    }
}

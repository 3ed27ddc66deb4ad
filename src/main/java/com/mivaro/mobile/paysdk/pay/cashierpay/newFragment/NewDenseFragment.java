/*
 * Collects the full pay password and sends the cashier payment through the base fragment's request
 * helpers. onCreate sets up the network helper, the observer and the secure keyboard before it
 * reads the arguments. formatView wires the keyboard, the pay button and the title bar. onClick
 * builds the password and order parameters and sends the request, and handlerError passes failures
 * to CashierNewPayErrorHandler. Password recovery uses the mobile retrieval flow for unbound
 * accounts and the login-based setter otherwise; the setter reports success to
 * NewPayEnteryActivity.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.base.PayDenseBaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

/**
 * Pay password page of the cashier for the full (dense) pay password. It reads the cashier bean,
 * the channel index, the installments and the merchant orders from its arguments, as
 * NewSimpleFragment does, and sends the payment with pwdTag "2".
 */
public class NewDenseFragment extends PayDenseBaseFragment implements View.OnClickListener {
    private int checkedModel;
    private String[] merchantOrderNos;
    /**
     * The "1" default is overwritten in onCreate. It becomes null when the "mInstallments"
     * argument is absent.
     */
    private String mInstallments = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<>();
        mPaymentObserver = new PaymentObserver();
        safeKeyboardPopWindow = new SafeKeyboardPopWindow(baseSheetActivity);
        Bundle arguments = getArguments();
        // getArguments is read with no null check, so this fragment must be created with
        // arguments. The bean key is "cashierPrepaResponseInfoBean", not the "cashierBean" key
        // used by NewPayEnteryActivity.
        cashierPrepaResponseInfoBean = arguments.getParcelable("cashierPrepaResponseInfoBean");
        // A missing "checkedModel" reads as 0, the first channel.
        checkedModel = arguments.getInt("checkedModel");
        mInstallments = arguments.getString("mInstallments");
        merchantOrderNos = arguments.getStringArray("merchantOrderIds");
    }

    @Override
    public void formatView() {
        payButton.setOnClickListener(this);
        // Stays disabled until the watcher below sees at least six characters.
        payButton.setEnabled(false);
        safeKeyboardPopWindow.bindEditText(editText);
        safeKeyboardPopWindow.showKeyboard();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // length > 5 means six characters or more. For example, 5 characters disables the
                // button and 6 enables it; deleting back below six disables it again.
                payButton.setEnabled(s.toString().length() > 5);
            }
        });
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int viewTag) {
                switch (viewTag) {
                    // Back clears the kernel's cached IffaPay message when one is set, then pops
                    // this page off the back stack.
                    case 0://返回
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
    }

    @Override
    public void showDense() {
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_back, R.string.paysdk_forget_pwd);
    }

    private void findPwd() {
        // The typed password is cleared first, which also disables the pay button through the
        // watcher.
        editText.setText("");
        PayPwdRetriever payPwdRetriever = new PayPwdRetriever();
        // Unbound accounts recover the password through the mobile flow, which needs the order's
        // pay id and merchant ids, and a progress dialog is shown first. All other accounts use
        // the login-based setter.
        if (SNPay.getInstance().isUnbindAccount) {
            ProgressView.getInstance().showDilaogProgressView(baseSheetActivity, null);
            payPwdRetriever.startMobilePayPwdRetrieve(baseSheetActivity,
                    cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(),
                    cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds());
        } else {
            // Only SUCCESS is acted on, and the cast requires the host to be NewPayEnteryActivity.
            // Any other result leaves this page as it is.
            payPwdRetriever.setPayPasswordByLogin(baseSheetActivity, SNPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
                @Override
                public void callBack(PayPwdManager.SetPayPwdResult result, String s) {
                    switch (result) {
                        case SUCCESS:
                            ((NewPayEnteryActivity) baseSheetActivity).findPwdSuccess();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sheet_pay_dense_btn) {
            // Without a network the request is not sent and the views are left as they are.
            if (!FunctionUtils.isNetConnect()) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                return;
            }
            // The calls run in this order: disable the views, set the password with pwdTag "2",
            // prepare the order data, then send the request.
            unableView();
            setPwdParam(editText.getText().toString().trim(), "2");
            prepareParam(cashierPrepaResponseInfoBean, checkedModel, mInstallments, merchantOrderNos);
            sendPayRequest();
        }
    }

    @Override
    public void handlerError(String errorCode, String errorMessage) {
        // A new handler is built for each error and bound to the current channel index.
        CashierNewPayErrorHandler pwdPotionHandler = new CashierNewPayErrorHandler(this, baseSheetActivity, cashierPrepaResponseInfoBean);
        pwdPotionHandler.setCheckedModel(checkedModel);
        pwdPotionHandler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                // On the handler's left-button callback the secure keyboard is shown again, so the
                // password can be retyped.
                if (safeKeyboardPopWindow != null)
                    safeKeyboardPopWindow.showKeyboard();
            }
        });
        // ifaaMessage comes from the base fragment and is passed along with the code and message.
        pwdPotionHandler.handlePayError(errorCode, errorMessage, ifaaMessage);
    }
}

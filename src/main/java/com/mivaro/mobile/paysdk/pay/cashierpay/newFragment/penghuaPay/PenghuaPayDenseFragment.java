/*
 * Shows the password sheet for a Penghua payment and submits the entered password. onCreate builds
 * the network helper, the payment observer and the secure keyboard, and reads the prepared cashier
 * response from the arguments. formatView uses those objects, so it only works after onCreate has
 * run. A pay click checks the network, stores the trimmed input in pwd and passes the cashier bean
 * to sendPenghuaPayRequest. Failures come back through handlerError. The title bar's
 * forgot-password action clears the input and starts password retrieval by login.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.penghuaPay;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkPenghuaCashierNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.PenghuaPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.base.PayDenseBaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierPenghuaPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

public class PenghuaPayDenseFragment extends PayDenseBaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        penghuaPayNetDataHelperBuilder = new SdkPenghuaCashierNetHelper(); // 网络对象
        mPaymentObserver = new NewPayHandlerFragment.PenghuaPaymentObserver(); // 支付监察者
        safeKeyboardPopWindow = new SafeKeyboardPopWindow(baseSheetActivity); // 密码窗口

        //获取来自报文的信息
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierPrepaResponseInfoBean");
    }

    @Override
    public void formatView() {
        payButton.setOnClickListener(this);
        // The keyboard writes into editText, so the TextWatcher below sees each keystroke and
        // updates the pay button.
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
                // Pay is enabled from six characters upward. Five characters leave it disabled and
                // a sixth enables it.
                if (s.toString().length() > 5) {
                    payButton.setEnabled(true);
                } else {
                    payButton.setEnabled(false);
                }
            }
        });

        // 设置字体大小
        String hintString = editText.getHint().toString();
        SpannableString ss = new SpannableString(hintString);
        // The size is read as 14 dip because the second argument is true. The span covers the
        // whole hint, so the placeholder is drawn at that size whatever the input text size is.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannableString(ss));

        // 监听标题栏点击事件
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int id) {
                switch (id) {
                    // 左侧关闭
                    case 0:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    // 右侧忘记密码
                    case 1:
                        findPwd();
                        break;
                }
            }
        });
    }

    @Override
    public void showDense() {
        // Right-side id 1 in the listener above maps to the forget-password text set here.
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        loadingView.setVisibility(View.VISIBLE);
    }

    // 忘记密码
    private void findPwd() {
        // Clearing the text also triggers afterTextChanged, which disables the pay button until a
        // new password is typed.
        editText.setText("");
        ProgressView.getInstance().showDilaogProgressView(baseSheetActivity, null);

        PayPwdRetriever payPwdRetriever = new PayPwdRetriever();
        payPwdRetriever.setPayPasswordByLogin(baseSheetActivity, SNPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
            @Override
            public void callBack(PayPwdManager.SetPayPwdResult result, String errorCode) {
                // The progress shown before retrieval closes on every result. Beyond that only
                // SUCCESS is acted on; other results and errorCode are ignored. The cast
                // requires the host activity to be PenghuaPayEnteryActivity.
                ProgressView.getInstance().dismissProgress();
                // Only SUCCESS is handled. On any other result the sheet stays open with the
                // cleared input.
                switch (result) {
                    case SUCCESS:
                        ((PenghuaPayEnteryActivity) baseSheetActivity).findPwdSuccess();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the pay button is registered with this listener in formatView.
        if (v.getId() == R.id.sheet_pay_dense_btn) {
            // When offline the method returns before unableView, so the screen stays usable for a
            // retry.
            if (!FunctionUtils.isNetConnect()) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                return;
            }
            unableView();

            // The trimmed text is stored in the shared pwd field before the request is sent, so
            // the request step reads it from there.
            pwd = editText.getText().toString().trim();

            //进行支付
            sendPenghuaPayRequest(cashierPrepaResponseInfoBean);
        }
    }

    @Override
    public void handlerError(String errorCodeString, String penghuaPayTransState) {

        CashierPenghuaPayErrorHandler errorHandler = new CashierPenghuaPayErrorHandler(baseSheetActivity);
        // Pressing the error dialog's left button reopens the secure keyboard so the user can
        // retype the password.
        errorHandler.setHandlerInterface(new CashierPenghuaPayErrorHandler.PenghuaPayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                safeKeyboardPopWindow.showKeyboard();
            }
        });
        errorHandler.handlePenghuaPayError(getFragmentManager(), errorCodeString, penghuaPayTransState);
    }
}

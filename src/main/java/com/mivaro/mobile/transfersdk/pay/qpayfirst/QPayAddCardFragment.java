/*
 * Collects a bank card number for quick pay, with a secure keyboard bound to the input. The next
 * button stays disabled until the number, without spaces, has at least 14 characters. Tapping next
 * shows a progress dialog and sends payOrderId and cardNo through QuickPayApi.queryCardBin.
 * BankCardCallback handles the reply: on code "0000" it stores the card number and CardBinCheck in
 * the shared arguments bundle and pushes QPaySignCardFragment with that bundle. Other taps open
 * BankListActivity or a dialog showing the security tips link. Requests tied to the QuickPayApi
 * instance are cancelled in onDestroy.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.util.CertUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.quickpay.QuickPayApi;

/**
 * 快速支付-绑卡
 */
public class QPayAddCardFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = QPayAddCardFragment.class.getSimpleName();

    private BaseActivity activity;
    private EditText cardNumInput;
    private Button nextButton;
    private TextView bankListView, bankTipView;
    private SafeKeyboardPopWindow safeKeyboard;

    private QuickPayApi cardRequest;
    private Bundle arguments;
    /**
     * Starts true so onResume shows the secure keyboard automatically only once. Later resumes
     * leave it closed.
     */
    protected boolean keyboardPending = true;
    private View deleteButton;
    private BankCardCallback callback;
    private TextView h5TipView;
    private CashierResponseInfoBean cashierBean;
    private OrderInfoBean orderInfo;
    /**
     * Length is checked on getCardNumber, so spaces do not count. For example, "6222 0212 3456"
     * gives 12 characters and keeps next disabled, while 14 or more characters enable it.
     */
    private TextWatcher cardNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (getCardNumber().length() < 14) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.transfer_fragment_qpaysecond_addcard_layout, container, false);
        arguments = getArguments();
        // The arguments must carry "cashierBean". Its order info decides whether the channel tip
        // is shown and supplies the payOrderId for the card-bin query.
        cashierBean = arguments.getParcelable("cashierBean");
        orderInfo = cashierBean.getOrderInfo();
        activity = (BaseActivity) getActivity();
        initHeadTitle();
        cardNumInput = root.findViewById(R.id.bankcard_num);
        deleteButton = root.findViewById(R.id.bankcard_delete);
        nextButton = root.findViewById(R.id.next);
        bankListView = (TextView) root.findViewById(R.id.transfer_bank_list);
        bankTipView = (TextView) root.findViewById(R.id.bank_tip);
        h5TipView = root.findViewById(R.id.addcard_h5_tip);

        // The supported-bank tip is visible only when the order's supported pay channel is exactly
        // "00".
        if ("00".equals(orderInfo.getSupportPayChannel())) {
            bankTipView.setVisibility(View.VISIBLE);
        } else {
            bankTipView.setVisibility(View.GONE);
        }

        TextFieldHelper.bindOptionalClearButton(cardNumInput, deleteButton);

        // The secure keyboard is created per view. It is shown from onResume and dismissed before
        // navigation, before the card-bin request and on pause.
        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), cardNumInput, 6);
        safeKeyboard.markLongPressed();

        cardNumInput.addTextChangedListener(cardNumWatcher);

        // Starts disabled because the field is empty. From here on, only the watcher changes this
        // state.
        nextButton.setEnabled(false);

        cardRequest = new QuickPayApi();
        callback = new BankCardCallback();
        // The callback is registered before any click listener is attached, so every queryCardBin
        // reply reaches BankCardCallback.
        cardRequest.setCardBinCallback(callback);

        String tipDesc = ResUtil.getString(R.string.paysdk_support_bank_tip);
        bankTipView.setText(Html.fromHtml(tipDesc));
        ////////////////////////////// 点击监听/////////////////////////////////////
        bankListView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        h5TipView.setOnClickListener(this);
        return root;
    }

    public void initHeadTitle() {
        setTitleText(ResUtil.getString(R.string.paysdk_head_title_add_new_card));
    }

    @Override
    public void onClick(View view) {
        // The system keyboard is hidden on every click. The branches below also dismiss the secure
        // keyboard where needed.
        CertUtil.hideKeyboard(activity);
        int id = view.getId();
        if (id == R.id.transfer_bank_list) {
            // 银行卡列表
            safeKeyboard.dismiss();
            Intent intent = new Intent(getActivity(), BankListActivity.class);
            // The whole arguments bundle, including cashierBean, is forwarded to the bank list
            // screen.
            intent.putExtras(arguments);
            startActivity(intent);
        } else if (id == R.id.next) {
            // 预绑卡
            safeKeyboard.dismiss();
            // This dialog is dismissed at the start of BankCardCallback.onResponse.
            TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            Bundle params = new Bundle();
            params.putString("payOrderId", orderInfo.getPayOrderId());
            params.putString("cardNo", getCardNumber());
            cardRequest.queryCardBin(params);
        } else if (id == R.id.addcard_h5_tip) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftButtonText(bundle, R.string.transfersdk_dialog_tip_text);
            // The dialog appears only when the cashier bean has a non-empty security tips link.
            // Otherwise the tap does nothing, and the dialog cannot be cancelled by outside touch
            // or Back.
            if (cashierBean != null && !TextUtils.isEmpty(cashierBean.getSecurityTipsLink())) {
                CustomDialog.setH5Content(bundle, cashierBean.getSecurityTipsLink());
                CustomDialog.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                    }
                });
                CustomDialog.showDialog(getFragmentManager(), bundle).setCancelable(false);
            }
        }
    }


    /**
     * Trims the text and strips every space. The watcher and the request both use this method, so
     * the value that enables next is the same value that is sent.
     */
    private String getCardNumber() {
        String cardNum = cardNumInput.getText().toString().trim();
        cardNum = cardNum.replace(" ", "");
        return cardNum;
    }

    /**
     * 预绑卡接口回调
     */
    private final class BankCardCallback implements ResponseCallback {

        @Override
        public void onResponse(Object object) {
            // The dialog is dismissed before the validity check, so it does not stay on screen
            // when the fragment is gone.
            ResultBean result = (ResultBean) object;
            TransferProgressDialog.getInstance().dismiss();

            // 界面无效
            if (ActivityUtil2.isActivityInvalid(getActivity(), QPayAddCardFragment.this))
                return;

            if ("0000".equals(result.getResponseCode())) {
                CardBinCheck cardBinCheck = (CardBinCheck) result.getExtra();
                // These values are written into this fragment's own arguments bundle. That same
                // bundle becomes the sign fragment's arguments, so both fragments share it.
                arguments.putString("cardNum", getCardNumber());
                arguments.putParcelable("cardBinCheck", cardBinCheck);
                QPaySignCardFragment signFragment = new QPaySignCardFragment();
                signFragment.setArguments(arguments);
                activity.addFragment(signFragment, QPaySignCardFragment.TAG);
            } else {
                // With a help link, the message goes into a help dialog. Without one, the message
                // is toasted only if it is non-empty, otherwise nothing is shown.
                if (TextUtils.isEmpty(result.getHelpLink())) {
                    if (!TextUtils.isEmpty(result.getResponseMsg())) {
                        ToastUtil.showMessage(result.getResponseMsg());
                    }
                } else {
                    CommonUtils.showHelpDialog(getActivity(), result.getResponseMsg(), result.getHelpLink());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (cardRequest != null) {
            // Cancelling requests tied to cardRequest keeps a late reply from reaching the
            // callback after the fragment is destroyed.
            RequestManager.getInstance().cancelRequests(cardRequest);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if ((safeKeyboard != null) && keyboardPending) {
            keyboardPending = false;
            safeKeyboard.showKeyboard();
        }
        //埋点
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_addcard_no));
    }

    @Override
    public void onPause() {
        // No null check is made here, so this relies on onCreateView having already created the
        // keyboard.
        safeKeyboard.dismiss();
        //埋点
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.transdk_static_pay_addcard_no), TAG);
        super.onPause();
    }
}

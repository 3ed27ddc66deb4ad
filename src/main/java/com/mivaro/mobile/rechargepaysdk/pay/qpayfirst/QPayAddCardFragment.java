/*
 * Lets the user type a bank card number on a secure keyboard and have it checked before the
 * signing step. The cashierBean argument supplies the notice text, the order data and the
 * security-tips link. Next turns on once the number, with spaces removed, has at least 14
 * characters, and it sends payOrderId, cardNo and orderType through CardPayService.checkCard.
 * QPayAddCardCallback handles the answer: on "0000" it adds the card data to the same argument
 * bundle and pushes QPaySignCardFragment; otherwise it shows a toast or a help dialog.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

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
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SdkUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingDialog2;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.bankcard.CardPayService;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.CardBinCheck;

/**
 * 银行卡填卡页面<br>
 */
public class QPayAddCardFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = QPayAddCardFragment.class.getSimpleName();
    private EditText cardNumberEdit;
    private View deleteButton;
    private Button nextButton;
    private TextView bankListView;
    private TextView noticeView;
    private QPayAddCardCallback requestCallback;
    private CardPayService orderRequester;
    /**
     * Starts true so the secure keyboard opens on the first onResume only. onResume then sets it
     * to false, so later resumes leave the keyboard closed.
     */
    protected boolean keyboardShown = true;
    private CashierResponseInfoBean cashierInfo;
    private OrderInfoBean orderInfo;
    private SafeKeyboardPopWindow safeKeyboard;
    private Bundle arguments;
    private BaseActivity activity;

    private TextView bankTipView;

    private TextView h5TipView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recharge_fragment_qpaysecond_addcard_layout, container, false);
        arguments = getArguments();
        // cashierBean is required. Its order info is read at once, and both values stay in fields
        // for the click handler and the callback.
        cashierInfo = arguments.getParcelable("cashierBean");
        orderInfo = cashierInfo.getOrderInfo();
        activity = (BaseActivity) getActivity();

        initTitle();
        cardNumberEdit = root.findViewById(R.id.bankcard_num);
        deleteButton = root.findViewById(R.id.bankcard_delete);
        nextButton = root.findViewById(R.id.next);
        bankListView = root.findViewById(R.id.transfer_bank_list);
        bankTipView = root.findViewById(R.id.bank_tip);
        h5TipView = root.findViewById(R.id.addcard_h5_tip);

        noticeView = root.findViewById(R.id.recharge_sdk_recommond_tip);
        TextFieldHelper.bindOptionalClearButton(cardNumberEdit, deleteButton);

        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), cardNumberEdit, 6);
        safeKeyboard.markLongPressed();

        cardNumberEdit.addTextChangedListener(cardNumberWatcher);
        // The watcher runs only after the text changes, so Next must start disabled or an
        // untouched empty field would leave it clickable.
        nextButton.setEnabled(false);

        //公告信息
        if (!TextUtils.isEmpty(cashierInfo.getNoticeList())) {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(cashierInfo.getNoticeList());
        } else {
            noticeView.setVisibility(View.GONE);
        }

        orderRequester = new CardPayService();
        requestCallback = new QPayAddCardCallback();
        // The callback is registered before any click can call checkCard, so the first check
        // result already has a receiver.
        orderRequester.setCardCheckCallback(requestCallback);
        String supportBankTip = ResourceUtil.getString(R.string.paysdk_support_bank_tip);
        bankTipView.setText(Html.fromHtml(supportBankTip));

        // The supported-bank tip is shown only when the order's channel code equals "00". Any
        // other value, null included, hides it.
        if ("00".equals(orderInfo.getSupportPayChannel())) {
            bankTipView.setVisibility(View.VISIBLE);
        } else {
            bankTipView.setVisibility(View.GONE);
        }

        bankListView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        h5TipView.setOnClickListener(this);

        return root;
    }

    public final void initTitle() {
        String payRemindStr = ResourceUtil.getString(R.string.paysdk_head_title_add_new_card);
        setTitle(payRemindStr);
    }

    @Override
    public void onClick(View v) {
        SdkUtil.hideSoftInput(activity);
        int id = v.getId();
        if (id == R.id.transfer_bank_list) {
            Intent intent = new Intent(getActivity(), BankListActivity.class);
            intent.putExtras(arguments);
            startActivity(intent);
        } else if (id == R.id.next) {
            LoadingDialog2.getInstance().show(getActivity(), ResourceUtil.getString(R.string.paysdk_loading));
            Bundle requestParams = new Bundle();
            requestParams.putString("payOrderId", orderInfo.getPayOrderId());
            // getCardNumber sends the digits without spaces. For example, " 6222 0212 3456 7890 "
            // becomes "6222021234567890".
            requestParams.putString("cardNo", getCardNumber());
            requestParams.putString("orderType", orderInfo.getOrderType());
            orderRequester.checkCard(requestParams);
        } else if (id == R.id.addcard_h5_tip) {

            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.rechargesdk_dialog_tip_text);
            // Without a security-tips link, nothing is shown. With one, the dialog loads that page
            // and is made non-cancelable, so only its left button closes it.
            if (cashierInfo != null && !TextUtils.isEmpty(cashierInfo.getSecurityTipsLink())) {
                CustomDialog.setH5Content(bundle, cashierInfo.getSecurityTipsLink());
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                    }
                });

                CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
            }
        }
    }

    private TextWatcher cardNumberWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the length is checked: 13 characters keep Next disabled, and 14 or more enable
            // it. Whether the number is valid is left to the checkCard response.
            if (getCardNumber().length() < 14) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);

            }
        }
    };

    private String getCardNumber() {
        // trim removes whitespace at both ends, and then every remaining space character is
        // removed. Other separators, such as hyphens, are kept.
        String value = cardNumberEdit.getText().toString().trim();
        return value.replace(" ", "");
    }

    @Override
    public void onDestroy() {
        // Asks RequestManager to cancel requests tied to orderRequester. A result that still
        // arrives is caught by the ActivityUtil2.isActivityInvalid check in the callback.
        if (orderRequester != null) {
            RequestManager.getInstance().cancelRequests(orderRequester);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (safeKeyboard != null && keyboardShown) {
            keyboardShown = false;
            safeKeyboard.showKeyboard();
        }
        StatisticUtil.onPageResume(getActivity(), ResourceUtil.getString(R.string.recharge_sdk_static_pay_addcard_no));
    }

    @Override
    public void onPause() {
        // The keyboard popup is dismissed on every pause. Because keyboardShown is already false,
        // it does not reopen on the next resume.
        safeKeyboard.dismiss();
        StatisticUtil.onPagePause(getActivity(), ResourceUtil.getString(R.string.recharge_sdk_static_pay_addcard_no), TAG);
        super.onPause();
    }

    private final class QPayAddCardCallback implements UpdateCallback {
        @Override
        public void onUpdate(Object data) {
            CashierBean cashierBean = (CashierBean) data;
            // The loading dialog is dismissed before the validity check, so it closes even when
            // the page is gone and the rest of the handler is skipped.
            LoadingDialog2.getInstance().dismiss();
            if (ActivityUtil2.isActivityInvalid(getActivity(), QPayAddCardFragment.this)) {
                return;
            }

            if ("0000".equals(cashierBean.getResponseCode())) {
                CardBinCheck cardBinCheck = (CardBinCheck) cashierBean.getResponseData();
                // Both keys go into the fragment's own argument bundle, which is then handed to
                // QPaySignCardFragment. The sign page therefore sees cashierBean plus cardNum and
                // cardBinCheck.
                arguments.putString("cardNum", getCardNumber());
                arguments.putParcelable("cardBinCheck", cardBinCheck);
                QPaySignCardFragment qPaySignCardFragment = new QPaySignCardFragment();
                qPaySignCardFragment.setArguments(arguments);
                activity.addFragment(qPaySignCardFragment, QPaySignCardFragment.TAG);

            } else {
                // When a help link is present, a dialog shows the message and the link. Without a
                // link, a non-empty message is shown as a toast, and an empty one shows nothing.
                if (TextUtils.isEmpty(cashierBean.getErrorHelpLink())) {
                    if (!TextUtils.isEmpty(cashierBean.getResponseMsg())) {
                        ToastUtil.showMessage(cashierBean.getResponseMsg());
                    }
                } else {
                    CommonUtils.showHelpDialog(getActivity(), cashierBean.getResponseMsg(), cashierBean.getErrorHelpLink());
                }
            }
        }
    }
}

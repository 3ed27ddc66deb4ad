/*
 * Implements the add-bank-card step of quick pay. It reads the cashier bean and the isFrontCashier
 * flag from the arguments, and exits the SDK with FAILURE when the order info is missing. The user
 * types a card number on a secure keyboard, and Next becomes enabled once the number, without
 * spaces, has 14 or more characters. Next sends a card-BIN check built from the order fields.
 * SignCardCheckObserver then handles the response: it pushes QPaySignCardFragment, shows an
 * over-limit dialog, or shows the server message. The argument bundle mBundle is shared: it is
 * extended on success and forwarded to BankListActivity and to the next fragment.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.MarqueeView.SdkMarqueeView;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷支付添加银行卡页面
 */

public class QPayAddCardFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "QPayAddCardFragment";
    private EditText mEditTextBankCardNum;
    private Button mBtnNext;
    private TextView mTextViewBankList;
    private QPayNetHelper mNetDataHelper;
    private TextView mTextViewBankTips;
    private TextView textViewAddTip;
    private CashierResponseInfoBean cashierResponseInfoBean;
    private OrderInfoBean mOrderInfoBeanUp;
    private TextView mTextViewRecommondTips;
    private LinearLayout mNotice_layout;
    private BaseActivity mBaseActivity;
    /**
     * This is the fragment's own argument bundle, not a copy. Keys added on success therefore also
     * change this fragment's arguments.
     */
    private Bundle mBundle;
    private SignCardCheckObserver mSignCardCheckObserver;
    private boolean isFrontCashier;
    private SafeKeyboardPopWindow bankCardNumNewPaySafeKeyboardPopWindow;
    SdkMarqueeView marqueeView;
    /**
     * Makes the card keyboard open automatically only on the first resume.
     */
    protected boolean isInitShowKeyBoard = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk_fragment_qpaysecond_addcard_layout, root, false);

        // 获取从上一个页面带过来的数据
        mBundle = getArguments();
        // A null cashierBean would fail on the next-but-one line, so callers must always supply
        // it.
        cashierResponseInfoBean = mBundle.getParcelable("cashierBean");
        isFrontCashier = mBundle.getBoolean("isFrontCashier", false);
        mOrderInfoBeanUp = cashierResponseInfoBean.getOrderInfo();
        // Returning early skips initView and initNetDataHelper. Because of this, onPause and
        // onDestroy null-check the keyboard and the net helper.
        if (mOrderInfoBeanUp == null){
            SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            return view;
        }
        initView(view);
        initNetDataHelper();
        viewControl();
        return view;
    }

    private void initView(View view) {
        // The host activity must be a BaseActivity, because addFragment on it is used to push the
        // sign-card step.
        mBaseActivity = (BaseActivity) getActivity();
        setQpayAddCardFragmentTitle();
        mEditTextBankCardNum = (EditText) view.findViewById(R.id.bankcard_num);
        View deleteView = view.findViewById(R.id.bankcard_delete);
        mBtnNext = (Button) view.findViewById(R.id.next);
        mTextViewBankList = (TextView) view.findViewById(R.id.bank_list);
        mTextViewBankTips = (TextView) view.findViewById(R.id.bank_tip);
        textViewAddTip = (TextView) view.findViewById(R.id.addcard_h5_tip);
        mTextViewRecommondTips = (TextView) view.findViewById(R.id.sdk_recommond_tip);
        TextFieldHelper.bindOptionalClearButton(mEditTextBankCardNum, deleteView);
        // 实例化卡号键盘
        bankCardNumNewPaySafeKeyboardPopWindow = new SafeKeyboardPopWindow(getActivity(),
                mEditTextBankCardNum, 6);
        bankCardNumNewPaySafeKeyboardPopWindow.markLongPressed();

        // The watcher fires only on text changes, so the button is also disabled explicitly for
        // the initial empty field.
        mEditTextBankCardNum.addTextChangedListener(mTextWatcher);
        mBtnNext.setEnabled(false);
        marqueeView = (SdkMarqueeView) view.findViewById(R.id.paysdk_first_maqruee);
        showSalseNotice(view);
    }

    private void initNetDataHelper() {
        mNetDataHelper = new QPayNetHelper();
        mSignCardCheckObserver = new SignCardCheckObserver();
        mNetDataHelper.setSignCardCheck(mSignCardCheckObserver);
    }

    private void viewControl() {
        String tipBank = ResUtil.getString(R.string.paysdk_support_bank_tip);
        mTextViewBankTips.setText(Html.fromHtml(tipBank));
        // The supported-bank tip is shown only when the order's support pay channel equals "00".
        // Any other value, including null, hides it.
        if ("00".equals(mOrderInfoBeanUp.getSupportPayChannel())) {
            mTextViewBankTips.setVisibility(View.VISIBLE);
        } else {
            mTextViewBankTips.setVisibility(View.GONE);
        }
        mTextViewBankList.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        textViewAddTip.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The system soft input is hidden on every click, before the id is checked.
        FunctionUtils.hideSoftInputFromWindow(mBaseActivity);
        int id = view.getId();
        if (id == R.id.bank_list) {
            hideNewPaySafeKeyboardPopWindow();
            Intent intent = new Intent(getActivity(), BankListActivity.class);
            // The bank list receives the full argument bundle, including keys added by earlier
            // successful checks.
            intent.putExtras(mBundle);
            startActivity(intent);
        } else if (id == R.id.next) {
            hideNewPaySafeKeyboardPopWindow();
            sendSignCardCheckRequest();
            StatisticsReporter.reportClick("clickno", ResUtil.getString(R.string.paysdk2_statistics_addcard_code));
        } else if (id == R.id.addcard_h5_tip) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_dialog_tip_text);
            // The dialog is shown only when the cashier bean carries a security tips link.
            // Otherwise the click does nothing.
            if (cashierResponseInfoBean == null || TextUtils.isEmpty(cashierResponseInfoBean.getSecurityTipsLink()))
                return;
            CustomDialog.setH5Content(bundle, cashierResponseInfoBean.getSecurityTipsLink());
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                }
            });
            // Being non-cancelable, the dialog closes only through its left button.
            CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
        }
    }

    private String getCardNum() {
        // Removes all spaces, not only those at the ends. For example, "1234 5678 9012 34" becomes
        // "12345678901234", which has 14 characters.
        return mEditTextBankCardNum.getText().toString().trim().replace(" ", "");
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            changeButton();
        }
    };

    private void changeButton() {
        // The threshold counts characters after spaces are removed. Thirteen digits keep Next
        // disabled and fourteen enable it.
        if (getCardNum().length() < 14) {
            mBtnNext.setEnabled(false);
        } else {
            mBtnNext.setEnabled(true);
        }
    }

    /**
     * 卡BIN查询
     */
    private void sendSignCardCheckRequest() {
        // The payment start time is recorded only when login is enabled in ConfigCashier.
        if (ConfigCashier.getInstance().isLoginEnabled()) {
            SNPay.getInstance().setPaymentStartStime(System.currentTimeMillis());
        }
        // The progress view opened here is closed first thing in SignCardCheckObserver.onUpdate,
        // whatever the outcome.
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        Bundle signCardCheckParam = new Bundle();
        signCardCheckParam.putString("payOrderId", mOrderInfoBeanUp.getPayOrderId());
        signCardCheckParam.putStringArray("merchantOrderIds", mOrderInfoBeanUp.getMerchantOrderIds());
        signCardCheckParam.putString("cardNo", getCardNum());
        signCardCheckParam.putString("realPayAmount", mOrderInfoBeanUp.getTotalFee());
        signCardCheckParam.putString("orderType", mOrderInfoBeanUp.getOrderType());
        // The response arrives through the SignCardCheckObserver that initNetDataHelper registered
        // on this helper.
        mNetDataHelper.sendSignCardCheckRequest(signCardCheckParam);
    }

    @Override
    public void onDestroy() {
        if (mNetDataHelper != null) {
            // Cancelling pending requests here keeps the observer from acting on a fragment that
            // is being destroyed.
            mNetDataHelper.cancelPendingRequests();
        }
        super.onDestroy();
    }

    private class SignCardCheckObserver implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse cashierResponse) {
            // The progress view is dismissed before the guards, so it closes even when the
            // fragment is gone or the response is null.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayAddCardFragment.this) || cashierResponse == null) {
                return;
            }
            String code = cashierResponse.getResponseCode();
            if ("0000".equals(code)) {
                // For code 0000 the attachment is expected to be a CardBinCheck, because the cast
                // has no type check.
                CardBinCheck cardBinCheck = (CardBinCheck) cashierResponse.getAttachment();
                // The card number is read again from the field when the response arrives, not from
                // the value that was sent.
                mBundle.putString("cardNum", getCardNum());
                mBundle.putParcelable("cardBinCheck", cardBinCheck);
                mBundle.putStringArray("merchantOrderIds", mOrderInfoBeanUp.getMerchantOrderIds());
                QPaySignCardFragment signCardFragment = new QPaySignCardFragment();
                // The sign-card fragment receives the same bundle object, now carrying cardNum,
                // cardBinCheck and merchantOrderIds.
                signCardFragment.setArguments(mBundle);
                mBaseActivity.addFragment(signCardFragment, "QPaySignCardFragment", true);

            } else if ("0109".equals(code)) {
                // Code 0109 opens the over-limit dialog instead of a message.
                showOverSDKDialog();
                return;
            } else {
                // If a help link is present, a help dialog shows the message and the link.
                // Otherwise a toast is shown only for a non-empty message, and an empty message
                // shows nothing.
                if (TextUtils.isEmpty(cashierResponse.getHelpLink())) {
                    if (!TextUtils.isEmpty(cashierResponse.getResponseMsg())) {
                        ToastUtil.showMessage(cashierResponse.getResponseMsg());
                    }
                } else {
                    CommonUtils.showHelpDialog(getActivity(), cashierResponse.getResponseMsg(), cashierResponse.getHelpLink());
                }
            }
        }
    }

    /**
     * 支付金额超过银行卡单笔限额时的提示
     */
    private void showOverSDKDialog() {
        Bundle overSDKDialogBundle = new Bundle();
        // The button texts and content are placed directly under the dialog's bundle keys, not
        // through the CustomDialog setters.
        overSDKDialogBundle.putString("leftBtnTxt", ResUtil.getString(R.string.paysdk_confrim));
        overSDKDialogBundle.putString("rightBtnTxt", "查看银行限额");
        overSDKDialogBundle.putString("content", "支付金额超过银行卡单笔限额,请更换银行卡重试");
        // The right button dismisses the dialog and follows the same route as the bank-list link,
        // forwarding mBundle.
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                hideNewPaySafeKeyboardPopWindow();
                Intent intent = new Intent(getActivity(), BankListActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(getFragmentManager(), overSDKDialogBundle);
    }

    private void showSalseNotice(View view) {
        // The recommendation tip is shown only for non-empty notice text.
        if (!TextUtils.isEmpty(cashierResponseInfoBean.getNoticeList())) {
            mTextViewRecommondTips.setVisibility(View.VISIBLE);
            mTextViewRecommondTips.setText(cashierResponseInfoBean.getNoticeList());
        } else {
            mTextViewRecommondTips.setVisibility(View.GONE);
        }
        List<String> descList = new ArrayList<>();
        // When the sales-mode list is null or empty, notice_layout is never looked up, so it keeps
        // the visibility set in the layout file.
        if (cashierResponseInfoBean != null && cashierResponseInfoBean.getChannelSalesModeOutCardStamp() != null
                && cashierResponseInfoBean.getChannelSalesModeOutCardStamp().size() > 0) {
            List<SalesModeBean> salesModeOutCardStamp = cashierResponseInfoBean.getChannelSalesModeOutCardStamp();
            mNotice_layout = (LinearLayout) view.findViewById(R.id.notice_layout);
            // The layout is hidden first and shown again only if descriptions were collected. The
            // loop adds one entry per sales mode, so it is shown whenever the list is non-empty.
            mNotice_layout.setVisibility(View.GONE);
            for (SalesModeBean salesModeBean : salesModeOutCardStamp) {
                descList.add(salesModeBean.getDesc());
            }
            if (descList.size() > 0) {
                mNotice_layout.setVisibility(View.VISIBLE);
                marqueeView.startMarqueWithList(descList);
            }
        }
    }


    /**
     * 设置标题文字
     */
    public void setQpayAddCardFragmentTitle() {
        String title = ResUtil.getString(R.string.paysdk_head_title_add_new_card);
        setHeadTitle(title);
    }

    /**
     * 隐藏键盘
     */
    private void hideNewPaySafeKeyboardPopWindow() {
        if (bankCardNumNewPaySafeKeyboardPopWindow != null) {
            bankCardNumNewPaySafeKeyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onPause() {
        // The card keyboard is dismissed on pause so it does not stay over the next screen.
        hideNewPaySafeKeyboardPopWindow();
        // 添加卡页面统计
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_addcard_no), "QPayAddCardFragment");

        // Two pause events are reported: a general add-card page on the activity, and a fragment
        // page chosen by isFrontCashier. onResume reports the matching pair with the same strings.
        if(isFrontCashier) {
            StatisticUtil.onPagePause(this, ResUtil.getString(R.string.paysdk_static_ebuy_direct_addcard_pay), "QPayAddCardFragment");
        } else {
            StatisticUtil.onPagePause(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_addcard_pay), "QPayAddCardFragment");
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown only on the first resume. On later resumes, such as returning from
        // BankListActivity, the user has to tap the field.
        if (bankCardNumNewPaySafeKeyboardPopWindow != null && isInitShowKeyBoard) {
            isInitShowKeyBoard = false;
            bankCardNumNewPaySafeKeyboardPopWindow.showKeyboard();
        }
        // 添加卡页面统计
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_addcard_no));

        if(isFrontCashier) {
            StatisticUtil.onPageResume(this, ResUtil.getString(R.string.paysdk_static_ebuy_direct_addcard_pay));
        } else {
            StatisticUtil.onPageResume(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_addcard_pay));
        }
    }
}

/*
 * Collects the card details needed to sign a bank card for quick pay, then sends an
 * SMS-verification request and, on success, opens the SMS step. onCreate reads the card-BIN check
 * and order data from the arguments and builds the network helper with its SMS observer. initView
 * binds the views, shows only the inputs the server's element list asks for, fills in server
 * defaults, and keeps the pay button enabled or disabled through nextEnable on every edit. The
 * arguments bundle is shared state: sendQuickPayPaymentSmsRequest writes the request fields into
 * it, and the observer adds response data before passing that same bundle to QPayBankSMSFragment.
 * An optional installment choice changes payMoney, the promotion display and the pay-type codes
 * sent with the request.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SDKDatePicker;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankSignInfo;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fragment that routes clicks from all its interactive views through the single onClick below,
 * which dispatches on the view id.
 */
public class QPaySignCardFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout mLinearName;
    private LinearLayout mLinearIdcard;
    private LinearLayout mLinearExpirationDate;
    private LinearLayout mLinearCreditCvv2;
    private LinearLayout mLinearCellphone;
    private EditText mEditTextBankcardHoldNameValue;
    private EditText mEditTextIdPeopleValue;
    private Button mBtnVaildValue;
    private EditText mEditTextCreditCvv2Value;
    private EditText mEditTextBankReservedPhoneValue;

    private ImageView mImageViewDeleteBankcardHoldname;
    private ImageView mImageViewDeleteIdPeople;
    private ImageView mImageViewDeleteCreditCvv2;
    private ImageView mImageViewDeleteBankReservedPhone;

    private TextView mTextViewQPayProtocol;
    private TextView mTextViewOverseaProtocol;
    private TextView mTextViewBankAbbrInfo;
    private TextView mTextViewBankPaymentMoney;
    private TextView mTextViewBankEndInfo;
    private TextView mTextViewOrigMoney;
    private LinearLayout mOverseaprotocolLinearLayout;

    /**
     * Installment options taken from the card-BIN check; stays null when the check is absent or
     * offers none.
     */
    private ArrayList<InstallmentItem> mInstallmentList;

    private ImageView imgViewYh;

    private boolean isFrontCashier;

    private LinearLayout mBankProtolLayout;
    private TextView mBankProtolTv;
    private ImageView mImageViewBankIcon;

    /**
     * When true, the name and ID fields cannot take focus and their clear buttons are hidden, so
     * server-filled values stay as they are.
     */
    private boolean mIsReadOnly;
    /**
     * Text for the security tip line; an empty value hides the line in initView.
     */
    private String bankCardTips;

    private Button mBtnQpayPayment;

    /**
     * Date picked in the expiry dialog; showSDKDatePicker resets it to the current time each time
     * the dialog opens.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private LayoutInflater mLayoutInflater;

    /**
     * Card-BIN check result from the arguments; it drives which rows are visible, the amounts, the
     * promotion and the pay-mode codes.
     */
    private CardBinCheck mCardBinCheck;
    /**
     * Element infos stored by getBankSignInfoByElementKey; each is non-null only when the server
     * lists that element, and its default value is compared against the input so an unchanged
     * default is sent as blank.
     */
    private BankSignInfo mBankCredentialsNo;
    private BankSignInfo mCellPhoneNo;
    private BankSignInfo mBankFullName;
    private BankSignInfo mBankPhoneValidateCode;

    /**
     * Two-digit year and month, set only by setDate; if no date was ever confirmed they remain
     * null and are put into the bundle as null.
     */
    private String expYear;
    private String expMonth;
    /**
     * Format string for the bank agreement link text; initView fills it with the deal name.
     */
    private String formatBankProtal;

    private QPayNetHelper mNetDataHelper;
    private QPaySignCardFragment.QuickPayPaymentSmsObserver mQuickPayPaymentSmsObserver;

    /**
     * Order info read for the pay order id, order type and overseas protocol URL.
     */
    private OrderInfoBean mOrderInfoBeanUp;
    private CashierResponseInfoBean mCashierResponseBean;
    /**
     * Arguments bundle that is modified in place and later reused as the SMS fragment's arguments.
     */
    private Bundle mBundle;
    private BaseActivity mBaseActivity;
    /**
     * Selected installment and its list index; mCurInstallment stays null until
     * showInstallmentInfo accepts an index, and then the installment's promotion and codes take
     * precedence over the card-level ones.
     */
    private InstallmentItem mCurInstallment;
    private int mCurInstallmentIndex;
    /**
     * Controls the strike-through original price; it starts from the card check and is overwritten
     * by each installment selection.
     */
    private boolean mHasPromotion;

    public static final String TAG = "QPaySignCardFragment";

    /**
     * Secure keyboards for the ID, phone and CVV2 fields, created in initView;
     * hideNewPaySafeKeyboardPopWindow dismisses all three, so it must not run before initView.
     */
    private SafeKeyboardPopWindow iDCardNumNewPaySafeKeyboardPopWindow;
    private SafeKeyboardPopWindow phoneNumNewPaySafeKeyboardPopWindow;
    private SafeKeyboardPopWindow cvv2NewPaySafeKeyboardPopWindow;
    /**
     * Final amount in the unit StringUtil.fenToYuan converts from; parsed with Long.parseLong, so
     * a non-numeric amount throws.
     */
    private long payMoney;
    private ImageView dateExplain;
    private ImageView safeCodeExplain;
    private ImageView phoneExplain;
    private TextView textViewSecurity;
    ImageLoader mImageLoader;

    private LinearLayout mLlInstallment;
    private TextView mTvInstallmentInfo;

    /**
     * One watcher shared by the name, ID, expiry, CVV2 and phone inputs, so any edit recomputes
     * whether the pay button is enabled.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            nextEnable();
        }
    };

    /**
     * Disables the pay button if any visible row is incomplete: an empty name, ID, expiry text or
     * phone, or a CVV2 shorter than 3 characters. Hidden rows are ignored, so if only the phone
     * row is visible, any non-blank phone enables the button. The ID and phone values have their
     * spaces removed first, so a field holding only spaces counts as empty.
     */
    private void nextEnable() {
        String name = mEditTextBankcardHoldNameValue.getText().toString().trim();
        String idPeople = getIdCardNum();
        String validValue = mBtnVaildValue.getText().toString().trim();
        String cvv2Value = mEditTextCreditCvv2Value.getText().toString().trim();
        String Cellphone = getPhoneNum();

        if ((mLinearName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(name)) ||
                (mLinearIdcard.getVisibility() == View.VISIBLE && TextUtils.isEmpty(idPeople)) ||
                (mLinearExpirationDate.getVisibility() == View.VISIBLE && TextUtils.isEmpty(validValue))
                || (mLinearCreditCvv2.getVisibility() == View.VISIBLE && cvv2Value.length() < 3) ||
                mLinearCellphone.getVisibility() == View.VISIBLE && TextUtils.isEmpty(Cellphone)) {
            mBtnQpayPayment.setEnabled(false);
        } else {
            mBtnQpayPayment.setEnabled(true);
        }
    }

    /**
     * Reads the arguments before any view exists; "cashierBean" must be present because its order
     * info is dereferenced right away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = new ImageWorker();
        mBundle = getArguments();
        mCashierResponseBean = (CashierResponseInfoBean) mBundle.getParcelable("cashierBean");
        isFrontCashier = mBundle.getBoolean("isFrontCashier", false);
        mOrderInfoBeanUp = mCashierResponseBean.getOrderInfo();
        mCardBinCheck = (CardBinCheck) mBundle.getParcelable("cardBinCheck");
        // Without a card-BIN check these fields keep their defaults: not read-only, no tips, a
        // zero amount, no promotion and no installments.
        if (null != mCardBinCheck){
            mIsReadOnly = mCardBinCheck.isReadOnly();
            bankCardTips = mCardBinCheck.getBankCardTips();
            payMoney = Long.parseLong(mCardBinCheck.getFinalPayAmount());
            mHasPromotion = mCardBinCheck.isHasPromotion();
            mInstallmentList = mCardBinCheck.getInstallmentInfos();
        }


        formatBankProtal = ResUtil.getString(R.string.paysdk_first_protal);
        // The helper and its observer are built here, so the pay button's request always has a
        // registered callback.
        initNetDataHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so showSDKDatePicker can inflate the date dialog later.
        mLayoutInflater = inflater;

        View sView = inflater.inflate(R.layout.paysdk_fragment_qpaycredit_layout, container, false);
        interceptViewClickListener(sView);
        // initView depends on the state read in onCreate, so it runs only after that.
        initView(sView);
        return sView;
    }

    private void initView(View sView) {
        // Sets this screen's title; onDestroyView restores the add-card fragment's title when
        // leaving.
        setQpaySingCardFragmentTitle();

        // Cached activity used for the date dialog and for adding the SMS fragment.
        mBaseActivity = (BaseActivity) getActivity();
        //卡名称  储蓄卡  信用卡
        mTextViewBankAbbrInfo = (TextView) sView.findViewById(R.id.bank_abbr_info);
        mTextViewBankPaymentMoney = (TextView) sView.findViewById(R.id.bank_payment_money);
//持卡人姓名
        mEditTextBankcardHoldNameValue = (EditText) sView.findViewById(R.id.bankcard_hold_name_value);
        mImageViewDeleteBankcardHoldname = (ImageView) sView.findViewById(R.id.bankcard_holdname_delete);
//身份证号
        mEditTextIdPeopleValue = (EditText) sView.findViewById(R.id.id_people_value);
        mImageViewDeleteIdPeople = (ImageView) sView.findViewById(R.id.id_peoplevalue_delete);

        mLlInstallment = (LinearLayout) sView.findViewById(R.id.ll_installment);
        mTvInstallmentInfo = (TextView) sView.findViewById(R.id.tv_installment_info);
        // Clicking the installment row opens the installment picker through onClick.
        mLlInstallment.setOnClickListener(this);

        //有效期
        mLinearExpirationDate = (LinearLayout) sView.findViewById(R.id.lv_expiration_date);
        mBtnVaildValue = (Button) sView.findViewById(R.id.credit_vaild_value);
//安全码
        mLinearCreditCvv2 = (LinearLayout) sView.findViewById(R.id.lv_credit_cvv2);
        mEditTextCreditCvv2Value = (EditText) sView.findViewById(R.id.credit_cvv2_value);
        mImageViewDeleteCreditCvv2 = (ImageView) sView.findViewById(R.id.credit_cvv2_delete);
//银行预留手机号
        mLinearCellphone = (LinearLayout) sView.findViewById(R.id.lv_cellphone);
        mEditTextBankReservedPhoneValue = (EditText) sView.findViewById(R.id.bank_reservedphone_value);
        mImageViewDeleteBankReservedPhone = (ImageView) sView.findViewById(R.id.bank_reservedphone_delete);

        mTextViewQPayProtocol = (TextView) sView.findViewById(R.id.qpay_protocol);
        mTextViewOverseaProtocol = (TextView) sView.findViewById(R.id.oversea_protocol);
        mOverseaprotocolLinearLayout = (LinearLayout) sView.findViewById(R.id.overseaprotocol);

        textViewSecurity = (TextView) sView.findViewById(R.id.id_security_tip);
        mLinearName = (LinearLayout) sView.findViewById(R.id.paysdk_first_name_layout);
        mLinearIdcard = (LinearLayout) sView.findViewById(R.id.paysdk_first_name_num);

        //银行协议
        mBankProtolLayout = (LinearLayout) sView.findViewById(R.id.paysdk_first_bank_protal_layout);
        mBankProtolTv = (TextView) sView.findViewById(R.id.opaysdk_first_bank_protal);

        mTextViewOrigMoney = (TextView) sView.findViewById(R.id.bank_orig_payment_money);
        imgViewYh = (ImageView) sView.findViewById(R.id.bank_payment_youhui);
        dateExplain = (ImageView) sView.findViewById(R.id.date_explain);
        safeCodeExplain = (ImageView) sView.findViewById(R.id.safecode_explain);
        phoneExplain = (ImageView) sView.findViewById(R.id.bankcard_phone_explain);

        dateExplain.setOnClickListener(this);
        safeCodeExplain.setOnClickListener(this);
        phoneExplain.setOnClickListener(this);

        // Decides whether the bank agreement row and the installment row are shown.
        if (mCardBinCheck != null) {
            if (null != mCardBinCheck.getDealInfo()) {
                mBankProtolLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mCardBinCheck.getDealInfo().getDealName())) {
                    // The deal name is formatted into the link text; when the name is empty, the
                    // layout's own text remains.
                    mBankProtolTv.setText(String.format(formatBankProtal, mCardBinCheck.getDealInfo().getDealName()));
                }
            } else {
                mBankProtolLayout.setVisibility(View.GONE);
            }

            // The installment row appears only when the check supports it, the card type string is
            // "2", and the list is non-empty. The loop preselects the first item with "1"
            // instalments; for example, with instalments "3", "1", "6" it selects index 1. If no
            // item matches, the row is still shown but mCurInstallment stays null and payMoney
            // keeps the card amount.
            if (mCardBinCheck.isSupportQuickPayInstallment() && String.valueOf(2).equals(mCardBinCheck.getCardType())) {
                if (mInstallmentList != null && !mInstallmentList.isEmpty()) {
                    int size = mInstallmentList.size();
                    for (int i = 0; i < size; i++) {
                        InstallmentItem item = mInstallmentList.get(i);
                        if (item != null && "1".equals(item.getInstalments())) {
                            showInstallmentInfo(i);
                            break;
                        }
                    }
                    mLlInstallment.setVisibility(View.VISIBLE);
                } else {
                    mLlInstallment.setVisibility(View.GONE);
                }
            } else {
                mLlInstallment.setVisibility(View.GONE);
            }

        }

        if (TextUtils.isEmpty(bankCardTips)) {
            textViewSecurity.setVisibility(View.GONE);
        } else {
            textViewSecurity.setVisibility(View.VISIBLE);
            textViewSecurity.setText(bankCardTips);
        }

        if (!TextUtils.isEmpty(mOrderInfoBeanUp.getOverseasProtocol())) {
            mOverseaprotocolLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mOverseaprotocolLinearLayout.setVisibility(View.GONE);
        }

        // Assigned before the watchers are attached, because the setText calls for defaults below
        // fire nextEnable, which uses this button.
        mBtnQpayPayment = (Button) sView.findViewById(R.id.qpay_payment);
        mEditTextBankcardHoldNameValue.addTextChangedListener(mTextWatcher);
        mEditTextIdPeopleValue.addTextChangedListener(mTextWatcher);

        mBtnVaildValue.addTextChangedListener(mTextWatcher);
        mEditTextCreditCvv2Value.addTextChangedListener(mTextWatcher);
        mEditTextBankReservedPhoneValue.addTextChangedListener(mTextWatcher);

        if (null != mCardBinCheck) {
            // Makes the required rows visible and stores the element infos; this must come before
            // the default-value filling that reads mBankFullName, mBankCredentialsNo and
            // mCellPhoneNo.
            getBankSignInfoByElementKey();
        }
        // The full card number comes from the "cardNum" argument; only its tail is shown, and the
        // full value is sent later as "cardNo".
        String num = StringUtil.getBundleString(mBundle, "cardNum", "");
        String cardNum = StringUtil.getBankCardTailNum(num);
        mTextViewBankAbbrInfo.setText(mCardBinCheck.getBankName() + mCardBinCheck.getCardTypeCn());

        mTextViewBankEndInfo = (TextView) sView.findViewById(R.id.bank_end_info);
        mTextViewBankEndInfo.setText(ResUtil.getString(R.string.paysdk_card_tail_num, cardNum));

        // Read-only mode locks only the name and ID fields; the phone, expiry and CVV2 stay
        // editable.
        mEditTextBankcardHoldNameValue.setFocusable(!mIsReadOnly);
        mImageViewDeleteBankcardHoldname.setVisibility(mIsReadOnly ? View.GONE : View.VISIBLE);
        mEditTextIdPeopleValue.setFocusable(!mIsReadOnly);
        mImageViewDeleteIdPeople.setVisibility(mIsReadOnly ? View.GONE : View.VISIBLE);

        // The clear button is bound before the default name is set, so it reflects the filled
        // text.
        TextFieldHelper.bindClearButtonAutoHide(mEditTextBankcardHoldNameValue, mImageViewDeleteBankcardHoldname);
        if (mBankFullName != null && !TextUtils.isEmpty(mBankFullName.getDefultVale())) {
            mEditTextBankcardHoldNameValue.setText(mBankFullName.getDefultVale());
        }
        mBtnVaildValue.setOnClickListener(this);
        TextFieldHelper.bindClearButtonAutoHide(mEditTextCreditCvv2Value, mImageViewDeleteCreditCvv2);

        // With a server default, setDefault fills the ID and makes the first delete clear the
        // whole value; otherwise a plain auto-hiding clear button is bound.
        iDCardNumNewPaySafeKeyboardPopWindow = new SafeKeyboardPopWindow(getActivity(), mEditTextIdPeopleValue, 1);
        iDCardNumNewPaySafeKeyboardPopWindow.markLongPressed();
        if (mBankCredentialsNo != null && !TextUtils.isEmpty(mBankCredentialsNo.getDefultVale())) {
            setDefault(iDCardNumNewPaySafeKeyboardPopWindow, mEditTextIdPeopleValue, mBankCredentialsNo.getDefultVale(), true);
        } else {
            TextFieldHelper.bindClearButtonAutoHide(mEditTextIdPeopleValue, mImageViewDeleteIdPeople);
        }

        // Mask binding is applied after any default has been placed into the ID field.
        TextFieldHelper.bindIdCardMask(mEditTextIdPeopleValue);

        // The phone field gets the same default handling as the ID field, but setDefault is passed
        // false so it binds the phone's clear button.
        phoneNumNewPaySafeKeyboardPopWindow = new SafeKeyboardPopWindow(getActivity(), mEditTextBankReservedPhoneValue, 4);
        phoneNumNewPaySafeKeyboardPopWindow.markLongPressed();
        if (mCellPhoneNo != null && !TextUtils.isEmpty(mCellPhoneNo.getDefultVale())) {
            setDefault(phoneNumNewPaySafeKeyboardPopWindow, mEditTextBankReservedPhoneValue, mCellPhoneNo.getDefultVale(), false);
        } else {
            TextFieldHelper.bindClearButton(mEditTextBankReservedPhoneValue, mImageViewDeleteBankReservedPhone);
        }

        // The CVV2 keyboard has no default-value handling; its clear button was bound above.
        cvv2NewPaySafeKeyboardPopWindow = new SafeKeyboardPopWindow(getActivity(), mEditTextCreditCvv2Value, 3);

        // Each keyboard-backed field dismisses its keyboard on focus loss and shows its clear
        // button only while focused and non-empty.
        editTextOnfocusChange(mEditTextIdPeopleValue, mImageViewDeleteIdPeople, iDCardNumNewPaySafeKeyboardPopWindow);
        editTextOnfocusChange(mEditTextCreditCvv2Value, mImageViewDeleteCreditCvv2, cvv2NewPaySafeKeyboardPopWindow);
        editTextOnfocusChange(mEditTextBankReservedPhoneValue, mImageViewDeleteBankReservedPhone, phoneNumNewPaySafeKeyboardPopWindow);

        // 银行图标
        mImageViewBankIcon = (ImageView)sView.findViewById(R.id.bankcard_cedidt_icon);
        // The listener shows the default bank drawable until the icon loads; an exception from get
        // is logged and leaves the default in place.
        ImageLoader.ImageListener imageListener = ImageNetListener.getImageListener(mImageViewBankIcon, R.drawable.paysdk_bank_default);
        String imgIconUrl = mCardBinCheck.getBankIconUrl();
        try {
            mImageLoader.get(imgIconUrl, imageListener);
        }catch(Exception e){
            LogUtils.e("bankIconUrl is illegal " + e.getMessage());
        }

        mBtnQpayPayment = (Button) sView.findViewById(R.id.qpay_payment);
        mTextViewQPayProtocol.setOnClickListener(this);
        mTextViewOverseaProtocol.setOnClickListener(this);

        mBtnQpayPayment.setOnClickListener(this);
        mBankProtolTv.setOnClickListener(this);

        // Run last so the button state, price and promotion reflect defaults and any preselected
        // installment, which may already have changed payMoney and mHasPromotion.
        nextEnable();
        setPayMoney();
        showPromotion();
    }

    /**
     * The original price always comes from the card-level total fee, while mHasPromotion may have
     * been replaced by the chosen installment's flag; this is called again after each installment
     * selection.
     */
    private void showPromotion() {
        String totalFee = mCardBinCheck.getTotalFee();
        if (mHasPromotion) {
            mTextViewOrigMoney.setVisibility(View.VISIBLE);
            mTextViewOrigMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mTextViewOrigMoney.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
            imgViewYh.setVisibility(View.VISIBLE);
            mTextViewOrigMoney.setText(StringUtil.fenToYuan(totalFee) + " ");
        } else {
            mTextViewOrigMoney.setVisibility(View.GONE);
            imgViewYh.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a server default, then hooks the keyboard's delete key so the first press wipes the
     * whole default instead of one character. The flag picks which clear button to bind: true
     * binds the ID clear button and false the phone one, so this helper fits only those two
     * fields.
     */
    private void setDefault(final SafeKeyboardPopWindow paySafeKeyboardPopWindow, final EditText editText, final String defultValue, boolean isNeedShowClearHint) {
        editText.setText(defultValue);
        paySafeKeyboardPopWindow.setDeleteListener(new PayNewSafeKeyboard.DeleteListener() {
            @Override
            public void OnDeleteClicked() {
                deleteDefault(paySafeKeyboardPopWindow, editText);
            }
        });
        if (isNeedShowClearHint) {
            TextFieldHelper.bindClearButtonWithKeyboardAutoHide(editText, mImageViewDeleteIdPeople, paySafeKeyboardPopWindow);
        } else {
            TextFieldHelper.bindClearButtonWithKeyboard(editText, mImageViewDeleteBankReservedPhone, paySafeKeyboardPopWindow);
        }
    }

    /**
     * Removing the listener makes the wipe happen once, so later deletes on the new input work
     * normally.
     */
    private void deleteDefault(SafeKeyboardPopWindow keyboard, EditText editText) {
        editText.setText("");
        keyboard.setDeleteListener((PayNewSafeKeyboard.DeleteListener) null);
    }

    /**
     * Registers the SMS observer once; every SMS-send response arrives in
     * QuickPayPaymentSmsObserver.onUpdate.
     */
    private void initNetDataHelper() {
        mNetDataHelper = new QPayNetHelper();

        mQuickPayPaymentSmsObserver = new QPaySignCardFragment.QuickPayPaymentSmsObserver();
        mNetDataHelper.setQuickPayPaymentSms(mQuickPayPaymentSmsObserver);
    }

    /**
     * Keyboards are dismissed before any navigation or dialog so a popup is not left over the next
     * screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.credit_vaild_value) {
            hideNewPaySafeKeyboardPopWindow();
            showSDKDatePicker();
        } else if (id == R.id.qpay_payment) {
            hideNewPaySafeKeyboardPopWindow();
            // The click is reported even when validation in sendQuickPayPaymentSmsRequest rejects
            // the input.
            sendQuickPayPaymentSmsRequest();
            StatisticsReporter.reportClick("clickno", ResUtil.getString(R.string.paysdk2_statistics_signcard_code));
        } else if (id == R.id.qpay_protocol) {
            hideNewPaySafeKeyboardPopWindow();
            toQPayProtocol();
        } else if (id == R.id.oversea_protocol) {
            hideNewPaySafeKeyboardPopWindow();
            toOverseaProtocol();
        } else if (id == R.id.opaysdk_first_bank_protal) {
            hideNewPaySafeKeyboardPopWindow();
            toBankProtocol();
        } else if (id == R.id.date_explain) {
            showImgDialog("卡有效期", R.drawable.paysdk_addcard_expirydata);
        } else if (id == R.id.safecode_explain) {
            showImgDialog("卡安全码", R.drawable.paysdk_addcard_safecode);
        } else if (id == R.id.bankcard_phone_explain) {
            // The reserved-phone explanation needs a bank phone link; without one, the click does
            // nothing.
            Bundle bd = new Bundle();
            CustomDialog.setTitle(bd, "银行预留手机");
            CustomDialog.setLeftBtnTxt(bd, R.string.paysdk_dialog_tip_text);
            if (mCardBinCheck != null && !TextUtils.isEmpty(mCardBinCheck.getBankPhoneLink())) {
                CustomDialog.setH5Content(bd, mCardBinCheck.getBankPhoneLink());
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                    }
                });

                CustomDialog.show(getFragmentManager(), bd)
                        .setCancelable(false);
            }
        }else if(id == R.id.ll_installment){
            // The picker receives the current index and the same list; on selection, payMoney and
            // mHasPromotion are updated first so setPayMoney and showPromotion show the new
            // values.
            hideSoftInput();
            QPayInstallmentFragment fragment = new QPayInstallmentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", mCurInstallmentIndex);
            bundle.putParcelableArrayList("installments", mInstallmentList);
            fragment.setArguments(bundle);
            fragment.setListener(new QPayInstallmentFragment.InstallmentListener() {
                @Override
                public void onSelect(int index) {
                    showInstallmentInfo(index);
                    setPayMoney();
                    showPromotion();
                }
            });
            ((BaseActivity) getActivity()).addFullScreenFragmentWithAnim(fragment, "QPayInstallmentFragment", true);
        }
    }

    /**
     * Non-cancelable dialog that only its left button dismisses.
     */
    private void showImgDialog(String title, int resId) {
        Bundle bd = new Bundle();
        CustomDialog.setTitle(bd, title);
        CustomDialog.setLeftBtnTxt(bd, R.string.paysdk_dialog_tip_text);
        CustomDialog.setImgContent(bd, resId);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(getFragmentManager(), bd)
                .setCancelable(false);
    }

    /**
     * Resetting mCalendar before showing means confirming without scrolling yields the current
     * month and year; cancel leaves the expiry text unchanged.
     */
    private void showSDKDatePicker() {
        View dialogView = mLayoutInflater.inflate(R.layout.paysdk_datepicker_dialog_view, null);
        SDKDatePicker datepicker = (SDKDatePicker) dialogView
                .findViewById(R.id.sdk_datePicker);
        mCalendar = Calendar.getInstance();
        datepicker.setDateChangedListener(new SDKDatePicker.DateWatcher() {

            @Override
            public void onDateChanged(Calendar calendar) {
                mCalendar = calendar;
            }
        });

        new AlertDialog.Builder(mBaseActivity).setTitle(R.string.paysdk_datepicker_title)
                .setView(dialogView)
                .setPositiveButton(ResUtil.getString(R.string.paysdk_confrim),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                setDate();
                            }
                        })
                .setNegativeButton(ResUtil.getString(R.string.paysdk_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                .show();
    }

    /**
     * Calendar.MONTH is zero-based, so index 8 becomes "9" and is padded to "09"; the year keeps
     * its last two digits. The button shows "MM/YY", which also fires the shared watcher.
     */
    private void setDate() {
        if (mCalendar != null) {
            String startYear = "" + mCalendar.get(Calendar.YEAR);
            String startDate = "" + (mCalendar.get(Calendar.MONTH) + 1);
            if (startDate.length() == 1) {
                startDate = "0" + (mCalendar.get(Calendar.MONTH) + 1);
            }
            expMonth = startDate;
            expYear = startYear.substring(startYear.length() - 2, startYear.length());
            mBtnVaildValue.setText(startDate + "/" + startYear.substring(startYear.length() - 2, startYear.length()));
        }
    }

    /**
     * Opens a per-bank signing page named by the "bankNameAbbr" argument under the pay base URL,
     * or the generic quick-payment page when that argument is empty.
     */
    private void toQPayProtocol() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getActivity(), WapViewActivity.class);
        String url = !TextUtils.isEmpty(mBundle.getString("bankNameAbbr"))
                ? UrlConfig.getInstance().payUrl + "eppClientApp/bank/QuickPayment/SigningDoc/" + getArguments().getString("bankNameAbbr") + ".htm"
                : UrlConfig.getInstance().payUrl + "eppClientApp/bank/QuickPayment/SigningDoc/EPPQuickPayment.htm";
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the overseas protocol URL from the order info; its row is shown only when that URL is
     * non-empty.
     */
    private void toOverseaProtocol() {
        Intent mIntent = new Intent(getActivity(), WapViewActivity.class);
        mIntent.putExtra("url", mOrderInfoBeanUp.getOverseasProtocol());
        this.getActivity().startActivity(mIntent);
    }

    /**
     * Passes the deal URL and name when deal info exists; otherwise the web view starts with an
     * empty bundle.
     */
    private void toBankProtocol() {
        Intent intent = new Intent(getActivity(), WapViewActivity.class);
        Bundle bundle = new Bundle();
        if (mCardBinCheck != null && null != mCardBinCheck.getDealInfo()) {
            bundle.putString("url", mCardBinCheck.getDealInfo().getDealURL());
            bundle.putString("name", mCardBinCheck.getDealInfo().getDealName());
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Maps each server element key to a visible row or a stored info. "cardNo" is skipped, both
     * expiry keys show the one date row, "credentials" needs nothing, and unknown keys are
     * ignored. A repeated key overwrites the earlier stored info. The SMS code rule is put into
     * the bundle for the SMS screen.
     */
    private void getBankSignInfoByElementKey() {
        for (BankSignInfo info : mCardBinCheck.getBankPropertyInfoList()) {
            String elementKey = info.getElementKey();
            if (!"cardNo".equals(elementKey)) {
                if ("expirationYear".equals(elementKey)) {
                    mLinearExpirationDate.setVisibility(View.VISIBLE);
                } else if ("expirationMonth".equals(elementKey)) {
                    mLinearExpirationDate.setVisibility(View.VISIBLE);
                } else if ("cellPhone".equals(elementKey)) {
                    mLinearCellphone.setVisibility(View.VISIBLE);
                    mCellPhoneNo = info;
                } else if ("credentialsNo".equals(elementKey)) {
                    mBankCredentialsNo = info;
                    mLinearIdcard.setVisibility(View.VISIBLE);
                } else if ("credentials".equals(elementKey)){
                    // the credentials type has no input of its own
                }
                else if ("fullName".equals(elementKey)) {
                    mBankFullName = info;
                    mLinearName.setVisibility(View.VISIBLE);
                } else if ("phoneValidateCode".equals(elementKey)) {
                    mBankPhoneValidateCode = info;
                    mBundle.putString("phoneValidateCodeRule", mBankPhoneValidateCode.getValidateRule());
                } else if ("CVV2".equals(elementKey)) {
                    mLinearCreditCvv2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Passes automatically when the phone row is hidden; otherwise the spaceless phone must have
     * exactly 11 characters, so spaced input such as groups of 3, 4 and 4 digits passes.
     */
    private boolean checkPhoneIsCorrect() {
        boolean canNext = true;
        if (mLinearCellphone.getVisibility() == View.VISIBLE) {
            String Cellphone = getPhoneNum();
            if (Cellphone.equals("") || Cellphone.length() != 11) {
                canNext = false;
            }
        }
        return canNext;
    }

    /**
     * Validates the phone first and then the ID number; a non-empty ID under 18 characters is
     * rejected. An ID, name or phone equal to the server default is sent as blank, and a blank ID
     * skips the length check.
     */
    private void sendQuickPayPaymentSmsRequest() {
        if (!checkPhoneIsCorrect()) {
            ToastUtil.showMessage(R.string.paysdk_phone_wrong_tip);
        } else {
            String certNo = getIdCardNum();
            if(null != mBankCredentialsNo && certNo.equals(mBankCredentialsNo.getDefultVale())){
                certNo = "";
            }
            if (!TextUtils.isEmpty(certNo) && certNo.length() < 18) {
                ToastUtil.showMessage("身份证号格式错误");
            } else {
                // The progress view opened here is dismissed at the start of the observer's
                // onUpdate.
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));

                String name = mEditTextBankcardHoldNameValue.getText().toString().trim();
                if (null != mBankFullName && name.equals(mBankFullName.getDefultVale())) {
                    name = "";
                }
                String cvv2 = mEditTextCreditCvv2Value.getText().toString().trim();
                String mobile = getPhoneNum();
                if (null != mCellPhoneNo && mobile.equals(mCellPhoneNo.getDefultVale())) {
                    mobile = "";
                }

                mBundle.putString("smsType", "SVS");
                mBundle.putString("payOrderId", mOrderInfoBeanUp.getPayOrderId());
                mBundle.putString("orderType", mOrderInfoBeanUp.getOrderType());

                // Clears promotion entries left from an earlier attempt before re-adding those
                // that currently apply, so a retry after changing installments does not carry
                // stale coupons.
                mBundle.remove("channelSalesModeBean");
                mBundle.remove("mSalesModeBean");
                mBundle.remove("selectedCoupons");
                mBundle.remove("salesModeStamp");

                // The selected installment's promotion replaces the card-level one; with no
                // installment, the card-level promotion is used.
                if (mCurInstallment != null) {
                    if (mCurInstallment.getPromotion() != null) {
                        if (mCurInstallment.getPromotion().getEppSalesInfoV2() != null) {
                            mBundle.putParcelableArrayList("salesModeStamp", mCurInstallment.getPromotion().getEppSalesInfoV2().getSalesInfo());
                        }

                        if (null != mCurInstallment.getPromotion().getEppCouponsInfo() && mCurInstallment.getPromotion().getEppCouponsInfo().getCouponsInfo() != null) {
                            mBundle.putParcelableArrayList("selectedCoupons", mCurInstallment.getPromotion().getEppCouponsInfo().getCouponsInfo());
                        }
                    }

                } else {
                    if (mCardBinCheck.getPromotion() != null) {
                        if (mCardBinCheck.getPromotion().getEppSalesInfoV2() != null) {
                            mBundle.putParcelableArrayList("salesModeStamp", mCardBinCheck.getPromotion().getEppSalesInfoV2().getSalesInfo());
                        }
                        if (null != mCardBinCheck.getPromotion().getEppCouponsInfo() && mCardBinCheck.getPromotion().getEppCouponsInfo().getCouponsInfo() != null) {
                            mBundle.putParcelableArrayList("selectedCoupons", mCardBinCheck.getPromotion().getEppCouponsInfo().getCouponsInfo());
                        }
                    }
                }

                // Copies the installment's codes onto the shared card-BIN object, so the
                // PayModeBean below and any later reads use them.
                if(mCurInstallment != null) {
                    mCardBinCheck.setPayTypeCode(mCurInstallment.getPayTypeCode());
                    mCardBinCheck.setRcsCode(mCurInstallment.getRcsCode());
                }

                PayModeBean bean = new PayModeBean();
                bean.setPayTypeCode(mCardBinCheck.getPayTypeCode());
                bean.setRcsCode(mCardBinCheck.getRcsCode());
                bean.setPayChannelCode(mCardBinCheck.getPayChannelCode());
                bean.setProviderCode(mCardBinCheck.getProviderCode());
                bean.setQuickAuthId("");
                bean.setQuickPayScene("QuickSignPay");
                // The amount is the final amount possibly replaced by the installment, sent as a
                // decimal string.
                bean.setPayMoney(payMoney + "");
                mBundle.putParcelable("payModeBean", bean);

                mBundle.putString("totalFee", payMoney + "");

                mBundle.putString("bankName", mCardBinCheck.getBankName());
                mBundle.putString("certNo", certNo);
                mBundle.putString("cardType", mCardBinCheck.getCardType());
                mBundle.putString("cvv", cvv2);
                mBundle.putString("expYear", expYear);
                mBundle.putString("expMonth", expMonth);
                mBundle.putString("mobileNo", mobile);
                mBundle.putString("cardHolderName", name);
                mBundle.putString("cardNo", StringUtil.getBundleString(mBundle, "cardNum", ""));
                // The response comes back asynchronously to QuickPayPaymentSmsObserver.
                mNetDataHelper.sendQuickPayPaymentSmsRequest(mBundle);
            }

        }
    }

    private String getIdCardNum() {
        // Spaces are removed so length checks and default comparisons count only the characters
        // entered.
        return mEditTextIdPeopleValue.getText().toString().trim().replace(" ", "");
    }

    private String getPhoneNum() {
        return mEditTextBankReservedPhoneValue.getText().toString().trim().replace(" ", "");
    }

    /**
     * Cancelling pending requests keeps the observer from running after destruction.
     */
    @Override
    public void onDestroy() {
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        if(mImageLoader!=null){
            mImageLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // Restores the add-card fragment's title if that fragment is still in the fragment
        // manager, because initView replaced it with this screen's title.
        if (getFragmentManager().findFragmentByTag(QPayAddCardFragment.class.getSimpleName()) != null) {
            ((QPayAddCardFragment) getFragmentManager().findFragmentByTag(QPayAddCardFragment.class.getSimpleName()))
                    .setQpayAddCardFragmentTitle();
        }

        super.onDestroyView();
    }

    /**
     * Handles the SMS-send response; on success it forwards the enriched arguments bundle to the
     * SMS step.
     */
    private class QuickPayPaymentSmsObserver implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse response) {
            // Dismissed before any check so the progress view never stays up, even for a null
            // response or a destroyed fragment.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), QPaySignCardFragment.this)) {
                return;
            }
            if (response != null) {
                // Only the "0000" response code takes the success path; any other code shows the
                // help dialog or message instead.
                if ("0000".equals(response.getResponseCode())) {
                    CashierSendSms sms = (CashierSendSms) response.getAttachment();
                    String hidePhone = sms.getSmsInfo().getHidePhone();
                    if (TextUtils.isEmpty(hidePhone)) {
                        ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                    } else {
                        ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, hidePhone));
                    }
                    // The pay order id is replaced only when the response gives a non-empty value
                    // other than the literal "null".
                    if (!TextUtils.isEmpty(sms.getPayOrderId()) && !"null".equals(sms.getPayOrderId())) {
                        mBundle.putString("payOrderId", sms.getPayOrderId());
                    }
                    if (!TextUtils.isEmpty(hidePhone)) {
                        mBundle.putString("maskPhone", hidePhone);
                    }
                    mBundle.putParcelable("cashierSms", sms);
                    mBundle.putLong("payMoney", payMoney);

                    // Tells the SMS step whether the phone element was required, based on whether
                    // the server listed it.
                    if (mCellPhoneNo != null) {
                        mBundle.putBoolean("isNeedBankPhone", true);
                    } else {
                        mBundle.putBoolean("isNeedBankPhone", false);
                    }

                    if(mCurInstallment != null){
                        mBundle.putString("installment", mCurInstallment.getInstalments());
                    }
                    // The same bundle, now holding request and response data, becomes the SMS
                    // fragment's arguments.
                    QPayBankSMSFragment qPayBankSMSFragment = new QPayBankSMSFragment();
                    qPayBankSMSFragment.setArguments(mBundle);
                    mBaseActivity.addFragment(qPayBankSMSFragment, "QPayBankSMSFragment", true);
                } else {
                    // A help link opens a help dialog with the message; otherwise the message is
                    // toasted when present.
                    if (TextUtils.isEmpty(response.getHelpLink())) {
                        if (!TextUtils.isEmpty(response.getResponseMsg())) {
                            ToastUtil.showMessage(response.getResponseMsg());
                        }
                    } else {
                        CommonUtils.showHelpDialog(getActivity(), response.getResponseMsg(), response.getHelpLink());
                    }
                }
            }
        }
    }

    private void setPayMoney() {
        // Converts payMoney with fenToYuan, wraps it in a font color tag rendered by
        // Html.fromHtml, and appends the unit string.
        mTextViewBankPaymentMoney.setText(Html.fromHtml("<font color=\"#ff5a00\">" + StringUtil.fenToYuan(payMoney + "") + "</font>" + ResUtil.getString(R.string.paysdk_yuan)));
    }

    /**
     * Called from initView; public so this screen's title can be set again.
     */
    public void setQpaySingCardFragmentTitle() {
        setHeadTitle(ResUtil.getString(R.string.paysdk_head_title_fillin_card_info));
    }

    private void editTextOnfocusChange(final EditText editText, final View clrButton, final SafeKeyboardPopWindow mNewPaySafeKeyboardPopWindow) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Dismissing on focus loss stops a secure keyboard from staying open for a field
                // the user has left.
                if (!v.hasFocus()) {
                    mNewPaySafeKeyboardPopWindow.dismiss();
                }

                if (hasFocus) {
                    if (!TextUtils.isEmpty(editText.getText().toString()))
                        clrButton.setVisibility(View.VISIBLE);
                    else
                        clrButton.setVisibility(View.GONE);
                } else {
                    clrButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void hideNewPaySafeKeyboardPopWindow() {
        // Dismisses all three keyboards; the fields are assigned in initView, so calls before that
        // would fail.
        iDCardNumNewPaySafeKeyboardPopWindow.dismiss();
        cvv2NewPaySafeKeyboardPopWindow.dismiss();
        phoneNumNewPaySafeKeyboardPopWindow.dismiss();
    }

    /**
     * Dismisses keyboards and the soft input before pausing, then records two page-pause events;
     * the second one's label depends on isFrontCashier.
     */
    @Override
    public void onPause() {
        hideNewPaySafeKeyboardPopWindow();
        hideSoftInput();

        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_addcard_idfy), "QPaySignCardFragment");
        StatisticUtil.onPagePause(this, isFrontCashier ?
                ResUtil.getString(R.string.paysdk_static_ebuy_direct_sign_pay) : ResUtil.getString(R.string.paysdk_static_ebuy_standard_sign_pay), "QPaySignCardFragment");
        super.onPause();
    }

    /**
     * Records page-resume events that mirror onPause, with the same front-cashier label choice.
     */
    @Override
    public void onResume() {
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_addcard_idfy));
        StatisticUtil.onPageResume(this, isFrontCashier ?
                ResUtil.getString(R.string.paysdk_static_ebuy_direct_sign_pay) : ResUtil.getString(R.string.paysdk_static_ebuy_standard_sign_pay));
        super.onResume();
    }

    /**
     * Hides the soft keyboard, then moves focus to the name row when it is visible, so no input
     * keeps focus.
     */
    private void hideSoftInput() {
        FunctionUtils.hideSoftInputFromWindow(getActivity());
        if (mLinearName != null && mLinearName.getVisibility() == View.VISIBLE) {
            mLinearName.requestFocus();
        }
        if (mEditTextBankcardHoldNameValue != null) {
            FunctionUtils.hideSoftInputByView(getActivity(), mEditTextBankcardHoldNameValue);
        }
    }

    /**
     * Indexes outside the list are ignored, leaving the current selection unchanged. A valid index
     * updates the selection, the promotion flag and the label, using the installment name or else
     * the formatted instalment count. payMoney changes only when the installment has a non-empty
     * final amount; otherwise the previous amount remains.
     */
    private void showInstallmentInfo(int index) {
        if (null != mInstallmentList && !mInstallmentList.isEmpty() && index >= 0 && index < mInstallmentList.size()) {
            mCurInstallmentIndex = index;
            mCurInstallment = mInstallmentList.get(mCurInstallmentIndex);
            mHasPromotion = mCurInstallment.isHasPromotion();
            String instName = mCurInstallment.getInstallmentName();
            String inst = mCurInstallment.getInstalments();

            if(!TextUtils.isEmpty(instName)){
                mTvInstallmentInfo.setText(instName);
            } else {
                mTvInstallmentInfo.setText(String.format(getResources().getString(R.string.paysdk2_credit_card_installment), inst));
            }

            if (!TextUtils.isEmpty(mCurInstallment.getFinalPayAmount())) {
                payMoney = Long.parseLong(mCurInstallment.getFinalPayAmount());
            }
        }
    }
}

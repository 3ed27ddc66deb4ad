/*
 * Collects the cardholder details that a bank asks for when a card is signed for quick payment,
 * then requests an SMS code and hands everything gathered to the SMS step. onCreateView reads the
 * cashier and card-bin data from the fragment arguments, shows the rows named in the card's
 * element list, prefills default values, and attaches one text watcher so refreshButtonState
 * enables the pay button only when every visible required field holds a value. A pay click
 * validates the phone and ID, writes all fields and a pay-mode list into the same arguments
 * Bundle, and calls CardPayService.sendSms. SmsSendCallback then opens QPayBankSMSFragment with
 * that Bundle, so the Bundle is state shared and changed across the whole flow.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.SalesModeBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil2;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingDialog2;
import com.mivaro.mobile.rechargepaysdk.pay.config.UrlConfig;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.bankcard.CardPayService;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.BankSignInfo;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.PayModeBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the click listener for the expiry picker, the pay button, both protocol links and the
 * three explain icons, telling them apart by view id in onClick.
 */
public class QPaySignCardFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = QPaySignCardFragment.class.getSimpleName();
    /**
     * Both are set only in the date picker callback, as two-character strings, and stay null until
     * a date is picked; the pay click copies them into the arguments as they are.
     */
    String expYear;
    String expMonth;
    /*
     * 银行logo加载器
     */
    ImageLoader imageLoader;
    /**
     * Created at the end of onCreateView with smsCallback attached, and cancelled through
     * RequestManager in onDestroy.
     */
    private CardPayService signRequest;
    /*
     * view
     */
    private ImageView bankIcon;
    private TextView bankAbbrInfo;
    private TextView bankEndInfo;
    private TextView paymentMoney;
    /*
     * 持卡人信息
     */
    private EditText holderNameEdit;
    private ImageView holderNameDelete;
    private EditText idNumberEdit;
    private ImageView idDeleteIcon;
    /*
     * 有效期时间:年+月
     */
    private LinearLayout expirationLayout;
    private Button validButton;
    /*
     * cvv2
     */
    private LinearLayout cvv2Layout;
    private EditText cvv2Edit;
    private ImageView cvv2DeleteIcon;
    /*
     * 信用卡预留手机号
     */
    private LinearLayout phoneLayout;
    private EditText phoneEdit;
    private ImageView phoneDeleteIcon;
    /*
     * 快捷支付协议
     */
    private TextView protocolText;
    /*
     * 付款按钮
     */
    private Button payButton;
    /*
     * 协议title
     */
    private TextView protalText;
    private LinearLayout protalLayout;
    /*
     * 数据
     */
    private OrderInfoBean orderInfo;
    /**
     * Parcelable read from the "cardBinCheck" argument; it decides which rows appear, whether name
     * and ID are read-only, and it supplies the bank name, icon, protocol info and the pay-mode
     * codes.
     */
    private CardBinCheck cardBinCheck;
    /*
     * 判断是否需要发送手机
     */
    private boolean needBankPhone;
    /*
     * 银行卡信息之外的其他信息的处理
     */
    private BankSignInfo cellPhoneInfo;
    /**
     * These hold the element entries keyed "credentialsNo", "fullName" and "phoneValidateCode"
     * (cellPhoneInfo holds "cellPhone") and stay null when the card's list lacks that key. Their
     * default values prefill fields, and on pay a field still equal to its default is sent as an
     * empty string.
     */
    private BankSignInfo idInfo;
    private BankSignInfo holderNameInfo;
    private BankSignInfo validateCodeInfo;
    /**
     * Taken from cardBinCheck.getIsReadOnly and left false when cardBinCheck is absent; when true,
     * the name and ID fields cannot take focus and their clear icons are hidden.
     */
    private boolean readOnly;
    /**
     * Amount in yuan as shown on screen; recomputed in onCreateView and turned back into fen with
     * yuanToFen on the pay click.
     */
    private String totalFee = "0.00";
    /*
     * 安全键盘
     */
    private SafeKeyboardPopWindow idKeyboard;
    /**
     * All three keyboards are built in onCreateView and dismissed in onPause, which relies on them
     * already existing.
     */
    private SafeKeyboardPopWindow cvv2Keyboard;
    private SafeKeyboardPopWindow phoneKeyboard;
    /*
     * 解释icon
     */
    private ImageView dateExplainIcon;
    private ImageView safeCodeExplainIcon;
    private ImageView phoneExplainIcon;
    /*
     * 发送短信回调
     */
    private SmsSendCallback smsCallback;
    /*
     * Bundle携带
     */
    private Bundle arguments;
    /**
     * cashierInfo comes from the "cashierBean" argument; salesMode is the first entry of its
     * sales-mode list, or null when that list is null or empty.
     */
    private CashierResponseInfoBean cashierInfo;
    private SalesModeBean salesMode;
    /*
     * Base and Other
     */
    private BaseActivity activity;
    /**
     * One watcher is shared by five fields, including validButton, so setting the expiry text from
     * the date picker also re-evaluates the pay button.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {



        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public final void afterTextChanged(Editable s) {
            refreshButtonState();
        }
    };

    /**
     * Called after every edit and once at the end of onCreateView. The ID and phone are read
     * through getIdNumber and getPhoneNumber, which remove spaces, so spacing in the field text
     * never counts as content.
     */
    private void refreshButtonState() {
        String holderName = this.holderNameEdit.getText().toString().trim();
        String idNumber = getIdNumber();
        String validDate = this.validButton.getText().toString().trim();
        String cvv2 = this.cvv2Edit.getText().toString().trim();
        String phone = getPhoneNumber();
        // Expiry, CVV2 and phone are required only when the bank's
        // element list made their rows visible. CVV2 needs at least 3 characters. Phone only needs
        // to be non-empty here, and its 11-digit check happens on the pay click.
        if ((TextUtils.isEmpty(holderName)) || (TextUtils.isEmpty(idNumber)) || ((this.expirationLayout.getVisibility() == View.VISIBLE) && (TextUtils.isEmpty(validDate))) || ((this.cvv2Layout.getVisibility() == View.VISIBLE) && (cvv2.length() < 3)) || ((this.phoneLayout
                .getVisibility() == View.VISIBLE) && (TextUtils.isEmpty(phone)))) {
            this.payButton.setEnabled(false);
            return;
        }
        this.payButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only to load the bank logo in onCreateView; onDestroy drops the reference.
        this.imageLoader = new ImageWorker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_fragment_qpaycredit_layout, container,
                false);
        interceptClick(rootView);
        // This Bundle is the one later filled with payment fields and passed on to
        // QPayBankSMSFragment; it must be non-null and hold "cashierBean", since both are read
        // without checks.
        arguments = getArguments();
        cashierInfo = arguments.getParcelable("cashierBean");
        orderInfo = cashierInfo.getOrderInfo();
        cardBinCheck = arguments.getParcelable("cardBinCheck");
        // Only the first sales mode is used; with an empty list salesMode stays null and no
        // discount is applied.
        ArrayList<SalesModeBean> salesList = cashierInfo.getSalesModeStamp();
        if (salesList != null && salesList.size() > 0) {
            salesMode = salesList.get(0);
        }
        if (cardBinCheck != null) {
            readOnly = cardBinCheck.getIsReadOnly();
        }
        // Replaces the header title; onDestroyView gives the title back to QPayAddCardFragment.
        initTitle();
        // view
        activity = (BaseActivity) getActivity();
        bankAbbrInfo = rootView.findViewById(R.id.bank_abbr_info);
        paymentMoney = rootView.findViewById(R.id.bank_payment_money);
        holderNameEdit = rootView.findViewById(R.id.bankcard_hold_name_value);
        holderNameDelete = rootView.findViewById(R.id.bankcard_holdname_delete);
        idNumberEdit = rootView.findViewById(R.id.id_people_value);
        idDeleteIcon = rootView.findViewById(R.id.id_peoplevalue_delete);
        expirationLayout = rootView.findViewById(R.id.lv_expiration_date);
        validButton = rootView.findViewById(R.id.credit_vaild_value);
        cvv2Layout = rootView.findViewById(R.id.lv_credit_cvv2);
        cvv2Edit = rootView.findViewById(R.id.credit_cvv2_value);
        cvv2DeleteIcon = rootView.findViewById(R.id.credit_cvv2_delete);
        phoneLayout = rootView.findViewById(R.id.lv_cellphone);
        phoneEdit = rootView.findViewById(R.id.bank_reservedphone_value);
        phoneDeleteIcon = rootView.findViewById(R.id.bank_reservedphone_delete);
        protocolText = rootView.findViewById(R.id.qpay_protocol);
        payButton = rootView.findViewById(R.id.qpay_payment);
        protalLayout = rootView.findViewById(R.id.transfer_ftis_bank_protal);
        protalText = rootView.findViewById(R.id.transfer_ftis_bank_protaltv);
        protalText.setOnClickListener(this);
        // The deal protocol row shows only when the deal info has a non-empty URL, and its text is
        // the resource format string filled with the deal name.
        if (hasDealProtocol()) {
            protalLayout.setVisibility(View.VISIBLE);
            String text = ResourceUtil.getString(R.string.transfersdk_first_protal);
            protalText.setText(String.format(text, cardBinCheck.getDealInfo().getDealName()));
        } else {
            protalLayout.setVisibility(View.GONE);
        }
        dateExplainIcon = rootView.findViewById(R.id.date_explain);
        safeCodeExplainIcon = rootView.findViewById(R.id.safecode_explain);
        phoneExplainIcon = rootView.findViewById(R.id.bankcard_phone_explain);
        dateExplainIcon.setOnClickListener(this);
        safeCodeExplainIcon.setOnClickListener(this);
        phoneExplainIcon.setOnClickListener(this);

        holderNameEdit.addTextChangedListener(textWatcher);
        idNumberEdit.addTextChangedListener(textWatcher);
        // validButton is a Button, so it can carry the same watcher as the edit fields.
        validButton.addTextChangedListener(textWatcher);
        cvv2Edit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        // 银行卡预信息
        if (cardBinCheck != null) {
            List<BankSignInfo> bankPropertyInfoList = cardBinCheck.getBankPropertyInfoList();
            // Each element key turns on its row or stores its entry. For example, a list holding
            // "expirationYear" and "CVV2" makes the expiry and CVV2 rows visible while the phone
            // row keeps the visibility set in the layout. Keys not matched here are ignored.
            for (BankSignInfo bankSignInfo : bankPropertyInfoList) {
                String temp = bankSignInfo.getElementKey();
                if ("cardNo".equals(temp)) {
                    // nothing to set up for this element
                } else if ("expirationYear".equals(temp)) {
                    expirationLayout.setVisibility(View.VISIBLE);
                } else if ("expirationMonth".equals(temp)) {
                    expirationLayout.setVisibility(View.VISIBLE);
                } else if ("cellPhone".equals(temp)) {
                    phoneLayout.setVisibility(View.VISIBLE);
                    cellPhoneInfo = bankSignInfo;
                } else if ("credentialsNo".equals(temp)) {
                    idInfo = bankSignInfo;
                } else if ("credentials".equals(temp)) {
                    // nothing to set up for this element
                } else if ("fullName".equals(temp)) {
                    holderNameInfo = bankSignInfo;
                } else if ("phoneValidateCode".equals(temp)) {
                    validateCodeInfo = bankSignInfo;
                    // The validation rule is passed on through the shared Bundle under
                    // "phoneValidateCodeRule" for the SMS step.
                    arguments.putString("phoneValidateCodeRule", validateCodeInfo.getValidateRule());
                } else if ("CVV2".equals(temp)) {
                    cvv2Layout.setVisibility(View.VISIBLE);
                }
            }
        }
        // The card number comes from the "cardNum" argument, empty when missing, and only its last
        // four digits are shown.
        String orginCardNum = StringUtil2.getBundleStringOrDefault(arguments, "cardNum", "");
        String endNum = StringUtil2.lastFourDigits(orginCardNum);
        bankAbbrInfo.setText(cardBinCheck.getBankName() + cardBinCheck.getCardTypeCn());
        bankEndInfo = rootView.findViewById(R.id.bank_end_info);
        bankEndInfo.setText(ResourceUtil.getFormattedString(R.string.paysdk_card_tail_num, new Object[]{endNum}));

        totalFee = StringUtil2.fenToYuan(orderInfo.getTotalFee());
        if (salesMode != null) {
            // Fees arrive in fen as strings; the sales amount is subtracted before conversion. For
            // example, totalFee "1000" and salesAmount "200" give 800 fen, which fenToYuan turns
            // into the displayed amount. Non-numeric strings make Integer.valueOf throw
            // NumberFormatException.
            totalFee = StringUtil2.fenToYuan(Integer.valueOf(orderInfo.getTotalFee()).intValue() - Integer.valueOf
                    (salesMode.getSalesAmount()).intValue() + "");
        } else {
            totalFee = StringUtil2.fenToYuan(Integer.valueOf(orderInfo.getTotalFee()) + "");
        }
        // The amount is wrapped in a coloured font tag between two resource strings and rendered
        // with Html.fromHtml.
        paymentMoney.setText(Html.fromHtml(ResourceUtil.getString(R.string.paysdk_pay) + "<font color=\"#ff5a00\">" +
                totalFee + "</font>" + ResourceUtil.getString(R.string.paysdk_yuan)));
        // 卡信息
        holderNameEdit.setFocusable(!readOnly);
        // Clear icons are hidden for read-only fields so their prefilled values cannot be wiped.
        holderNameDelete.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        idNumberEdit.setFocusable(!readOnly);
        idDeleteIcon.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        // The name is prefilled only when the card element list has a "fullName" entry.
        // cardBinCheck is dereferenced unconditionally above and below.
        if (holderNameInfo != null) {
            // Prefilling here also fires the shared watcher, which is why refreshButtonState must
            // tolerate partially built views; it reads only views already found above.
            holderNameEdit.setText(holderNameInfo.getDefultVale());
        }
        TextFieldHelper.bindClearButtonAutoHide(holderNameEdit, holderNameDelete);
        validButton.setOnClickListener(this);
        TextFieldHelper.bindClearButtonAutoHide(cvv2Edit, cvv2DeleteIcon);
        /*keyboard id*/
        idKeyboard = new SafeKeyboardPopWindow(getActivity(), this.idNumberEdit, 1);
        idKeyboard.markLongPressed();
        // With a default ID number the field is prefilled and linked to the secure keyboard
        // through bindKeyboard; otherwise it gets the plain auto-hiding clear button.
        if (idInfo != null && !TextUtils.isEmpty(idInfo.getDefultVale())) {
            bindKeyboard(idKeyboard, idNumberEdit, idInfo.getDefultVale(), true);
        } else {
            TextFieldHelper.bindClearButtonAutoHide(idNumberEdit, idDeleteIcon);
        }
        TextFieldHelper.bindIdCardMask(idNumberEdit);
        phoneKeyboard = new SafeKeyboardPopWindow(getActivity(), this.phoneEdit, 4);
        phoneKeyboard.markLongPressed();
        // Same choice for the phone: a default value goes through bindKeyboard, otherwise a plain
        // clear button is bound.
        if (cellPhoneInfo != null && !TextUtils.isEmpty(cellPhoneInfo.getDefultVale())) {
            bindKeyboard(phoneKeyboard, phoneEdit, cellPhoneInfo.getDefultVale(), false);
        } else {
            TextFieldHelper.bindClearButton(phoneEdit, phoneDeleteIcon);
        }

        // The CVV2 field has no default value, so its keyboard only gets the focus binding below.
        cvv2Keyboard = new SafeKeyboardPopWindow(getActivity(), this.cvv2Edit, 3);
        // Each field's keyboard is dismissed when it loses focus, and its clear icon follows focus
        // and content.
        bindFocusListener(idNumberEdit, idDeleteIcon, idKeyboard);
        bindFocusListener(cvv2Edit, cvv2DeleteIcon, cvv2Keyboard);
        bindFocusListener(phoneEdit, phoneDeleteIcon, phoneKeyboard);
        // 获取银行Logo
        bankIcon = (ImageView) rootView.findViewById(R.id.bankcard_cedidt_icon);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(bankIcon, R.drawable.rechargepaysdk_bank_default, R.drawable.rechargepaysdk_bank_default);
        String iconUrl = cardBinCheck.getBankIconUrl();
        // A bad icon URL makes get throw; the error is logged and the view keeps the default bank
        // drawable, which the listener also uses for both loading and error.
        try {
            imageLoader.get(iconUrl, listener);
        } catch (Exception e) {
            LogHelper.error("bankIconUrl is illegal " + e.getMessage());
        }
        // button set
        payButton = rootView.findViewById(R.id.qpay_payment);
        protocolText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        refreshButtonState();
        // The callback is attached before any click can call sendSms, so every SMS response
        // reaches SmsSendCallback.onUpdate.
        signRequest = new CardPayService();
        smsCallback = new SmsSendCallback();
        signRequest.setSmsCallback(smsCallback);
        return rootView;
    }

    /**
     * Puts the default value into the field. The first delete key on the secure keyboard clears
     * the whole value at once and then removes this listener, so later deletes go back to the
     * keyboard's own handling. The clear icon is chosen by isIdNumber, idDeleteIcon or
     * phoneDeleteIcon, so this method fits only the ID and phone fields.
     */
    private void bindKeyboard(final SafeKeyboardPopWindow keyboard, final EditText editText, String content, boolean isIdNumber) {
        editText.setText(content);
        keyboard.setDeleteListener(new PayNewSafeKeyboard
                .DeleteListener() {
            @Override
            public final void OnDeleteClicked() {
                editText.setText("");
                keyboard.setDeleteListener(null);
            }
        });
        if (isIdNumber) {
            TextFieldHelper.bindClearButtonWithKeyboardAutoHide(editText, idDeleteIcon,
                    keyboard);
        } else {
            TextFieldHelper.bindClearButtonWithKeyboard(editText, phoneDeleteIcon,
                    keyboard);
        }
    }

    /**
     * Space characters are removed so the length checks in refreshButtonState and onClick count
     * only the entered characters.
     */
    private String getIdNumber() {
        return idNumberEdit.getText().toString().trim().replace(" ", "");
    }

    private String getPhoneNumber() {
        return phoneEdit.getText().toString().trim().replace(" ", "");
    }

    /**
     * The keyboard is dismissed whenever the view no longer has focus. The clear icon is shown
     * only while the field is focused and non-empty, otherwise it is hidden.
     */
    private void bindFocusListener(final EditText editText, final View clearView, final SafeKeyboardPopWindow keyboard) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (!v.hasFocus()) {
                    keyboard.dismiss();
                }
                if ((hasFocus) && (!TextUtils.isEmpty(editText.getText().toString()))) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Handles the response of the SMS code request.
     */
    private final class SmsSendCallback implements UpdateCallback {

        private SmsSendCallback() {
        }

        /**
         * The loading dialog shown by the pay click is dismissed first, before any early return,
         * so it never stays on screen. The response is ignored when the host is no longer valid or
         * when it is null.
         */
        @Override
        public final void onUpdate(Object o) {
            CashierBean result = (CashierBean) o;
            LoadingDialog2.getInstance().dismiss();
            if (ActivityUtil2.isActivityInvalid(getActivity(), QPaySignCardFragment.this)) {
                return;
            }

            if (result == null) {
                return;
            }
            // Response code "0000" takes the success path: a toast with the masked phone when one
            // is given, the SMS data stored in the shared Bundle, then the SMS fragment is added.
            if ("0000".equals(result.getResponseCode())) {
                CashierSendSms cashierSendSms = (CashierSendSms) result.getResponseData();
                String maskPhone = cashierSendSms.getSmsInfo().getHidePhone();
                if (TextUtils.isEmpty(maskPhone)) {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                } else {
                    ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, maskPhone));
                }
                // The payOrderId written at pay click is replaced only by a non-empty value that
                // is not the literal text "null".
                if (!TextUtils.isEmpty(cashierSendSms.getPayOrderId()) && !"null".equals(cashierSendSms
                        .getPayOrderId())) {
                    arguments.putString("payOrderId", cashierSendSms.getPayOrderId());
                }
                if (!TextUtils.isEmpty(maskPhone)) {
                    arguments.putString("maskPhone", maskPhone);
                }

                arguments.putParcelable("cashierSms", cashierSendSms);
                // needBankPhone turns true only when the card's element list had an ID entry.
                if (idInfo != null) {
                    needBankPhone = true;
                }
                arguments.putBoolean("isNeedBankPhone", needBankPhone);
                QPayBankSMSFragment smsFragment = new QPayBankSMSFragment();
                smsFragment.setArguments(arguments);
                // The SMS fragment gets the same Bundle this fragment filled, carrying every field
                // written at pay click and in this callback.
                activity.addFragment(smsFragment, QPayBankSMSFragment.TAG);
            } else if (TextUtils.isEmpty(result.getErrorHelpLink())) {
                if (!TextUtils.isEmpty(result.getResponseMsg())) {
                    ToastUtil.showMessage(result.getResponseMsg());
                }
            } else {
                CommonUtils.showHelpDialog(getActivity(), result.getResponseMsg(), result.getErrorHelpLink());
            }
        }
    }

    @Override
    public void onClick(View v) {
        boolean isPhoneValid = false;
        int viewId = v.getId();
        if (viewId == R.id.credit_vaild_value) {
            // The picker opens on today's date.
            Calendar c = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public final void onDateSet(DatePicker datePick, int year, int monthOfYear, int dayOfMonth) {
                    String temp = String.valueOf(year);
                    String masthTemp = monthOfYear + 1 + "";
                    if (masthTemp.length() == 1) {
                        masthTemp = "0" + (monthOfYear + 1);
                    }
                    expMonth = masthTemp;
                    int yearLen = temp.length();
                    expYear = temp.substring(yearLen - 2, yearLen);
                    validButton.setText(masthTemp + "/" + temp.substring(yearLen - 2, yearLen));
                }
            };
            CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(getActivity(), listener, c.get
                    (Calendar.YEAR), c.get
                    (Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        } else if (viewId == R.id.qpay_payment) {
            // A hidden phone row always passes. A visible one needs exactly 11 characters once
            // spaces are removed, so a 10-character entry shows the phone-error toast and stops.
            if (phoneLayout.getVisibility() != View.VISIBLE) {
                isPhoneValid = true;
            } else {
                String phone = getPhoneNumber();
                if (!phone.equals("") && phone.length() == 11) {
                    isPhoneValid = true;
                }
            }
            if (!isPhoneValid) {
                ToastUtil.showMessage(R.string.paysdk_phone_wrong_tip);
                return;
            }

            String certNo = getIdNumber();
            // An ID still equal to its default is sent as an empty string. A non-empty ID must
            // have at least 18 characters, so a 15-character number is rejected with a toast,
            // while an empty one passes.
            if (idInfo != null && certNo.equals(idInfo.getDefultVale())) {
                certNo = "";
            }
            if (!TextUtils.isEmpty(certNo)) {
                if (certNo.length() < 18) {
                    ToastUtil.showMessage("身份证号格式错误");
                    return;
                }
            }
            // Shown before the request and dismissed in SmsSendCallback.onUpdate.
            LoadingDialog2.getInstance().show(getActivity(), ResourceUtil.getString(R.string.paysdk_loading));

            String cardHolderName = holderNameEdit.getText().toString().trim();
            // The name and phone follow the same rule as the ID: a value equal to its default is
            // sent as an empty string.
            if (holderNameInfo != null && cardHolderName.equals(holderNameInfo.getDefultVale())) {
                cardHolderName = "";
            }
            String cvv2Number = cvv2Edit.getText().toString().trim();
            String cellPhone = getPhoneNumber();
            if (cellPhoneInfo != null && cellPhone.equals(cellPhoneInfo.getDefultVale())) {
                cellPhone = "";
            }
            // These keys are written into the shared Bundle, overwriting values from any earlier
            // pay click, and the same Bundle goes to sendSms and later to the SMS fragment.
            arguments.putString("smsType", "SVS");
            arguments.putString("payOrderId", orderInfo.getPayOrderId());
            arguments.putString("orderType", orderInfo.getOrderType());
            ArrayList<PayModeBean> list = new ArrayList<>();
            // When a sales mode exists, its entry goes first with the sales amount, followed by
            // the card entry, whose amount is the on-screen total converted back to fen.
            if (salesMode != null) {
                PayModeBean payMode = new PayModeBean();
                payMode.setActivityName(salesMode.getActivityName());
                payMode.setPayChannelCode(salesMode.getPayChannelCode());
                payMode.setPayTypeCode(salesMode.getPayTypeCode());
                payMode.setProviderCode(salesMode.getProviderCode());
                payMode.setPayMoney(salesMode.getSalesAmount());
                payMode.setRcsCode(salesMode.getRcsCode());
                payMode.setActivityCode(salesMode.getActivityCode());
                list.add(payMode);
            }
            PayModeBean payMode = new PayModeBean();
            payMode.setPayChannelCode(cardBinCheck.getPayChannelCode());
            payMode.setPayTypeCode(cardBinCheck.getPayTypeCode());
            payMode.setProviderCode(cardBinCheck.getProviderCode());
            payMode.setRcsCode(cardBinCheck.getRcsCode());
            payMode.setQuickAuthId("");
            // The card entry carries an empty quick auth id and the "QuickSignPay" scene, together
            // with the pay codes from the card-bin check.
            payMode.setQuickPayScene("QuickSignPay");
            payMode.setPayMoney(StringUtil2.yuanToFen(totalFee));
            arguments.putString("totalFee", StringUtil2.yuanToFen(totalFee));
            list.add(payMode);
            arguments.putParcelableArrayList("payMode", list);
            arguments.putString("bankName", cardBinCheck.getBankName());
            arguments.putString("certNo", certNo);
            arguments.putString("cardType", cardBinCheck.getCardType());
            arguments.putString("cvv", cvv2Number);
            arguments.putString("expYear", expYear);
            arguments.putString("expMonth", expMonth);
            arguments.putString("mobileNo", cellPhone);
            arguments.putString("cardHolderName", cardHolderName);
            // The card number is copied from "cardNum" into "cardNo" in the same Bundle.
            arguments.putString("cardNo", StringUtil2.getBundleStringOrDefault(arguments, "cardNum", ""));
            // 发送验证码
            signRequest.sendSms(arguments);
        } else if (viewId == R.id.qpay_protocol) {
            Bundle b = new Bundle();
            Intent intent = new Intent(getActivity(), QPayProtocolActivity.class);
            String qpayUrl = "";
            String bankAbbr = arguments.getString("bankNameAbbr");
            // With a "bankNameAbbr" argument the page is a per-bank document under payServiceUrl;
            // without it a shared document is used. getArguments returns the same Bundle as
            // arguments.
            qpayUrl = TextUtils.isEmpty(bankAbbr) ? UrlConfig.getInstance().payServiceUrl +
                    "eppClientApp/bank/QuickPayment/SigningDoc/EPPQuickPayment.htm" : UrlConfig.getInstance()
                    .payServiceUrl +
                    "eppClientApp/bank/QuickPayment/SigningDoc/" + getArguments().getString("bankNameAbbr") +
                    ".htm";
            b.putString("url", qpayUrl);
            intent.putExtras(b);
            startActivity(intent);
        } else if (viewId == R.id.transfer_ftis_bank_protaltv) {
            // The click is ignored when there is no deal URL, matching the hidden row.
            if (hasDealProtocol()) {
                String url = cardBinCheck.getDealInfo().getDealURL();
                String name = cardBinCheck.getDealInfo().getDealName();
                Bundle bundle = new Bundle();
                Intent i = new Intent(getActivity(), QPayProtocolActivity.class);
                bundle.putString("url", url);
                bundle.putString("name", name);
                i.putExtras(bundle);
                startActivity(i);
            }
        } else if (viewId == R.id.date_explain) {
            showExplainDialog("卡有效期", R.drawable.rechargepaysdk_addcard_expirydata);
        } else if (viewId == R.id.safecode_explain) {
            showExplainDialog("卡安全码", R.drawable.rechargepaysdk_addcard_safecode);
        } else if (viewId == R.id.bankcard_phone_explain) {
            // The dialog is shown only when the card-bin check has a bank phone link; otherwise
            // the click does nothing.
            Bundle args = new Bundle();
            CustomDialog.setTitle(args, "银行预留手机");
            CustomDialog.setLeftBtnTxt(args, R.string.rechargesdk_dialog_tip_text);
            if (cardBinCheck != null && !TextUtils.isEmpty(cardBinCheck.getBankPhoneLink())) {
                CustomDialog.setH5Content(args, cardBinCheck.getBankPhoneLink());
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                    }
                });
                CustomDialog.show(getFragmentManager(), args).setCancelable(false);
            }
        }
    }
    /**
     * True only when cardBinCheck and its deal info exist and the deal URL is non-empty; it
     * decides both row visibility and the click.
     */
    private boolean hasDealProtocol(){
        return cardBinCheck != null && cardBinCheck.getDealInfo() != null && !TextUtils.isEmpty
                (cardBinCheck.getDealInfo().getDealURL());
    }
    /**
     * The dialog cannot be cancelled by back or outside taps, so its left button is the only way
     * to close it.
     */
    private void showExplainDialog(String title, int resId) {
        Bundle args = new Bundle();
        CustomDialog.setTitle(args, title);
        CustomDialog.setLeftBtnTxt(args, R.string.rechargesdk_dialog_tip_text);
        CustomDialog.setImgContent(args, resId);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(getFragmentManager(), args).setCancelable(false);
    }

    public final void initTitle() {
        this.setTitle(ResourceUtil.getString(R.string.paysdk_head_title_fillin_card_info));
    }

    @Override
    public void onDestroyView() {
        // When QPayAddCardFragment is still in the fragment manager, its title is restored,
        // because initTitle replaced the header title.
        if (getFragmentManager().findFragmentByTag(QPayAddCardFragment.class.getSimpleName()) != null) {
            ((QPayAddCardFragment) getFragmentManager().findFragmentByTag(QPayAddCardFragment.class.getSimpleName()))
                    .initTitle();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Requests held by RequestManager for signRequest are cancelled so no response is handled
        // after destruction.
        if (signRequest != null) {
            RequestManager.getInstance().cancelRequests(signRequest);
        }
        if (imageLoader != null) {
            imageLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Resume and pause report with the same page-name string so the statistics pair up.
        StatisticUtil.onPageResume(getActivity(), ResourceUtil.getString(R.string.recharge_sdk_static_pay_input_indify));
        super.onResume();
    }

    @Override
    public void onPause() {
        // Keyboards are closed on pause so no popup window outlives the visible page.
        idKeyboard.dismiss();
        cvv2Keyboard.dismiss();
        phoneKeyboard.dismiss();
        StatisticUtil.onPagePause(getActivity(), ResourceUtil.getString(R.string.recharge_sdk_static_pay_input_indify), TAG);
        super.onPause();
    }
}

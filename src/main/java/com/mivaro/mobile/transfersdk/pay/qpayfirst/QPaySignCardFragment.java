/*
 * Collects the cardholder details needed to sign a card for quick pay: name, ID number, expiry,
 * CVV2 and the bank-reserved phone. It then requests an SMS code and moves on to the SMS-code
 * fragment. onCreateView reads the cashier bean and the card check result from the fragment's
 * arguments Bundle, shows only the sections the bank's property list asks for, prefills default
 * values, and attaches one TextWatcher that keeps the pay button's enabled state current. The pay
 * click validates the phone and ID, writes every collected value into that same arguments Bundle
 * and calls QuickPayApi.sendSms. SmsResponseListener gets the reply and, on success, hands the
 * Bundle to QPayBankSMSFragment. onCreateView must run before any click or pause handling, because
 * the secure keyboards are created there.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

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
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard.DeleteListener;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.image.BankIconLoader;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.util.AmountFormatter;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;
import com.mivaro.mobile.transfersdk.pay.config.UrlConfig;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.BankSignInfo;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.quickpay.QuickPayApi;

import java.util.ArrayList;
import java.util.Calendar;

public class QPaySignCardFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = QPaySignCardFragment.class.getSimpleName();
    private TextView bankAbbrView;// 银行类型
    private TextView bankEndView;// 尾号信息
    private TextView paymentMoneyView;// 支付金额
    private EditText holdNameEdit;
    private ImageView holdNameDelete;
    private EditText idNumberEdit;
    private ImageView idNumberDelete;
    private LinearLayout expirationLayout;
    /**
     * Shows the chosen expiry as "MM/YY". It is watched by inputWatcher, and refreshPayButton
     * checks its text when the expiry section is visible.
     */
    Button validButton;
    /**
     * Set only by the date picker callback. If the user never picks a date, both stay null and are
     * still put into the Bundle as null.
     */
    String expYear, expMonth;
    // 安全码-CVV2
    private LinearLayout cvv2Layout;
    private EditText cvv2Edit;
    private ImageView cvv2Delete;
    /** 协议 */
    private TextView protocolView;
    // 银行预留手机号
    private ImageView bankIconView;
    private EditText reservedPhoneEdit;
    private ImageView reservedPhoneDelete;
    private SafeKeyboardPopWindow phoneKeyboard, idKeyboard;
    private LinearLayout cellphoneLayout;// 预留手机号
    private Button payButton;
    ImageLoader imageLoader;
    /**
     * The fragment's own argument Bundle. It is read at creation, filled with request fields on
     * submit, updated by the SMS response, and then passed as-is to the SMS fragment.
     */
    private Bundle arguments;
    private CardBinCheck cardBinInfo;
    /**
     * Captured from the bank property list by element key. Their default values are used as
     * prefill, and on submit a field still equal to its default is sent as an empty string.
     */
    private BankSignInfo credentialsNoInfo, fullNameInfo, cellPhoneInfo, phoneValidateCodeInfo;
    /**
     * Only ever set to true, in the success response, when an ID-number property exists. Nothing
     * resets it.
     */
    private boolean needBankPhone;
    private OrderInfoBean orderInfo;
    private SalesModeBean salesMode;
    private CashierResponseInfoBean cashierBean;
    /**
     * Amount in yuan as shown on screen. On submit it is converted back to fen for the card pay
     * mode's payMoney and for "totalFee".
     */
    private String totalFeeText = "0.00";
    private SmsResponseListener smsCallback;
    private QuickPayApi payTask;
    private BaseActivity activity;
    /**
     * Taken from the card check result. When true, the name and ID fields cannot take focus and
     * their delete icons are hidden.
     */
    private boolean readOnly;
    private LinearLayout bankProtalLayout;
    private TextView bankProtalText;
    private ImageView dateExplainIcon;
    private ImageView safecodeExplainIcon;
    private ImageView bankPhoneExplainIcon;

    public final void initTitle() {
        setTitleText(ResUtil.getString(R.string.paysdk_head_title_fillin_card_info));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and set to null in onDestroy. It loads the bank icon in onCreateView.
        imageLoader = new BankIconLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.transfer_fragment_qpaycredit_layout, container, false);
        interceptClicks(v);
        arguments = getArguments();
        // The arguments must carry "cashierBean" with order info, since it is dereferenced without
        // a check. "cardBinCheck" is also dereferenced unguarded further down, so it is
        // effectively required too.
        cashierBean = arguments.getParcelable("cashierBean");
        orderInfo = cashierBean.getOrderInfo();
        cardBinInfo = arguments.getParcelable("cardBinCheck");
        ArrayList<SalesModeBean> salesModeStamp = cashierBean.getChannelSalesModeOutCardStamp();
        // Only the first entry of the sales-mode list is used. It supplies the discount that is
        // subtracted from the total and sent as its own pay mode.
        if (salesModeStamp != null && salesModeStamp.size() > 0) {
            salesMode = salesModeStamp.get(0);
        }
        if (cardBinInfo != null) {
            readOnly = cardBinInfo.getIsReadOnly();
        }

        initTitle();
        activity = (BaseActivity) getActivity();
        bankAbbrView = v.findViewById(R.id.bank_abbr_info);
        paymentMoneyView = v.findViewById(R.id.bank_payment_money);
        holdNameEdit = v.findViewById(R.id.bankcard_hold_name_value);
        holdNameDelete = v.findViewById(R.id.bankcard_holdname_delete);
        idNumberEdit = v.findViewById(R.id.id_people_value);
        idNumberDelete = v.findViewById(R.id.id_peoplevalue_delete);
        // 有效期
        expirationLayout = v.findViewById(R.id.lv_expiration_date);
        validButton = v.findViewById(R.id.credit_vaild_value);
        cvv2Layout = v.findViewById(R.id.lv_credit_cvv2);
        cvv2Edit = v.findViewById(R.id.credit_cvv2_value);
        cvv2Delete = v.findViewById(R.id.credit_cvv2_delete);
        cellphoneLayout = v.findViewById(R.id.lv_cellphone);
        reservedPhoneEdit = v.findViewById(R.id.bank_reservedphone_value);
        reservedPhoneDelete = v.findViewById(R.id.bank_reservedphone_delete);
        protocolView = v.findViewById(R.id.qpay_protocol);
        payButton = v.findViewById(R.id.qpay_payment);
        bankProtalLayout = v.findViewById(R.id.transfer_ftis_bank_protal);
        bankProtalText = v.findViewById(R.id.transfer_ftis_bank_protaltv);
        bankProtalText.setOnClickListener(this);
        // The bank agreement row is shown only when the card check result has deal info with a
        // non-empty URL.
        if (hasDealInfo()) {
            bankProtalLayout.setVisibility(View.VISIBLE);
            String bankProtal = ResUtil.getString(R.string.transfersdk_first_protal);
            bankProtalText.setText(String.format(bankProtal, cardBinInfo.getDealInfo().getDealName()));
        } else {
            bankProtalLayout.setVisibility(View.GONE);
        }

        dateExplainIcon = v.findViewById(R.id.date_explain);
        safecodeExplainIcon = v.findViewById(R.id.safecode_explain);
        bankPhoneExplainIcon = v.findViewById(R.id.bankcard_phone_explain);
        dateExplainIcon.setOnClickListener(this);
        safecodeExplainIcon.setOnClickListener(this);
        bankPhoneExplainIcon.setOnClickListener(this);

        holdNameEdit.addTextChangedListener(inputWatcher);
        idNumberEdit.addTextChangedListener(inputWatcher);
        validButton.addTextChangedListener(inputWatcher);
        cvv2Edit.addTextChangedListener(inputWatcher);
        reservedPhoneEdit.addTextChangedListener(inputWatcher);
        if (cardBinInfo != null) {
            // Each property key either makes a section visible or captures its info. "cardNo" and
            // "credentials" have no effect, and unknown keys are ignored. The expiry, phone and
            // CVV2 sections are made visible only here, so the layout decides how they start.
            for (BankSignInfo signInfo : cardBinInfo.getBankPropertyInfoList()) {
                String key = signInfo.getElementKey();
                if ("cardNo".equals(key)) {
                } else if ("expirationYear".equals(key)) {
                    expirationLayout.setVisibility(View.VISIBLE);
                } else if ("expirationMonth".equals(key)) {
                    expirationLayout.setVisibility(View.VISIBLE);
                } else if ("cellPhone".equals(key)) {
                    cellphoneLayout.setVisibility(View.VISIBLE);
                    cellPhoneInfo = signInfo;
                } else if ("credentialsNo".equals(key)) {
                    credentialsNoInfo = signInfo;
                } else if ("credentials".equals(key)) {
                } else if ("fullName".equals(key)) {
                    fullNameInfo = signInfo;
                } else if ("phoneValidateCode".equals(key)) {
                    phoneValidateCodeInfo = signInfo;
                    // The phone-code rule is stored in the shared Bundle so the SMS fragment can
                    // read it.
                    arguments.putString("phoneValidateCodeRule", phoneValidateCodeInfo.getValidateRule());
                } else if ("CVV2".equals(key)) {
                    cvv2Layout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Only the last four digits of "cardNum" are shown in the tail-number label. The full
        // number is read again on submit.
        String nopayCard = AmountFormatter.getBundleString(arguments, "cardNum", "");
        nopayCard = AmountFormatter.lastFourDigits(nopayCard);
        bankAbbrView.setText(cardBinInfo.getBankName() + cardBinInfo.getCardTypeCn());
        bankEndView = v.findViewById(R.id.bank_end_info);
        bankEndView.setText(CashierApplication.getInstance().getResources().getString(R.string.paysdk_card_tail_num, nopayCard));

        totalFeeText = AmountFormatter.fenToYuan(orderInfo.getTotalFee());
        if (salesMode != null) {
            // Amounts are in fen. With a sales mode, the discount is subtracted first. For
            // example, total "10000" minus sale amount "500" gives 9500 fen, which is then
            // converted to yuan. Integer.valueOf throws NumberFormatException on non-numeric
            // strings.
            totalFeeText = AmountFormatter.fenToYuan(Integer.valueOf(orderInfo.getTotalFee()) - Integer.valueOf(salesMode.getOrderSaleAmount()) + "");
        } else {
            totalFeeText = AmountFormatter.fenToYuan(Integer.valueOf(orderInfo.getTotalFee()) + "");
        }
        // The payable amount is wrapped in an HTML font tag so it is colored between the "pay"
        // prefix and the currency unit strings.
        paymentMoneyView.setText(Html.fromHtml(ResUtil.getString(R.string.paysdk_pay) + "<font color=\"#ff5a00\">" + totalFeeText + "</font>" + ResUtil.getString(R.string.paysdk_yuan)));

        holdNameEdit.setFocusable(!readOnly);
        holdNameDelete.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        idNumberEdit.setFocusable(!readOnly);
        idNumberDelete.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        if (fullNameInfo != null) {
            holdNameEdit.setText(fullNameInfo.getDefultVale());
        }

        TextFieldHelper.bindClearButtonAutoHide(holdNameEdit, holdNameDelete);
        validButton.setOnClickListener(this);
        TextFieldHelper.bindClearButtonAutoHide(cvv2Edit, cvv2Delete);
        idKeyboard = new SafeKeyboardPopWindow(getActivity(), idNumberEdit, 1);
        idKeyboard.markLongPressed();
        // With no default ID, the field gets a plain auto-hiding clear button. With a default,
        // bindCardInput prefills it, and the first keyboard delete wipes the whole value.
        if (credentialsNoInfo == null || TextUtils.isEmpty(credentialsNoInfo.getDefultVale())) {
            TextFieldHelper.bindClearButtonAutoHide(idNumberEdit, idNumberDelete);
        } else {
            bindCardInput(idKeyboard, idNumberEdit, credentialsNoInfo.getDefultVale(), true);
        }
        // Applied to the ID field in both cases, after whichever clear-button binding was chosen
        // above.
        TextFieldHelper.bindIdCardMask(idNumberEdit);
        phoneKeyboard = new SafeKeyboardPopWindow(getActivity(), reservedPhoneEdit, 4);
        phoneKeyboard.markLongPressed();
        // The phone field mirrors the ID field: a plain clear button when there is no default, and
        // a prefilled value with delete-wipes-all otherwise.
        if (cellPhoneInfo == null || TextUtils.isEmpty(cellPhoneInfo.getDefultVale())) {
            TextFieldHelper.bindClearButton(reservedPhoneEdit, reservedPhoneDelete);
        } else {
            bindCardInput(phoneKeyboard, reservedPhoneEdit, cellPhoneInfo.getDefultVale(), false);
        }
        // Focus listeners hide each secure keyboard on focus loss and show the clear icon only
        // while focused with text.
        setFocusListener(idNumberEdit, idNumberDelete, idKeyboard);
        setFocusListener(reservedPhoneEdit, reservedPhoneDelete, phoneKeyboard);
        bankIconView = v.findViewById(R.id.bankcard_cedidt_icon);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(bankIconView, R.drawable.paysdk_bank_default, R.drawable.paysdk_bank_default);
        String defaultIconUrl = cardBinInfo.getBankIconUrl();
        // A bad icon URL is caught and logged. The Volley listener keeps the default bank drawable
        // in place.
        try {
            imageLoader.get(defaultIconUrl, listener);
        } catch (Exception e) {
            EpaLog.errorLog("bankIconUrl is illegal " + e.getMessage());
        }
        payButton = v.findViewById(R.id.qpay_payment);
        protocolView.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Run once here so the button reflects the prefilled values before the user types
        // anything.
        refreshPayButton();

        payTask = new QuickPayApi();
        smsCallback = new SmsResponseListener();
        // The SMS result comes back to smsCallback. onDestroy cancels requests tagged with payTask
        // so that no callback arrives after the fragment is gone.
        payTask.setSmsCallback(smsCallback);
        return v;
    }

    /**
     * Puts a prefilled value into the field and arms a one-shot delete handler. isBind picks both
     * the clear icon field and the binding variant: true pairs with the ID delete icon, false with
     * the phone delete icon. It must therefore match the editText passed in.
     */
    private void bindCardInput(final SafeKeyboardPopWindow keyboard, final EditText editText, String value,
                               boolean isBind) {
        editText.setText(value);
        keyboard.setDeleteListener(new DeleteListener() {

            @Override
            public final void OnDeleteClicked() {
                editText.setText(""); // 点击删除同时清空editText内容
                // The listener removes itself, so only the first delete clears everything and
                // later deletes act normally.
                keyboard.setDeleteListener(null);
            }
        });
        if (isBind) {
            TextFieldHelper.bindClearButtonWithKeyboardAutoHide(editText, idNumberDelete, keyboard);
        } else {
            TextFieldHelper.bindClearButtonWithKeyboard(editText, reservedPhoneDelete, keyboard);
        }
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Both secure keyboards are dismissed before any click is handled, so no popup stays over
        // a dialog or the next screen.
        closeKeyboards();
        if (id == R.id.credit_vaild_value) {// 有效期
            Calendar datePickerDate = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String yearStr = String.valueOf(year);
                    // The picker month is zero-based, so one is added and single digits are
                    // zero-padded: index 2 becomes "03". The year keeps only its last two
                    // characters.
                    String monthStr = (monthOfYear + 1) + "";
                    if (monthStr.length() == 1) {
                        monthStr = "0" + (monthOfYear + 1);
                    }
                    expMonth = monthStr;
                    int strLength = yearStr.length();
                    expYear = yearStr.substring(strLength - 2, strLength);
                    validButton.setText(monthStr + "/" + yearStr.substring(strLength - 2, strLength));
                }
            };
            // The picker opens on the current date taken from Calendar.getInstance().
            CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(getActivity(), listener,
                    datePickerDate.get(Calendar.YEAR), datePickerDate.get(Calendar.MONTH),
                    datePickerDate.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        } else if (id == R.id.qpay_payment) { // 下一步
            boolean checkPhone = true;
            // The phone is checked only when its section is visible. After spaces are removed it
            // must be exactly 11 characters, or a toast is shown and nothing is sent.
            if (cellphoneLayout.getVisibility() == View.VISIBLE) {
                String phone = getReservedPhone();
                if (phone.equals("") || phone.length() != 11) {
                    checkPhone = false;
                }
            }
            if (!checkPhone) {
                ToastUtil.showMessage(R.string.paysdk_phone_wrong_tip);

            } else {
                String certNo = getIdNumber();
                // An ID still equal to the prefilled default is sent empty. A non-empty ID shorter
                // than 18 characters is rejected before the progress dialog appears.
                if (credentialsNoInfo != null && certNo.equals(credentialsNoInfo.getDefultVale())) {
                    certNo = "";
                }
                if (!TextUtils.isEmpty(certNo) && certNo.length() < 18) {
                    ToastUtil.showMessage("身份证号格式错误");
                    return;
                }

                // Shown here and dismissed at the start of SmsResponseListener.onResponse.
                TransferProgressDialog.getInstance().show(getActivity(),
                        ResUtil.getString(R.string.paysdk_loading));
                String holdName = holdNameEdit.getText().toString().trim();
                if (fullNameInfo != null && holdName.equals(fullNameInfo.getDefultVale())) {
                    holdName = "";
                }
                String cvv = cvv2Edit.getText().toString().trim();
                String mobileNo = getReservedPhone();
                if (cellPhoneInfo != null) {
                    if (mobileNo.equals(cellPhoneInfo.getDefultVale())) {
                        mobileNo = "";
                    }
                }
                arguments.putString("smsType", "SVS");
                arguments.putString("payOrderId", orderInfo.getPayOrderId());
                ArrayList<PayModeBean> payModeList = new ArrayList<>();
                // The pay-mode list holds the discount entry first, when a sales mode exists, then
                // the card entry. The card's payMoney is the discounted total converted back to
                // fen, so 95 yuan is sent as 9500.
                if (salesMode != null) {
                    PayModeBean payModeBean = new PayModeBean();
                    payModeBean.setActivityName(salesMode.getActivityName());
                    payModeBean.setPayChannelCode(salesMode.getPayChannelCode());
                    payModeBean.setPayTypeCode(salesMode.getPayTypeCode());
                    payModeBean.setProviderCode(salesMode.getProviderCode());
                    payModeBean.setPayMoney(salesMode.getOrderSaleAmount());
                    payModeBean.setRcsCode(salesMode.getRcsCode());
                    payModeBean.setActivityCode(salesMode.getActivityCode());
                    payModeList.add(payModeBean);
                }
                /* 当前支付方式 */
                PayModeBean payModeBean = new PayModeBean();
                payModeBean.setPayChannelCode(cardBinInfo.getPayChannelCode());
                payModeBean.setPayTypeCode(cardBinInfo.getPayTypeCode());
                payModeBean.setProviderCode(cardBinInfo.getProviderCode());
                payModeBean.setRcsCode(cardBinInfo.getRcsCode());
                payModeBean.setQuickAuthId("");
                payModeBean.setQuickPayScene("QuickSignPay");
                payModeBean.setPayMoney(AmountFormatter.yuanToFen(totalFeeText));
                arguments.putString("totalFee", AmountFormatter.yuanToFen(totalFeeText));
                payModeList.add(payModeBean);

                arguments.putParcelableArrayList("payMode", payModeList);
                arguments.putString("bankName", cardBinInfo.getBankName());

                arguments.putString("certNo", certNo);
                arguments.putString("cardType", cardBinInfo.getCardType());
                arguments.putString("cvv", cvv);
                arguments.putString("expYear", expYear);
                arguments.putString("expMonth", expMonth);
                arguments.putString("mobileNo", mobileNo);
                arguments.putString("cardHolderName", holdName);
                // The full card number from "cardNum" is forwarded as "cardNo" alongside the
                // masked or emptied holder fields.
                String nopayCard = AmountFormatter.getBundleString(arguments, "cardNum", "");
                arguments.putString("cardNo", nopayCard);
                payTask.sendSms(arguments);
            }
        } else if (id == R.id.qpay_protocol) { // 协议
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getActivity(), QPayProtocolActivity.class);
            // A non-empty "bankNameAbbr" selects a bank-specific signing document under resPayUrl.
            // Otherwise the generic quick-payment document is opened.
            String mBankNo = arguments.getString("bankNameAbbr");
            String url;
            if (!TextUtils.isEmpty(mBankNo)) {
                url = UrlConfig.getInstance().resPayUrl + "eppClientApp/bank/QuickPayment/SigningDoc/"
                        + getArguments().getString("bankNameAbbr") + ".htm";
            } else {
                url = UrlConfig.getInstance().resPayUrl
                        + "eppClientApp/bank/QuickPayment/SigningDoc/EPPQuickPayment.htm";
            }
            bundle.putString("url", url);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.transfer_ftis_bank_protaltv) {
            // The deal page opens only when hasDealInfo confirms a URL. The deal name is passed
            // along as the page name.
            if (hasDealInfo()) {
                String url = cardBinInfo.getDealInfo().getDealURL();
                String name = cardBinInfo.getDealInfo().getDealName();
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), QPayProtocolActivity.class);
                bundle.putString("url", url);
                bundle.putString("name", name);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (id == R.id.date_explain) {
            showExplainDialog("卡有效期", R.drawable.transfersdk_addcard_expirydata);
        } else if (id == R.id.safecode_explain) {
            showExplainDialog("卡安全码", R.drawable.transfersdk_addcard_safecode);
        } else if (id == R.id.bankcard_phone_explain) {
            Bundle bundle = new Bundle();
            CustomDialog.setDialogTitle(bundle, "银行预留手机");
            CustomDialog.setLeftButtonText(bundle, R.string.transfersdk_dialog_tip_text);
            // The reserved-phone explanation dialog is shown only when a bank phone link exists.
            // Otherwise the click does nothing beyond closing the keyboards.
            if (cardBinInfo != null && !TextUtils.isEmpty(cardBinInfo.getBankPhoneLink())) {
                CustomDialog.setH5Content(bundle, cardBinInfo.getBankPhoneLink());
                CustomDialog.setLeftClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                    }
                });
                CustomDialog showDialog = CustomDialog.showDialog(getFragmentManager(), bundle);
                showDialog.setCancelable(false);
            }
        }
    }

    /**
     * All three checks are needed: a null card result, null deal info, or an empty URL each count
     * as no deal.
     */
    private boolean hasDealInfo() {
        return cardBinInfo != null && cardBinInfo.getDealInfo() != null &&
                !TextUtils.isEmpty(cardBinInfo.getDealInfo().getDealURL());
    }

    /**
     * showExplainDialog:说明弹窗通用方法
     */
    private void showExplainDialog(String title, int imageId) {
        // Builds a non-cancelable dialog with a title and an illustration. It can be closed only
        // through its left button, which dismisses it.
        Bundle bundle = new Bundle();
        CustomDialog.setDialogTitle(bundle, title);
        CustomDialog.setLeftButtonText(bundle, R.string.transfersdk_dialog_tip_text);
        CustomDialog.setImageContent(bundle, imageId);
        CustomDialog.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog showDialog = CustomDialog.showDialog(getFragmentManager(), bundle);
        showDialog.setCancelable(false);
    }

    private String getIdNumber() {
        // Spaces are stripped, so a spaced display such as "1234 5678" is validated and compared
        // as "12345678".
        return idNumberEdit.getText().toString().trim().replace(" ", "");
    }

    private String getReservedPhone() {
        return reservedPhoneEdit.getText().toString().trim().replace(" ", "");
    }

    private void setFocusListener(final EditText editText, final View clearControl, final SafeKeyboardPopWindow keyboard) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                // The keyboard popup is dismissed whenever the field loses focus. The clear icon
                // is visible only while the field is focused and not empty.
                if (!v.hasFocus()) {
                    keyboard.dismiss();
                }
                if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                    clearControl.setVisibility(View.VISIBLE);
                } else {
                    clearControl.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // When QPayAddCardFragment is still in the fragment manager, its head title is restored,
        // since initTitle replaced the title with this screen's.
        if (getFragmentManager().findFragmentByTag(QPayAddCardFragment.class.getSimpleName()) != null) {
            QPayAddCardFragment addCardFragment = (QPayAddCardFragment) getFragmentManager().findFragmentByTag(QPayAddCardFragment.class.getSimpleName());
            addCardFragment.initHeadTitle();
        }
        super.onDestroyView();
    }

    private final class SmsResponseListener implements ResponseCallback {

        @Override
        public final void onResponse(Object response) {
            // The progress dialog is dismissed before the activity check, so it never stays up
            // even when the reply is ignored.
            ResultBean result = (ResultBean) response;
            TransferProgressDialog.getInstance().dismiss();
            if (ActivityUtil2.isActivityInvalid(getActivity(), QPaySignCardFragment.this)) {
                return;
            }
            if (result == null) return;

            // "0000" marks success: the masked phone is shown in the toast and stored as
            // "maskPhone". The payOrderId is replaced only by a server value that is non-empty and
            // not the literal "null".
            if ("0000".equals(result.getResponseCode())) {
                CashierSendSms cashierSms = (CashierSendSms) result.getExtra();
                String hintPhone = cashierSms.getSmsInfo().getHidePhone();
                if (TextUtils.isEmpty(hintPhone)) {
                    ToastUtil.showMessage(QPaySignCardFragment.this.getString(R.string.paysdk_sms_send_success));
                } else {
                    ToastUtil.showMessage(QPaySignCardFragment.this.getString(R.string.paysdk_phone_send_success, hintPhone));
                }
                if (!TextUtils.isEmpty(cashierSms.getPayOrderId()) && !"null".equals(cashierSms.getPayOrderId())) {
                    arguments.putString("payOrderId", cashierSms.getPayOrderId());
                }
                if (!TextUtils.isEmpty(hintPhone)) {
                    arguments.putString("maskPhone", hintPhone);
                }
                arguments.putParcelable("cashierSms", cashierSms);
                if (credentialsNoInfo != null) {
                    needBankPhone = true;
                }
                arguments.putBoolean("isNeedBankPhone", needBankPhone);
                // The SMS fragment gets the same Bundle, carrying every field written on submit
                // plus the SMS reply.
                QPayBankSMSFragment smsFragment = new QPayBankSMSFragment();
                smsFragment.setArguments(arguments);
                activity.addFragment(smsFragment, QPayBankSMSFragment.TAG);
            } else {
                // On failure, a help link switches to a help dialog. Otherwise the response
                // message is toasted, but only if it is non-empty.
                if (TextUtils.isEmpty(result.getHelpLink())) {
                    if (!TextUtils.isEmpty(result.getResponseMsg())) {
                        ToastUtil.showMessage(result.getResponseMsg());
                    }
                } else {
                    CommonUtils.showHelpDialog(QPaySignCardFragment.this.getActivity(), result.getResponseMsg(), result.getHelpLink());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled by their payTask tag before the loader reference is
        // dropped.
        if (payTask != null) {
            RequestManager.getInstance().cancelRequests(payTask);
        }
        if (imageLoader != null) {
            imageLoader = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_input_indify));
        super.onResume();
    }

    @Override
    public void onPause() {
        // The keyboards are closed before the pause is recorded, so popups do not outlive the
        // visible page.
        closeKeyboards();
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.transdk_static_pay_input_indify), TAG);
        super.onPause();
    }

    private void closeKeyboards() {
        // This assumes onCreateView has already created both keyboards.
        idKeyboard.dismiss();
        phoneKeyboard.dismiss();
    }

    /**
     * Name and ID must always be non-empty. Expiry text is required only when that section is
     * visible, CVV2 needs at least three characters only when visible, and the phone must be
     * non-empty only when visible. The 18-character ID and 11-digit phone checks happen later, in
     * onClick.
     */
    private void refreshPayButton() {
        String userName = holdNameEdit.getText().toString().trim();
        String id = getIdNumber();
        String yearAndValiddate = validButton.getText().toString().trim();
        String cvv2 = cvv2Edit.getText().toString().trim();
        String phone = getReservedPhone();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(id)
                && (expirationLayout.getVisibility() != View.VISIBLE || !TextUtils.isEmpty(yearAndValiddate))
                && (cvv2Layout.getVisibility() != View.VISIBLE || cvv2.length() >= 3)
                && (cellphoneLayout.getVisibility() != View.VISIBLE || !TextUtils.isEmpty(phone))) {
            payButton.setEnabled(true);
        } else {
            payButton.setEnabled(false);
        }
    }

    /**
     * Shared by the name, ID, expiry button, CVV2 and phone fields. Every text change re-runs
     * refreshPayButton.
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            refreshPayButton();
        }
    };

}

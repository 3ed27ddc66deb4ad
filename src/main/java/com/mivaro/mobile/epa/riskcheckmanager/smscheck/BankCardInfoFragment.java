/*
 * Collects the bank card details still needed for a card BIN passed in the arguments: expiry date,
 * CVV2 and phone number. It validates them, requests an SMS signing code, and hands the outcome of
 * the SMS check activity back to the risk check callback or check strategy. onCreateView reads the
 * arguments, shows only the rows that the BankCardInfo flags ask for, and wires the listeners; the
 * text watchers keep the next button enabled only while every visible row is filled. The
 * next-button click validates, splits the expiry and calls requestSignSms with authCallback, whose
 * success path starts RcmSMSCheckActivity under request code 1011 for onActivityResult to map. The
 * click handler and the callbacks share expirationYear/Month and phoneAutoFilled, and both
 * keyboard popups are dismissed on pause and before dialogs open.
 */
package com.mivaro.mobile.epa.riskcheckmanager.smscheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmAddBankCardActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmSMSCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.model.BankCardInfo;
import com.mivaro.mobile.epa.riskcheckmanager.model.QuickAuthBean;
import com.mivaro.mobile.epa.riskcheckmanager.request.QuickPayRequester;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ActivityUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.BankCardPopupHelper;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ClickTracker;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ResourceUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ToastUtil2;
import com.mivaro.mobile.epa.riskcheckmanager.helper.UserInfoHelper;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ViewUtils;
import com.mivaro.mobile.epa.riskcheckmanager.view.CommEdit;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;
import com.mivaro.mobile.epa.riskcheckmanager.view.PhoneExplainDialog;
import com.mivaro.mobile.epa.riskcheckmanager.view.RcmDatePicker;
import com.mivaro.mobile.epa.riskcheckmanager.view.SafeExplainDialog;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短验/全验-卡信息录入页面
 * <p>
 * 参数:
 * <pre>
 * auth_card_bin -   卡BIN
 * businessType - 业务类型
 * isOCR - 是否ocr流程
 * </pre>
 */
public class BankCardInfoFragment extends Fragment implements OnClickListener {
    private View rootView;
    /**
     * Set only when the host is an RcmAddBankCardActivity; otherwise it stays null, and the title
     * change, right-button toggling and bank list popup are all skipped.
     */
    private RcmAddBankCardActivity activity;

    /**
     * Visibility of these three rows comes from the cardBin flags; isFieldFilled and the
     * next-button validation read it to decide whether a row has to be filled in.
     */
    private RelativeLayout cvv2Layout;
    private RelativeLayout creditLayout;
    private RelativeLayout phoneLayout;

    private TextView linkText;
    private ImageView bankTypeImage;
    private TextView bankNameText;
    private TextView cardTypeText;

    /**
     * Holds "MM/YY" text written by the date dialog's OK button; the next-button handler splits it
     * by fixed character positions.
     */
    EditText expiryEdit;
    private ImageView expiryExplainImage;

    EditText cvv2Edit;
    private SafeKeyboardPopWindow cvv2Keyboard;
    private ImageView cvv2ExplainImage;

    EditText phoneEdit;
    private ImageView phoneExplainImage;
    private SafeKeyboardPopWindow phoneKeyboard;

    private Button nextButton;

    /**
     * Starts at the current time and is the date the picker opens on; the OK button overwrites it
     * with selectedDate, so reopening the picker shows the last confirmed date.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Set by the picker's change listener; while it is null, OK keeps calendar as it is.
     */
    Calendar selectedDate; // 选中的有效期日期
    private LayoutInflater inflater;

    private QuickPayRequester authManager;
    private BankCardInfo cardBin;
    /**
     * While true, the phone field is treated as prefilled: format validation is skipped, the first
     * edit clears the field, and onSuccess sends the bound mobile from UserInfoHelper instead of
     * the typed text.
     */
    private boolean phoneAutoFilled;
    /**
     * Filled in by the next-button click and read back by authCallback.onSuccess when it builds
     * the bundle for the SMS check activity.
     */
    private String expirationYear, expirationMonth;
    /**
     * Replaced by the "businessType" argument in onCreateView; Bundle.getString returns null when
     * that key is absent, so the default does not survive a missing key.
     */
    private String businessType = "safe";
    private boolean isOcr = false;

    /**
     * 初始化视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so onClick can inflate the date picker view later.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_rcm_shortcut_info, container, false);

        // 拦截整个视图的点击事件
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("onClick intercepted");
            }
        });

        // 设置 Activity 标题
        if (getActivity() != null && getActivity() instanceof RcmAddBankCardActivity) {
            activity = (RcmAddBankCardActivity) getActivity();
        }
        setActivityTitle(R.string.rcm_sdk_complete_bank_info);
        // 隐藏 Activity 的右按钮
        if (activity != null)
            ((Button) activity.findViewById(R.id.btn_right)).setVisibility(View.GONE);
        // 设置相关监听器
        authManager = new QuickPayRequester();
        cvv2Layout = (RelativeLayout) rootView.findViewById(R.id.cardinfo_cvv2_linear);
        creditLayout = (RelativeLayout) rootView.findViewById(R.id.cardinfo_credit_linear);
        phoneLayout = (RelativeLayout) rootView.findViewById(R.id.cardinfo_phonenum_linear);
        linkText = (TextView) rootView.findViewById(R.id.cardinfo_link_content);
        bankTypeImage = (ImageView) rootView.findViewById(R.id.cardinfo_type_img);
        bankNameText = (TextView) rootView.findViewById(R.id.cardinfo_bankname);
        cardTypeText = (TextView) rootView.findViewById(R.id.cardinfo_type_edit);
        expiryEdit = (EditText) rootView.findViewById(R.id.cardinfo_credit_edit);
        expiryExplainImage = (ImageView) rootView.findViewById(R.id.expiry_explain);

        CommEdit cvv2Comm = (CommEdit) rootView.findViewById(R.id.cardinfo_cvv2_edit);
        cvv2Edit = cvv2Comm.getEditText();
        final ImageView cvv2DelImg = cvv2Comm.getEditDelImg();
        // Uses view.hasFocus() rather than the focus argument; the delete icon hides on focus loss
        // and appears on focus gain only if the field already has text.
        cvv2Comm.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focus) {
                if (!view.hasFocus()) {
                    cvv2DelImg.setVisibility(View.GONE);
                } else {
                    if (cvv2Edit.length() > 0) {
                        cvv2DelImg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Custom keyboard popup bound to the CVV2 field; hideKeyboards and onPause dismiss it.
        cvv2Keyboard = new SafeKeyboardPopWindow(getActivity(), cvv2Edit, 3);
        cvv2ExplainImage = (ImageView) rootView.findViewById(R.id.vv2_explain);

        CommEdit phoneComm = (CommEdit) rootView.findViewById(R.id.cardinfo_phonenum_edit);
        phoneEdit = phoneComm.getEditText();
        final ImageView phoneDelImg = phoneComm.getEditDelImg();
        phoneKeyboard = new SafeKeyboardPopWindow(getActivity(), phoneEdit, 3);
        phoneComm.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focus) {
                if (!view.hasFocus()) {
                    phoneDelImg.setVisibility(View.GONE);
                } else {
                    if (phoneEdit.length() > 0) {
                        phoneDelImg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        phoneExplainImage = (ImageView) rootView.findViewById(R.id.phone_explain);
        nextButton = (Button) rootView.findViewById(R.id.cardinfo_next);
        // Expiry and CVV2 share inputWatcher, while the phone field gets phoneWatcher later so
        // that it can also handle clearing an auto-filled number.
        expiryEdit.addTextChangedListener(inputWatcher);
        cvv2Edit.addTextChangedListener(inputWatcher);
        // With no input type the field takes no typed input, so its text comes from the date
        // dialog opened by clicking it.
        expiryEdit.setInputType(InputType.TYPE_NULL); // 不弹出系统软键盘
        cvv2ExplainImage.setOnClickListener(this);
        phoneExplainImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        linkText.setOnClickListener(this);
        expiryEdit.setOnClickListener(this);
        expiryExplainImage.setOnClickListener(this);

        // 接受UI参数
        Bundle b = this.getArguments();
        // Missing arguments or a missing card BIN finish the host activity, but the view is still
        // built and returned.
        if (b == null) {
            getActivity().finish();
        } else {
            cardBin = (BankCardInfo) b.getSerializable("auth_card_bin");
            if (cardBin == null) {
                getActivity().finish();
            } else {
                // No default is passed for isOCR, so a missing key yields false.
                businessType = b.getString("businessType");
                isOcr = b.getBoolean("isOCR");
                bankNameText.setText(cardBin.bankName);
                ImageLoader loader = VolleyRequestController.getInstance().getImageLoader();
                // Volley's ImageLoader fetches the icon asynchronously, using the default bank
                // drawable both while loading and on error.
                loader.get(cardBin.bankIconPath, ImageLoader.getImageListener(bankTypeImage, R.drawable.rcm_sdk_bank_default, R.drawable.rcm_sdk_bank_default));
                // A cardType of "1" shows the tip3 text; any other value, including null, shows
                // tip4.
                if ("1".equals(cardBin.cardType)) {
                    cardTypeText.setText(ResourceUtils.getString(R.string.rcm_sdk_bank_check_tip3));
                } else {
                    cardTypeText.setText(ResourceUtils.getString(R.string.rcm_sdk_bank_check_tip4));
                }
                // Hidden rows are set to GONE rather than INVISIBLE, which isFieldFilled counts as
                // satisfied, so they never block the next button.
                if (cardBin.hasExpirationYearView)
                    creditLayout.setVisibility(View.VISIBLE);
                else
                    creditLayout.setVisibility(View.GONE);
                if (cardBin.hasCellPhoneView)
                    phoneLayout.setVisibility(View.VISIBLE);
                else
                    phoneLayout.setVisibility(View.GONE);
                if (cardBin.hasCvv2View)
                    cvv2Layout.setVisibility(View.VISIBLE);
                else
                    cvv2Layout.setVisibility(View.GONE);
            }
        }

        // Cleared before phoneWatcher is attached, so no watcher call sees a stale flag.
        phoneAutoFilled = false;

        // 监听手机号输入
        phoneEdit.addTextChangedListener(phoneWatcher);

        // Sets the first button state; if all three rows are hidden, the button starts out
        // enabled.
        updateNextButton();

        return rootView;
    }

    private void showRightButton() {
        if (activity != null)
            ((Button) activity.findViewById(R.id.btn_right)).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: CVV2 help, phone help, next, bank list link, expiry field, expiry
        // help.
        int id = v.getId();
        if (id == R.id.vv2_explain) { // CVC码帮助说明
            SafeExplainDialog.showWithImage(getString(R.string.rcm_sdk_bank_safe_explain_title),
                    R.drawable.rcm_sdk_bank_safe,
                    getString(R.string.rcm_sdk_bank_safe_explain),
                    "知道了",
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SafeExplainDialog.dismissDialog();
                        }
                    },
                    getFragmentManager());
        } else if (id == R.id.phone_explain) { // 手机的帮助说明
            PhoneExplainDialog.showDialog(getFragmentManager());
        } else if (id == R.id.cardinfo_next) { // 手机号下一步按钮
            ClickTracker.recordClickTrack(BankCardInfoFragment.this, ClickTracker.ClickStep.firstStep);

            hideKeyboards();

            // 输入校验
            boolean invalidInput = false;
            // 手机号校验
            if (phoneLayout.getVisibility() == View.VISIBLE // 手机输入框有显示
                    && !TextUtils.isEmpty(phoneEdit.getText().toString()) // 且输入值不为空
                    && !phoneAutoFilled) { // 且不是自动填充的
                // Spaces are stripped first, so "138 0013 8000" becomes "13800138000": eleven
                // digits starting with 1, which is valid.
                invalidInput = !checkPhoneNum(phoneEdit.getText().toString());
                if (invalidInput) {
                    ToastUtil2.showToastRes(R.string.rcm_sdk_cardinfo_verify_phonenum_point);
                }
            }

            // CVV码校验
            if (!invalidInput && cvv2Layout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(cvv2Edit.getText().toString())) {
                invalidInput = !checkCvvNum(cvv2Edit.getText().toString());
                if (invalidInput) {
                    ToastUtil2.showToastRes(R.string.rcm_sdk_cardinfo_verify_cvvnum_point);
                }
            }
            // 校验通过，开始请求短信发送
            if (!invalidInput) {
                // Dismissed in both authCallback branches.
                LoadingDialog2.getInstance().show(getActivity());
                // 有效期拆成年和月
                if (TextUtils.isEmpty(expiryEdit.getText().toString())) {
                    expirationYear = "";
                    expirationMonth = "";
                } else {
                    // With "MM/YY" text, substring(3) takes the two characters after the slash as
                    // the year and substring(0, 2) takes the month.
                    expirationYear = expiryEdit.getText().toString().substring(3);
                    expirationMonth = expiryEdit.getText().toString().substring(0, 2);
                }
                try {
                    // 将输入的cvv2加上去
                    if (cardBin.hasCvv2View) {
                        cardBin.bankNoMasked = cvv2Edit.getText().toString();
                    }
                    // 施行短信请求
                    authManager.requestSignSms(cardBin,
                            phoneEdit.getText().toString().replace(" ", ""),
                            expirationYear,
                            expirationMonth,
                            authCallback);
                } catch (Exception e) {
                    LogUtils.e("RcmBankCardInfoFragment", Log.getStackTraceString(e));
                    RiskCheckManager.CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
                    if (listener != null) {
                        listener.callBack(RiskCheckManager.ResultCode.FAIL, "");
                        getActivity().finish();
                    }
                }
            }
        } else if (id == R.id.cardinfo_link_content) { // 选定银行卡按钮
            ClickTracker.recordClickTrack(BankCardInfoFragment.this, ClickTracker.ClickStep.thirdStep);
            cvv2Keyboard.dismiss(); // 先关闭输入键盘
            phoneKeyboard.dismiss();
            hideKeyboards();
            // 弹出已支持的银行卡列表
            if (activity != null) {
                // Shows the list of supported banks for this card BIN; skipped when the host is
                // not RcmAddBankCardActivity.
                BankCardPopupHelper popup = new BankCardPopupHelper(activity, cardBin);
                popup.showPopup();
            }
        } else if (id == R.id.cardinfo_credit_edit) { // 点击有效期的输入框
            hideKeyboards();
            // 弹出"有效期选择"对话框
            View dialogView = inflater.inflate(R.layout.rcm_datepicker_dialog_view, null);
            RcmDatePicker picker = (RcmDatePicker) dialogView.findViewById(R.id.sdk_datePicker);
            picker.setDate(calendar);
            picker.setDateChangedListener(new RcmDatePicker.DateChangedListener() {
                @Override
                public void onDateChanged(Calendar calendar) {
                    // The listener's calendar parameter shadows the field; only selectedDate is
                    // updated, and the field changes only when OK is pressed.
                    selectedDate = calendar;
                }
            });
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.rcm_sdk_datepicker_title)
                    .setView(dialogView).setPositiveButton(ResourceUtils.getString(R.string.rcm_sdk_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (calendar != null) {
                        if (selectedDate != null) {
                            // The time is copied by millis, so calendar remains its own instance
                            // and does not alias the picker's object.
                            calendar.setTimeInMillis(selectedDate.getTimeInMillis());
                        }
                        String textYear = calendar.get(Calendar.YEAR) + "";
                        // Calendar.MONTH is zero-based, so index 0 becomes "1" and is padded to
                        // "01", while index 11 becomes "12" and is left unpadded.
                        String textMonth = (calendar.get(Calendar.MONTH) + 1) + "";
                        if (textMonth.length() == 1) {
                            textMonth = "0" + (calendar.get(Calendar.MONTH) + 1);
                        }
                        int len = textYear.length();
                        textYear.substring(len - 2, len);
                        // Only the last two digits of the year are kept; setText fires
                        // inputWatcher, which re-evaluates the next button.
                        expiryEdit.setText(textMonth + "/" + textYear.substring(len - 2, len));
                    }
                }

            }).setNegativeButton(ResourceUtils.getString(R.string.rcm_sdk_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();

        } else if (id == R.id.expiry_explain) { // 点击有效期的帮助说明按钮
            ClickTracker.recordClickTrack(BankCardInfoFragment.this, ClickTracker.ClickStep.secondStep);
            SafeExplainDialog.showWithImage("有效期说明",
                    R.drawable.rcm_sdk_bank_expiry,
                    getString(R.string.rcm_sdk_bank_expiry_explain),
                    "知道了",
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SafeExplainDialog.dismissDialog();
                        }
                    },
                    getFragmentManager());
        }
    }

    /**
     * Does nothing when the host is not RcmAddBankCardActivity.
     */
    private void setActivityTitle(int title) {
        if (activity != null)
            activity.showTitle(title);
    }

    // 在指定的情况下，当前控件输入值非空判定成功
    private static boolean isFieldFilled(View container, EditText inputEdit) {
        // Example: a visible row with empty text returns false, and a GONE row returns true
        // whatever its text; an INVISIBLE row with empty text returns false.
        return (View.VISIBLE == container.getVisibility() // 输入框有显示
                && !TextUtils.isEmpty(inputEdit.getText().toString()) // 且值非空
        ) || View.GONE == container.getVisibility(); // 或者输入框没显示；
    }

    /**
     * 判定是否可点击“下一步”按钮
     */
    private void updateNextButton() {
        // All three rows must pass, so a single visible empty field disables the button.
        boolean nextButtonEnable =
                isFieldFilled(creditLayout, expiryEdit)
                        && isFieldFilled(cvv2Layout, cvv2Edit)
                        && isFieldFilled(phoneLayout, phoneEdit);
        if (nextButtonEnable) {
            ViewUtils.setButtonEnabled(nextButton, true);
        } else {
            ViewUtils.setButtonEnabled(nextButton, false);
        }

    }

    /**
     * Attached to both the expiry and CVV2 fields; only afterTextChanged does anything.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // NOP
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // NOP
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateNextButton();
        }
    };

    /**
     * 手机号输入监听
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // NOP
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // NOP
        }

        // The first change to an auto-filled number wipes the whole field, including the character
        // just typed, and then drops the flag so later edits behave normally.
        @Override
        public void afterTextChanged(Editable s) {
            // 自动填充的手机号在首次输入时被清空
            if (phoneAutoFilled) {
                s.delete(0, s.length());
                phoneAutoFilled = false;
            }
            updateNextButton();
        }
    };

    /**
     * 检查手机号
     */
    private boolean checkPhoneNum(String num) {
        if (num == null)
            return false;
        num = num.replace(" ", "");
        // The anchors make find() act as a full match: exactly eleven digits with a leading 1
        // after spaces are removed.
        Pattern p = Pattern.compile("^1\\d{10}$");
        return p.matcher(num).find();
    }

    /**
     * 检查CVV码
     */
    private boolean checkCvvNum(String num) {
        if (num == null)
            return false;
        num = num.replace(" ", "");
        // Exactly three digits after spaces are removed: "12 3" passes as "123", while "1234" and
        // "12a" fail.
        Pattern p = Pattern.compile("^\\d\\d\\d$");
        return p.matcher(num).find();
    }

    /**
     * 短信回调
     */
    private QuickPayRequester.SignSmsCallback authCallback = new QuickPayRequester.SignSmsCallback() {

        @Override
        public void onSuccess(QuickAuthBean bean) {
            // Skips all work if the host activity is gone by the time the response arrives.
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();
                Intent intent = new Intent(getActivity(), RcmSMSCheckActivity.class);
                Bundle b = new Bundle();
                b.putString("authPK", bean.quickAuthId);
                b.putString("smsSessionId", bean.smsSessionId);
                b.putString("businessType", businessType);
                // Chooses the bound mobile from UserInfoHelper when the field was auto-filled,
                // otherwise the typed number without spaces.
                b.putString("phonenumber", phoneAutoFilled
                        ? UserInfoHelper.getBindMobile()
                        : phoneEdit.getText().toString().replace(" ", "")
                );
                b.putString("expirationYear", expirationYear);
                b.putString("expirationMonth", expirationMonth);
                b.putSerializable("carBin", cardBin);
                b.putBoolean("isOCR", isOcr);
                b.putString("certNo", UserInfoHelper.getIdNo());
                b.putString("cardName", UserInfoHelper.getUserName());
                intent.putExtras(b);
                intent.putExtra("isAddBankCardSms", true);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult under the same 1011 code.
                startActivityForResult(intent, 1011);
            }
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();
                // Error code 5015 reports NEED_LOGON and finishes; "RV01" reports FAIL, shows the
                // message and finishes. Any other code, or no registered listener, only shows the
                // message and leaves the page open for another try.
                boolean intercepted = false;

                RiskCheckManager.CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();

                if (listener != null) {
                    if ("5015".equals(errorCode)) {
                        listener.callBack(RiskCheckManager.ResultCode.NEED_LOGON, errorMsg);
                        getActivity().finish();
                        intercepted = true;
                    } else if ("RV01".equals(errorCode)) {
                        listener.callBack(RiskCheckManager.ResultCode.FAIL, errorMsg);
                        ToastUtil2.showToastText(errorMsg);
                        getActivity().finish();
                        intercepted = true;
                    }
                }

                if (!intercepted) {
                    ToastUtil2.showToastText(errorMsg);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1011 is handled, and nothing happens if the host activity is no longer
        // valid.
        if (!ActivityUtils.isActivityInvalid(getActivity())) {
            if (1011 == requestCode) {
                //回调传回短信是否验证正确
                String callBackMessage = "";
                if (data != null) {
                    // Stays an empty string when no result intent came back, which makes the JSON
                    // parse below throw.
                    callBackMessage = data.getStringExtra("addBankCardSmsResult");
                }

                if (Activity.RESULT_OK == resultCode) {
                    // The session data comes from the intent that started the host activity; a
                    // missing or empty "sessionCheck" starts a fresh JSON object.
                    Bundle bundle = getActivity().getIntent().getExtras();
                    String sessionCheck = null;
                    if (null != bundle)
                        sessionCheck = bundle.getString("sessionCheck", "");
                    JSONObject jsonObject = null;
                    try {
                        if (TextUtils.isEmpty(sessionCheck)) {
                            jsonObject = new JSONObject();
                        } else {
                            jsonObject = new JSONObject(sessionCheck);
                        }
                        JSONObject callBack = new JSONObject(callBackMessage);
                        // getString throws JSONException when "bindCardValidateId" is absent,
                        // which sends control to the catch block.
                        jsonObject.put("bindCardValidateId", callBack.getString("bindCardValidateId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // With a listener registered, a parse failure reports FAIL, finishes and
                        // returns; without one, the flow continues with whatever object was built,
                        // or a new empty one.
                        RiskCheckManager.CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
                        if (listener != null) {
                            listener.callBack(RiskCheckManager.ResultCode.FAIL, "");
                            getActivity().finish();
                            return;
                        }
                        if (jsonObject == null) {
                            jsonObject = new JSONObject();
                        }
                    }

                    Bundle bundleToRegPassword = new Bundle();

                    bundleToRegPassword.putString("sessionCheck", jsonObject.toString());
                    // The merged session JSON is passed both inside the bundle and as a string,
                    // together with the manager's token, before the host activity is finished.
                    RiskCheckManager.getInstance().getCheckStrategy().onCheckResult(getActivity(), RiskCheckManager.getInstance().getToken(), bundleToRegPassword, jsonObject.toString());
                    getActivity().finish();

                    //短信验证成功

                } else {
                    // Mapping of non-OK results: 1024 gives NEED_LOGON with the message, 1026
                    // gives FAIL with the message, and 1025 gives CHANGE with an empty message.
                    // Any other code, such as RESULT_CANCELED from backing out, leaves the page
                    // open.
                    if (1024 == resultCode) {
                        RiskCheckManager.CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();

                        if (listener != null) {
                            listener.callBack(RiskCheckManager.ResultCode.NEED_LOGON, callBackMessage);
                            getActivity().finish();
                        }
                        //请重新登录
                    } else if (1026 == resultCode) {
                        //操作失败
                        RiskCheckManager.CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
                        if (listener != null) {
                            listener.callBack(RiskCheckManager.ResultCode.FAIL, callBackMessage);
                            getActivity().finish();
                        }
                    } else if (1025 == resultCode) {
                        //切换安全设备
                        RiskCheckManager.CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
                        if (listener != null) {
                            listener.callBack(RiskCheckManager.ResultCode.CHANGE, "");
                            getActivity().finish();
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Restores the title and right button that onCreateView changed.
        super.onDestroyView();
        setActivityTitle(R.string.rcm_sdk_add_bankcard_title);
        showRightButton();
    }

    /**
     * 隐藏所有底部键盘
     */
    private void hideKeyboards() {
        // Dismisses both keyboard popups; called before validation, before dialogs open, and on
        // pause.
        phoneKeyboard.dismiss();
        cvv2Keyboard.dismiss();
    }

    @Override
    public void onPause() {
        // Dismissed before super.onPause so no popup outlives the visible page.
        hideKeyboards();
        super.onPause();
    }
}

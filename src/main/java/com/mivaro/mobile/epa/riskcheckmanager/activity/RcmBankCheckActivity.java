/*
 * Runs the bank-card identity check: the user enters name, ID number, card number and mobile, and
 * the page verifies them against the signed cards returned by BankCardRequest. onCreate wires the
 * inputs and starts the card query, whose callback sets expectedCardNo, the card the submit click
 * compares against. If that matches, verifyBankCard runs, and its success callback merges the
 * returned id into the JSON received as the "sessionCheck" extra and passes it to the current
 * CheckStrategy before closing. Failure codes show one of two error tips and set a
 * fieldErrorStates slot, which the matching field's watcher clears on the next edit. Back, the
 * change-method button and the failure dialog's confirm button all report CHANGE through
 * onChangeCheckMethod.
 */
package com.mivaro.mobile.epa.riskcheckmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.CheckStrategy;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.PaymentPwdStrategy;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.SceneNavigator;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.model.BankCardItem;
import com.mivaro.mobile.epa.riskcheckmanager.model.UsableBankListBean;
import com.mivaro.mobile.epa.riskcheckmanager.request.BankCardRequest;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ActivityUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.EditTextUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ClickTracker;
import com.mivaro.mobile.epa.riskcheckmanager.helper.OcrSupport;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ToastUtil2;
import com.mivaro.mobile.epa.riskcheckmanager.view.CommEdit;
import com.mivaro.mobile.epa.riskcheckmanager.view.HotLineDialog;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡验证页面
 */
public class RcmBankCheckActivity extends Activity {

    /**
     * Raw EditTexts taken from the CommEdit wrappers; their text can contain spaces, which are
     * stripped before the values are compared or sent.
     */
    private EditText idNoEdit;
    private EditText cardNoEdit;
    EditText nameEdit;
    private EditText mobileEdit;
    /**
     * 用于显示已签约的银行卡
     */
    private TextView signedBankTip;
    /**
     * 期望的银行卡号，用于比较输入的银行卡号是否一致。
     */
    private String expectedCardNo;
    /**
     * 可用的银行卡，封装用于显示到银行卡列表
     */
    private ArrayList<BankCardItem> usableBanks;
    /**
     * 不可用的银行卡,封装用于显示到银行卡列表
     */
    private ArrayList<BankCardItem> unusableBanks;
    private Button okButton;
    /**
     * 身份证、银行卡、手机键盘
     */
    SafeKeyboardPopWindow idKeyboard, cardKeyboard, mobileKeyboard;
    /**
     * Incoming "sessionCheck" extra, or "" when absent; an empty value makes the success callback
     * start a fresh JSONObject instead of parsing this one.
     */
    private String sessionCheckJson;
    /**
     * 输入框的错误提示,两个
     */
    TextView errorTip1, errorTip2;

    /**
     * Server codes that verifyBankCard failures are matched against to pick which error tip and
     * fieldErrorStates slot to set.
     */
    private final String code0109 = "0109";

    private final String codeQ001 = "Q001";

    private final String codeQ002 = "Q002";

    private final String codeQ003 = "Q003";

    private final String codeQ004 = "Q004";
    /**
     * 各输入项是否处于错误提示状态：
     * 0 其他、1 银行卡、2 姓名、3 身份证、4 手机号。
     */
    int[] fieldErrorStates = new int[]{0, 0, 0, 0, 0};
    /**
     * One instance serves both the card-list query and the verify call, and the failure dialog's
     * retry button reuses it.
     */
    private BankCardRequest bankCardQueryService;
    /**
     * Request code for the card list page; onActivityResult matches it to read the "selectedBank"
     * result.
     */
    private final int bankListRequestCode = 300;


    /**
     * 提交按钮是否可用的输入监听器
     */
    private TextWatcher submitEnableWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Lengths are measured on the displayed text, spaces included, so these limits apply
            // after the formatters installed in onCreate have run; the button stays disabled until
            // all four conditions hold at once.
            if (!TextUtils.isEmpty(nameEdit.getText())
                    && cardNoEdit.getText().toString().length() >= 17
                    && idNoEdit.getText().toString().length() == 20 && mobileEdit.getText().toString().length() == 13) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    };

    /**
     * Wires views, listeners, formatters and keyboards, then shows the loading dialog and starts
     * the signed-card query; bankListCallback dismisses the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcm_bank_check);
        // 返回键
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("验证身份");
        // ocr满足条件才显示
        if (OcrSupport.isOcrSupported()) {
            findViewById(R.id.btnIDScan).setOnClickListener(clickListener);
            findViewById(R.id.btnCardScan).setOnClickListener(clickListener);
        } else {
            findViewById(R.id.btnIDScan).setVisibility(View.GONE);
            findViewById(R.id.btnCardScan).setVisibility(View.GONE);
        }
        findViewById(R.id.bank_check_list).setOnClickListener(clickListener);
        // While RiskCheckManager reports a check in progress, the change-method entry is hidden,
        // so it cannot report CHANGE from this page.
        if (RiskCheckManager.getInstance().isInProgress()) {
            findViewById(R.id.change_check_method).setVisibility(View.GONE);
        } else {
            findViewById(R.id.change_check_method).setOnClickListener(
                    clickListener);
        }
        // Each CommEdit exposes an inner EditText, and all later reads, watchers and keyboards use
        // that inner field.
        idNoEdit = ((CommEdit) findViewById(R.id.id_No)).getEditText();
        cardNoEdit = ((CommEdit) findViewById(R.id.bankcardnum)).getEditText();
        nameEdit = ((CommEdit) findViewById(R.id.name_check)).getEditText();
        mobileEdit = ((CommEdit) findViewById(R.id.bank_mobile)).getEditText();
        signedBankTip = (TextView) findViewById(R.id.tip2);
        okButton = (Button) findViewById(R.id.ok);

        okButton.setOnClickListener(clickListener);
        // Returning false lets the normal touch handling still run after focus is requested.
        nameEdit.setOnTouchListener(new View.OnTouchListener() { // 触摸时让姓名输入框获取焦点
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                nameEdit.requestFocus();
                return false;
            }
        });
        // The same watcher is added to all four fields, so an edit to any one of them re-checks
        // the whole form.
        idNoEdit.addTextChangedListener(submitEnableWatcher);
        cardNoEdit.addTextChangedListener(submitEnableWatcher);
        nameEdit.addTextChangedListener(submitEnableWatcher);
        mobileEdit.addTextChangedListener(submitEnableWatcher);
        // Clears the second tip only if the ID field caused it (slot 3); the name (slot 2) and
        // mobile (slot 4) watchers below do the same for their slots, and any of them can hide a
        // tip another field set.
        idNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (fieldErrorStates[3] == 1) {
                    showErrorTip2(false, "");
                    fieldErrorStates[3] = 0;
                }
            }
        });
        // The card field owns the first tip, so this watcher clears errorTip1 and slot 1, the slot
        // set by a local mismatch or by codes 0109 and Q001.
        cardNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (fieldErrorStates[1] == 1) {
                    showErrorTip1(false, "");

                    fieldErrorStates[1] = 0;
                }
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (fieldErrorStates[2] == 1) {
                    showErrorTip2(false, "");
                    fieldErrorStates[2] = 0;
                }
            }
        });
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (fieldErrorStates[4] == 1) {
                    showErrorTip2(false, "");
                    fieldErrorStates[4] = 0;
                }
            }
        });


        // Formatters are added after the watchers above, so the watchers also fire on the
        // formatter's own text changes.
        EditTextUtils.addMobileFormatter(mobileEdit);
        EditTextUtils.addIdCardFormatter(idNoEdit);
        EditTextUtils.addCardNumberFormatter(cardNoEdit);

        // Each field gets its own secure keyboard popup; onDestroy dismisses all three.
        idKeyboard = new SafeKeyboardPopWindow(this, idNoEdit, 1);
        cardKeyboard = new SafeKeyboardPopWindow(this, cardNoEdit, 6);
        mobileKeyboard = new SafeKeyboardPopWindow(this, mobileEdit, 4);

        errorTip1 = (TextView) findViewById(R.id.rcm_error_tip1);
        errorTip2 = (TextView) findViewById(R.id.rcm_error_tip2);

        // Confirm on the card keyboard only hides it and records a click step; it does not submit
        // the form.
        cardKeyboard.setConfirmListener(new NewSafeKeyboard.ConfirmClickedListener() {
            @Override
            public void onConfirmClicked() {
                cardKeyboard.dismiss();
                ClickTracker.recordClickTrack(RcmBankCheckActivity.this, ClickTracker.ClickStep.sixthStep);
            }
        });

        usableBanks = new ArrayList<BankCardItem>();
        unusableBanks = new ArrayList<BankCardItem>();
        bankCardQueryService = new BankCardRequest();
        // The loading dialog is shown before the async query so it stays up until one of
        // bankListCallback's branches dismisses it.
        LoadingDialog2.getInstance().show(this);
        bankCardQueryService.queryBankCardSafeInfo(bankListCallback);
        // The extras are read after the query has started; this is safe only if the callback
        // arrives later on the main thread, since onSuccess reads sessionCheckJson.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //初始化校验结果，用于最后返回
            sessionCheckJson = bundle.getString("sessionCheck", "");
        } else {
            sessionCheckJson = "";
        }

    }

    /**
     * 点击事件处理监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Routes every click by view id; ids that match no branch are ignored.
            int id = v.getId();
            if (id == R.id.change_check_method) {
                // 埋点
                ClickTracker.recordClickTrack(RcmBankCheckActivity.this, ClickTracker.ClickStep.firstStep);
                // 修改校验方式
                onChangeCheckMethod();
            } else if (id == R.id.btnIDScan) {
                // 身份证ocr
                Intent idOcrIntent = new Intent(RcmBankCheckActivity.this, OcrSupport.getOcrActivityClass());
                // The same OCR activity serves both scans; "isCCR" selects the mode, and the
                // request code (10032 or 10033) tells onActivityResult which field gets the
                // result.
                idOcrIntent.putExtra("isCCR", false);
                startActivityForResult(idOcrIntent, 10032);
                // 埋点
                ClickTracker.recordClickTrack(RcmBankCheckActivity.this, ClickTracker.ClickStep.fourthStep);
            } else if (id == R.id.btnCardScan) {
                Intent cardOcrIntent = new Intent(RcmBankCheckActivity.this, OcrSupport.getOcrActivityClass());
                // 银行卡ocr
                cardOcrIntent.putExtra("isCCR", true);
                startActivityForResult(cardOcrIntent, 10033);
                // 埋点
                ClickTracker.recordClickTrack(RcmBankCheckActivity.this, ClickTracker.ClickStep.fifthStep);
            } else if (id == R.id.ok) {
                // 埋点
                ClickTracker.recordClickTrack(RcmBankCheckActivity.this, ClickTracker.ClickStep.secondStep);
                // The card number is compared and sent without spaces, so formatted input such as
                // "6222 0200" becomes "62220200".
                String cardNo = cardNoEdit.getText().toString().replace(" ", "").trim();
                // 校验卡号是否匹配
                CheckStrategy strategy = RiskCheckManager.getInstance().getCheckStrategy();
                boolean check = true;
                // The local card match is skipped only when the strategy is a SceneNavigator and
                // the manager status is "0"; every other case checks it.
                if (strategy instanceof PaymentPwdStrategy) {

                    check = true;
                } else if (strategy instanceof SceneNavigator) {
                    if ("0".equals(RiskCheckManager.getInstance().getStatus())) {

                        check = false;
                    } else {
                        check = true;
                    }
                } else {

                    check = true;
                }

                // If no usable card has loaded, expectedCardNo is still null and equals returns
                // false, so the local check rejects any input and shows the tip.
                if (check && !cardNo.equals(expectedCardNo)) {
                    // 卡号不正确
                    showErrorTip1(true, "身份信息验证不通过");
                    fieldErrorStates[1] = 1;
                    return;
                }
                // Name is trimmed only, while ID and mobile also lose their spaces, matching how
                // the card number was cleaned above.
                LoadingDialog2.getInstance().show(RcmBankCheckActivity.this);
                bankCardQueryService.verifyBankCard(
                        cardNo,
                        nameEdit.getText().toString().trim(),
                        idNoEdit.getText().toString().replace(" ", "")
                                .trim(),
                        mobileEdit.getText().toString().replace(" ", "").trim(), validateCallback);
            } else if (id == R.id.bank_check_list) {
                // 埋点
                ClickTracker.recordClickTrack(RcmBankCheckActivity.this, ClickTracker.ClickStep.thirdStep);
                // 银行卡列表
                Intent intent = new Intent(RcmBankCheckActivity.this, RcmBankCheckListActivity.class);
                // Both lists go to the list page as extras; the page returns the chosen card as
                // "selectedBank".
                intent.putExtra("Usable", usableBanks);
                intent.putExtra("UnUsable", unusableBanks);
                startActivityForResult(intent, bankListRequestCode);
            }
        }
    };

    /**
     * 切换校验方式
     */
    private void onChangeCheckMethod() {
        // Reports CHANGE with an empty message if a listener is set, and finishes either way, so
        // leaving this page always closes it.
        RiskCheckManager.CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();
        if (callBackListener != null)
            callBackListener.callBack(RiskCheckManager.ResultCode.CHANGE, "");
        finish();
    }

    /**
     * 获取可用银行卡返回的监听器
     */
    private final BankCardRequest.BankCardQueryCallback bankListCallback = new BankCardRequest.BankCardQueryCallback() {
        @Override
        public void onSuccess(UsableBankListBean usableBankListBean) {
            // Every callback first checks whether the activity is still valid, so a reply that
            // arrives after the page has closed changes nothing.
            if (ActivityUtils.isActivityInvalid(RcmBankCheckActivity.this))
                return;
            LoadingDialog2.getInstance().dismiss();
            // An empty usable list leaves the previous list, tip and expectedCardNo unchanged, so
            // expectedCardNo can stay null.
            if (usableBankListBean.usableBanks.size() > 0) {
                usableBanks.clear();
                usableBanks.addAll(usableBankListBean.usableBanks);

                String tip = "已签约的银行卡" + usableBankListBean.usableBanks.get(0).cardDesc + ",可进行验证";
                signedBankTip.setText(tip);
                // The first usable card becomes the default comparison target; picking another
                // card in the list page replaces it in onActivityResult.
                expectedCardNo = usableBankListBean.usableBanks.get(0).cardNo;
                // The list entry is shown only when there is more than one usable card, e.g. 2
                // cards show it and 1 card hides it.
                if (usableBankListBean.usableBanks.size() > 1) {
                    findViewById(R.id.bank_check_list).setVisibility(View.VISIBLE);
                } else {

                    findViewById(R.id.bank_check_list).setVisibility(View.GONE);
                }
            }
            // Unusable cards are only passed to the list page; an empty result keeps the old
            // contents.
            if (usableBankListBean.unusableBanks.size() > 0) {
                unusableBanks.clear();
                unusableBanks.addAll(usableBankListBean.unusableBanks);
            }
        }

        @Override
        public void onFailure(String responseCode, String responseMsg) {
            if (ActivityUtils.isActivityInvalid(RcmBankCheckActivity.this))
                return;
            LoadingDialog2.getInstance().dismiss();
            // Codes 5015 and RV01 end the page only when a listener exists; with no listener, or
            // with any other code, the retry dialog below is shown.
            RiskCheckManager.CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();
            if (callBackListener != null) {
                if ("5015".equals(responseCode)) { // 未登录，直接回调
                    callBackListener.callBack(RiskCheckManager.ResultCode.NEED_LOGON,
                            responseMsg);
                    finish();
                    return;
                } else if ("RV01".equals(responseCode)) {
                    callBackListener.callBack(RiskCheckManager.ResultCode.FAIL, responseMsg);
                    ToastUtil2.showToastText(responseMsg);
                    finish();
                    return;
                }
            }
            // The message is fixed and the server's responseMsg is not shown.
            String msgstr = "请求银行卡列表数据失败";
            HotLineDialog.showWithButtons(msgstr, "确定", "重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm leaves the check through onChangeCheckMethod, reporting CHANGE and
                    // finishing the page.
                    onChangeCheckMethod();
                    HotLineDialog.dismissDialog();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HotLineDialog.dismissDialog();
                    // Retry sends the same query again with the same callback, so its results go
                    // through the same handling.
                    bankCardQueryService.queryBankCardSafeInfo(bankListCallback);
                }
            }, getFragmentManager());
        }
    };

    private final BankCardRequest.BankCardCheckCallback validateCallback = new BankCardRequest.BankCardCheckCallback() {
        @Override
        public void onSuccess(String validateId) {
            if (ActivityUtils.isActivityInvalid(RcmBankCheckActivity.this))
                return;
            LoadingDialog2.getInstance().dismiss();
            //校验结果返回的Json
            JSONObject result = null;
            try {

                //如果上个步骤结果为空
                if (TextUtils.isEmpty(sessionCheckJson)) {

                    // An empty earlier result gives a JSON object whose only key is
                    // bankCardValidateId.
                    result = new JSONObject();

                } else {//否则,拼接json

                    // A non-empty sessionCheckJson must parse as a JSON object; otherwise the
                    // catch below runs.
                    result = new JSONObject(sessionCheckJson);
                }
                // put replaces any bankCardValidateId already present in the earlier result.
                result.put("bankCardValidateId", validateId);
            } catch (JSONException e) {
                e.printStackTrace();
                // If the JSON cannot be built, FAIL is reported and the page closes, but only when
                // a listener is registered; without one the page stays open.
                RiskCheckManager.CallBackListener callBackListener =
                        RiskCheckManager.getInstance().getCallBackListener();
                if (callBackListener != null) {
                    callBackListener.callBack(RiskCheckManager.
                            ResultCode.FAIL, "");
                    finish();
                }
                return;
            }
            //封装带有ID的result
            Bundle extras = new Bundle();
            // The merged JSON travels twice: in the extras under "sessionCheck" and as the last
            // argument to onCheckResult.
            extras.putString("sessionCheck", result.toString());
            extras.putString("cardNo", cardNoEdit.getText().toString().replace(" ", ""));
            extras.putString("mobileNo", mobileEdit.getText().toString().replace(" ", ""));
            extras.putBoolean("isBankCardSms", true);
            // The strategy gets the manager's token, and the page finishes right after, so any
            // follow-up screen must be started from inside onCheckResult.
            RiskCheckManager.getInstance().getCheckStrategy().onCheckResult(RcmBankCheckActivity.this, RiskCheckManager.getInstance().getToken(), extras, result.toString());
            finish();
        }

        @Override
        public void onFailure(String responseCode, String responseMsg) {
            if (ActivityUtils.isActivityInvalid(RcmBankCheckActivity.this))
                return;
            LoadingDialog2.getInstance().dismiss();
            RiskCheckManager.CallBackListener callBackListener =
                    RiskCheckManager.getInstance().getCallBackListener();
            if (callBackListener != null) {
                if ("5015".equals(responseCode)) { // 未登录，直接回调
                    callBackListener.callBack(RiskCheckManager.ResultCode.NEED_LOGON,
                            responseMsg);
                    finish();
                    return;
                } else if ("RV01".equals(responseCode)) {
                    callBackListener.callBack(RiskCheckManager.ResultCode.FAIL, responseMsg);
                    ToastUtil2.showToastText(responseMsg);
                    finish();
                    return;
                }
            }
            // Codes 0109 and Q001 point to the card field and use the first tip; Q002 (name), Q004
            // (ID) and Q003 (mobile) share the second tip, and each sets its own slot.
            if (responseCode.equals(code0109) || responseCode.equals(codeQ001)) {
                showErrorTip1(true, responseMsg);
                fieldErrorStates[1] = 1;
            } else if (responseCode.equals(codeQ002)) {
                showErrorTip2(true, responseMsg);
                fieldErrorStates[2] = 1;
            } else if (responseCode.equals(codeQ004)) {
                showErrorTip2(true, responseMsg);
                fieldErrorStates[3] = 1;
            } else if (responseCode.equals(codeQ003)) {
                showErrorTip2(true, responseMsg);
                fieldErrorStates[4] = 1;
            } else {

                // Unmatched codes show only a toast and set slot 0, which none of the field
                // watchers clear.
                ToastUtil2.showToastText(responseMsg);
                fieldErrorStates[0] = 1;
            }
        }
    };

    /**
     * 显示或隐藏第二位的错误提示文字
     *
     * @param show 是否显示
     * @param msg 提示文字
     */
    final void showErrorTip2(boolean show, String msg) {
        // Hiding leaves the old text in place; the next show overwrites it.
        if (show) {
            errorTip2.setText(msg);
            errorTip2.setVisibility(View.VISIBLE);
        } else {
            errorTip2.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或隐藏第一位的错误提示文字
     *
     * @param show 是否显示
     * @param msg 提示文字
     */
    final void showErrorTip1(boolean show, String msg) {
        if (show) {
            errorTip1.setText(msg);
            errorTip1.setVisibility(View.VISIBLE);
        } else {
            errorTip1.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OCR text is written straight into the field, which triggers its formatter, the submit
        // watcher and the error-clearing watcher like typed input. Results other than RESULT_OK,
        // or a null data, are ignored.
        if (resultCode == RESULT_OK && requestCode == 10032) {//身份证ocr
            if (data != null)
                idNoEdit.setText(data.getStringExtra("ocr_result"));
        } else if (resultCode == RESULT_OK && requestCode == 10033) {//银行卡ocr
            if (data != null)
                cardNoEdit.setText(data.getStringExtra("ocr_result"));
        } else if (requestCode == bankListRequestCode && resultCode == RESULT_OK) {// 选择银行卡列表
            //当前选择的银行卡
            if (data == null || data.getParcelableExtra("selectedBank") == null)
                return;
            BankCardItem selectedItem =
                    data.getParcelableExtra("selectedBank");
            // The chosen card replaces the default from the query, so the next submit is compared
            // against this card number.
            expectedCardNo = selectedItem.cardNo;
            String tip = "已签约的银行卡" + selectedItem.cardDesc + ",可进行验证";
            signedBankTip.setText(tip);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the page; it reports CHANGE like the change-method button.
        onChangeCheckMethod();
    }

    @Override
    protected void onDestroy() {
        //关闭键盘
        if (idKeyboard != null)
            idKeyboard.dismiss();
        // The null checks cover the case where onCreate never reached the keyboard setup.
        if (mobileKeyboard != null)
            mobileKeyboard.dismiss();
        if (cardKeyboard != null)
            cardKeyboard.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including returns from OCR or the card list, so the card
        // field regains focus and its keyboard reopens each time.
        cardNoEdit.requestFocus();
        cardKeyboard.show();
    }
}

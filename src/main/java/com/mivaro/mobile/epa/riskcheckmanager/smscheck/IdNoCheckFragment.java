/*
 * Asks the user to re-enter their certificate number, shows the stored user name masked, and sends
 * the entered number to IdNoVerifyRequest for server verification. onCreateView picks one of two
 * input set-ups by the stored certificate type: the type compared with "131000000010" gets the
 * 18-character watcher and format checks, and every other type gets a looser one. The attached
 * TextWatcher keeps the idNo field in step with the text and enables the next button. onClick
 * validates idNo before sending it. requestCallback then either hands a session-check bundle to
 * the current CheckStrategy or reports a result code through the manager's listener. OCR results
 * land in the same EditText, so they pass through the same watcher.
 */
package com.mivaro.mobile.epa.riskcheckmanager.smscheck;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ActivityUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.CardLabelUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ClickTracker;
import com.mivaro.mobile.epa.riskcheckmanager.helper.EditTextUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.OcrSupport;
import com.mivaro.mobile.epa.riskcheckmanager.helper.RiskParamUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ToastUtil2;
import com.mivaro.mobile.epa.riskcheckmanager.helper.UserInfoHelper;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ViewUtils;
import com.mivaro.mobile.epa.riskcheckmanager.request.IdNoVerifyRequest;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.CheckStrategy;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.PaymentPwdStrategy;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.SceneNavigator;
import com.mivaro.mobile.epa.riskcheckmanager.view.CommEdit;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证验证
 */
public final class IdNoCheckFragment extends Fragment implements View.OnClickListener {

    /**
     * Input limit for certificate types other than the one handled with the 18-character rules,
     * which uses 20 instead.
     */
    private final int maxInputLength = 32;
    private TextView userNameView;
    private TextView idTipView;
    // 身份证验证
    private CommEdit idNoInput;
    private EditText idNoEdit;
    private Button nextButton;
    private Button idScanButton;
    private SafeKeyboardPopWindow keyboard;
    /**
     * Latest input text, written by whichever TextWatcher is attached and read in onClick; it is
     * null until the text first changes. The 18-character watcher stores it without spaces, and
     * the other watcher stores it as typed.
     */
    private  String idNo;
    private View changeMethodView;

    private IdNoVerifyRequest checkRequest;
    /**
     * Read once from the manager's token at creation and passed both to the verify request and to
     * the strategy's onCheckResult.
     */
    private String channelCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rcm_idno_check, container, false);
        checkRequest = new IdNoVerifyRequest();
        channelCode = RiskCheckManager.getInstance().getToken();
        userNameView = (TextView) view.findViewById(R.id.user_name);
        String userName = UserInfoHelper.getUserName();
        // 姓名脱敏显示
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        } else if (Pattern.compile("[a-zA-Z]{0,32}").matcher(userName.replace(" ", "")).matches()) {
            // 英文名保留前三位
            StringBuffer masked = new StringBuffer();
            // Reached when the name, with spaces removed, is 1 to 32 ASCII letters, though the
            // length here still counts spaces. Names of up to three characters keep the first
            // character and always get exactly two stars, so "Abc" becomes "A**". Longer names
            // keep three characters and star the rest, so "Abcde" becomes "Abc**".
            if (userName.length() <= 3) {
                masked.append(userName.substring(0, 1)).append("**");
            } else {
                masked.append(userName.substring(0, 3));
                for (int i = 3; i < userName.length(); i++) {
                    masked.append("*");
                }
            }
            userName = masked.toString();
        } else {
            // Every other name lands here, including letter-only names longer than 32 characters.
            // Length 2 or 3 keeps the first character, longer names keep two, and each removed
            // character becomes a star, so "a1b2c" becomes "a1***" and "a1" becomes "a*". A single
            // character is shown unchanged.
            int length = userName.length();
            if (length < 4 && length > 1) {
                userName = userName.substring(0, 1);
                for (int i = 0; i < length - 1; i++) {
                    userName = userName + "*";
                }
            } else if (length > 3) {
                userName = userName.substring(0, 2);
                for (int i = 0; i < length - 2; i++) {
                    userName = userName + "*";
                }
            }
        }
        userNameView.setText(userName);
        idTipView = (TextView) view.findViewById(R.id.textview_id_tip);
        idNoInput = (CommEdit) view.findViewById(R.id.find_IDCard_no);
        idNoEdit = idNoInput.getEditText();
        nextButton = (Button) view.findViewById(R.id.next_btn);
        idScanButton = (Button) view.findViewById(R.id.btnIDScan);
        // Without OCR support the scan button is hidden, and further down it never gets a click
        // listener.
        if (!OcrSupport.isOcrSupported()) {
            idScanButton.setVisibility(View.GONE);
        }
        // Starts disabled; only the attached TextWatcher enables it.
        ViewUtils.setButtonEnabled(nextButton, false);
        changeMethodView = view.findViewById(R.id.change_check_method);
        String idType = UserInfoHelper.getIdType();
        // 身份证号码限长20，其他类型的证件号码可输入字符数为32
        if ("131000000010".equals(idType)) {
            // Only this type gets the ID-card formatter and the 18-character watcher, which strips
            // spaces before counting.
            keyboard = new SafeKeyboardPopWindow(getActivity(), idNoEdit, 1);
            EditTextUtils.addIdCardFormatter(idNoEdit);
            idNoEdit.addTextChangedListener(idNoWatcher);
            idNoInput.setInputMaxlenth(20);
            idTipView.setText(getActivity().getResources().getString(R.string.rcm_sdk_idno_number));
        } else {
            keyboard = new SafeKeyboardPopWindow(getActivity(), idNoEdit, 0);
            idNoEdit.addTextChangedListener(inputWatcher);
            idNoInput.setInputMaxlenth(maxInputLength);
            idTipView.setText(getActivity().getResources().getString(R.string.rcm_sdk_idno_othertype));
        }
        // The hint text is looked up from the certificate type, so it follows the same type as the
        // branch above.
        idNoEdit.setHint(CardLabelUtils.getCardIdLabel(idType));

        nextButton.setOnClickListener(this);
        // While a check is in progress the change-method link is hidden and gets no listener, so
        // the change branch of onClick cannot fire.
        if (RiskCheckManager.getInstance().isInProgress()) {
            changeMethodView.setVisibility(View.GONE);
        } else {
            changeMethodView.setOnClickListener(this);
        }
        if (OcrSupport.isOcrSupported()) {
            idScanButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OcrSupport.getOcrActivityClass());
                    intent.putExtra("isCCR", false);
                    // Request code 10032 is the one onActivityResult accepts; isCCR is passed as
                    // false to the OCR activity.
                    startActivityForResult(intent, 10032);
                }

            });
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.next_btn) {
            ClickTracker.recordClickTrack(this, ClickTracker.ClickStep.firstStep);
            // The secure keyboard is closed before validation, whatever the outcome.
            keyboard.dismiss();
            String idType = UserInfoHelper.getIdType();
            // 如果用户身份证号码类型如下所列
            if ("131000000010".equals(idType)) {
                boolean idNoValid;
                // idNo stays null if the text never changed.
                if (idNo == null) {
                    idNoValid = false;
                } else {
                    String plainIdNo = idNo.replaceAll(" ", "");
                    // Must be exactly 18 characters after removing spaces: 17 digits then a digit
                    // or X/x. Seventeen digits followed by X passes, while a 17-character number
                    // or any letter among the first 17 fails.
                    idNoValid = plainIdNo.length() == 18 && Pattern.compile("^[0-9]{17}[0-9Xx]{1}$").matcher(plainIdNo).find();
                }
                if (!idNoValid) {
                    ToastUtil2.showToastRes(R.string.rcm_sdk_error_input_id_card);
                } else {
                    // A valid number that differs from the stored one (case ignored) is rejected
                    // locally unless the strategy is a SceneNavigator whose status is "0". Any
                    // other strategy leaves inProgress true, so the toast shows and no request is
                    // sent.
                    if (!idNo.equalsIgnoreCase(UserInfoHelper.getIdNo().toLowerCase())) {
                        boolean inProgress = true;
                        CheckStrategy strategy = RiskCheckManager.getInstance().getCheckStrategy();
                        if (strategy instanceof PaymentPwdStrategy) {
                            inProgress = true;
                        } else if (strategy instanceof SceneNavigator) {
                            String status = RiskCheckManager.getInstance().getStatus();
                            if (!"0".equals(status)) {
                                inProgress = true;
                            } else {
                                inProgress = false;
                            }
                        }
                        if (inProgress) {
                            ToastUtil2.showToastText("身份证号码验证不通过");
                            idNoEdit.requestFocus();
                            return;
                        }
                    }
                    // The request sends the current EditText text trimmed and with spaces removed,
                    // the same form the watcher stores in idNo.
                    checkRequest.verifyIdNo(idNoEdit.getText().toString().trim().replaceAll(" ", ""), channelCode, RiskParamUtils.getUpdatePwdType(), requestCallback);
                }
            } else {
                boolean isTrue = false;
                String idNo = this.idNo;
                //其他证件号规则
                if ("131000000100".equals(idType)) {
                    Matcher digitsOnly = Pattern.compile("[0-9]{0,32}").matcher(idNo);
                    Matcher lettersOnly = Pattern.compile("[a-zA-Z]{0,32}").matcher(idNo);
                    isTrue = !(digitsOnly.matches() || lettersOnly.matches());
                } else {
                    isTrue = true;
                }
                if (isTrue) {
                    checkRequest.verifyIdNo(idNoEdit.getText().toString().trim().replaceAll(" ", ""), channelCode, RiskParamUtils.getUpdatePwdType(), requestCallback);
                } else {
                    ToastUtil2.showToast(getActivity(), "请输入正确的证件号");
                }
            }
        } else if (id == R.id.change_check_method) {
            // Reports CHANGE if a listener is set, then finishes the activity in either case.
            ClickTracker.recordClickTrack(this, ClickTracker.ClickStep.secondStep);
            RiskCheckManager.CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();
            if (callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.CHANGE, "");
            }
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Setting the text fires the attached TextWatcher, so idNo and the next button update as
        // if the number had been typed.
        if (resultCode == Activity.RESULT_OK && requestCode == 10032 &&
                data != null) {
            idNoEdit.setText(data.getStringExtra("ocr_result"));
        }

    }




    @Override
    public void onPause() {
        super.onPause();
        // The secure keyboard popup is dismissed whenever the fragment pauses.
        keyboard.dismiss();
    }

    private TextWatcher idNoWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Stores the text trimmed and without spaces. The button is enabled only at exactly 18
            // remaining characters, so a 17- or 19-character entry leaves it disabled.
            idNo = idNoEdit.getText().toString().trim().replaceAll(" ", "");
            if (idNo == null || idNo.length() != 18) {
                ViewUtils.setButtonEnabled(nextButton, false);
            } else {
                ViewUtils.setButtonEnabled(nextButton, true);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    };

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Stores the raw text, spaces included. Two or more characters enable the button, so a
            // single character or an empty field leaves it disabled.
            idNo = idNoEdit.getText().toString();
            if (idNo.length() > 1) {
                ViewUtils.setButtonEnabled(nextButton, true);
            } else {
                ViewUtils.setButtonEnabled(nextButton, false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    //验证接口回调

    private IdNoVerifyRequest.IdNoVerifyCallback requestCallback = new IdNoVerifyRequest.IdNoVerifyCallback() {
        @Override
        public void onSuccess(String idNoValidataId) {
            // Callbacks that arrive after the activity is invalid are ignored.
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();
                JSONObject jsonObject = new JSONObject();
                try {
                    // The validation id is wrapped as {"idNoValidateId": id} and passed, under the
                    // "sessionCheck" bundle key and with channelCode, to the current strategy,
                    // after which the activity finishes.
                    jsonObject.put("idNoValidateId", idNoValidataId);
                    Bundle bundle = new Bundle();
                    bundle.putString("sessionCheck", jsonObject.toString());
                    RiskCheckManager.getInstance().getCheckStrategy().onCheckResult(getActivity(), channelCode, bundle, "");
                    getActivity().finish();
                } catch (JSONException e) {
                    // If building the JSON fails, FAIL is reported and the activity finishes only
                    // when a listener is registered; otherwise the screen stays open.
                    RiskCheckManager.CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();
                    if (callBackListener != null) {
                        callBackListener.callBack(RiskCheckManager.ResultCode.FAIL, "");
                        getActivity().finish();
                    }
                }
            }
        }

        @Override
        public void onFailure(String code, String msg) {
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();
                RiskCheckManager.CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();
                if (callBackListener != null) {
                    // With a listener set, "5015" maps to NEED_LOGON, and "RV01" maps to FAIL with
                    // a toast; both finish the activity.
                    if ("5015".equals(code)) {
                        callBackListener.callBack(RiskCheckManager.ResultCode.NEED_LOGON, msg);
                        getActivity().finish();
                        return;
                    } else if ("RV01".equals(code)) {
                        callBackListener.callBack(RiskCheckManager.ResultCode.FAIL, msg);
                        ToastUtil2.showToastText(msg);
                        getActivity().finish();
                        return;
                    }
                }
                // Any other code, or any code when no listener is set, only shows the message and
                // leaves the user on this screen to retry.
                ToastUtil2.showToastText(msg);
            }
        }
    };
}

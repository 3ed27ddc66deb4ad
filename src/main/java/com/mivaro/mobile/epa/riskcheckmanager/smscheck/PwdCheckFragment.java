/*
 * Shows a password field with a show/hide toggle and an OK button, then checks the entered
 * password through PasswordValidateRequest. The TextWatcher enables OK once six or more non-space
 * characters are typed, and OK sends the trimmed password. On success, the response's key and
 * value are merged into the sessionCheck JSON carried by the launching intent, passed to the
 * current CheckStrategy, and the activity finishes. The change-method link instead sets result
 * 4096 and finishes without checking.
 */
package com.mivaro.mobile.epa.riskcheckmanager.smscheck;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.riskcheckmanager.view.CommEdit;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;
import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmPwdCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ActivityUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ButtonUtils2;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ClickTracker;
import com.mivaro.mobile.epa.riskcheckmanager.request.PasswordValidateRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PwdCheckFragment extends Fragment {

    private ImageView visibilityToggle;
    private EditText pwdEdit;
    private Button okButton;
    private boolean pwdVisible = false;
    SafeKeyboardPopWindow keyboard;

    private PasswordValidateRequest requestService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rcm_normalpwd_check, null);

        pwdEdit = ((CommEdit) view.findViewById(R.id.normal_pwd)).getEditText();
        // The change-method link is shown, with a listener, only when the host is
        // RcmPwdCheckActivity and its showChangeMethod flag is set; otherwise it is hidden.
        if (getActivity() instanceof RcmPwdCheckActivity) {
            if (((RcmPwdCheckActivity) getActivity()).showChangeMethod) {
                view.findViewById(R.id.change_check_method).setOnClickListener(clickListener);
                view.findViewById(R.id.change_check_method).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.change_check_method).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.change_check_method).setVisibility(View.GONE);
        }
        visibilityToggle = (ImageView) view.findViewById(R.id.pwd_visiable);
        visibilityToggle.setTag(Integer.valueOf(R.drawable.rcm_sdk_logon_pwd_visible));
        visibilityToggle.setOnClickListener(clickListener);
        // The tag left on the toggle is the hidden-state drawable, matching the password input
        // type set next; the click handler reads this tag to pick the next state.
        visibilityToggle.setTag(Integer.valueOf(R.drawable.rcm_sdk_logon_pwd_invisible));

        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        okButton = (Button) view.findViewById(R.id.ok);
        ButtonUtils2.setButtonEnabled(okButton, false);
        okButton.setOnClickListener(clickListener);
        pwdEdit.addTextChangedListener(pwdWatcher);
        keyboard = new SafeKeyboardPopWindow(getActivity(), pwdEdit);
        requestService = new PasswordValidateRequest();
        return view;
    }

    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Spaces are removed before counting, so OK is enabled only at six or more non-space
            // characters, and "12 34" leaves it disabled.
            String pwd = pwdEdit.getText().toString().trim().replaceAll(" ", "");
            if (pwd == null || pwd.length() < 6) {
                ButtonUtils2.setButtonEnabled(okButton, false);
            } else {
                ButtonUtils2.setButtonEnabled(okButton, true);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.change_check_method) {
                ClickTracker.recordClickTrack(PwdCheckFragment.this, ClickTracker.ClickStep.firstStep);
                // Returns result code 4096 to the launching activity without validating the
                // password.
                getActivity().setResult(4096);
                getActivity().finish();
            } else if (id == R.id.pwd_visiable) {
                // pwdVisible flips on each tap, but the displayed state is chosen from the view
                // tag below.
                if (pwdVisible) {
                    pwdVisible = false;
                } else {
                    pwdVisible = true;
                }
                int res = (Integer) v.getTag();
                if (R.drawable.rcm_sdk_logon_pwd_invisible == res) {
                    visibilityToggle.setImageResource(R.drawable.rcm_sdk_logon_pwd_visible);
                    visibilityToggle.setTag(Integer.valueOf(R.drawable.rcm_sdk_logon_pwd_visible));
                    // Each input-type change is followed by placing the cursor at the end of the
                    // text.
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    pwdEdit.setSelection(pwdEdit.getText().length());
                } else if (R.drawable.rcm_sdk_logon_pwd_visible == res) {
                    visibilityToggle.setImageResource(R.drawable.rcm_sdk_logon_pwd_invisible);
                    visibilityToggle.setTag(Integer.valueOf(R.drawable.rcm_sdk_logon_pwd_invisible));
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwdEdit.setSelection(pwdEdit.getText().length());
                }
            } else if (id == R.id.ok) {
                ClickTracker.recordClickTrack(PwdCheckFragment.this, ClickTracker.ClickStep.secondStep);
                // The progress dialog stays up until one of the callbacks dismisses it. The
                // password is sent trimmed but with inner spaces kept, with "0" as the first
                // argument.
                ProgressViewDialog.getInstance().showProgressDialog(getActivity());
                requestService.validateSpwd("0", pwdEdit.getText().toString().trim(), requestCallback);
            }


        }
    };

    private PasswordValidateRequest.PasswordValidateCallback requestCallback = new PasswordValidateRequest.PasswordValidateCallback() {
        @Override
        public void onSuccess(String result) {
            // Results that arrive after the activity is invalid or the fragment is detached are
            // dropped.
            if (ActivityUtils.isActivityInvalid(getActivity()) || isDetached()) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (keyboard != null) {
                keyboard.dismiss();
            }
            // Earlier session-check JSON comes from the launching intent's "sessionCheck" extra;
            // with no extras or an empty value, a new object is used instead.
            String sessionCheckBundle = null;
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                sessionCheckBundle = extras.getString("sessionCheck", "");
            }
            Bundle data = new Bundle();
            JSONObject sessionCheck = null;
            try {
                JSONObject response = new JSONObject(result);
                if (TextUtils.isEmpty(sessionCheckBundle)) {
                    sessionCheck = new JSONObject();
                } else {
                    sessionCheck = new JSONObject(sessionCheckBundle);
                }
                // The response must hold "key" and "value", and their pair is added to that JSON,
                // replacing any entry with the same key. For example, {"a":"1"} with key "b" and
                // value "2" becomes {"a":"1","b":"2"}.
                sessionCheck.put(response.getString("key"), response.getString("value"));
                data.putString("sessionCheck", sessionCheck.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                RiskCheckManager.CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();
                if (callBackListener != null) {
                    // With a listener registered, FAIL is reported and the activity finishes here;
                    // without one it stays open.
                    callBackListener.callBack(RiskCheckManager.ResultCode.FAIL, "");
                    getActivity().finish();
                }
                return;
            }
            // The strategy receives the merged JSON both inside the bundle and as the last
            // argument, with the manager's token as the channel.
            RiskCheckManager.getInstance().getCheckStrategy().onCheckResult(getActivity(), RiskCheckManager.getInstance().getToken(), data, sessionCheck.toString());
            getActivity().finish();
        }

        @Override
        public void onFailure(String errMsg) {
            // A failure only closes the progress dialog and shows the message; the activity is not
            // finished.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ToastUtil.showMessage(errMsg);
        }
    };
}

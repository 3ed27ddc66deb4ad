/*
 * Checks a simple password typed on a popup keyboard: a complete entry shows a progress dialog and
 * calls validateSpwd with resultCallback. On success, the returned key and value are merged into
 * the sessionCheck JSON from the intent extras and passed to RiskCheckManager's check strategy,
 * and the activity finishes. On failure, the error is shown and the field is cleared for another
 * try. An optional switch button finishes with result 4096 so the caller can offer another check
 * method.
 */
package com.mivaro.mobile.epa.riskcheckmanager.smscheck;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;
import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmPwdCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ActivityUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ClickTracker;
import com.mivaro.mobile.epa.riskcheckmanager.request.PasswordValidateRequest;
import com.mivaro.mobile.epa.riskcheckmanager.view.RcmSimplePasswordEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付密码校验
 */

public class PwdCheckFragment2 extends Fragment {
    PasswordValidateRequest pwdRequest;
    RcmSimplePasswordEditText pwdEdit;
    SafeKeyboardPopWindow safeKeyboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rcm_simplepwd_check, null);
        pwdEdit = (RcmSimplePasswordEditText) view.findViewById(R.id.simple_pwd_edit);
        // The keyboard types into the password view's inner edit, and its delete key removes the
        // last character.
        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), pwdEdit.getSecurityEdit(), 3);
        safeKeyboard.setDeleteListener(new NewSafeKeyboard.DeleteListener() {
            @Override
            public void OnDeleteClicked() {
                pwdEdit.deleteLast();
            }
        });
        // pwdRequest is assigned further down, but this listener reads it only when an entry is
        // complete, after onCreateView has returned.
        pwdEdit.setSecurityEditCompleListener(new RcmSimplePasswordEditText.PasswordCompleteListener() {
            @Override
            public void onComplete(String text) {
                ClickTracker.recordClickTrack(PwdCheckFragment2.this, ClickTracker.ClickStep.firstStep);
                ProgressViewDialog.getInstance().showProgressDialog(getActivity());
                pwdRequest.validateSpwd("1", text, resultCallback);
            }
        });
        boolean isChangeMethod = false;
        // The switch button shows only under RcmPwdCheckActivity with showChangeMethod set; any
        // other host hides it.
        if (getActivity() instanceof RcmPwdCheckActivity && ((RcmPwdCheckActivity) getActivity()).showChangeMethod) {
            isChangeMethod = true;
        }
        if (isChangeMethod) {
            view.findViewById(R.id.change_check_method).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.recordClickTrack(PwdCheckFragment2.this, ClickTracker.ClickStep.secondStep);
                    getActivity().setResult(4096);
                    getActivity().finish();
                }
            });
            view.findViewById(R.id.change_check_method).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.change_check_method).setVisibility(View.GONE);
        }
        pwdRequest = new PasswordValidateRequest();


        // A locked simple password keeps the keyboard closed and shows the locked message, so no
        // entry can be completed.
        if (!ExchangeRmdNumUtil.getUser().isSimplepwdLock()) {
            safeKeyboard.show();
        } else {
            ToastUtil.showMessage(R.string.rcm_sdk_account_locked_info_simple);
        }
        return view;
    }

    /**
     * Both callbacks return early once the activity is invalid or the fragment is detached,
     * leaving the progress dialog as it is.
     */
    PasswordValidateRequest.PasswordValidateCallback resultCallback = new PasswordValidateRequest.PasswordValidateCallback() {
        @Override
        public void onSuccess(String response) {
            if (ActivityUtils.isActivityInvalid(getActivity()) || isDetached()) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (safeKeyboard != null) {
                safeKeyboard.dismiss();
            }
            Bundle bundle;
            Bundle extras = getActivity().getIntent().getExtras();
            String sessionCheck = null;
            if (extras != null) {
                // With no extras, sessionCheck stays null; TextUtils.isEmpty treats null and ""
                // alike, so a new object is started.
                sessionCheck = extras.getString("sessionCheck", "");
            }
            bundle = new Bundle();
            JSONObject jsonObject = null;
            try {
                JSONObject respon = new JSONObject(response);
                if (TextUtils.isEmpty(sessionCheck)) {
                    jsonObject = new JSONObject();
                } else {
                    jsonObject = new JSONObject(sessionCheck);
                }
                // Adds one entry and overwrites an existing key: sessionCheck {"a":"1"} with
                // response {"key":"b","value":"2"} gives {"a":"1","b":"2"}.
                jsonObject.put(respon.getString("key"), respon.getString("value"));
                bundle.putString("sessionCheck", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // It reports FAIL and closes only when a callback listener is registered; without
                // one it stays open.
                RiskCheckManager.CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();
                if (callBackListener != null) {
                    callBackListener.callBack(RiskCheckManager.ResultCode.FAIL, "");
                    getActivity().finish();
                }
                return;

            }
            // The strategy receives the merged JSON twice: inside the bundle under sessionCheck
            // and as a plain string.
            RiskCheckManager.getInstance().getCheckStrategy().onCheckResult(getActivity(), RiskCheckManager.getInstance().getToken(), bundle, jsonObject.toString());
            getActivity().finish();
        }

        @Override
        public void onFailure(String error) {
            if (ActivityUtils.isActivityInvalid(getActivity()) || isDetached()) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ToastUtil.showMessage(error);
            // The keyboard is not dismissed here, so the user can retype at once.
            pwdEdit.clearPassword();
        }
    };
}

/*
 * Two requests sent through PpmRequest drive the page. One asks the server to send a code to the
 * contact phone taken from PayPwdConfig; the other checks the typed code for that same phone. Both
 * requests are built on a fresh object from phoneData(). Only a 0000 check answer moves on to the
 * ID-card step, which is started for result. Any other answer, and any other result code from that
 * step, leaves the user on this page to try again.
 */
package com.mivaro.mobile.epa.paypwdmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.paypwdmanager.R;
import com.mivaro.mobile.epa.paypwdmanager.b.PpmRequest;
import com.mivaro.mobile.epa.paypwdmanager.util.ActivityStateChecker;
import com.mivaro.mobile.epa.paypwdmanager.util.PayPwdConfig;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ToastUtil2;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人工协助第一步: an SMS code to the contact phone; a valid code leads to the ID-card photos
 * (PayPwdIdVerifyGuideActivity) with "smsValidateId" and "contactPhone" in the extras.
 * RESULT_OK from there closes this page with RESULT_OK; 1025 is passed back.
 */
public class PayPwdSmsVerifyActivity extends Activity {
    /**
     * Request code that links onActivityResult to the ID-card step.
     */
    private static final int ID_VERIFY_REQUEST = 0x31;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pwd_sms_verify);
        ((TextView) findViewById(R.id.phone_num)).setText(PayPwdConfig.getContactPhone());
        codeEdit = (EditText) findViewById(R.id.sms_code);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateCode();
            }
        });
    }

    /**
     * A new object is built per call, so the smsCode that validateCode adds never appears in a
     * later sendCode request. PpmRequest then adds logonId to the object it receives.
     */
    private JSONObject phoneData() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("contactPhone", PayPwdConfig.getContactPhone());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return jo;
    }

    private void sendCode() {
        // No loading dialog here. Whatever its code, the send answer is only shown as a toast, and
        // nothing stops the user from sending again.
        PpmRequest.send("sendSpwdSmsCode", phoneData(), new PpmRequest.Callback() {
            @Override
            public void onResponse(JSONObject result) {
                // An answer arriving after the page has finished is dropped.
                if (!ActivityStateChecker.isFinished(PayPwdSmsVerifyActivity.this)) {
                    ToastUtil2.showToastText(result.optString("responseMsg"));
                }
            }

            @Override
            public void onError(String errorCode, String errorInfo) {
                ToastUtil2.showToastText(errorInfo);
            }
        });
    }

    private void validateCode() {
        JSONObject jo = phoneData();
        try {
            // The code is sent as typed, with no local length or digit check; only the server
            // judges it.
            jo.put("smsCode", codeEdit.getText().toString());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        LoadingDialog2.getInstance().show(this);
        PpmRequest.send("validateSpwdSmsCode", jo, new PpmRequest.Callback() {
            @Override
            public void onResponse(JSONObject result) {
                // The dialog goes first so a late answer still removes it before the finished
                // check returns.
                LoadingDialog2.getInstance().dismiss();
                if (ActivityStateChecker.isFinished(PayPwdSmsVerifyActivity.this)) {
                    return;
                }
                if ("0000".equals(result.optString("responseCode"))) {
                    Intent intent = new Intent(PayPwdSmsVerifyActivity.this, PayPwdIdVerifyGuideActivity.class);
                    // The id from this answer is passed on to the next step together with the
                    // phone.
                    intent.putExtra("smsValidateId", result.optString("smsValidateId"));
                    intent.putExtra("contactPhone", PayPwdConfig.getContactPhone());
                    startActivityForResult(intent, ID_VERIFY_REQUEST);
                } else {
                    ToastUtil2.showToastText(result.optString("responseMsg"));
                }
            }

            @Override
            public void onError(String errorCode, String errorInfo) {
                LoadingDialog2.getInstance().dismiss();
                ToastUtil2.showToastText(errorInfo);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes from the ID-card step leave this page open.
        if (requestCode == ID_VERIFY_REQUEST && (resultCode == RESULT_OK || resultCode == 1025)) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports CANCEL to the manager's listener if one is registered, then returns 1025.
        // This way both the listener and the calling activity learn of the cancel.
        PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
        if (listener != null) {
            listener.callBack(PayPwdManager.SetPayPwdResult.CANCEL, "");
        }
        setResult(1025);
        finish();
    }
}

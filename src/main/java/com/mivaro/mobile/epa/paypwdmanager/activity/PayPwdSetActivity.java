/*
 * Checks both entries on the device before any request; a failed check shows a toast and sends
 * nothing. The mode is read from the launching intent at submit time. The network path shows the
 * shared loading dialog and hands the plain password to PayPwdSetService, which sends only its
 * MD5. It then maps the answer code to an activity result.
 */
package com.mivaro.mobile.epa.paypwdmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivaro.mobile.epa.paypwdmanager.R;
import com.mivaro.mobile.epa.paypwdmanager.b.PayPwdSetService;
import com.mivaro.mobile.epa.paypwdmanager.model.PayPwdSetResult;
import com.mivaro.mobile.epa.paypwdmanager.util.ActivityStateChecker;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ToastUtil2;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;

/**
 * 设置支付密码页: the new six-digit pay password, typed twice. After a risk check ("sessionJson")
 * it is submitted here; on the manual path ("isManual") it goes back to the caller as "payPwd".
 * Results: RESULT_OK, 1024 need logon, 1025 cancelled.
 */
public class PayPwdSetActivity extends Activity {
    private EditText pwdEdit;
    private EditText confirmEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pwd_set);
        pwdEdit = (EditText) findViewById(R.id.pay_pwd);
        confirmEdit = (EditText) findViewById(R.id.pay_pwd_confirm);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String pwd = pwdEdit.getText().toString();
        // matches requires the whole text to match, so "12345", "1234567" and "12a456" are all
        // rejected.
        if (!pwd.matches("\\d{6}")) {
            ToastUtil2.showToastText(getString(R.string.ppm_pwd_six_digits));
            return;
        }
        // Only the first field is format-checked; the confirmation only has to equal it.
        if (!pwd.equals(confirmEdit.getText().toString())) {
            ToastUtil2.showToastText(getString(R.string.ppm_pwd_not_same));
            return;
        }
        // The manual path skips the loading dialog and all requests, and the caller receives the
        // password with RESULT_OK.
        if (getIntent().getBooleanExtra("isManual", false)) {
            Intent data = new Intent();
            data.putExtra("payPwd", pwd);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        LoadingDialog2.getInstance().show(this);
        new PayPwdSetService().submitPayPwd(getIntent().getStringExtra("sessionJson"), pwd,
                new PayPwdSetService.StatusCallback() {
                    @Override
                    public void onSuccess(PayPwdSetResult result) {
                        // The dialog is dismissed before the finished check, so a late answer
                        // still removes it.
                        LoadingDialog2.getInstance().dismiss();
                        if (ActivityStateChecker.isFinished(PayPwdSetActivity.this)) {
                            return;
                        }
                        // 0000 closes with RESULT_OK and 5015 closes with 1024. Any other code
                        // keeps the page open and shows the server's message, so the user can
                        // correct the entry and submit again.
                        if ("0000".equals(result.responseCode)) {
                            setResult(RESULT_OK);
                            finish();
                        } else if ("5015".equals(result.responseCode)) {
                            setResult(1024);
                            finish();
                        } else {
                            ToastUtil2.showToastText(result.responseMsg);
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorInfo) {
                        LoadingDialog2.getInstance().dismiss();
                        ToastUtil2.showToastText(errorInfo);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back, including the back icon that calls this method, always ends with 1025 and returns
        // no password.
        setResult(1025);
        finish();
    }
}

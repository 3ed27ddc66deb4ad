/*
 * Offers to turn on fingerprint payment. On start it shows an uncancelable loading dialog and, if
 * the device supports fingerprints and has one enrolled, asks FingerprintManager for the current
 * status; otherwise, or when the returned status leads it to close, the screen finishes.
 * Confirming calls the fingerprint SDK with the contact phone and device id held in PayPwdConfig.
 * The SDK's result then decides whether the screen closes, stays open, or opens the pay password
 * screen in reset mode.
 */
package com.mivaro.mobile.epa.paypwdmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.paypwdmanager.R;
import com.mivaro.mobile.epa.paypwdmanager.util.ActivityStateChecker;
import com.mivaro.mobile.epa.paypwdmanager.util.FingerprintManager;
import com.mivaro.mobile.epa.paypwdmanager.util.PayPwdConfig;
import com.mivaro.mobile.epa.paypwdmanager.util.StatisticsTracker;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ToastUtil2;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;

public class PayPwdFPOpenActivity extends Activity {
    private View confirmButton, laterButton;

    private void initViews() {
        findViewById(R.id.ppm_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        confirmButton = findViewById(R.id.confirm_btn);
        laterButton = findViewById(R.id.later);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both buttons log a click under the same action name, each with its own label
                // string resource.
                StatisticsTracker.trackClick("clickno",
                        PayPwdFPOpenActivity.this.getString(R.string.ppm_statistics_fp_open));
                openFingerprintPay();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTracker.trackClick("clickno",
                        PayPwdFPOpenActivity.this.getString(R.string.ppm_statistics_fp_later));
                finish();
            }
        });


    }

    private void openFingerprintPay() {
        // The contact phone and device id are the values last stored in PayPwdConfig, such as by
        // PayPwdManager.setPayPwd.
        FpProxyUtils.getInstance().openFpPay(FpProxyUtils.SourceType.SDK_ANDROID, PayPwdConfig.getContactPhone(), this, null,
                PayPwdConfig.getMobileDeviceId(), new FpProxyUtils.OpenFpPayListener() {
                    @Override
                    public void callBack(FpProxyUtils.OpenFpPayResult openFpPayResult, String s) {
                        switch (openFpPayResult) {
                            // CANCEL shows the failure toast and then falls through to
                            // NEED_LOGON's break, so in both cases the screen stays open.
                            case CANCEL:
                                ToastUtil2.showToastText(getString(R.string.ppm_fp_pay_open_fail));
                            case NEED_LOGON:
                                break;
                            case FAIL:
                                ToastUtil2.showToast(getApplicationContext(), s);
                                break;
                            // SUCCESS sets RESULT_OK and falls through into default, which closes
                            // the screen; FAIL only shows the SDK's message and stays open.
                            case SUCCESS:
                                ToastUtil2.showToastText(getString(R.string.ppm_fp_pay_open_success));
                                setResult(Activity.RESULT_OK);
                            default:
                                finish();
                                break;
                            // FIND_PAY_PWD opens the pay password screen with isReset true while
                            // this screen stays underneath.
                            case FIND_PAY_PWD:
                                if (!ActivityStateChecker.isActivityDestroyed(PayPwdFPOpenActivity.this)) {
                                    Intent intent = new Intent(PayPwdFPOpenActivity.this,PayPwdManagerActivity.class);
                                    intent.putExtra("isReset",true);
                                    startActivity(intent);
                                }
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pwd_fp_open);
        initViews();
        // The loading dialog cannot be cancelled while the status query runs; the callback, or an
        // early close below, dismisses it.
        LoadingDialog2.getInstance().show(PayPwdFPOpenActivity.this);
        LoadingDialog2.getInstance().setUncancelable();
        if (FpProxyUtils.getInstance().isSupported() && FpProxyUtils.getInstance().hasEnrolled()) {
            FingerprintManager.getInstance().queryFpStatus(fpOpenCallback);
        } else {
            LoadingDialog2.getInstance().dismiss();
            finish();
        }
    }

    FingerprintManager.FingerprintCallback fpOpenCallback = new FingerprintManager.FingerprintCallback() {
        @Override
        public void onSuccess(FingerprintManager.FingerprintResult fingerprintResult) {
            LoadingDialog2.getInstance().dismiss();
            // The screen stays only when code is not "0" and status is "-1". For example, code "1"
            // with status "-1" leaves the offer shown, while code "1" with status "0" closes it.
            if ("0".equals(fingerprintResult.code) || !"-1".equals(fingerprintResult.status)) {
                finish();
            }
        }

        @Override
        public void onFail(FingerprintManager.FingerprintResult result) {
            // A failed query dismisses the dialog and closes the screen without any message.
            LoadingDialog2.getInstance().dismiss();
            finish();

        }
    };

}

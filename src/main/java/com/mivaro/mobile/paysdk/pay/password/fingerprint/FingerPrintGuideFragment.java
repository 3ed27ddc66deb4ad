/*
 * Invites the user to turn on fingerprint payment and ends the SDK session with a SUCCESS result
 * whichever choice is made. onCreateView wires the cancel label, the open button and the don't-ask
 * label to onClick, which branches on the view id. For the open button, onClick calls
 * FingerprintAuth directly when SNPay reports isEpa, or otherwise runs a trust login first and
 * opens fingerprint pay from its callback. Either way, showOpenResult turns the outcome string
 * into a toast before the SDK is exited.
 */
package com.mivaro.mobile.paysdk.pay.password.fingerprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.TrustLoginManager;
import com.mivaro.mobile.paysdk.kernel.config.TrustLoginType;
import com.mivaro.mobile.paysdk.kernel.helper.FingerprintAuth;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;

public class FingerPrintGuideFragment extends BaseFragment implements View.OnClickListener {

    private TextView cancelLabel;

    private Button fingerprintButton;

    private TextView noAskLabel;

    // Shows the outcome of enabling fingerprint pay; a cancelled attempt shows nothing.
    static void showOpenResult(String result) {
        // result must be non-null because equals is called on it. For example, "success" toasts
        // the success text, "cancel" shows nothing, and any other value such as "fail" toasts the
        // failure text.
        if (result.equals("success")) {
            ToastUtil.showMessage("开启成功");
        } else if (!result.equals("cancel")) {
            ToastUtil.showMessage("开启失败");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the container's layout params are not
        // applied to the root view.
        View rootView = inflater.inflate(R.layout.paysdk2_fragment_fingerprint_guide, null);
        interceptViewClickListener(rootView);
        cancelLabel = (TextView) rootView.findViewById(R.id.paysdk_cancle_lab);
        noAskLabel = (TextView) rootView.findViewById(R.id.paysdk_noask_lab);
        fingerprintButton = (Button) rootView.findViewById(R.id.paysdk_fingerprint_btn);
        cancelLabel.setOnClickListener(this);
        fingerprintButton.setOnClickListener(this);
        noAskLabel.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each of the three wired views ends in exitSDK with SUCCESS. Cancel and don't-ask exit at
        // once, while the open button exits only from the fingerprint result callback.
        int id = v.getId();
        if (id == R.id.paysdk_cancle_lab) {
            StatisticsReporter.reportClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_finger_lead_cancel));
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        } else if (id == R.id.paysdk_fingerprint_btn) {
            StatisticsReporter.reportClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_finger_lead_open));
            // Exiting is deferred to the callback, so this fragment stays up until enabling
            // fingerprint pay reports a result.
            if (SNPay.getInstance().isEpa()){
                FingerprintAuth.openFingerprintPay(getActivity(), new FingerprintAuth.FpResultCallback() {
                    @Override
                    public void onResult(String result) {
                        showOpenResult(result);
                        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                    }
                });
            }else {
                // The trust-login callback opens fingerprint pay whatever loginResult and msg
                // hold, then toasts and exits exactly as the isEpa branch does.
                TrustLoginManager.getInstance().startTrustLogin(getActivity(), TrustLoginType.FINGERPRINT_GUIDE, new TrustLoginManager.TrustLoginCallback() {
                    @Override
                    public void onTrustLoginCallBack(int loginResult, String msg) {
                        FingerprintAuth.openFingerprintPay(getActivity(), new FingerprintAuth.FpResultCallback() {
                            @Override
                            public void onResult(String result) {
                                showOpenResult(result);
                                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            }
                        });
                    }
                });
            }
        } else if (id == R.id.paysdk_noask_lab) {
            // The don't-ask choice is stored as fingerPaySwitch = true in SDK preferences before
            // exiting. Cancel exits without storing anything.
            SdkPreferenceUtil.putBoolean(CashierApplication.getInstance(), "fingerPaySwitch", true);
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }
}

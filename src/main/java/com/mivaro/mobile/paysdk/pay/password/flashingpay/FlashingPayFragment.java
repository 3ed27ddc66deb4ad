/*
 * Offers small-amount password-free payment, taking its headline and agreement text from the
 * hosting activity's intent. onCreateView wires four views to onClick, keeps the agreement text
 * for later and fills the headline, using a built-in line when no tipMsg extra is present. onClick
 * either exits the SDK, stores a don't-ask flag and exits, hands this fragment to PwdOpenHelper to
 * start opening, or shows the agreement in a non-cancelable dialog.
 */
package com.mivaro.mobile.paysdk.pay.password.flashingpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.password.request.PwdOpenHelper;

public class FlashingPayFragment extends BaseFragment implements View.OnClickListener {

    private TextView jotPayLabel;

    private TextView tipLabel;

    private TextView missLabel;

    private TextView noAskLabel;

    private Button jotPayButton;

    /**
     * Agreement text read from the intent. It is never null once onCreateView has run, and it is
     * shown by the tip label's dialog.
     */
    private String jotPayAgreement;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.paysdk2_fragment_jotpay, null);
        interceptViewClickListener(rootView);
        jotPayLabel = (TextView) rootView.findViewById(R.id.paysdk_jotpay_lab);
        tipLabel = (TextView) rootView.findViewById(R.id.paysdk_jotpay_tip_lab);
        missLabel = (TextView) rootView.findViewById(R.id.paysdk_miss_lab);
        noAskLabel = (TextView) rootView.findViewById(R.id.paysdk_noask_lab);
        jotPayButton = (Button) rootView.findViewById(R.id.paysdk_jotpay_btn);
        tipLabel.setOnClickListener(this);
        missLabel.setOnClickListener(this);
        noAskLabel.setOnClickListener(this);
        jotPayButton.setOnClickListener(this);
        // Both extras are optional, and missing or empty values fall back to the defaults set
        // below.
        Intent intent = getActivity().getIntent();
        String tipMsg = intent.getStringExtra("tipMsg");
        String agreement = intent.getStringExtra("jotPayAgreement");
        // Null and empty agreements both become "", so CustomDialog.setContent gets a non-null
        // string.
        if (TextUtils.isEmpty(agreement)) {
            jotPayAgreement = "";
        } else {
            jotPayAgreement = agreement;
        }
        if(!TextUtils.isEmpty(tipMsg)){
            jotPayLabel.setText(tipMsg);
        }else{
            // Default headline used when tipMsg is null or empty. It states the limit of 500 yuan
            // per payment for skipping the password.
            jotPayLabel.setText("开启小额免密,单笔≤500元免输支付密码");
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The miss label exits without reporting a statistic or storing a preference, unlike the
        // don't-ask label.
        if (id == R.id.paysdk_miss_lab) {
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        } else if (id == R.id.paysdk_noask_lab) {
            StatisticsReporter.reportClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_nopwd_lead_cancel));
            SdkPreferenceUtil.putBoolean(CashierApplication.getInstance(), "flashingPaySwitch", true);
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        } else if (id == R.id.paysdk_jotpay_btn) {
            StatisticsReporter.reportClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_nopwd_lead_open));
            // This is the only branch that does not call exitSDK here. What follows is left to
            // PwdOpenHelper, which receives this fragment.
            new PwdOpenHelper().openJotPay(this);
        } else if (id == R.id.paysdk_jotpay_tip_lab) {
            // The dialog has only a left button, and that button just dismisses it.
            // setCancelable(false) is applied to what show returns.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_flashing_pay_tip_confirm_text);
            CustomDialog.setContent(bundle, jotPayAgreement);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
        }
    }
}

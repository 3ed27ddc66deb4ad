package com.mivaro.mobile.transfersdk.pay.cashierpay;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.transfersdk.pay.common.util.ResourceUtil;

/**
 * Hosts the fragment and asks for confirmation before leaving, so a back press never silently
 * drops an unfinished payment.
 */
public class SMSCheckActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkSMSFragment fragment = new SdkSMSFragment();
        // The fragment receives the launching intent's extras unchanged.
        fragment.setArguments(getIntent().getExtras());
        replaceFragment(fragment);
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    /**
     * Back press and the title back button both open the same confirmation instead of finishing.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("content",
                ResourceUtil.getString(R.string.paysdk_pay_not_complete));
        bundle.putString("leftTxt",
                ResourceUtil.getString(R.string.paysdk_no));
        bundle.putString("rightTxt",
                ResourceUtil.getString(R.string.paysdk_yes));

        CustomDialog.setLeftBtnText(bundle, ResourceUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnText(bundle, ResourceUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });

        // Only the right ("yes") button ends the flow and reports ABORT to the caller; the left
        // button just closes the dialog.
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                PayResultDispatcher.dispatch(SNTransferPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), bundle);
    }
}

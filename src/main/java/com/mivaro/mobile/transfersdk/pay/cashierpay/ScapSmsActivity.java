package com.mivaro.mobile.transfersdk.pay.cashierpay;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

/**
 * Hosts the fragment and asks for confirmation before leaving, so a back press never silently
 * drops an unfinished payment.
 */
public class ScapSmsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScapSmsFragment fragment = new ScapSmsFragment();
        // The fragment receives the launching intent's extras unchanged, including "scapSms".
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
                ResUtil.getString(R.string.paysdk_pay_not_complete));
        bundle.putString("leftTxt",
                ResUtil.getString(R.string.paysdk_no));
        bundle.putString("rightTxt",
                ResUtil.getString(R.string.paysdk_yes));

        CustomDialog.setLeftButtonText(bundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightButtonText(bundle, ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });

        // Only the right ("yes") button ends the flow and reports ABORT to the caller; the left
        // button just closes the dialog.
        CustomDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
            }
        });
        CustomDialog.showDialog(getSupportFragmentManager(), bundle);
    }
}

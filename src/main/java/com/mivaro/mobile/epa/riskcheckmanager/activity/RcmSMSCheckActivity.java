/*
 * Shows the SMS code check page. It hosts SmsCheckFragment with the intent's extras as arguments
 * and sets the title text from the "isAddBankCardSms" extra. The back key and the back icon do not
 * leave at once; instead they open a HotLineDialog whose left button keeps the user waiting and
 * whose right button gives up. Both buttons record a ClickTracker step. Giving up finishes the
 * page and, except in the add-bank-card case, also reports ResultCode.CHANGE to the
 * RiskCheckManager callback.
 */
package com.mivaro.mobile.epa.riskcheckmanager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager.CallBackListener;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ClickTracker;
import com.mivaro.mobile.epa.riskcheckmanager.smscheck.SmsCheckFragment;
import com.mivaro.mobile.epa.riskcheckmanager.view.HotLineDialog;

public class RcmSMSCheckActivity extends Activity {

    /**
     * Set from the "isAddBankCardSms" extra in onCreate. When it is true, giving up finishes the
     * page without calling the callback.
     */
    private boolean addBankCardSms = false;

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString("content", "短信可能有延迟，请再等一会");
        bundle.putString("leftBtnTxt", "再等等");
        bundle.putString("rightBtnTxt", "放弃");
        HotLineDialog.showDialog(getFragmentManager(), bundle);
        // Left button: records the first click step and closes only the dialog, so the SMS page
        // stays open.
        HotLineDialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.recordClickTrack(RcmSMSCheckActivity.this,
                        ClickTracker.ClickStep.firstStep);
                HotLineDialog.dismissDialog();
            }
        });
        // Right button: records the second click step, reports CHANGE unless this is the
        // add-bank-card flow, finishes the page and closes the dialog.
        HotLineDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.recordClickTrack(RcmSMSCheckActivity.this,
                        ClickTracker.ClickStep.secondStep);
                if(!addBankCardSms) {
                    CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();
                    if (null != callBackListener) {
                        callBackListener.callBack(RiskCheckManager.ResultCode.CHANGE, "");
                    }
                }
                finish();

                HotLineDialog.dismissDialog();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcm_sms_check);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //如果是添加银行卡短信验证
        SmsCheckFragment smsCheckFragment = new SmsCheckFragment();
        Bundle bundle = getIntent().getExtras();
        TextView smsTitle = (TextView) findViewById(R.id.rcm_sms_title);
        // Without extras the title keeps its layout text and addBankCardSms stays false.
        if (null != bundle) {
            addBankCardSms = bundle.getBoolean("isAddBankCardSms", false);
            if(addBankCardSms) {
                smsTitle.setText(R.string.rcm_sdk_verify_sms_code_info);
            } else {
                smsTitle.setText(R.string.rcm_sdk_sms_title);
            }
        }

        smsCheckFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.layout_frament, smsCheckFragment).commit();
    }
}

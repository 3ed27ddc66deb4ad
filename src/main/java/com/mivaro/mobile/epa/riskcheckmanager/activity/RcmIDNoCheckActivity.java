/*
 * Shows the ID-number check page by hosting IdNoCheckFragment, which receives the launching
 * intent's extras as its arguments. Leaving the page by the back key or the back icon first
 * reports ResultCode.CHANGE with an empty string to the RiskCheckManager callback, if one is set,
 * and then finishes.
 */
package com.mivaro.mobile.epa.riskcheckmanager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager.CallBackListener;
import com.mivaro.mobile.epa.riskcheckmanager.smscheck.IdNoCheckFragment;

/**
 * 身份证号码验证页
 */
public class RcmIDNoCheckActivity extends Activity {

    @Override
    public void onBackPressed() {
        CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();
        if (null != callBackListener) {
            callBackListener.callBack(RiskCheckManager.ResultCode.CHANGE, "");
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcm_idno_check);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        IdNoCheckFragment fragment = new IdNoCheckFragment();
        fragment.setArguments(getIntent().getExtras());
        // replace clears whatever fragment already sits in the container before adding this one.
        getFragmentManager().beginTransaction().replace(R.id.layout_frament, fragment).commit();
    }
}

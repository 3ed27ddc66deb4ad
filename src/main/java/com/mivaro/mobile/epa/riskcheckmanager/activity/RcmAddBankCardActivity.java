/*
 * Hosts the add-bank-card step of the risk check inside the shared base layout. onCreate sets the
 * title and wires the back icon to onBackPressed. It also wires a help button that opens
 * RcmH5Activity at the routeUrl, then places AddBankCardFragment in the container with this
 * activity's intent extras as its arguments.
 */
package com.mivaro.mobile.epa.riskcheckmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.config.ServerUrls;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ResourceUtils;
import com.mivaro.mobile.epa.riskcheckmanager.smscheck.AddBankCardFragment;

public class RcmAddBankCardActivity extends FragmentActivity {
    protected FragmentManager fragmentManager;

    /**
     * Leaving this screen, by the system back key or the back icon, reports CHANGE with an empty
     * message to the listener registered in RiskCheckManager before finishing; with no listener it
     * just finishes.
     */
    public void onBackPressed() {
        RiskCheckManager.CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();
        if (callBackListener != null) {
            callBackListener.callBack(RiskCheckManager.ResultCode.CHANGE, "");
        }
        finish();
    }

    public final void showTitle(int i) {
        ((TextView) findViewById(R.id.title)).setText(i);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_rcm_base);
        this.fragmentManager = getSupportFragmentManager();
        showTitle(R.string.rcm_sdk_add_bankcard_title);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                RcmAddBankCardActivity.this.onBackPressed();
            }
        });
        Button button = (Button) findViewById(R.id.btn_right);
        // The base layout's right button is used here as a help link, so it is made visible.
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.rcm_sdk_about_help_center);
        button.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(RcmAddBankCardActivity.this, RcmH5Activity.class);
                intent.putExtra("load_url", ServerUrls.getInstance().routeUrl);
                intent.putExtra("pageName", ResourceUtils.getString(R.string.rcm_sdk_about_help_center));
                RcmAddBankCardActivity.this.startActivity(intent);
            }
        });
        AddBankCardFragment addBankCardFragment = new AddBankCardFragment();
        // The fragment gets the same extras the activity was started with, so callers pass its
        // inputs on the launching Intent.
        addBankCardFragment.setArguments(getIntent().getExtras());
        this.fragmentManager.beginTransaction().replace(R.id.layout_frament, addBankCardFragment).commit();
    }
}

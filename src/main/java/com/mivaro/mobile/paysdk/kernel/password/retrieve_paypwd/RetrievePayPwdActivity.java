/*
 * Entry activity for recovering the payment password; it reads the intent extras and picks the
 * first screen. When isQuickCard is true it opens QuickCardFragment with the optional card list;
 * otherwise it opens RetrievePwdSMSFragment in "direct" mode. Both paths pass on findType,
 * payOrderId and merchantOrderIds. Back presses go first to a MobilePayPwdSetFragment, if one is
 * shown, before the default handling runs.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;

import java.io.Serializable;

/**
 * 找回支付密码入口
 */
public class RetrievePayPwdActivity extends BaseActivity {
    private boolean sendSms;
    private String payOrderId;
    private String[] merchantOrderIds;
    private String findType;
    private boolean quickCard;
    /**
     * Set when a back press reaches the default handling; RetrievePwdSMSFragment clears it through
     * resetBackPressed.
     */
    private boolean backPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button backButton = (Button) findViewById(R.id.btn_back);
        backButton.setVisibility(View.GONE);
        setTitleText("找回支付密码");
        Intent intent = getIntent();
        // Assumes the intent has extras; a missing bundle would fail at the next line.
        Bundle bundle = intent.getExtras();
        quickCard = bundle.getBoolean("isQuickCard");
        sendSms = bundle.getBoolean("isSendSMS");
        findType = bundle.getString("findType");
        payOrderId = bundle.getString("payOrderId");
        merchantOrderIds = bundle.getStringArray("merchantOrderIds");
        if (quickCard) {
            Bundle data = new Bundle();
            // The card list is copied only when present; QuickCardFragment checks for its absence.
            if (intent.getExtras().get("cardList") != null) {
                data.putSerializable("cardList", (Serializable) intent.getExtras().get("cardList"));
            }
            data.putString("findType", findType);
            data.putString("payOrderId", payOrderId);
            data.putStringArray("merchantOrderIds", merchantOrderIds);
            QuickCardFragment instance = new QuickCardFragment();
            instance.setArguments(data);
            addFragment(instance);
        } else {
            // In direct mode there is no card step, so isSendSMS from the intent decides whether
            // the SMS fragment starts its countdown immediately.
            Bundle data = new Bundle();
            data.putString("method", "direct");
            data.putString("findType", findType);
            data.putBoolean("isSendSMS", sendSms);
            data.putString("payOrderId", payOrderId);
            data.putStringArray("merchantOrderIds", merchantOrderIds);
            RetrievePwdSMSFragment instance = new RetrievePwdSMSFragment();
            instance.setArguments(data);
            addFragment(instance);
        }
    }

    @Override
    public void onBackPressed() {
        // Looks up the password-set fragment by the tag that RetrievePwdSMSFragment uses when it
        // shows it.
        MobilePayPwdSetFragment fragment = (MobilePayPwdSetFragment)fragmentManager.findFragmentByTag(MobilePayPwdSetFragment.TAG);
        // The default back handling runs only when that fragment is missing or handleBackPress
        // returns false.
        if (fragment == null || !fragment.handleBackPress()) {
            backPressed = true;
            super.onBackPressed();
        }
    }

    public final void resetBackPressed() {
        backPressed = false;
    }
}

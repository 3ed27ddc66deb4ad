package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.support.v4.app.Fragment;

import com.mivaro.mobile.paysdk.pay.R;

/**
 * Hosts ScapInstallFragment: installs the digital certificate a payment asked for (needCert).
 * Back asks before leaving, as in SMSCheckActivity; leaving ends the SDK with ABORT.
 */
public class ScapInstallActivity extends SMSCheckActivity {

    @Override
    protected Fragment newSmsFragment() {
        return new ScapInstallFragment();
    }

    @Override
    protected int headTitle() {
        return R.string.paysdk_title_scap_install;
    }
}

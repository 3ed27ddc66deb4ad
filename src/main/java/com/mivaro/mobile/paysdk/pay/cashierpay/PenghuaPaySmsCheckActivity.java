package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.support.v4.app.Fragment;

/**
 * Hosts PenghuaPaySmsFragment: the SMS code check of a Penghua payment (back asks before leaving, as in SMSCheckActivity).
 */
public class PenghuaPaySmsCheckActivity extends SMSCheckActivity {

    @Override
    protected Fragment newSmsFragment() {
        return new PenghuaPaySmsFragment();
    }
}

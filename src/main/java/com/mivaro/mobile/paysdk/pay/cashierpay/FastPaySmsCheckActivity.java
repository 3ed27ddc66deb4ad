package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.support.v4.app.Fragment;

/**
 * Hosts FastPaySmsFragment: the SMS code check of a single-click payment (back asks before leaving, as in SMSCheckActivity).
 */
public class FastPaySmsCheckActivity extends SMSCheckActivity {

    @Override
    protected Fragment newSmsFragment() {
        return new FastPaySmsFragment();
    }
}

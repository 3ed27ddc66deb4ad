package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.support.v4.app.Fragment;

/**
 * Hosts LoanSmsFragment: the SMS code check of a loan payment (back asks before leaving, as in SMSCheckActivity).
 */
public class LoanSmsActivity extends SMSCheckActivity {

    @Override
    protected Fragment newSmsFragment() {
        return new LoanSmsFragment();
    }
}

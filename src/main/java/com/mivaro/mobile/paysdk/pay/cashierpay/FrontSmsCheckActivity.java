package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.support.v4.app.Fragment;

/**
 * Hosts FrontCashierSmsFragment: the SMS code check of a front-cashier payment (back asks before leaving, as in SMSCheckActivity).
 */
public class FrontSmsCheckActivity extends SMSCheckActivity {

    @Override
    protected Fragment newSmsFragment() {
        return new FrontCashierSmsFragment();
    }
}

package com.mivaro.mobile.paysdk.kernel.auth;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;

/**
 * Hosts AccountFreezeFragment, which reads the freeze details from this activity's intent
 * (tipMsg, needChangePhone, isOpen, toPcUnfreeze) and ends the screen itself.
 */
public class AccountFreezeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.paysdk_app_title_sdk);
        replaceFragment(new AccountFreezeFragment(), AccountFreezeFragment.class.getSimpleName());
    }
}

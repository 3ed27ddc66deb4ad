/*
 * Hosts the simple payment password setup flow. onCreate shows the entry fragment with the
 * launching intent's extras as its arguments. onKeyDown first offers the back key to the
 * set-password fragment, when one is present under its class-name tag, and falls back to default
 * handling.
 */
package com.mivaro.mobile.paysdk.pay.password;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;

/**
 * 功能描述：Activity- 密码设置界面
 */
public class MobilePayPwdActivity extends BaseActivity {

    BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dismissHeadLeftBtn();

        //初始化
        currentFragment = new MobilePayPwdEnteryFragment();
        // The extras become fragment arguments, which later pass on to the set fragment and to the
        // registration request bundle.
        currentFragment.setArguments(getIntent().getExtras());
        initFragment(currentFragment, currentFragment.getClass().getSimpleName());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // This lookup depends on the entry fragment using the set fragment's simple class name as
        // its tag when replacing itself.
        Fragment fragment = mFragmentManager.findFragmentByTag(MobilePayPwdSetFragment.class.getSimpleName());
        if (null != fragment) {
            MobilePayPwdSetFragment f = (MobilePayPwdSetFragment) mFragmentManager.findFragmentByTag(MobilePayPwdSetFragment.class.getSimpleName());
            if (f.handleBackKey(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, msg);
    }
}

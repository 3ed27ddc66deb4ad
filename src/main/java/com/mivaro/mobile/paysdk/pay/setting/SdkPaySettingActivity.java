/*
 * Shows the payment settings screen with a title bar and one on/off switch. The title bar's click
 * callback closes the screen. The switch's change callback writes the new state through
 * SdkPreferenceUtil under the key sdkSwitch at once, so there is no separate save step.
 */
package com.mivaro.mobile.paysdk.pay.setting;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SdkSwitchView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkTitleBar;

public class SdkPaySettingActivity extends BaseActivity {
    /* 设置页面中的控件 */

    private SdkSwitchView switchView;
    private SdkTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk2_pay_setting);

        /* 初始化视图 */

        switchView = (SdkSwitchView) getView(R.id.sdk2_setting_switch);
        titleBar = (SdkTitleBar) getView(R.id.sdk_setting_titlebar);

        /* 初始化Titlebar */

        titleBar.initTitleBar(R.string.paysdk_pay_setting);

        //Titlebar 和 switch button的监听
        titleBar.setTitleBarInterface(new SdkTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int id) {
                // Only id 0 is handled, and it finishes the activity; any other title bar id is
                // ignored.
                switch (id) {
                    case 0:
                        SdkPaySettingActivity.this.finish();
                        break;

                }
            }
        });

        /* 初始化SDK Switch状态 */

        switchView.initSdkSwitchStatus();

        switchView.setSwitchOffInterface(new SdkSwitchView.SwitchOffInterface() {
            @Override
            public void onSwitchOffChanged(boolean isSwitchOff) {
                // The stored value is isSwitchOff as reported by the view, so true means the
                // switch is off.
                SdkPreferenceUtil.putBoolean(CashierApplication.getInstance(), "sdkSwitch", isSwitchOff);
            }
        });

    }
}

/*
 * Shows the password check page. It reads two display flags from the launching intent, then picks
 * PwdCheckFragment2 when the current user's simple-password status is "1" and PwdCheckFragment
 * otherwise. The chosen fragment receives the intent's extras as its arguments. The back key and
 * the back icon report ResultCode.CHANGE with an empty string to the RiskCheckManager callback, if
 * one is set, and then finish.
 */
package com.mivaro.mobile.epa.riskcheckmanager.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager.CallBackListener;
import com.mivaro.mobile.epa.riskcheckmanager.smscheck.PwdCheckFragment;
import com.mivaro.mobile.epa.riskcheckmanager.smscheck.PwdCheckFragment2;

/**
 * 密码验证页面
 */
public class RcmPwdCheckActivity extends FragmentActivity {

    /**
     * Public fields that start at these defaults and are overwritten only when the intent carries
     * extras.
     */
    public boolean showChangeMethod = true;//“更换验证方式”按钮的状态是否为展示状态
    public boolean showFindPwd = false;//“忘记密码”按钮的状态是否为展示状态

    @Override
    public void onBackPressed() {
        CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();
        if (null != callBackListener) {
            callBackListener.callBack(RiskCheckManager.ResultCode.CHANGE, "");
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcm_pwd_check);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //由Intent传递过来的信息
        if (getIntent().getExtras() != null) {
            // Each flag falls back to its own default when its key is absent; for example, extras
            // without "showFindPwd" leave it false.
            showChangeMethod = getIntent().getBooleanExtra("showChangeMethod", true);
            showFindPwd = getIntent().getBooleanExtra("showFindPwd", false);
        }

        //判断是否启用简单密码,选择对应的密码验证页
        if("1".equals(ExchangeRmdNumUtil.getUser().getSimplepwdStatus())) {
            showFragment(new PwdCheckFragment2());
        } else {
            showFragment(new PwdCheckFragment());
        }
    }

    /**
     * 切换Fragment
     *
     * @param fragment
     */
    private void showFragment(Fragment fragment) {
        // The fragment gets the same extras the activity was started with, which may be null.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_frament, fragment).commit();
    }
}

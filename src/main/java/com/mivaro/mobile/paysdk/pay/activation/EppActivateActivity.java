/*
 * Runs the activation flow. onCreate chooses which mobile number to activate from the launching
 * intent's extras. It then shows either the phone-binding screen or the password-setting screen,
 * passing the same extras as that screen's arguments. A back press goes to the password-setting
 * fragment when it is present. If that fragment is absent or does not handle the press, a dialog
 * offers to leave the SDK. The network helper created here is only used to cancel pending requests
 * in onDestroy.
 */
package com.mivaro.mobile.paysdk.pay.activation;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;

public class EppActivateActivity extends BaseActivity {
    private Bundle mBundle;

    private QPayNetHelper mNetDataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getIntent().getExtras();
        String userNo = mBundle.getString("userName");
        String phoneNum = mBundle.getString("mobileNo");
        if (userNo.contains("@")) {
            mBundle.putString("activateMobileNo", phoneNum);
        } else {
            mBundle.putString("activateMobileNo", userNo);
        }
        // Starts empty; the bind-phone fragment writes the validated SMS code here before moving
        // on.
        mBundle.putString("code", "");

        // 未绑定手机号
        if (userNo.contains("@") && !mBundle.getBoolean("isBindPhone") && !mBundle.getBoolean("isNeedBankPhone")) {
            bindPhoneFragment();
        } else {
            setPasswordFragment();
        }

        // 初始化网络请求回调
        mNetDataHelper = new QPayNetHelper();
        dismissHeadLeftBtn();
    }

    /**
     * 立即签约设置密码功能Fragment
     */
    private void setPasswordFragment() {
        EppSetPasswordFragment mSetPasswordFragment = new EppSetPasswordFragment();
        mSetPasswordFragment.setArguments(mBundle);
        replaceFragment(mSetPasswordFragment, EppSetPasswordFragment.TAG, true);
    }

    /**
     *
     * 绑定手机Fragment
     */
    private void bindPhoneFragment() {
        EppBindPhoneFragment bindPhoneFragment = new EppBindPhoneFragment();
        bindPhoneFragment.setArguments(mBundle);
        initFragment(bindPhoneFragment);
    }

    @Override
    public void onBackPressed() {
        EppSetPasswordFragment fragment = (EppSetPasswordFragment) mFragmentManager
                .findFragmentByTag(EppSetPasswordFragment.class.getSimpleName());
        if (null == fragment) {
            showQuitSDKDialog();
            return;
        }

        // The fragment reports whether it consumed the press; false shows the quit dialog instead.
        boolean bBool = fragment.onBackPressed();
        if (!bBool) {
            showQuitSDKDialog();
        }
    }

    @Override
    protected void onDestroy() {
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        super.onDestroy();
    }

    /**
     * 退出立即签约
     */
    private void showQuitSDKDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("content", "尚未设置完成，是否放弃当前操作?");
        bundle.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        bundle.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(bundle, ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }

        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                // Confirming closes the dialog and ends the SDK, reporting
                // SNPay.SDKResult.SUCCESS.
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            }

        });
        CustomDialog.show(getSupportFragmentManager(), bundle);
    }
}

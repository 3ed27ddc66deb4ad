/*
 * Hosts AuthGuideFragment and turns the results of the screens it starts into this activity's own
 * result or an AML check. Back pops the fragment back stack, finishes with result 2 during
 * verification, or asks for confirmation first. A child result of 2 is passed on as result 2. A
 * result of 3 marks AuthManager as verifying and starts AmlManager, whose outcome finishes the
 * activity and is mapped to an AuthManager result.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.epa.aml.AmlManager;
import com.mivaro.mobile.epa.aml.AmlListener;
import com.mivaro.mobile.epa.aml.AmlResultCode;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.paysdk.kernel.AuthManager;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment.AuthResultType;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;

public class AuthGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleRes(R.string.paysdk_app_title_sdk);
        AuthGuideFragment fragment = new AuthGuideFragment();
        replaceFragment(fragment, AuthGuideFragment.class.getSimpleName());
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // The extra defaults to false, so a launch without it gets the confirmation dialog.
            boolean isVerify = getIntent().getBooleanExtra("isVerifying", false);
            //是否是验证弹出的对话框
            if (isVerify) {
                setResult(2);
                finish();
            } else {
                // isCancelable false is handed to CustomDialog; the cancel button only dismisses
                // the dialog, while confirm dismisses it and finishes with result 2.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCancelable", false);
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_confrim);
                CustomDialog.setContent(bundle, "尚未完善信息，确定放弃当前操作？");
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
                        setResult(2);
                        finish();
                    }
                });
                CustomDialog.show(getSupportFragmentManager(), bundle);

            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result from request 1 goes to the default handling; any other result code
        // besides 2 and 3, RESULT_OK included, is ignored here.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == 2) {
            setResult(2);
            finish();
        } else if (resultCode == 3) {
            // Marked as verifying before AmlManager starts, so AuthManager is already in that
            // state when the AML result arrives.
            AuthManager.getInstance().markVerifying();
            AmlManager.start("", SourceConfig.SourceType.SDK_ANDROID, SdkEnvironment.sdkVersion, this, "",
                    PayKernelApplication.getAuthCookieStore(),
                    new AmlListener() {
                        @Override
                        public void onResult(int resultCode) {
                            // Finishes first, then maps: AML CODE_ONE gives CODE_ONE, CODE_TWO or
                            // CODE_THREE give CODE_TWO, and CODE_FIVE gives CODE_FOUR; any other
                            // code finishes without reporting to AuthManager. This resultCode
                            // parameter shadows the outer one.
                            finish();
                            if (resultCode == AmlResultCode.CODE_ONE) {
                                AuthManager.getInstance().onAuthResult(AuthResultType.CODE_ONE);
                            } else if (resultCode == AmlResultCode.CODE_TWO
                                    || resultCode == AmlResultCode.CODE_THREE) {
                                AuthManager.getInstance().onAuthResult(AuthResultType.CODE_TWO);
                            } else if (resultCode == AmlResultCode.CODE_FIVE) {
                                AuthManager.getInstance().onAuthResult(AuthResultType.CODE_FOUR);
                            }
                        }
                    });
        }
    }

}

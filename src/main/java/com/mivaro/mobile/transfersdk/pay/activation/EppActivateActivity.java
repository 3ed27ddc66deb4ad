/*
 * Starts the quick-pay activation flow and handles leaving it. onCreate works out which phone
 * number activation should use from the launch extras, clears the verification code, and shows
 * either a bind-phone step or the set-password step, both built from these extras. Pressing back
 * first lets the password fragment handle it. Otherwise a confirm dialog lets the user abandon,
 * which may cancel the order contract and then reports the result. Requests registered under the
 * QuickPayApi instance are cancelled when the activity is destroyed.
 */
package com.mivaro.mobile.transfersdk.pay.activation;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.quickpay.QuickPayApi;

/**
 * 快捷支付激活流程
 */
public class EppActivateActivity extends BaseActivity {

    QuickPayApi payOrderManager;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch must carry extras with a non-null userName, or the calls below throw. The
        // keys added to this bundle are passed on as the fragment's arguments.
        extras = getIntent().getExtras();
        String userName = extras.getString("userName");
        String mobileNo = extras.getString("mobileNo");
        if(!userName.contains("@")){//如果userName不包含@，说明用户名为手机号
            extras.putString("activateMobileNo", userName);
        }else{//userName包含@，说明用户为邮箱用户
            extras.putString("activateMobileNo", mobileNo);
        }
        // Starts out empty. The bind-phone and SMS screens put the verified code here before
        // opening the password screen; on the direct path to that screen it stays empty.
        extras.putString("code", "");
        // Only email users with neither isBindPhone nor isNeedBankPhone set bind a phone first; a
        // missing flag reads as false. Everyone else goes straight to setting the password.
        if(userName.contains("@")&&!extras.getBoolean("isBindPhone")&&!extras.getBoolean("isNeedBankPhone")){
            EppBindPhoneFragment bindPhoneFragment = new EppBindPhoneFragment();
            bindPhoneFragment.setArguments(extras);
            replaceFragment(bindPhoneFragment);
        }else{
            EppSetPasswordFragment pwdFragment = new EppSetPasswordFragment();
            pwdFragment.setArguments(extras);
            replaceFragment(pwdFragment, EppSetPasswordFragment.TAG, true);
        }
        payOrderManager = new QuickPayApi();
        hideBackButton();//隐藏返回按钮
    }

    @Override
    public void onBackPressed() {
        EppSetPasswordFragment pwdFragment = (EppSetPasswordFragment) fragmentManager
                .findFragmentByTag(EppSetPasswordFragment.class.getSimpleName());
        if (pwdFragment != null && pwdFragment.cancelConfirm()) {
            return;//返回已由setPasswordFragment处理
        }
        Bundle bundle = new Bundle();
        bundle.putString(
                "content",
                "尚未设置完成，是否放弃当前操作?");
        bundle.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        bundle.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftButtonText(bundle,
                ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightButtonText(bundle,
                ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();

                // Only an order that already has a payOrderId gets its contract cancelled. Either
                // way the flow then ends by dispatching SUCCESS.
                if (extras.containsKey("payOrderId")) {
                    String orderId = extras.getString("payOrderId");
                    payOrderManager.cancelContract(orderId);
                }
                PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.SUCCESS);
            }
        });

        CustomDialog.showDialog(getSupportFragmentManager(), bundle);
    }

    @Override
    protected void onDestroy() {
        if(payOrderManager!=null){
            // Cancels requests registered under payOrderManager before the activity goes away.
            RequestManager.getInstance().cancelRequests(payOrderManager);
        }
        super.onDestroy();
    }
}

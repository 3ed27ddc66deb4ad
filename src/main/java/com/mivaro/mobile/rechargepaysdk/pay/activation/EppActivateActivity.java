/*
 * Reads the launch extras, picks the first step to show, and lets the user abandon the flow. If
 * userName contains "@", the user goes to password setup when already bound, or else binds a
 * phone. Otherwise the user goes to password setup when already bound, or when a bank phone is
 * needed and mobileNo equals userName; every other case goes to SMS verification. The same extras
 * Bundle, with activateMobileNo and code added, is handed to whichever fragment is shown.
 * Abandoning cancels the contract when a payOrderId is present and ends the payment through
 * PayNavigator.
 */
package com.mivaro.mobile.rechargepaysdk.pay.activation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayNavigator;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.bankcard.CardPayService;

public class EppActivateActivity extends BaseActivity {
   
   private Bundle arguments;
   private CardPayService orderHandler;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Precondition: the extras hold userName, which every branch below reads.
      arguments = getIntent().getExtras();
      String userName = arguments.getString("userName");
      // activateMobileNo defaults to userName here; the bind-phone fragment may later overwrite it
      // with the number the user types.
      arguments.putString("activateMobileNo", arguments.getString("userName"));
      arguments.putString("code","");
      //绑定手机号码
      if (userName.contains("@")) {
         if (arguments.getBoolean("isBindPhone")) {
            showSetPasswordPage();
         } else {
            //进行绑定操作
            EppBindPhoneFragment bindPhoneFragment = new EppBindPhoneFragment();
            bindPhoneFragment.setArguments(arguments);
            replaceFragment(bindPhoneFragment);
         }
      } else {
         //已经绑定了手机号,跳转到设置密码页面
         if (arguments.getBoolean("isBindPhone")) {
            showSetPasswordPage();
         } else if (arguments.getBoolean("isNeedBankPhone")) {
            // Example: when mobileNo and userName hold the same number, the user goes straight to
            // password setup; when they differ, SMS verification comes first.
            if (arguments.getString("mobileNo").equals(arguments.getString("userName"))) {
               showSetPasswordPage();
            } else {
               showPhoneSmsPage();
            }
         } else {
            showPhoneSmsPage();
         }
      }
      // Created after the first fragment is placed. It is used only to cancel the contract from
      // the dialog and as the key for cancelling requests in onDestroy.
      orderHandler = new CardPayService();
      setBackClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            showAbandonDialog();
         }
      });
   }

   /**
    * 设置密码
    */
   private void showSetPasswordPage() {
      EppSetPasswordFragment fragment = new EppSetPasswordFragment();
      fragment.setArguments(arguments);
      replaceFragment((Fragment) fragment);
   }

   /**
    * 短信验证页面
    */
   private void showPhoneSmsPage() {
      EppPhoneSMSFragment fragment = new EppPhoneSMSFragment();
      arguments.putString("activateMobileNo", arguments.getString("userName"));
      fragment.setArguments(arguments);
      replaceFragment(fragment, EppBindPhoneFragment.TAG, true);
   }

   @Override
   public void onBackPressed() {
      // Back pops one fragment step while any are stacked; only on the first screen does it ask
      // whether to abandon.
      if ((getSupportFragmentManager().getBackStackEntryCount() != 0)) {
         getSupportFragmentManager().popBackStack();
      } else {
         showAbandonDialog();
      }
   }

   @Override
   protected void onDestroy() {
      if (orderHandler != null) {
         // Cancels the requests registered under orderHandler before the activity is torn down.
         RequestManager.getInstance().cancelRequests(orderHandler);
      }
      super.onDestroy();
   }

   /**
    * 弹出确认放弃完善资料的对话框
    */
   private void showAbandonDialog() {
      Bundle args = new Bundle();
      args.putString("content", "是否放弃完善资料?");
      args.putString("leftTxt", ResourceUtil.getString(R.string.paysdk_no));
      args.putString("rightTxt", ResourceUtil.getString(R.string.paysdk_yes));
      CustomDialog.setLeftBtnTxt(args, ResourceUtil.getString(R.string.paysdk_no));
      CustomDialog.setRightBtnTxt(args, ResourceUtil.getString(R.string.paysdk_yes));
      CustomDialog.setLeftBtnListener(new View.OnClickListener() { // 左点击事件
            @Override
            public void onClick(View v) {
               CustomDialog.dismissDialog();
            }
         });
      CustomDialog.setRightBtnListener(new View.OnClickListener() { //右点击事件
            @Override
            public void onClick(View v) {
               CustomDialog.dismissDialog();
               if (arguments.containsKey("payOrderId")) {
                   String payOrderId = arguments.getString("payOrderId");
                  orderHandler.cancelContract(payOrderId);
               }
               // Abandoning reports SUCCESS to PayNavigator.finishPay, not a failure result.
               SNRechargePay.SDKResult result = SNRechargePay.SDKResult.SUCCESS;
               PayNavigator.finishPay(result);
            }
         });
      CustomDialog.show(getSupportFragmentManager(), args);
   }
}

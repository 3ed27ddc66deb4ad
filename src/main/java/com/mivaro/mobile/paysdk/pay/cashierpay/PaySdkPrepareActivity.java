/*
 * Base for the payment preparation screens. onCreate takes the launch parameters from the intent
 * extras, or from the saved state after recreation, and exits with ERROR when there are none. It
 * then sets the app id, builds the loading indicator and calls the subclass initData. Subclasses
 * call isPermissionPassed before their network request: a grant arrives through
 * onRequestPermissionsResult and calls onReqPermissionPassed, while a denial shows an alert that
 * opens settings and aborts. onSaveInstanceState copies a fixed set of keys so the restored
 * paramBundle holds them.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.PermissionUtils;
import com.mivaro.mobile.paysdk.kernel.view.loading.indicator.BallAlphaIndicator;
import com.mivaro.mobile.paysdk.kernel.view.loading.view.LoadingIndicatorView;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

/**
 * 描述：基类
 */
public abstract class PaySdkPrepareActivity extends BaseActivity {

    /**
     * 网络请求参数数据Bundle
     */
    Bundle paramBundle;

    /**
     * 标志变量：是否重复请求
     */
    boolean isRepeatRequest = false;
    /**
     * Both views are set in initView, which onCreate calls before initData. loadingLayout is shown
     * or hidden by the permission check.
     */
    LoadingIndicatorView loadingIndicatorView;
    LinearLayout loadingLayout;

    /**
     * 请求READ_PHONE_STATE权限
     */

    private static final int REQ_READ_PHONE_STATE_CODE = 1;

    /**
     * Called once from onCreate after the views exist, and again from onActivityResult when result
     * code 1 comes back.
     */
    public abstract void initData();

    /**
     * Called only after onRequestPermissionsResult sees the phone-state permission granted.
     */
    public abstract void onReqPermissionPassed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_activity_prepare);

        // 获取页面启动时携带的参数
        if (savedInstanceState == null) {
            // A fresh start uses the intent extras. After recreation the whole saved state becomes
            // paramBundle, including the keys copied in onSaveInstanceState.
            this.paramBundle = getIntent().getExtras();
        } else {
            this.paramBundle = savedInstanceState;
        }

        // Without parameters the SDK exits with ERROR, and initView and initData are skipped.
        if (this.paramBundle == null) {
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            return;
        }
        // 获取传入的AppId
        if (this.paramBundle.containsKey("appId")) {
            // The app id is stored through StringUtil before initData runs. A bundle without appId
            // gets a fixed default.
            StringUtil.setAppId(this.paramBundle.getString("appId"));
        } else { // 没有appid，设置默认appid
            StringUtil.setAppId("APP_ID_PLACEHOLDER");
        }
        initView();
        initData();
    }

    protected boolean isPermissionPassed() {
        boolean result;
        // When granted, the loading view is shown and true is returned so the caller can send at
        // once. When not granted, the view is made INVISIBLE (keeping its space), the system
        // request starts and false is returned; the caller then waits for onReqPermissionPassed.
        if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            result = true;
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            result = false;
            loadingLayout.setVisibility(View.INVISIBLE);
            // The system dialog is requested in both branches. After a permanent denial it answers
            // at once and onRequestPermissionsResult shows the settings alert.
            if (PermissionUtils.shouldShowRationale(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                // 请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQ_READ_PHONE_STATE_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQ_READ_PHONE_STATE_CODE);
            }
        }
        return result;
    }

    private void initView() {
        loadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.sheet_pay_init_pb);
        loadingLayout = (LinearLayout) findViewById(R.id.pay_loading_logo);
        BallAlphaIndicator ballAlphaIndicator = new BallAlphaIndicator();
        // Spacing of 6 dp is converted to pixels with the application's display metrics; at a
        // density of 3.0 this gives 18 px.
        ballAlphaIndicator.setSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                6, CashierApplication.getInstance().getResources().getDisplayMetrics()));
        loadingIndicatorView.setIndicator(ballAlphaIndicator);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the listed keys survive recreation, and any other launch extra is absent from the
        // restored paramBundle. A key is copied only when present, so a missing key stays missing.
        super.onSaveInstanceState(outState);
        // 获取页面启动时携带的参数
        if (this.paramBundle != null) {
            if (this.paramBundle.containsKey("appId")) {
                outState.putString("appId", this.paramBundle.getString("appId"));
            }
            if (this.paramBundle.containsKey("moduleName")) {
                outState.putString("moduleName",
                        this.paramBundle.getString("moduleName"));
            }
            if (this.paramBundle.containsKey("merchantOrderIds")) {
                outState.putStringArray("merchantOrderIds",
                        this.paramBundle.getStringArray("merchantOrderIds"));
            }
            if (this.paramBundle.containsKey("payOrderId")) {
                outState.putString("payOrderId",
                        this.paramBundle.getString("payOrderId"));
            }
            if (this.paramBundle.containsKey("businessType")) {
                outState.putString("businessType",
                        this.paramBundle.getString("businessType"));
            }
            if (this.paramBundle.containsKey("orderInfo")) {
                outState.putString("orderInfo",
                        this.paramBundle.getString("orderInfo"));
            }
            if (this.paramBundle.containsKey("AccountType")) {
                outState.putString("AccountType",
                        this.paramBundle.getString("AccountType"));
            }
            if (this.paramBundle.containsKey("order_two_pairs")) {
                outState.putString("order_two_pairs",
                        this.paramBundle.getString("order_two_pairs"));
            }
        }
    }

    @Override
    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        // Fragments go into the layout_frament container; a back stack entry is added without a
        // name when asked.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.layout_frament, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the commit run even after the state was saved, but that
        // change is lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result for request code 1 is only forwarded. Any other result reruns
        // initData when resultCode is 1 and otherwise exits with ABORT; for example RESULT_OK,
        // which is -1, aborts.
        if (requestCode == REQ_READ_PHONE_STATE_CODE && resultCode == Activity.RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (resultCode == 1) {
                initData();
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 请求权限结果回调
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // Only a single granted entry counts. An empty result array, as from an interrupted
        // request, or a denial shows the alert.
        if (permsRequestCode == REQ_READ_PHONE_STATE_CODE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The loading view that isPermissionPassed hid is shown again before the subclass
                // sends its request.
                loadingLayout.setVisibility(View.VISIBLE);
                onReqPermissionPassed();
            } else {
                showDeniedAlert();
            }
        }
    }

    /**
     * 显示拒绝的提示设置信息
     */
    private void showDeniedAlert() {
        LogUtils.e(getClass().getSimpleName(), "showDeniedAlert");
        final Bundle bundle = new Bundle();
        // The only button opens the app settings page and also exits with ABORT, so the flow does
        // not resume after the user returns from settings.
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_nopwd_tip);
        CustomDialog.setContent(bundle, R.string.paysdk_phonestate_permission_tip_text);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                ActivityUtil2.openAppSettings(PaySdkPrepareActivity.this);
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        // setCancelable(false) on the shown dialog leaves the button as the only way out.
        CustomDialog.show(getSupportFragmentManager(), bundle).setCancelable(false);
    }


}

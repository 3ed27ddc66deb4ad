/*
 * Root of the SDK's activities. It logs each lifecycle step under the tag "main", naming the
 * runtime subclass. On create it resets the resource configuration to defaults and registers the
 * activity with ActivityStackManager. On destroy it unregisters the activity, clears the
 * subclass's base view and marks the SDK as not started. Each key press first goes through
 * TransferProgressDialog, which can block the default handling.
 */
package com.mivaro.mobile.transfersdk.pay.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mivaro.mobile.transfersdk.pay.ActivityStackManager;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;

public abstract class RootActivity extends FragmentActivity {
    /**
     * Read from the runtime class, so the log lines name the concrete subclass.
     */
    private String className = getClass().getSimpleName();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void finalize() throws Throwable {
        // Logs when the garbage collector finalizes an activity, which shows in the logs whether
        // destroyed screens are actually freed.
        EpaLog.infoLogWithTag("main", String.format("finalize %s", className));
        super.finalize();
    }

    /**
     * 根视图，子类需要根据自己所写的布局设置
     */
    protected View getBaseView() {
        // A null result makes onDestroy skip the view cleanup; BaseActivity returns its root
        // layout instead.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EpaLog.infoLogWithTag("main", String.format("onCreate %s", className));
        // Runs before the subclass sets its content, because BaseActivity calls setContentView
        // after super.onCreate, and the window feature must be requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Resources resources = getResources();
        // A fresh Configuration set to defaults has a font scale of 1, so updating the resources
        // with it undoes the user's system font scaling for these screens.
        Configuration   configuration   =   new   Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // Registered as soon as it is created and removed in onDestroy, so the stack holds only
        // activities that are alive.
        ActivityStackManager.getInstance().pushActivity(RootActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().removeActivity(this);
        if (getBaseView() != null) {
            View baseView = getBaseView();
            if (baseView != null) {
                // Resource 0 removes the background, and removeAllViews detaches the child views
                // of the base layout.
                baseView.setBackgroundResource(0);
            }
            if (baseView instanceof ViewGroup) {
                ((ViewGroup) baseView).removeAllViews();
            }
        }
        // This runs when any SDK activity is destroyed, not just the last one.
        SNTransferPay.getInstance().setSDKStart(false);
        EpaLog.infoLogWithTag("main", String.format("onDestroy %s", className));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EpaLog.infoLogWithTag("main", String.format("onNewIntent %s", className));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EpaLog.infoLogWithTag("main", String.format("onPause %s", className));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EpaLog.infoLogWithTag("main", String.format("onRestart %s", className));
    }

    @Override
    protected void onResume() {
        super.onResume();
        EpaLog.infoLogWithTag("main", String.format("onResume %s", className));
    }

    @Override
    protected void onStart() {
        super.onStart();
        EpaLog.infoLogWithTag("main", String.format("onStart %s", className));
    }

    @Override
    protected void onStop() {
        super.onStop();
        EpaLog.infoLogWithTag("main", String.format("onStop %s", className));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TransferProgressDialog dialog = TransferProgressDialog.getInstance();
        // Every key, not only back, is checked; when onBackKey returns false, the event is
        // reported unhandled and the default handling, such as finishing on back, is skipped.
        if (!dialog.onBackKey(keyCode)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

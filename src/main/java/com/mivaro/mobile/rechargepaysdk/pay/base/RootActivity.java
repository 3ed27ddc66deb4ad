/*
 * Abstract base of SDK activities. Each instance registers with PayActivityManager when created,
 * records its class name there on every resume, and unregisters when destroyed; each lifecycle
 * callback is logged under "main". Creation also removes the title bar and applies a default
 * resources configuration, which relies on subclasses calling super.onCreate before
 * setContentView. Destruction clears the view returned by getBaseView and marks the SDK as not
 * started. Back-key handling depends on the shared loading dialog.
 */
package com.mivaro.mobile.rechargepaysdk.pay.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mivaro.mobile.rechargepaysdk.pay.PayActivityManager;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingDialog2;

public abstract class RootActivity extends FragmentActivity {

    /**
     * Captured when the instance is built, so logs show the concrete subclass name.
     */
    private String simpleName = this.getClass().getSimpleName();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    protected void finalize() throws Throwable {
        // Logs when the garbage collector finalizes the activity, which shows whether finished
        // activities are being collected.
        LogHelper.info("main",String.format("finalize %s",simpleName));
        super.finalize();
    }
    protected View getBaseView(){
        // Subclasses return their root view so onDestroy can clear it; returning null skips that
        // cleanup.
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        LogHelper.info("main",String.format("onCreate %s",simpleName));
        // requestWindowFeature must run before any content is set; this holds because subclasses
        // call setContentView only after this method returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置字体为默认大小，不随系统字体大小改变而改变
        android.content.res.Resources resources = getResources();
        Configuration configuration = new Configuration();
        // A fresh Configuration reset to defaults is applied to this activity's Resources, so text
        // uses the default scale rather than the system setting.
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // Paired with removeActivity in onDestroy.
        PayActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayActivityManager.getInstance().removeActivity(this);
        if(getBaseView() != null){
            View view = getBaseView();
            if (view != null){
                // Resource id 0 removes the background drawable, and removing the child views
                // below lets the view tree be released.
                view.setBackgroundResource(0);
            }
            if (view instanceof ViewGroup){
                ((ViewGroup)view).removeAllViews();
            }
        }
        // Runs for every destroyed subclass, not just the last one, so finishing any SDK activity
        // clears the started flag.
        SNRechargePay.getInstance().setSDKStart(false);
        LogHelper.info("main",String.format("onDestroy %s",simpleName));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.info("main",String.format("onNewIntent %s",simpleName));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogHelper.info("main",String.format("onPause %s",simpleName));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogHelper.info("main",String.format("onRestart %s",simpleName));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.info("main",String.format("onResume %s",simpleName));
        // Called on every resume, so the same name can be appended several times as the user
        // returns to an activity.
        PayActivityManager.getInstance().appendKey(this.getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogHelper.info("main",String.format("onStart %s",simpleName));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogHelper.info("main",String.format("onStop %s",simpleName));
    }

    /***
     * 捕获返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the loading dialog's handleBackKey returns true, the key gets normal handling, such
        // as back finishing the activity. Otherwise super is skipped and false is returned, so
        // this activity does nothing with the key.
        if (LoadingDialog2.getInstance().handleBackKey(keyCode)) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}

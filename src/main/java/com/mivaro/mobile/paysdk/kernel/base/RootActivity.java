/*
 * Serves as the root of the SDK's activities and logs every lifecycle callback with the concrete
 * class name. Each activity registers itself in the shared ActivityStack on create, removes itself
 * on destroy, and appends its simple name to the stack's trace on every resume. onCreate also
 * drops the title bar and resets the configuration so the system font scale does not apply.
 * onDestroy strips the background and children of whatever getLayoutView returns. Key presses are
 * first offered to the shared LoadingDialog2, which can stop them.
 */
package com.mivaro.mobile.paysdk.kernel.base;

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

import com.mivaro.mobile.paysdk.kernel.ActivityStack;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;
import com.mivaro.mobile.paysdk.kernel.view.LoadingDialog2;

/**
 * Description Activity基类. <br>
 */
public abstract class RootActivity extends FragmentActivity {
    /**
     * Runtime subclass name, computed once at construction for the log lines.
     */
    private String className = getClass().getSimpleName();

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void finalize() throws Throwable {
        // Logs when the garbage collector finalizes the instance; seeing this after onDestroy
        // shows the activity was actually collected.
        Logger.logInfo("main", String.format("finalize %s", className));

        super.finalize();
    }

    /**
     * Subclasses override this to expose their root view; the default null makes onDestroy skip
     * view cleanup.
     */
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.logInfo("main", String.format("onCreate %s", className));

        // requestWindowFeature only works before setContentView, so subclasses must call
        // super.onCreate before setting their content, as BaseActivity does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //字体缩放不跟随系统
        Resources resource = getResources();
        // setToDefaults sets fontScale to 1.0, so after updateConfiguration the resources ignore
        // the user's system font size.
        Configuration cfg = new Configuration();
        cfg.setToDefaults();
        resource.updateConfiguration(cfg, resource.getDisplayMetrics());

        // Runs on every create, including re-creation; the removeActivity in onDestroy keeps
        // pushes and removals paired.
        ActivityStack.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);

        if (null != getLayoutView()) {
            final View layoutView = getLayoutView();
            if (null != layoutView) {
                // Dropping the background drawable and detaching the children releases their
                // references when the activity is gone.
                layoutView.setBackgroundResource(0);
            }

            if (layoutView instanceof ViewGroup) {
                ((ViewGroup) layoutView).removeAllViews();
            }
        }

        Logger.logInfo("main", String.format("onDestroy %s", className));
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        Logger.logInfo("main", String.format("onNewIntent %s", className));
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.logInfo("main", String.format("onPause %s", className));
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Logger.logInfo("main", String.format("onRestart %s", className));
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.logInfo("main", String.format("onResume %s", className));
        // Records the same runtime simple name that className holds.
        ActivityStack.getInstance().appendTrace(this.getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();

        Logger.logInfo("main", String.format("onStart %s", className));
    }

    @Override
    protected void onStop() {
        super.onStop();

        Logger.logInfo("main", String.format("onStop %s", className));
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // the shared dialog may swallow the key before the activity handles it
        if (!LoadingDialog2.getInstance().allowKeyDown(keyCode)) {
            // Returning false reports the key as unhandled and skips super.onKeyDown, which would
            // otherwise finish the activity on Back. For example, Back pressed while allowKeyDown
            // returns false leaves the screen open.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}

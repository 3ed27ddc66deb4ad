/*
 * Common base screen for the reader app's activities, built on SuningBaseActivity. onCreate
 * optionally attaches a sliding layout, clears the status-bar icon flag in a ROM-specific way and
 * creates the message handler. onResume wires the network-error layout, copies the customer number
 * into the application and fetches the home configuration if the application has none yet. All
 * dialog helpers build a CustomDialog2 and pass it through one private showDialog, and a set of
 * final wrappers expose the base activity's members under the names screens call. login3 uses the
 * home configuration loaded in onResume and falls back to the base login flow while it is missing.
 */
package com.mivaro.reader.base.widget;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.member.login.common.ui.LoginActivity;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.subook.util.RomUtils;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.MainActivity;
import com.mivaro.reader.custom.dialog.CustomDialog2;
import com.mivaro.reader.home.task.HomeConfigTask;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用通用界面
 */
public abstract class SuningActivity extends SuningBaseActivity implements EventBusSubscriber {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshMessageMenuItem returns true here, so every subclass gets the sliding layout
        // unless it overrides the method to return false.
        if (refreshMessageMenuItem()) {
            new com.mivaro.reader.home.view.SlidingLayout(this).attachToActivity(this);
        }

        if (RomUtils.RomType.MIUI == RomUtils.getRomType()) {
            Window window = getWindow();
            if (window != null) {
                Class clazz = window.getClass();
                try {
                    int tranceFlag = 0;
                    // On MIUI below version 9, the flag constant is read by reflection from
                    // MiuiWindowManager$LayoutParams and passed to the window's setExtraFlags as
                    // the second argument, with 0 as the first.
                    if (RomUtils.getRomVersion() < 9) {
                        Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                        tranceFlag = field.getInt(layoutParams);
                        Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                        extraFlagField.invoke(window, 0, tranceFlag);//设置状态栏图标为白色
                    } else {
                        // MIUI 9 and later take the standard route: on API 23 and up, visibility 0
                        // drops SYSTEM_UI_FLAG_LIGHT_STATUS_BAR together with every other system
                        // UI flag.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().getDecorView().setSystemUiVisibility(0);
                        }
                    }
                } catch (Exception e) {
                    // Any reflection failure, such as a missing class, field or method, is only
                    // printed, so the window keeps its flags and onCreate goes on.
                    e.printStackTrace();
                }
            }
        } else if (RomUtils.RomType.FLYME == RomUtils.getRomType()) {
            Window window = getWindow();
            if (window != null) {
                try {
                    WindowManager.LayoutParams params = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The flag constant is static, so it is read with a null instance, while
                    // meizuFlags is read from this window's own params object.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(params);
                    // Clears only that bit, e.g. value 0b101 with bit 0b100 becomes 0b001, and
                    // other Meizu flags survive.
                    value &= ~bit;
                    meizuFlags.setInt(params, value);//设置状态栏图标为白色
                    // The change was made on a params object, so it only takes effect once the
                    // params are applied to the window again.
                    window.setAttributes(params);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Other ROMs reset all system UI flags to 0, which also removes any light-status-bar
            // flag.
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
        isReady = true;
        // The handler is created only here, so it stays null for any caller that uses it before
        // onCreate.
        handler = new ActivityHandler(this);
        getPageStatisticsData().setPageName(getPageName());
    }


    protected boolean refreshMessageMenuItem() {
        return true;
    }

    @Override
    public final void showToast(int resId) {
        // The resource is resolved to text and routed through the CharSequence overload, which
        // calls toString and so needs a non-null argument.
        showToast(getText(resId));
    }

    @Override
    public final void showToast(CharSequence charSequence) {
        ToastUtil.showMessage(charSequence.toString());
    }

    @Override
    public final void showDialog(CharSequence title, CharSequence msg, CharSequence text1,
                                 View.OnClickListener listener1, CharSequence text2, View.OnClickListener listener2) {
        // Dialogs from this overload can never be cancelled.
        showCancelableDialog(title, msg, false, text1, listener1, text2, listener2);
    }

    @Override
    public final void showCancelableDialog(CharSequence title, CharSequence msg, boolean isCancelable,
                                           CharSequence text1, View.OnClickListener listener1, CharSequence text2, View.OnClickListener listener2) {
        CustomDialog2.Builder builder = new CustomDialog2.Builder()
                .setTitle(title)
                .setMessage(msg);
        // Both buttons get -1 for colour and background, whereas showCustomDialog takes those
        // values from the caller.
        builder.setLeftButton(text1, -1, -1, listener1);
        builder.setRightButton(text2, -1, -1, listener2);
        showDialog(builder.setCancelable(isCancelable).build());
    }

    @Override
    public final void showCustomDialog(CharSequence msg, boolean isCancelable,
                                       CharSequence text1, int color1, int bg1, View.OnClickListener listener1,
                                       CharSequence text2, int color2, int bg2, View.OnClickListener listener2) {
        showDialog(new CustomDialog2.Builder()
                .setTitle(null)
                .setMessage(msg)
                .setLeftButton(text1, color1, bg1, listener1)
                .setRightButton(text2, color2, bg2, listener2)
                .setCancelable(isCancelable).build());
    }

    /**
     * Starts as null, so dialogs are shown at once until a list is assigned.
     */
    private List<CustomDialog2> pendingDialogs;

    /**
     * Nothing is shown or queued once the activity is finishing. While pendingDialogs is
     * non-null, dialogs are added to it instead of being shown.
     */
    private void showDialog(CustomDialog2 dialog) {
        // Dialogs requested after finish() are dropped rather than queued.
        if (!isFinishing()) {
            if (pendingDialogs != null) {
                pendingDialogs.add(dialog);
            } else {
                dialog.show(getFragmentManager(), com.mivaro.reader.custom.dialog.CustomDialog2.getDialogName());
            }
        }
    }

    protected RelativeLayout netErrorLayout;//显示网络异常时的界面

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up again on every resume. It stays null when the current layout has no
        // bg_net_error view, and then no click listener is set.
        netErrorLayout = (RelativeLayout) findViewById(R.id.bg_net_error);
        if (netErrorLayout != null) {
            netErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The layout is hidden before onRetry runs, so a retry that fails again can
                    // call showNetError to bring it back.
                    netErrorLayout.setVisibility(View.GONE);
                    onRetry();
                }
            });
        }
        // Refreshed on each resume, so the application's customer number follows logins or logouts
        // made on other screens.
        if (getUserService2() != null) {
            SuningApplication.getInstance2().custNum = getUserService2().getCustNum();
        }
        // homeModel lives on the application and is shared by all screens. It stays null after a
        // failed or skipped fetch, so the next onResume of any screen tries again.
        if (SuningApplication.getInstance2().homeModel == null) {
            final HomeConfigTask homeConfigTask = new HomeConfigTask();
            homeConfigTask.setLoadingType(0);
            homeConfigTask.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public final <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    // Only a successful result replaces homeModel, and a failure leaves it null.
                    if (result.isSuccess()) {
                        SuningApplication.getInstance2().homeModel = ((HomeConfigTask) task).parseResult();
                    }
                }
            });
            // executeTask would replace the listener above with the screen's own, so the task runs
            // itself after the same network check.
            if (isNetworkAvailable2()) {
                homeConfigTask.execute();
            } else {
                // When offline, no task is started. The toast is the only feedback, and the fetch
                // is retried on a later resume.
                showNoNetworkToast();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected boolean createFeedbackActor() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs only when this activity is the last one in its task and createFeedbackActor, false
        // by default, has not been overridden to return true.
        if (isTaskRoot() && !createFeedbackActor()) {
            if (this instanceof MainActivity) {
                SuningLog.e(className2, "是主界面，正常退出");
            } else {
                SuningLog.e(className2, "不是主界面，退出当前并打开主界面");
                // Closing a root screen other than MainActivity reopens MainActivity, so leaving
                // that screen does not leave the app with no screen.
                startActivity(new Intent(this, MainActivity.class));
            }
        }
    }

    /**
     * 点击网络异常后续操作
     */
    protected void onRetry() {
    }

    /**
     * 显示网络错误布局
     */
    protected final void showNetError() {
        // Depends on onResume having found bg_net_error, so it must be called after onResume and
        // only on layouts that contain that view.
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set to true in onCreate and by ActivityHandler when it receives message 1000.
     */
    public boolean isReady = true;

    // Names the app's screens call for the base activity's members.
    public final void setContentView(int layoutResId, boolean withHeader) {
        setContentViewWithHeader(layoutResId, withHeader);
    }

    public final void setHeaderTitle(int resId) {
        setHeaderTitleRes(resId);
    }

    public final void initHeader() {
        showBackAction();
    }

    public final void showLoadingView() {
        showLoading();
    }

    public final void hideLoadingView() {
        dismissLoading();
    }

    public final void displayToast(int resId) {
        showToast(resId);
    }

    public final void displayDialog(CharSequence title, CharSequence msg, boolean isCancelable,
                                    CharSequence text1, View.OnClickListener listener1, CharSequence text2, View.OnClickListener listener2) {
        showCancelableDialog(title, msg, isCancelable, text1, listener1, text2, listener2);
    }

    public final <T> void executeNetTask(SuningNetTask<T> task) {
        executeTask(task);
    }

    public final boolean isLogin() {
        return isLogin2();
    }

    public final void login() {
        login2();
    }

    public final void gotoLogin(LoginListener loginListener) {
        login3(loginListener);
    }

    public final boolean isNetworkAvailable() {
        return isNetworkAvailable2();
    }

    public static UserService getUserService() {
        return getUserService2();
    }

    /**
     * 方法描述：登录到活动或界面
     */
    public final synchronized void login3(final LoginListener loginListener) {
        // The LoginActivity path needs homeModel for its login config extras, so it is taken only
        // after the home configuration has been loaded.
        if (SuningApplication.getInstance2().homeModel != null) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            if (SuningApplication.getInstance2().homeModel != null) {
                loginIntent.putExtra("config_ebuy",
                        SuningApplication.getInstance2().homeModel.getLoginConfig().getEbuyConfig());
                loginIntent.putExtra("config_wechat",
                        SuningApplication.getInstance2().homeModel.getLoginConfig().getWechatConfig());
                loginIntent.putExtra("config_qq",
                        SuningApplication.getInstance2().homeModel.getLoginConfig().getQqConfig());
            }
            // The listener waits with the base flow's listeners for the next login event.
            if (loginListeners == null) {
                loginListeners = new ArrayList<LoginListener>();
            }
            // The contains check stops the same listener from being registered twice when login is
            // requested repeatedly before the event arrives.
            if (!loginListeners.contains(loginListener)) {
                loginListeners.add(loginListener);
            }
            this.startActivity(loginIntent);
        } else {
            // Without a home configuration, login is left entirely to the base activity's own
            // login3.
            super.login3(loginListener);
        }
    }

    public ActivityHandler handler;

    /**
     * Keeps the activity only through a weak reference, so messages still waiting in the queue do
     * not hold a destroyed activity in memory.
     */
    public final class ActivityHandler extends Handler {
        private WeakReference<SuningBaseActivity> activityRef;

        public ActivityHandler(SuningBaseActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are ignored.
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 1000:
                        isReady = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

}

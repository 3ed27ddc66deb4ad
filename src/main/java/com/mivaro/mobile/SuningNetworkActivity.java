/*
 * Base activity that runs network tasks behind a shared loading dialog, holds dialogs back while
 * state is saved, queues login listeners until a login event arrives, and pins the font scale to
 * the default. executeTask first checks connectivity; a no-network toast is limited to once per
 * five seconds across all instances through a static flag. It then attaches the lifecycle
 * callbacks that drive the loading dialog and the result listener that hands JSON tasks to
 * onJsonResult. After onSaveInstanceState, dialogs go into pendingDialogs and are shown on the
 * next onResume. The "source" extra read in onCreate decides in finish whether another page is
 * opened first.
 */
package com.mivaro.mobile;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.detect.service.DetectHandler;
import com.mivaro.mobile.components.dialog.CustomDialog;
import com.mivaro.mobile.components.dialog.LoadingDialog;
import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.module.Module;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsActivity;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本activity<br>
 * 已集成埋点统计功能，集成网络请求。
 */
public abstract class SuningNetworkActivity extends StatisticsActivity implements EventBusSubscriber {
    /**
     * Simple name of the runtime subclass, not of this base class.
     */
    protected final String className = getClass().getSimpleName();

    /**
     * Read from the "source" intent extra in onCreate, defaulting to 0; finish checks it against
     * 1, 2, 3 and 7, and an exit event resets it to 0.
     */
    protected int source;

    /** 是否允许显示无网络提示：5秒内只提示一次 */
    private static boolean noNetToastShown = true;
    /** 是否处于onResume()之后、onPause()之前 */
    private boolean resumed = false;
    /**
     * 加载对话框的Controller
     */
    private LoadingDialog.Controller loadingController;
    /**
     * 等待登录结果的监听
     */
    private List<LoginListener> loginListeners;
    /**
     * 是否已对象已经被销毁
     */
    private boolean destroyed;
    /**
     * dialog fragment缓存
     */
    private List<SuningDialogFragment> pendingDialogs;

    /**
     * Created in onCreate and fed every touch in dispatchTouchEvent before normal dispatch.
     */
    private DetectHandler detectHandler;

    /* 请求任务的生命周期 */
    private SuningNetTask.LifecycleCallbacks lifecycleCallbacks = new SuningNetTask.LifecycleCallbacks() {
        @Override
        public final <T> void onStart(SuningNetTask<T> task) {
            // Type 0 means a silent task; any other type shows the shared dialog, with the task
            // deciding whether it can be cancelled.
            if (task.getLoadingType() != 0) {
                showLoadingDialog(task.isLoadingCancelable());
            }
        }

        @Override
        public final <T> void onCanceled(SuningNetTask<T> task) {
            if (task.getLoadingType() != 0) {
                dismissLoading();
            }
        }

        @Override
        public final <T> void onFinished(SuningNetTask<T> task) {
            // Type 2 keeps the dialog up after finishing, while type 1 is dismissed here; type 0
            // never showed it.
            if (task.getLoadingType() != 0
                    && task.getLoadingType() != 2) {
                dismissLoading();
            }
        }

    };

    /* 请求任务的结果回调 */
    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public final <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // isFinishing also covers the destroyed flag, so results that arrive after onDestroy
            // are dropped; results of tasks that are not SuningJsonTask are not passed on.
            if (!isFinishing() && task instanceof SuningJsonTask) {
                onJsonResult((SuningJsonTask) task, result);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each create so isFinishing reflects only this instance's own onDestroy.
        destroyed = false;

        // 获取从上级Activity传递来的source
        if (getIntent() != null) {
            // Any exception while reading the extra is logged, and source keeps its earlier value,
            // which is 0 on a new instance.
            try {
                source = getIntent().getIntExtra("source", 0);
            } catch (Exception e) {
                SuningLog.e("SuningActivity getIntExtra", e);
            }
        }

        // 初始化侦听
        detectHandler = new DetectHandler(this);

        // 固定字体大小
        Resources res = getResources();
        // A fresh configuration set to defaults has fontScale 1, so applying it overrides the
        // system font scale for this activity's resources; a ClassCastException thrown by
        // updateConfiguration is logged and creation continues.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        try {
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        } catch (ClassCastException e) {
            SuningLog.e("Resources.updateConfiguration", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // joined to the event bus once its views exist (sticky events are handed on at once), until onDestroy
        EventBusProvider.register(this);
        // A non-null list means state was saved since the last resume; each queued dialog is shown
        // now in request order, then the list is set to null so that showFragment and
        // showLoadingDialog show dialogs directly again.
        if (pendingDialogs != null) {
            for (SuningDialogFragment fragment : pendingDialogs) {
                fragment.show(getFragmentManager(), fragment.getName());
            }
            pendingDialogs.clear();
            pendingDialogs = null;
        }
        // Runs after the queued dialogs, so its prompt is shown last.
        showSecureCheckDialog();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set before unregistering, so from here on isFinishing returns true, result callbacks are
        // dropped and dismissLoading leaves the controller alone.
        destroyed = true;
        EventBusProvider.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean isFinishing() {
        // True after onDestroy even if the framework reports that the activity is not finishing.
        return destroyed || super.isFinishing();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Creating the list switches showFragment into queue mode; showing a fragment after state
        // is saved would throw IllegalStateException.
        pendingDialogs = new ArrayList<>();
    }

    @Override
    public final String getPagerStatistics() {
        // Final, so the statistics page name always comes from the subclass's getPageName.
        return getPageName();
    }

    public abstract String getPageName();

    public static void recordClickEvent(String labelName) {
        // Null or empty labels are skipped rather than recorded.
        if (!TextUtils.isEmpty(labelName)) {
            StatisticsTools.setClickEvent(labelName);
        }
    }

    /**
     * 分发屏幕点击事件，并交给侦听处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 触屏侦听
        try {
            // The detector sees each event before normal dispatch; an exception from either call
            // is logged and the event is reported as unhandled (false).
            detectHandler.invoke(ev);
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            SuningLog.e("dispatchTouchEvent exception", e);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 后退键拦截
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (interceptBackKey()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 拦截后退按键事件，如果有需要可以由子类重写
     *
     * @return 如果true则不会再继续处理返回事件，反之默认正常处理
     */
    protected boolean interceptBackKey() {
        return false;
    }

    @Override
    public void finish() {
        // For sources 1, 2, 3 and 7, page 100001 is opened before closing; for example, source 3
        // routes and then finishes, while source 0 just finishes.
        if (source == 3 || source == 1
                || source == 2 || source == 7) {
            Module.pageRouter(this, 0,
                    100001, null);
        }
        super.finish();
    }

    public final int getSource() {
        return source;
    }

    @Override
    public void onSuningEvent(ExitAppEvent eventData) {
        // 默认退出应用，不跳转至首页
        source = 0;
        finish();
    }

    /*-------------------------------- 网络请求 --------------------------------*/

    /**
     * 执行请求任务
     *
     * @param task
     */
    public final <T> void executeTask(final SuningNetTask<T> task) {
        // The network check comes before the null check, so a null task still shows the no-network
        // toast while offline; when online, a null task does nothing.
        if (!isNetworkAvailable2()) {
            showNoNetworkToast();
            return;
        }
        if (task != null) {
            // Listener and callbacks are set before execute so that the loading dialog and result
            // hooks are in place when the task starts.
            task.setOnResultListener(resultListener);
            task.setLifecycleCallbacks(lifecycleCallbacks);
            task.execute();
        }
    }

    /*
     * 提示无网络连接
     */
    public final void showNoNetworkToast() {
        // The first call shows the toast and clears the shared flag; a Handler on the calling
        // thread's looper sets it back after 5000 ms, so further calls within that window show
        // nothing.
        if (noNetToastShown) {
            SuningToast.showMessage(getApplicationContext(), R.string.network_withoutnet);
            noNetToastShown = false;
            new Handler()
                    .postDelayed(new Runnable() {
                        public void run() {
                            noNetToastShown = true;
                        }
                    }, 5000);
        }
    }

    /**
     * json结果回调
     *
     * @param task
     * @param result
     */
    public void onJsonResult(SuningJsonTask task, SuningNetResult result) {
    }

    /**
     * 登录请求
     */
    public synchronized void login2() {
        // Delegates to requestLogin with no listener, which only routes to login or does nothing
        // if already logged in.
        login3(null);
    }

    /**
     * 登录请求
     */
    public synchronized void login3(LoginListener listener) {
        requestLogin(listener);
    }

    public synchronized void requestLogin(LoginListener listener) {
        // Creates the list on first use; on later calls while logged out, the listener is added if
        // absent, and the check below adds it again only if it is still missing.
        if (loginListeners == null) {
            loginListeners = new ArrayList<>();
        } else if (!loginListeners.isEmpty() && !isLogin2()) {
            if (!loginListeners.contains(listener)) {
                loginListeners.add(listener);
            }
        }
        // While logged out, the listener (null included) is queued and login page 1052 is opened;
        // two calls while logged out therefore queue both listeners and open the page twice.
        if (!isLogin2()) {
            if (!loginListeners.contains(listener)) {
                loginListeners.add(listener);
            }
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("loginId", null);
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("targetUrl", null);
            }

            Module.pageRouter(this, 0, 1052, bundle);
        } else {
            // When already logged in, the listener is told 1 at once and is never queued.
            if (listener != null) {
                listener.onLoginResult(1);
            }
        }
    }

    @Override
    public void onSuningEvent(UserEvent eventData) {
        // Both a login and a cancelled login flush the queue: each non-null listener gets 1 if
        // logged in, otherwise 3, then the list is cleared. For example, after a cancel, two
        // queued listeners each receive 3.
        if (eventData.getEventType() == UserEvent.TYPE_LOGIN ||
                eventData.getEventType() == UserEvent.TYPE_LOGIN_CANCEL) {
            if (loginListeners != null && !loginListeners.isEmpty()) {
                int state = 3;
                if (isLogin2()) {
                    state = 1;
                }
                for (LoginListener listener : loginListeners) {
                    if (listener != null) {
                        listener.onLoginResult(state);
                    }
                }
                loginListeners.clear();
            }
        }
    }



    /* ----------------- 中央服务扩展 ----------------- */
    /**
     * 是否已登录
     */
    public static boolean isLogin2() {
        // Reports false when no user service is registered.
        UserService userService = getUserService2();
        if (userService != null) {
            return userService.isLogin();
        }
        return false;
    }

    public static SuningService getService(String module) {
        return Module.getService(module);
    }

    /**
     * 获取用户服务
     *
     * @return UserService
     */
    public static UserService getUserService2() {
        return (UserService) Module.getService("user");
    }

    /**
     * 获取设备信息服务
     *
     * @return DeviceInfoService
     */
    public static DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) Module.getService("device_info");
    }

    /*
     * 网络是否可用
     */
    public static boolean isNetworkAvailable2() {
        // The result of the "net_connect" lookup is cast and used directly, with no null check.
        return ((NetConnectService) Module.getService("net_connect")).isNetworkAvailable();
    }

    /*-------------------------------- 弹出提示 --------------------------------*/

    /**
     * 显示加载动画
     */
    public final void showLoading() {
        showLoadingDialog(true);
    }

    /**
     * 显示对话框
     *
     * @param cancelable 是否可取消
     */
    public final void showLoadingDialog(boolean cancelable) {
        // Built on every call but installed only when the controller is first created; a back
        // press on the dialog runs interceptBackKey and closes the activity unless that returns
        // true.
        LoadingDialog.OnBackPressedListener listener = new LoadingDialog.OnBackPressedListener() {
            @Override
            public final void onBackPressed() {
                if (interceptBackKey()) {
                    return;
                }
                finish();
            }
        };
        if (!isFinishing()) {
            if (loadingController == null) {
                loadingController = new LoadingDialog.Controller();
                loadingController.setOnBackPressedListener(listener);
            }
            // Cancelability is updated even when the dialog is not shown below.
            loadingController.getLoadingDialg().setCancelable(cancelable);
            // While state is saved, the loading dialog is skipped rather than queued, unlike
            // dialogs passed to showFragment.
            if (pendingDialogs != null || isFinishing()) {
                return;
            }
            loadingController.show(getFragmentManager());
        }
    }

    public final void dismissLoading() {
        // After onDestroy, the controller is not touched.
        if (!destroyed && loadingController != null) {
            loadingController.dismiss();
        }
    }

    /**
     * 显示Dialog提示框
     *
     * @param title            提示标题
     * @param text             提示内容
     * @param cancelButtonText 左侧按钮内容
     * @param cancelListener   左侧监听
     * @param confirmText      右侧按钮内容
     * @param confirmListener  右侧监听
     */
    public void showDialog(CharSequence title, CharSequence text, CharSequence cancelButtonText,
                           View.OnClickListener cancelListener, CharSequence confirmText, View.OnClickListener confirmListener) {
        // Always shown as not cancelable; use showCancelableDialog to choose.
        showCancelableDialog(title, text, false, cancelButtonText, cancelListener, confirmText, confirmListener);
    }


    /**
     * 显示Dialog提示框
     *
     * @param title            提示标题
     * @param text             提示内容
     * @param cancelable       是否可取消
     * @param cancelButtonText 左侧按钮内容
     * @param cancelListener   左侧监听
     * @param confirmText      右侧按钮内容
     * @param confirmListener  右侧监听
     */
    public void showCancelableDialog(CharSequence title, CharSequence text, boolean cancelable, CharSequence cancelButtonText,
                                     View.OnClickListener cancelListener, CharSequence confirmText, View.OnClickListener confirmListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder();
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setLeftButton(cancelButtonText, cancelListener);
        builder.setRightButton(confirmText, confirmListener);
        builder.setCancelable(cancelable);

        showFragment(builder.create());
    }

    /**
     * 显示自定义样式对话框
     *
     * @param text                 提示内容
     * @param cancelable           是否可取消
     * @param cancelButtonText     左侧按钮内容
     * @param cancelBtnColorResId  左侧按钮字体颜色
     * @param cancelBtnBgDrawable  左侧按钮背景
     * @param cancelListener       左侧监听
     * @param confirmButtonText    右侧按钮内容
     * @param confirmBtnColorResId 右侧按钮字体颜色
     * @param confirmBtnBgDrawable 右侧按钮背景
     * @param confirmListener      右侧监听
     */
    public void showCustomDialog(CharSequence text, boolean cancelable,
                                 CharSequence cancelButtonText, int cancelBtnColorResId, int cancelBtnBgDrawable, View.OnClickListener cancelListener,
                                 CharSequence confirmButtonText, int confirmBtnColorResId, int confirmBtnBgDrawable, View.OnClickListener confirmListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder();
        // This dialog never has a title.
        builder.setTitle(null);
        builder.setMessage(text);
        builder.setLeftButton(cancelButtonText, cancelBtnColorResId, cancelBtnBgDrawable, cancelListener);
        builder.setRightButton(confirmButtonText, confirmBtnColorResId, confirmBtnBgDrawable, confirmListener);
        builder.setCancelable(cancelable);

        showFragment(builder.create());
    }

    /**
     * 显示Dialog
     *
     * @param fragment
     */
    public final void showFragment(SuningDialogFragment fragment) {
        // Dialogs requested while finishing or after onDestroy are dropped; after
        // onSaveInstanceState they are queued for the next onResume.
        if (isFinishing()) {
            return;
        }
        if (pendingDialogs != null) {
            pendingDialogs.add(fragment);
        } else {
            fragment.show(getFragmentManager(), fragment.getName());
        }
    }


    /**
     * 弹出Toast提示
     *
     * @param resId 消息内容
     */
    public void showToast(int resId) {
        // Resolves the resource through getText, so styled text is kept.
        showToast(getText(resId));
    }

    /**
     * 弹出Toast提示
     *
     * @param msg 消息内容
     */
    public void showToast(CharSequence msg) {
        SuningToast.showMessage(getApplicationContext(), msg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources resets a non-default font scale before super handles the change;
        // its return value is not needed.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Checked on every call, so a system font scale of 1.3, for example, is reset to 1 the
        // next time resources are fetched.
        if (res.getConfiguration().fontScale != 1) {// 非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();// 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }



    public final void showSecureCheckDialog() {
        // A stored type of 0 means no prompt is pending; the key names are used exactly as
        // written.
        final int type = SuningSP.getInstance().getPreferencesVal("sucureType", 0);
        if (type == 0) {
            return;
        }
        final String url = SuningSP.getInstance().getPreferencesVal("sucureUrl", "");

        CharSequence confirmText = "";
        CharSequence cancelText = "";
        CharSequence text = "";

        // Types 1 and 2 choose different texts; any other non-zero type still shows a dialog, with
        // empty strings.
        if (type == 1) {
            confirmText = getText(R.string.secure_check_dialog_confirm);
            cancelText = getText(R.string.secure_check_dialog_cancel);
            text = getText(R.string.dialog_msg_go2secure_check);
        } else if (type == 2) {
            confirmText = getText(R.string.logon_fail_dialog_confirmbtn_hint);
            cancelText = getText(R.string.app_dialog_cancel);
            text = getText(R.string.logon_fail_dialog_content_hint);
        }

        View.OnClickListener leftListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog, which the dialog does itself after this.
            }
        };
        View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("background", url);
                // Opens page 600001 with the stored URL under "background"; the URL was read into
                // a local before the preferences are cleared below.
                Module.pageRouter(SuningNetworkActivity.this, 0, 600001, bundle);
            }
        };
        showDialog(null, text, cancelText, leftListener, confirmText, rightListener);

        // Cleared right after the show request, so each stored prompt is raised once, even when
        // showDialog dropped it because the activity was finishing.
        SuningSP.getInstance().putPreferencesVal("sucureType", 0);
        SuningSP.getInstance().putPreferencesVal("sucureUrl", "");
    }
}

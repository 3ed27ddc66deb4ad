/*
 * Gives fragments the host's network, login, toast and dialog helpers; each helper gets the host
 * through getHostActivity and does nothing when the fragment is not inside a SuningActivity.
 * executeTask checks the network, attaches two shared listeners to the task and starts it. Results
 * then flow back to onTaskResult, while the task's loading type decides when the host's loading
 * dialog is shown and hidden.
 */
package com.mivaro.reader.base.widget;

import android.app.Activity;
import android.view.View;

import com.mivaro.mobile.SuningNetworkActivity;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.service.user.UserService;

/**
 * 应用通用Fragment: the app's fragments hosted by a SuningActivity; net tasks, login, toasts and
 * dialogs go through the host.
 */
public abstract class SuningBaseFragment extends com.mivaro.mobile.SuningBaseFragment {

    /** log tag: the fragment's class name */
    public final String tag = getClass().getSimpleName();

    /**
     * One listener serves every task this fragment runs, so subclasses tell results apart by the
     * task passed to onTaskResult; non-JSON tasks never reach it.
     */
    private final SuningNetTask.OnResultListener taskResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public final <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Results arriving after the fragment left its activity are dropped.
            if (isAdded() && !isDetached() && task instanceof SuningJsonTask) {
                onTaskResult((SuningJsonTask) task, result);
            }
        }
    };

    private final SuningNetTask.LifecycleCallbacks loadingCallbacks = new SuningNetTask.LifecycleCallbacks() {
        @Override
        public final <T> void onStart(SuningNetTask<T> task) {
            // Loading type 0 means no dialog, and the dialog only appears while the fragment is
            // resumed, so a task started from the background runs without one.
            if (task.getLoadingType() != 0 && isResumed()) {
                showLoading(task.isLoadingCancelable());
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
            // Type 2 leaves the dialog showing when the task finishes, though cancelling still
            // closes it; other non-zero types close it in both cases.
            if (task.getLoadingType() != 0 && task.getLoadingType() != 2) {
                dismissLoading();
            }
        }
    };

    public final SuningActivity getHostActivity() {
        Activity activity = getActivity();
        // Returns null when the fragment is detached or hosted by another kind of activity, which
        // every helper here treats as "do nothing".
        return activity instanceof SuningActivity ? (SuningActivity) activity : null;
    }

    /**
     * 执行请求任务; the result comes back in onTaskResult, the loading dialog through the host.
     */
    public final <T> void executeTask(SuningNetTask<T> task) {
        SuningActivity activity = getHostActivity();
        // Without a host the task is never started and no callback fires, so onTaskResult is not
        // called for it.
        if (activity == null || task == null) {
            return;
        }
        // With no network the task is dropped after the toast, and the caller gets no result
        // callback.
        if (!SuningNetworkActivity.isNetworkAvailable2()) {
            activity.showNoNetworkToast();
            return;
        }
        task.setOnResultListener(taskResultListener);
        task.setLifecycleCallbacks(loadingCallbacks);
        task.execute();
    }

    /**
     * Empty by default; override it to handle results, which arrive only while the fragment is
     * added.
     */
    public void onTaskResult(SuningJsonTask task, SuningNetResult result) {
    }

    public final boolean isLoggedIn() {
        return SuningNetworkActivity.isLogin2();
    }

    public final void requestLogin() {
        SuningActivity activity = getHostActivity();
        if (activity != null) {
            activity.login2();
        }
    }

    public final UserService getUserService() {
        return SuningNetworkActivity.getUserService2();
    }

    public final boolean isNetworkAvailable() {
        return SuningNetworkActivity.isNetworkAvailable2();
    }

    /**
     * 网络是否可用; shows the no-network toast when it is not.
     */
    public final boolean checkNetworkAvailable() {
        boolean available = SuningNetworkActivity.isNetworkAvailable2();
        SuningActivity activity = getHostActivity();
        if (!available && activity != null) {
            activity.showNoNetworkToast();
        }
        return available;
    }

    public final void showToast(int resId) {
        SuningActivity activity = getHostActivity();
        if (activity != null) {
            activity.showToast(resId);
        }
    }

    public final void showToast(CharSequence msg) {
        SuningActivity activity = getHostActivity();
        if (activity != null) {
            activity.showToast(msg);
        }
    }

    public final void showDialog(CharSequence title, CharSequence msg, CharSequence text1,
                                 View.OnClickListener listener1, CharSequence text2, View.OnClickListener listener2) {
        SuningActivity activity = getHostActivity();
        if (activity != null) {
            activity.showDialog(title, msg, text1, listener1, text2, listener2);
        }
    }

    public final void showLoading(boolean cancelable) {
        SuningActivity activity = getHostActivity();
        if (activity != null) {
            activity.showLoadingDialog(cancelable);
        }
    }

    public final void hideLoading() {
        dismissLoading();
    }
}

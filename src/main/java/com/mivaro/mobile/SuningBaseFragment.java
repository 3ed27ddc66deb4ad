/*
 * Base fragment that ties request-task loading state to the hosting activity's loading dialog and
 * listens on the event bus for most of its lifetime. Every call that touches the host goes through
 * getBaseActivity, so when the host is not a SuningBaseActivity, showing, dismissing and the
 * secure check all silently do nothing. Registration happens in onActivityCreated and is undone in
 * onDestroy. Each resume asks the host to show any stored secure-check prompt. The event handlers
 * are empty defaults for subclasses to override.
 */
package com.mivaro.mobile;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsFragment;

public abstract class SuningBaseFragment extends StatisticsFragment implements EventBusSubscriber {

    /**
     * Loading type 0 means the task never touches the dialog; any other type shows it on start and
     * hides it on cancel.
     */
    private SuningNetTask.LifecycleCallbacks loadingCallbacks = new SuningNetTask.LifecycleCallbacks() {
        @Override
        public final <T> void onStart(SuningNetTask<T> task) {
            if (task.getLoadingType() != 0) {
                boolean cancelable = task.isLoadingCancelable();
                // 仅在resumed状态下显示加载动画
                if (isResumed()) {
                    SuningBaseActivity activity = getBaseActivity();
                    if (activity != null) {
                        activity.showLoadingDialog(cancelable);
                    }
                }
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
            // Type 2 is left showing when the task finishes, so something else must dismiss it;
            // for example, type 1 is dismissed here, type 2 stays up, and type 0 is never touched.
            if (task.getLoadingType() != 0
                    && task.getLoadingType() != 2) {
                dismissLoading();
            }
        }
    };

    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public final <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (isAdded() && isDetached()) {
                return;
            }
        }
    };

    @Override
    public String getPagerStatistics() {
        // An empty page name for statistics; subclasses override this to report a real page.
        return "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered once the fragment's views exist (sticky events are delivered at once on
        // registering) and unregistered in onDestroy before super.
        EventBusProvider.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host can be null here if it is not a SuningBaseActivity, hence the check before each
        // use.
        if (getBaseActivity() != null) {
            getBaseActivity().showSecureCheckDialog();
        }
    }

    @Override
    public void onDestroy() {
        EventBusProvider.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSuningEvent(UserEvent eventData) {
        // 用户信息发生变化时，Fragment自行处理
    }

    public void onSuningEvent(MessageEvent eventData) {
    }

    @Override
    public void onSuningEvent(ExitAppEvent eventData) {
        // EXIT时不做处理
    }

    /**
     * 关闭加载中的动画
     */
    public final void dismissLoading() {
        // When detached or hosted by another activity type, this does nothing, so calling it late
        // is harmless.
        SuningBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.dismissLoading();
        }
    }

    /**
     * 返回当前Framgment所在的Activity，如果没有按照预期的类型，则会返回null。
     *
     * @return
     */
    public final SuningBaseActivity getBaseActivity() {
        // getActivity is null before attach and after detach; instanceof is false for null, so
        // both cases return null without a separate check.
        Activity activity = getActivity();
        return activity instanceof SuningBaseActivity ? (SuningBaseActivity) activity
                : null;
    }
}

/*
 * Logs each fragment lifecycle callback at info level under the concrete subclass's simple name,
 * always after the call to super has returned. On resume it also asks the user service for the
 * latest message before logging. A subclass that overrides a callback without calling super skips
 * both the inherited behaviour and that log line.
 */
package com.mivaro.mobile;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.module.Module;
import com.mivaro.service.ebuy.service.user.UserService;

/**
 * 打印各生命周期日志的fragment
 *
 */
public abstract class LoggingFragment extends SuningBaseFragment {


    /**
     * Taken from the runtime class, so each subclass logs under its own name; for example, a
     * subclass named HomeFragment logs "HomeFragment".
     */
    protected final String logTag = getClass().getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        SuningLog.i(logTag, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(logTag, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SuningLog.i(logTag, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        SuningLog.i(logTag, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 获取最新消息
        UserService userService = (UserService) Module.getService("user");
        // The lookup result is cast and used without a check, so a missing "user" service makes
        // this line throw NullPointerException before onResume is logged.
        userService.getLatestMessage();
        SuningLog.i(logTag, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        SuningLog.i(logTag, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        SuningLog.i(logTag, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SuningLog.i(logTag, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SuningLog.i(logTag, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SuningLog.i(logTag, "onDetach");
    }

}

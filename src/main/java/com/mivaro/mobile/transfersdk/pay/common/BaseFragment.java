/*
 * Base fragment that logs each lifecycle callback under the tag "BaseFragment", naming the
 * concrete subclass. It also lets a subclass swallow clicks on a view and change the host's title
 * or back button. The title and back-button helpers only act when the fragment is attached to a
 * BaseActivity. Every lifecycle override calls super before logging, except onCreateView, which
 * logs first and then returns whatever the superclass builds.
 */
package com.mivaro.mobile.transfersdk.pay.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

public abstract class BaseFragment extends Fragment {

    /**
     * Read from the runtime class when the object is built, so the logs show the subclass name and
     * not "BaseFragment".
     */
    private String className = getClass().getSimpleName();

    /**
     * 拦截点击事件
     */
    public final void interceptClicks(View view) {
        // Once a click listener is set, the view takes the touch, so taps do not pass through to
        // views underneath; the listener itself only writes a debug log.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // intercept click events
                EpaLog.debugLog("onClick intercepted");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EpaLog.infoLogWithTag("BaseFragment", String.format("onActivityCreated %s", className));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EpaLog.infoLogWithTag("BaseFragment", String.format("onAttach %s", className));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EpaLog.infoLogWithTag("BaseFragment", String.format("onCreate %s", className));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EpaLog.infoLogWithTag("BaseFragment", String.format("onCreateView %s", className));
        // Logs before delegating, so the entry appears even when the superclass returns no view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EpaLog.infoLogWithTag("BaseFragment", String.format("onDestroy %s", className));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EpaLog.infoLogWithTag("BaseFragment", String.format("onDestroyView %s", className));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EpaLog.infoLogWithTag("BaseFragment", String.format("onDetach %s", className));
    }

    @Override
    public void onPause() {
        super.onPause();
        EpaLog.infoLogWithTag("BaseFragment", String.format("onPause %s", className));
    }

    @Override
    public void onResume() {
        super.onResume();
        EpaLog.infoLogWithTag("BaseFragment", String.format("onResume %s", className));
    }

    @Override
    public void onStart() {
        super.onStart();
        EpaLog.infoLogWithTag("BaseFragment", String.format("onStart %s", className));
    }

    @Override
    public void onStop() {
        super.onStop();
        EpaLog.infoLogWithTag("BaseFragment", String.format("onStop %s", className));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EpaLog.infoLogWithTag("BaseFragment", String.format("onViewCreated %s", className));
    }

    public final void setTitleText(String title) {
        // getActivity is null when the fragment is detached, and instanceof is then false, so the
        // call silently does nothing.
        FragmentActivity activity = getActivity();
        // Does nothing when the host activity is a plain FragmentActivity that lacks the SDK title
        // bar.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setTitleText(title);
        }
    }

    public final void hideBackButton() {
        // As with the title, nothing happens when the fragment is detached or the host is not a
        // BaseActivity.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideBackButton();
        }
    }
}

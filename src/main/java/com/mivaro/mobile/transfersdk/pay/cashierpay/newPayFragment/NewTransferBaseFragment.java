/*
 * Supplies a common superclass for the sheet-style transfer fragments, where every lifecycle
 * callback runs the framework implementation and then logs the callback name with the concrete
 * subclass's simple name under the "BaseFragment" tag. Attaching casts the host to
 * BaseSheetActivity and registers the fragment with ActivityStackManager, and detaching
 * unregisters it, so the registration spans attach to detach. Subclasses override isBusy to report
 * pending work and call interceptClicks on their root view.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.transfersdk.pay.ActivityStackManager;
import com.mivaro.mobile.transfersdk.pay.cashierpay.BaseSheetActivity;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

public abstract class NewTransferBaseFragment extends Fragment {
    /**
     * Taken from the runtime class when the object is built, so a NewTransferDenseFragment logs
     * lines such as "onCreate NewTransferDenseFragment".
     */
    private String classTag = getClass().getSimpleName();
    /**
     * Null until onAttach runs; subclasses read it from onCreate onward, which the lifecycle
     * always calls after onAttach.
     */
    protected BaseSheetActivity activity;

    /**
     * Default answer for fragments with no long-running work; subclasses that submit requests
     * override it.
     */
    public boolean isBusy() {
        return false;
    }

    /**
     * 拦截fragment子控件的事件
     */
    public final void interceptClicks(View view) {
        // A click listener makes the root view clickable, so taps on its empty areas are consumed
        // here and do not fall through to views stacked beneath the fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EpaLog.debugLog("onClick intercepted");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EpaLog.infoLogWithTag("BaseFragment", String.format("onActivityCreated %s", classTag));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseSheetActivity, otherwise attaching throws
        // ClassCastException.
        this.activity = (BaseSheetActivity) getActivity();
        ActivityStackManager.getInstance();
        // Paired with removeFragment in onDetach.
        ActivityStackManager.addFragment(this);
        EpaLog.infoLogWithTag("BaseFragment", String.format("onAttach %s", classTag));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EpaLog.infoLogWithTag("BaseFragment", String.format("onCreate %s", classTag));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EpaLog.infoLogWithTag("BaseFragment", String.format("onCreateView %s", classTag));
        // The framework default returns no view, so subclasses that show UI override this and
        // return their own inflated layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EpaLog.infoLogWithTag("BaseFragment", String.format("onDestroy %s", classTag));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EpaLog.infoLogWithTag("BaseFragment", String.format("onDestroyView %s", classTag));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ActivityStackManager.getInstance();
        // Undoes the registration made in onAttach.
        ActivityStackManager.removeFragment(this);
        EpaLog.infoLogWithTag("BaseFragment", String.format("onDetach %s", classTag));
    }

    @Override
    public void onPause() {
        super.onPause();
        EpaLog.infoLogWithTag("BaseFragment", String.format("onPause %s", classTag));
    }

    @Override
    public void onResume() {
        super.onResume();
        EpaLog.infoLogWithTag("BaseFragment", String.format("onResume %s", classTag));
    }

    @Override
    public void onStart() {
        super.onStart();
        EpaLog.infoLogWithTag("BaseFragment", String.format("onStart %s", classTag));
    }

    @Override
    public void onStop() {
        super.onStop();
        EpaLog.infoLogWithTag("BaseFragment", String.format("onStop %s", classTag));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EpaLog.infoLogWithTag("BaseFragment", String.format("onViewCreated %s", classTag));
    }
}

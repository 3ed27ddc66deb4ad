/*
 * Serves as the base for the pay-sheet fragments. On attach it records the host in one of two
 * typed fields and registers with NavigationManager; on detach it unregisters. On every resume it
 * appends its tag to the NavigationManager path. Each lifecycle callback is logged with the
 * concrete subclass name. As a FragmentBackHandler it routes back presses through a final
 * onBackPressed to the overridable interceptBackPressed hook.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.paysdk.pay.NavigationManager;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.FragmentBackHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

public class NewPayBaseFragment extends Fragment implements FragmentBackHandler {
    private static final String TAG = "BaseFragment";
    /**
     * This is evaluated per instance, so the logs show the concrete subclass name, not the base
     * class.
     */
    private String mClassName = getClass().getSimpleName();
    /**
     * Only one of this field and directBaseActivity is set in onAttach; the other stays null.
     */
    protected PayBaseSheetActivity baseSheetActivity;
    protected BaseActivity directBaseActivity;

    public void interceptViewClickListener(View view) {
        // The view becomes clickable with a listener that only logs, so taps on it are consumed
        // instead of reaching views behind the fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("onClick intercepted");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i(TAG, String.format("onActivityCreated %s", mClassName));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PayBaseSheetActivity) {
            baseSheetActivity = (PayBaseSheetActivity) activity;
        } else {
            // Any host that is not a PayBaseSheetActivity must be a BaseActivity, or this cast
            // throws ClassCastException.
            directBaseActivity = (BaseActivity) activity;
        }

        // This pairs with removeFragment in onDetach, so the manager tracks only attached
        // fragments.
        NavigationManager.getInstance().addFragment(this);
        LogUtils.i(TAG, String.format("onAttach %s", mClassName));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, String.format("onCreate %s", mClassName));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i(TAG, String.format("onCreateView %s", mClassName));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, String.format("onDestroy %s", mClassName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i(TAG, String.format("onDestroyView %s", mClassName));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        NavigationManager.getInstance().removeFragment(this);
        LogUtils.i(TAG, String.format("onDetach %s", mClassName));
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, String.format("onPause %s", mClassName));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, String.format("onResume %s", mClassName));
        // getTag() is the tag given when the fragment was added (the activities pass the class
        // simple name). It is appended on every resume, including returns from other activities.
        NavigationManager.getInstance().appendPath(getTag());
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i(TAG, String.format("onStart %s", mClassName));
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i(TAG, String.format("onStop %s", mClassName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.i(TAG, String.format("onViewCreated %s", mClassName));
    }

    protected final <T extends View> T getView(View parent, int viewId) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned.
        return (T) parent.findViewById(viewId);
    }

    @Override
    public final boolean onBackPressed() {
        return interceptBackPressed();
    }

    public boolean interceptBackPressed() {
        // Returning false by default leaves the press to the host; in the pay activities that
        // means exiting with ABORT.
        return false;
    }
}

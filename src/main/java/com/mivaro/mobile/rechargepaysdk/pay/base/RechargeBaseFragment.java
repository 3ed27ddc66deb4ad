/*
 * Base fragment for cashier screens. On attach it stores its host as a CashierBaseAcitivty and
 * registers itself with PayActivityManager; on detach it unregisters. This keeps the manager's
 * record matched to the fragments currently attached. Each lifecycle callback is logged under
 * "RechargeBaseFragment" with the subclass name, and subclasses override handlesBackPress to claim
 * back presses.
 */
package com.mivaro.mobile.rechargepaysdk.pay.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.rechargepaysdk.pay.PayActivityManager;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;

public class RechargeBaseFragment extends Fragment {
    private String tag = this.getClass().getSimpleName();
    /**
     * Set in onAttach, so it is null before the first attach.
     */
    public CashierBaseAcitivty activity;

    /**
     * Sets a click listener that only logs, which makes the view clickable so taps on it stop
     * there.
     */
    public final void interceptClick(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.debug("onClick intercepted");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogHelper.info("RechargeBaseFragment",String.format("onActivityCreated %s",tag));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CashierBaseAcitivty or a subclass of it; otherwise this cast throws
        // ClassCastException during attach.
        this.activity =  (CashierBaseAcitivty)getActivity();
        // Subclasses that override onAttach or onDetach must call super, to keep this registration
        // paired with the removal in onDetach.
        PayActivityManager.getInstance().addFragment(this);
        LogHelper.info("RechargeBaseFragment",String.format("onAttach %s",tag));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.info("RechargeBaseFragment",String.format("onCreate %s",tag));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.info("RechargeBaseFragment",String.format("onCreateView %s",tag));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.info("RechargeBaseFragment",String.format("onDestroy %s",tag));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogHelper.info("RechargeBaseFragment",String.format("onDestroyView %s",tag));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the entry that was added in onAttach.
        PayActivityManager.getInstance().removeFragment(this);
        LogHelper.info("RechargeBaseFragment",String.format("onDetach %s",tag));
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.info("RechargeBaseFragment",String.format("onPause %s",tag));
    }

    /**
     * 判断当前的 {@link RechargeBaseFragment}是否处理后退事件。
     */
    public boolean handlesBackPress() {
        // By default a fragment claims no back press; subclasses override this to return true when
        // they handle back themselves.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.info("RechargeBaseFragment",String.format("onResume %s",tag));
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.info("RechargeBaseFragment",String.format("onStart %s",tag));
    }

    @Override
    public void onStop() {
        super.onStop();
        LogHelper.info("RechargeBaseFragment",String.format("onStop %s",tag));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogHelper.info("RechargeBaseFragment",String.format("onViewCreated %s",tag));
    }
}

/*
 * Base fragment for screens hosted by BaseActivity. It logs each lifecycle callback under
 * "BaseFragment" together with the concrete subclass name. It offers two helpers: one swallows
 * clicks on a view, the other sets the host's title. The lifecycle overrides only call super and
 * log, so subclasses keep normal Fragment behavior but should still call super when they override.
 */
package com.mivaro.mobile.rechargepaysdk.pay.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;

public class BaseFragment extends Fragment {
    /**
     * getClass() gives the runtime type, so a subclass instance records its own simple name, not
     * BaseFragment.
     */
    private String tag = this.getClass().getSimpleName();

    public final void interceptClick(View view){
        // Giving the view a click listener makes it clickable, so taps on it stop here and are
        // only logged. This keeps them from reaching, for example, views lying under an overlay.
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
        LogHelper.info("BaseFragment",String.format("onActivityCreated %s",tag));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogHelper.info("BaseFragment",String.format("onAttach %s",tag));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.info("BaseFragment",String.format("onCreate %s",tag));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.info("BaseFragment",String.format("onCreateView %s",tag));
        // The base adds no view of its own; subclasses that show content return their own view
        // instead.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.info("BaseFragment",String.format("onDestroy %s",tag));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogHelper.info("BaseFragment",String.format("onDestroyView %s",tag));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogHelper.info("BaseFragment",String.format("onDetach %s",tag));
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.info("BaseFragment",String.format("onPause %s",tag));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.info("BaseFragment",String.format("onResume %s",tag));
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.info("BaseFragment",String.format("onStart %s",tag));
    }

    @Override
    public void onStop() {
        super.onStop();
        LogHelper.info("BaseFragment",String.format("onStop %s",tag));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogHelper.info("BaseFragment",String.format("onViewCreated %s",tag));
    }

    public final void setTitle(String title){
        FragmentActivity activity = getActivity();
        // With any other host activity, or none while detached, the call does nothing.
        if(activity instanceof  BaseActivity){
            // Requires the host layout to contain a TextView with id title; if the lookup finds
            // none, setText throws.
            TextView titleTv = (TextView)((BaseActivity)activity).findViewById(R.id.title);
            titleTv.setText(title);
        }
    }
}

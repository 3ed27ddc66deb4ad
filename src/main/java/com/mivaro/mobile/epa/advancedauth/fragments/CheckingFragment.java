/*
 * Shows the in-review result screen. When its view is created it records result 1 on the hosting
 * AdvancedAuthActivity and wires the confirm button; a tap logs a tracking event and closes the
 * activity.
 */
package com.mivaro.mobile.epa.advancedauth.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthActivity;
import com.mivaro.mobile.epa.advancedauth.common.AdvancedAuthLogger;

public final class CheckingFragment
        extends Fragment
        implements View.OnClickListener {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The layout is inflated with no parent and returned for the framework to attach. The host
        // must be an AdvancedAuthActivity, or the cast below throws ClassCastException.
        @SuppressLint("InflateParams") View view
                = inflater.inflate(R.layout.advanced_auth_fragment_checking, null);
        ((AdvancedAuthActivity) getActivity())
                .setAuthResult(1);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View v) {
        // 埋点-点击审核中确认按钮
        AdvancedAuthLogger.logEvent(getString(R.string.sn_740005));
        getActivity().finish();
    }
}

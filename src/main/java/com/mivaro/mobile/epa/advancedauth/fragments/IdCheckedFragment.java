/*
 * Screen that starts liveness detection. A consent checkbox enables or disables the liveness
 * button, and the treaty link opens AdvancedAuthTreatyActivity. Tapping the button logs an event
 * and calls LivenessUtil. When liveness confirms and LivenessUtil's activity is still alive, a
 * progress dialog is shown on that activity and the host AdvancedAuthActivity is asked to query
 * the verify status.
 */
package com.mivaro.mobile.epa.advancedauth.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.View.AuthProgressDialog;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthActivity;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthTreatyActivity;
import com.mivaro.mobile.epa.advancedauth.common.AdvancedAuthLogger;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.faceid.ILiveness;
import com.mivaro.mobile.faceid.LivenessUtil;

public final class IdCheckedFragment
        extends Fragment
        implements View.OnClickListener {

    /**
     * Kept as a field so the checkbox listener can toggle it after onCreateView returns. Its
     * initial enabled state comes from the layout.
     */
    private TextView faceLiveButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view
                = inflater.inflate(R.layout.advanced_auth_fragment_idchecked, null);
        faceLiveButton = (TextView) view.findViewById(R.id.to_face_live);
        faceLiveButton.setOnClickListener(this);
        ((CheckBox) view.findViewById(R.id.checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each checkbox change copies the checked state to the button.
                if (isChecked) {
                    faceLiveButton.setEnabled(true);
                } else {
                    faceLiveButton.setEnabled(false);
                }
            }
        });
        view.findViewById(R.id.treaty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), AdvancedAuthTreatyActivity.class));
            }
        });
        return view;
    }

    @Override
    public final void onClick(View v) {
        // 埋点-点击调用活体认证的按钮
        AdvancedAuthLogger.logEvent(getString(R.string.sn_740001));
        // The confirm callback checks and uses the activity that LivenessUtil holds to show the
        // progress dialog. It then calls queryVerifyStatus on this fragment's own host activity.
        LivenessUtil.instance.callLiveness(getActivity(), new ILiveness() {
            @Override
            public void confirm() {
                if (!ActivityLifeCycleUtil.isActivityDestory(LivenessUtil.instance.getActivity())) {
                    AuthProgressDialog.showProgress(LivenessUtil.instance.getActivity()
                            .getFragmentManager(), "");
                    ((AdvancedAuthActivity) getActivity()).queryVerifyStatus();
                }
            }
        }, 1);
    }
}

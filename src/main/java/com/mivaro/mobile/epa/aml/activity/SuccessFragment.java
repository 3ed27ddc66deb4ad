/*
 * Fragment shown for RESULT_KEY "1", after the ID card upload succeeds; confirm calls the host's
 * onBackPressed, which reports SUCCESS.
 */
package com.mivaro.mobile.epa.aml.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.epa.aml.R;

/**
 * 成功结果的Fragment
 */
public final class SuccessFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container is not used.
        View view = inflater.inflate(R.layout.aml_fragment_success, null);
        view.findViewById(R.id.aml_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }
}

/*
 * Fragment shown for RESULT_KEY "2", after an upload is rejected; its confirm button calls the
 * host's onBackPressed, which reports PENDING.
 */
package com.mivaro.mobile.epa.aml.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.epa.aml.R;

/**
 *审核中的Fragment
 */
public final class PendingFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container is not used for layout parameters.
        View view = inflater.inflate(R.layout.aml_fragment_pending,null);
        view.findViewById(R.id.aml_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }
}

/*
 * Shows the final onboarding page: the shared guide layout with the fourth guide image and a start
 * button made visible. Tapping the button records is_first_use as false in SuningSP, starts
 * MainActivity and finishes the host activity.
 */
package com.mivaro.reader.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningBaseFragment;

/**
 * 新手引导第四页
 */
public final class GuidePageFourFragment extends SuningBaseFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ((ImageView) view.findViewById(R.id.iv)).setImageResource(R.drawable.bg_guide_4);
        View startButton = view.findViewById(R.id.btn_start);
        // Among the four guide pages, only this one makes the start button visible.
        startButton.setVisibility(View.VISIBLE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SuningSP.getInstance().putPreferencesVal("is_first_use", false);
                Intent intent = new Intent(GuidePageFourFragment.this.getHostActivity(), MainActivity.class);
                GuidePageFourFragment.this.startActivity(intent);
                // Finishing the host activity removes the guide from the back stack, so Back from
                // MainActivity does not return to it.
                GuidePageFourFragment.this.getActivity().finish();
            }
        });
        return view;
    }
}

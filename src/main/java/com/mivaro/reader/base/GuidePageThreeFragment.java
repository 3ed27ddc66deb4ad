/*
 * Shows the third onboarding page by inflating the shared guide layout and setting its image to
 * bg_guide_3. The start button keeps whatever visibility the layout gives it.
 */
package com.mivaro.reader.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningBaseFragment;

/**
 * 新手引导第三页
 */
public final class GuidePageThreeFragment extends SuningBaseFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ((ImageView) view.findViewById(R.id.iv)).setImageResource(R.drawable.bg_guide_3);
        return view;
    }
}

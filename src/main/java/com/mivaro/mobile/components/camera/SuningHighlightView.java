package com.mivaro.mobile.components.camera;

import android.view.View;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.view.camera.a_2;

/**
 * SuningHighlightView: 新版截图边框帮助类
 */

class SuningHighlightView extends a_2 {
    /**
     * Constructs a new highlight view.
     *
     * @param view the view on which the highlight is drawn
     */
    public SuningHighlightView(View view) {
        super(view);
    }

    /**
     * Returns this module's crop point icon as the resize drawable resource.
     */
    @Override
    public int getResizeDrawableResId() {
       return R.drawable.icon_act_cropimage_point;
    }
}

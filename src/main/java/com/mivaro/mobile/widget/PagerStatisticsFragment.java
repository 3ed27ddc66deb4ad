/*
 * Reports pager statistics when the fragment becomes visible or hidden, gated by
 * isPagerStatisticsEnable. onResume calls onShow only once; after that, the hosting activity calls
 * onShow and onHide directly.
 */
package com.mivaro.mobile.widget;

import com.mivaro.mobile.LoggingFragment;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 统计Fragment
 */
public final class PagerStatisticsFragment extends LoggingFragment {

    /**
     * 第一次显示，用于区分首次加载的场景
     */
    private boolean firstShow = true;


    @Override
    public final void onResume() {
        super.onResume();
        // firstShow is cleared after the first call, so later resumes do not report a second show.
        if (firstShow) {
            onShow();
            firstShow = false;
        }
    }

    @Override
    public final void onShow() {
        if ( isPagerStatisticsEnable()) {
        	pagerStatisticsOnResume();
        }
        SuningLog.i(logTag, "onShow");
    }

    @Override
    public final void onHide() {
        SuningLog.d(logTag, "onHide");
        if (isPagerStatisticsEnable()) {
        	pagerStatisticsOnPause();
        }
    }

}

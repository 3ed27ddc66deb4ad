package com.mivaro.service.ebuy.service.statistics;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.mivaro.sastatistics.StatisticsProcessor;

/**
 * 统计Activity: a screen whose time on show is counted under its page name and layers.
 */
public abstract class StatisticsActivity extends FragmentActivity {
    private final StatisticsData mPageStatisticsData = new StatisticsData();

    /** the page name counted for this screen; empty counts nothing */
    public abstract String getPagerStatistics();

    public StatisticsData getPageStatisticsData() {
        return mPageStatisticsData;
    }

    /** whether this screen's time on show is counted; a screen that counts itself returns false */
    public boolean isPagerStatisticsEnable() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pagerStatisticsOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pagerStatisticsOnPause();
    }

    /** starts counting the page (also when its statistics name changes) */
    protected final void pagerStatisticsOnResume() {
        if (isPagerStatisticsEnable() && !TextUtils.isEmpty(getPagerStatistics())) {
            StatisticsProcessor.onResume(this, getPagerStatistics());
        }
    }

    /** ends counting the page */
    protected final void pagerStatisticsOnPause() {
        if (isPagerStatisticsEnable() && !TextUtils.isEmpty(getPagerStatistics())) {
            StatisticsProcessor.onPause(this, getPagerStatistics(), mPageStatisticsData.getPageName(),
                    mPageStatisticsData.getLayers(), "");
        }
    }
}

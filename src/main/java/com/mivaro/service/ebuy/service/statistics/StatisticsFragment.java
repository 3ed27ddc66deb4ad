package com.mivaro.service.ebuy.service.statistics;

import android.app.Fragment;
import android.text.TextUtils;

import com.mivaro.sastatistics.StatisticsProcessor;

/**
 * 统计Fragment: a page whose time on show is counted under its page name and layers.
 */
public abstract class StatisticsFragment extends Fragment {
    private final StatisticsData mPageStatisticsData = new StatisticsData();

    /** the page name counted for this page; empty counts nothing */
    public abstract String getPagerStatistics();

    public StatisticsData getPageStatisticsData() {
        return mPageStatisticsData;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPagerStatistics()) && getActivity() != null) {
            StatisticsProcessor.onResume(getActivity(), getPagerStatistics());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPagerStatistics()) && getActivity() != null) {
            StatisticsProcessor.onPause(getActivity(), getPagerStatistics(), mPageStatisticsData.getPageName(),
                    mPageStatisticsData.getLayers(), "");
        }
    }
}

package com.mivaro.service.ebuy.service.location.localization;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;

import java.util.ArrayList;

/**
 * 定位监听基类: fetches the stores near a fix and caches them.
 */
public abstract class BaseLocationListener {

    protected LocationDataDelivery mDataDelivery;

    /**
     * Fetches the city's stores with their distance from the point; a new list is cached before the callback.
     */
    protected void postStoreDistanceList(String cityCodePd, double latitude, double longitude) {
        GetStoreDistanceListTask task = new GetStoreDistanceListTask(cityCodePd, latitude, longitude);
        task.setLoadingType(0);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (result.isSuccess()) {
                    mDataDelivery.putStoreDistanceList((ArrayList<StoreAndDistance>) result.getData());
                    doOnGetStoreDistanceListCallback(true);
                } else {
                    doOnGetStoreDistanceListCallback(false);
                }
            }
        });
        task.execute();
    }

    protected abstract void doOnGetStoreDistanceListCallback(boolean refreshStoreDistanceList);
}

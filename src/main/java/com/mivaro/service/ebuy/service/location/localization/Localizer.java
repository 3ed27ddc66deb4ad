package com.mivaro.service.ebuy.service.location.localization;

import com.mivaro.service.ebuy.SNApplication;

import java.util.ArrayList;

/**
 * 定位入口: hands a locate request to the strategy interceptor, which answers with a new fix or the cached one.
 */
public class Localizer {

    /** The location: resetLocation is true for a new fix, false for the cached one. */
    public interface OnInterceptedCallback {
        void onDataDelivered(boolean resetLocation, EBuyLocation eBuyLocation);
    }

    /** The stores near the location: refreshStoreDistanceList is true for a new list, false for the cached one. */
    public interface OnGetStoreDistanceListCallback {
        void onDataDelivered(boolean refreshStoreDistanceList, ArrayList<StoreAndDistance> storeDistanceList);
    }

    private static Localizer sSmartLocalizer;

    private final SNApplication mApplication;
    private final LocationExecutor mExecutor;
    private final LocationDataDelivery mDataDelivery;

    private Localizer(SNApplication application) {
        mApplication = application;
        mExecutor = new LocationExecutor(application.getApplication());
        mDataDelivery = new LocationDataDelivery(application.getApplication());
    }

    /** the localizer in strategy mode (time and distance thresholds) */
    public static synchronized Localizer getSmartLocalizer(SNApplication application) {
        if (sSmartLocalizer == null) {
            sSmartLocalizer = new Localizer(application);
        }
        return sSmartLocalizer;
    }

    public void locate(OnInterceptedCallback callback) {
        new LocationStrategyInterceptor(mApplication, mExecutor, mDataDelivery).intercepte(true, callback, null);
    }
}

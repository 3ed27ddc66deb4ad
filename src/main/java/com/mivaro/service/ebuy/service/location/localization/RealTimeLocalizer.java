/*
 * Produces a one-off location result held in its own EBuyLocation rather than the shared cache. It
 * resolves the city name to city codes and reports through a single one-shot location callback. An
 * interrupt message reports false with no location and blocks any later delivery. This class sends
 * no store-list callback of its own.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

/**
 * 实时定位接口类
 */
public class RealTimeLocalizer extends BaseLocationListener {
    private EBuyLocation mEBuyLocation;

    private LocationService mLocationService;

    private Localizer.OnInterceptedCallback mOnInterceptedCallback;

    private LocationExecutor mExecutor;

    private boolean mIsInterrupted = false;

    /**
     * The interrupt path delivers a null location, so callers must handle null here even though
     * normal paths pass mEBuyLocation.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LocationExecutor.LOCATION_INTERRUPTED:
                    if (mOnInterceptedCallback != null) {
                        mOnInterceptedCallback.onDataDelivered(false, null);
                        mOnInterceptedCallback = null;
                    }
                    mIsInterrupted = true;
                    break;
                default:
                    break;
            }
        }
    };

    protected RealTimeLocalizer(SNApplication application) {
        mExecutor = new LocationExecutor(application.getApplication());
        mLocationService = application.getLocationService();
        // A separate LocationDataDelivery instance, loaded from the same preference keys as the
        // one the interceptor uses.
        mDataDelivery = new LocationDataDelivery(application.getApplication());
    }

    /**
     * 根据城市名称查询城市id
     *
     * @param data 定位返回的数据
     */
    private void queryLocationCityId(BDLocation data) {
        mLocationService.queryAddressByCityName(data.getCity(), new LocationService.QueryAddressCallback() {
            @Override
            public void onQueryResult(SNAddress snAddress) {
                doOnGetCityId(snAddress);
            }
        });
    }

    /**
     * 根据城市名称获取城市id的回调
     *
     * @param address 查询到的地址
     */
    private void doOnGetCityId(SNAddress address) {
        // Without both codes the result is still reported as a reset location, but it keeps no
        // city codes and no store request is made.
        if (address == null || TextUtils.isEmpty(address.getCityB2CCode())
                || TextUtils.isEmpty(address.getCityPDCode())) {
            doOnInterceptedCallback(true);
            return;
        }

        mEBuyLocation.cityId = address.getCityB2CCode();
        mEBuyLocation.cityCodePd = address.getCityPDCode();
        mEBuyLocation.snCityName = address.getCityName();

        // Uses the coordinates held in this object, not the cached last location.
        postStoreDistanceList(mEBuyLocation.cityCodePd, mEBuyLocation.latitude, mEBuyLocation.longitude);

        doOnInterceptedCallback(true);
    }

    @Override
    protected void doOnGetStoreDistanceListCallback(boolean refreshStoreDistanceList) {

    }

    private void doOnInterceptedCallback(boolean resetLocation) {
        if (mOnInterceptedCallback != null && !mIsInterrupted) {
            // Delivers this object's own location, which may differ from the cached last location.
            mOnInterceptedCallback.onDataDelivered(resetLocation, mEBuyLocation);
            mOnInterceptedCallback = null;
        }
    }
}

/*
 * Decides whether a location request can be answered from the cache or needs a fresh fix, and
 * delivers results through two one-shot callbacks. In strategy mode a request inside the time
 * threshold returns cached data at once; otherwise the executor starts with this object as
 * listener. A fix that is present, not near 0,0, has a city, and has moved at least the distance
 * threshold or changed city is saved. Its city name is then resolved to city codes, which trigger
 * the store-list request and the location callback. Every other outcome, and an interrupt message,
 * falls back to cached data.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

/**
 * 定位对外服务层类
 **/
public class LocationStrategyInterceptor extends BaseLocationListener
        implements BDLocationListener {

    /**
     * Once set, both callbacks are suppressed for this instance from then on, including for later
     * intercepte calls, since nothing clears it.
     */
    private boolean mIsInterrupted = false;

    private boolean mIsStrategyMode;

    private SNApplication mSNApplication;

    private Localizer.OnInterceptedCallback mOnInterceptedCallback;
    private Localizer.OnGetStoreDistanceListCallback mOnGetStoreDistanceListCallback;

    private LocationExecutor mExecutor;

    /**
     * Copied from config once at construction, so thresholds updated later do not affect this
     * instance.
     */
    private int mTimeThreshold;
    private int mDistanceThreshold;
    private int mTimeInterruptThreshold;

    /**
     * Runs on the main thread; on interrupt it stops locating, delivers cached data, and then
     * blocks any later delivery, so a result arriving afterwards reaches no caller.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LocationExecutor.LOCATION_INTERRUPTED:
                    if (mExecutor != null) {
                        mExecutor.stop();
                    }
                    // Delivery must happen before the flag is set, because both callback methods
                    // skip delivery once it is true.
                    doCacheCallback();
                    mIsInterrupted = true;
                    break;
                default:
                    break;
            }
        }
    };

    protected LocationStrategyInterceptor(SNApplication application,
                                          LocationExecutor executor,
                                          LocationDataDelivery dataDelivery) {
        mSNApplication = application;
        mExecutor = executor;
        mDataDelivery = dataDelivery;

        mTimeThreshold = mDataDelivery.getTimeThreshold();
        mDistanceThreshold = mDataDelivery.getDistanceThreshold();
        mTimeInterruptThreshold = mDataDelivery.getTimeInterruptThreshold();
        //更新阈值
        mDataDelivery.updateThreshold();
    }

    /**
     * 拦截器的使用方法，外界获取数据均由回调提供接口提供
     *
     * @param isStrategyMode                  是否是策略模式（良好体验，true：优化、判断阈值；false：不优化、无阈值控制，速度较快，建议使用false）
     * @param interceptedCallback             拦截器回调（必填）
     * @param onGetStoreDistanceListCallback 获取周边距离列表回调
     */
    protected void intercepte(boolean isStrategyMode, Localizer.OnInterceptedCallback interceptedCallback,
                              Localizer.OnGetStoreDistanceListCallback onGetStoreDistanceListCallback) {

        // Both callbacks are replaced, so calling again before the previous request finished drops
        // the earlier callers.
        mIsStrategyMode = isStrategyMode;
        mOnInterceptedCallback = interceptedCallback;
        mOnGetStoreDistanceListCallback = onGetStoreDistanceListCallback;
        start();
    }

    private void start() {
        // 未过时间阈值时直接回调缓存
        if (isOutOfTime()) {
            mExecutor.start(this);
        } else {
            doCacheCallback();
        }
    }

    /**
     * 是否过了定位时间
     *
     * @return 距上次定位的时间是否已达到阈值
     */
    private boolean isOutOfTime() {
        // With strategy mode off the threshold is 0, so every request locates again. In strategy
        // mode with the 20-minute default, a fix taken 5 minutes ago returns the cache. A stored
        // time of 0 passes the threshold.
        return System.currentTimeMillis() - mDataDelivery.getLastLocateTimeMillis()
                >= (mIsStrategyMode ? mTimeThreshold : 0);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Stopped on the first fix so each request handles a single reading and its listener is
        // unregistered.
        mExecutor.stop();

        //如果定位不成功或者位置没有变化，则直接返回缓存结果
        if (hasLocationData(bdLocation) && isCorrectLocationData(bdLocation)
                && (isOutOfDistance(bdLocation) || isCityChanged(bdLocation))) {

            // Must run before the city lookup, because doOnGetCityId reads these saved coordinates
            // back for the store-list request.
            saveLocationData(bdLocation);

            // 通过城市名称得到城市id
            queryLocationCityId(bdLocation);
        } else {
            doCacheCallback();
        }
    }

    /**
     * 此次定位是否有数据
     *
     * @param bdLocation 定位返回的数据
     * @return 是否有数据
     */
    private boolean hasLocationData(BDLocation bdLocation) {
        // A missing fix resets the locate time to 0 so the next request skips the time threshold.
        if (bdLocation == null) {
            StatisticsTools.customEvent("TestLocation", "success", "0");
            mDataDelivery.putLocateTimeMillis(0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否是定位成功的正确请求
     *
     * @param data 定位返回的数据
     * @return 是否正确
     */

    private boolean isCorrectLocationData(BDLocation data) {
        // A point within 0.001 degrees of 0,0 on both axes, or a missing city, counts as a failed
        // fix. A valid fix refreshes the locate time here even when the position turns out
        // unchanged and cached data is returned.
        if ((Math.abs(data.getLatitude() - 0.0) < 0.001 && Math.abs(data.getLongitude() - 0.0) < 0.001)
                || TextUtils.isEmpty(data.getCity())) {
            mDataDelivery.putLocateTimeMillis(0);
            return false;
        } else {
            mDataDelivery.putLocateTimeMillis(System.currentTimeMillis());
            return true;
        }
    }

    /**
     * 距离大于阈值时，走新的定位
     *
     * @param data 定位返回的数据
     * @return 是否超出距离阈值
     */
    private boolean isOutOfDistance(BDLocation data) {
        // Measured from the previously saved point; with the default threshold of 100 a reported
        // distance of exactly 100 already counts as moved.
        return DistanceUtil.getDistanceWith2Point(data.getLatitude(), data.getLongitude(), mDataDelivery.getLastLatitude(),
                mDataDelivery.getLastLongitude()) >= mDistanceThreshold;
    }

    /**
     * 切换城市时刷新页面
     *
     * @param data 定位返回的数据
     * @return 城市是否变化
     */
    private boolean isCityChanged(BDLocation data) {
        // The city is non-empty here because isCorrectLocationData runs first in the && chain and
        // rejects an empty city.
        return !data.getCity().equals(mDataDelivery.getLastLocationData().cityName);
    }

    /**
     * 新的定位之后保存数据到sp中
     *
     * @param location 定位返回的数据
     */
    private void saveLocationData(BDLocation location) {
        //打印出当前城市
        SuningLog.w(this, location.getLocType() + "");
        SuningLog.w(this, "********刷新的定位省份为：" + location.getProvince());
        SuningLog.w(this, "********刷新的定位城市为：" + location.getCity());
        SuningLog.w(this, "********刷新的定位区域为：" + location.getDistrict());
        SuningLog.w(this, "********刷新的定位街道为：" + location.getStreet());
        SuningLog.w(this, "********刷新的定位城市纬度为：" + location.getLatitude());
        SuningLog.w(this, "********刷新的定位城市经度为：" + location.getLongitude());

        mDataDelivery.putLocationData(location);
    }

    /**
     * 根据城市名称查询城市id
     */
    private void queryLocationCityId(BDLocation data) {
        mSNApplication.getLocationService().queryAddressByCityName(data.getCity(), new LocationService.QueryAddressCallback() {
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

        // Without both codes the stored city fields are cleared and the location callback still
        // reports a reset, but no store request is made and the store-list callback is not called
        // here.
        if (address == null || TextUtils.isEmpty(address.getCityB2CCode())
                || TextUtils.isEmpty(address.getCityPDCode())) {
            mDataDelivery.putLocateCityId("");
            mDataDelivery.putLocateSnCityName("");
            mDataDelivery.putLocateCityCodePd("");
            doOnInterceptedCallback(true);
            return;
        }
        mDataDelivery.putLocateCityId(address.getCityB2CCode());
        mDataDelivery.putLocateSnCityName(address.getCityName());
        mDataDelivery.putLocateCityCodePd(address.getCityPDCode());

        //查询网络数据并缓存到sp和回调给用户
        postStoreDistanceList(mDataDelivery.getLocateCityCodePd(), mDataDelivery.getLastLatitude(), mDataDelivery.getLastLongitude());
        // The location callback fires right after the store request is posted, without waiting for
        // its reply; the store-list callback is not sent from this method.
        doOnInterceptedCallback(true);
    }

    /**
     * The cached path passes false to both callbacks, meaning neither the location nor the store
     * list was refreshed.
     */
    private void doCacheCallback() {
        doOnInterceptedCallback(false);
        doOnGetStoreDistanceListCallback(false);
    }

    private void doOnInterceptedCallback(boolean resetLocation) {
        // One-shot: the callback is cleared after delivery, so a later interrupt or result cannot
        // report a second time.
        if (mOnInterceptedCallback != null && !mIsInterrupted) {
            mOnInterceptedCallback.onDataDelivered(resetLocation, mDataDelivery.getLastLocationData());
            mOnInterceptedCallback = null;
        }
    }

    @Override
    protected void doOnGetStoreDistanceListCallback(boolean refreshStoreDistanceList) {
        if (mOnGetStoreDistanceListCallback != null && !mIsInterrupted) {
            mOnGetStoreDistanceListCallback.onDataDelivered(refreshStoreDistanceList, mDataDelivery.getStoreDistanceList());
            mOnGetStoreDistanceListCallback = null;
        }
    }
}

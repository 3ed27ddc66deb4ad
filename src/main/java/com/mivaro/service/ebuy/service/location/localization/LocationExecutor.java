/*
 * Wraps one Baidu LocationClient set up for high-accuracy fixes with address data in bd09ll
 * coordinates, and lets several listeners wait on the same fix. start registers a listener and
 * starts the client only when it is not already running. stop halts the client and unregisters
 * every listener added since the last stop.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位执行层
 *
 *
 */
public class LocationExecutor {

    /**
     * Message code both localizers' handlers react to by abandoning the pending fix and delivering
     * fallback data.
     */
    protected static final int LOCATION_INTERRUPTED = 2;

    private Context mContext;

    /**
     * Keeps a second start call from restarting the client while a fix is pending.
     */
    private boolean mIsLocating = false;

    private LocationClient mLocationClient;

    private final List<BDLocationListener> mListeners = new ArrayList<>();

    protected LocationExecutor(Context context) {
        this.mContext = context;
        initLocationOption();
    }

    private void initLocationOption() {
        mLocationClient = new LocationClient(mContext);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * 开始定位: the next fix goes to the listener
     */
    protected void start(BDLocationListener listener) {
        // Listeners pile up here until stop, which unregisters each of them.
        mListeners.add(listener);
        mLocationClient.registerLocationListener(listener);
        if (!mIsLocating) {
            mIsLocating = true;
            mLocationClient.start();
        }
    }

    /**
     * 中断定位
     */
    protected void stop() {
        // The flag is cleared so that the next start call starts the client again.
        mIsLocating = false;
        mLocationClient.stop();
        for (BDLocationListener listener : mListeners) {
            mLocationClient.unRegisterLocationListener(listener);
        }
        mListeners.clear();
    }
}

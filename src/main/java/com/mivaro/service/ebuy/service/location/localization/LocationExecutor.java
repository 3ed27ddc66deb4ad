package com.mivaro.service.ebuy.service.location.localization;

import android.content.Context;

/**
 * 定位执行层
 *
 *
 */
public class LocationExecutor {

    /**
     * Message code for an interrupted locate, handled by the main-thread handlers of both
     * localizers.
     */
    protected static final int LOCATION_INTERRUPTED = 2;

    private Context mContext;

    private boolean mIsLocating = false;

    protected LocationExecutor(Context context) {
        this.mContext = context;
        initLocationOption();
    }

    private void initLocationOption() {
    }

    /**
     * 中断定位
     */
    protected void stop() {
    }
}

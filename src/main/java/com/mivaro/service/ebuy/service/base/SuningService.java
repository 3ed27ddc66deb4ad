package com.mivaro.service.ebuy.service.base;

import com.mivaro.service.ebuy.SNApplication;

/**
 * 中央服务：the application creates each one and tells it of its own start, exit and end.
 */
public interface SuningService {

    void onApplicationCreate(SNApplication application);

    void onApplicationExit(SNApplication application);

    void onApplicationDestroy(SNApplication application);
}

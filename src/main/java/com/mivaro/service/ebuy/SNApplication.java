package com.mivaro.service.ebuy;

import android.app.Application;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.system.NetConnectService;

/**
 * What the services ask of the application that holds them.
 */
public interface SNApplication {

    Application getApplication();

    SuningService getService(String name);

    NetConnectService getNetConnectService();

    SuningDBHelper getSuningDBHelper();
}

/*
 * Declares what a service receives in its lifecycle callbacks: the Android application, other
 * services by name or by type, and the shared database helper.
 */
package com.mivaro.service.ebuy;

import android.app.Application;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.user.UserService;

/**
 * What the services ask of the application that holds them.
 */
public interface SNApplication {

    Application getApplication();

    /**
     * Looks a service up by its name; LocationService, for one, is known as "location".
     */
    SuningService getService(String name);

    UserService getUserService();

    LocationService getLocationService();

    NetConnectService getNetConnectService();

    SuningDBHelper getSuningDBHelper();
}

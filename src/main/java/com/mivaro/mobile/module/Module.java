package com.mivaro.mobile.module;

import android.content.Context;
import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

/**
 * A module of the app (member, ...): at start it registers its components and its database tables.
 * The static side is what the screens use: the application's services by name and the page router.
 */
public abstract class Module {

    private static SNApplication sApplication;

    /**
     * Called by the application at start: keeps it for {@link #getService} and lets each module register its
     * components and its tables.
     */
    public static void init(SNApplication application, Module... modules) {
        sApplication = application;
        Router router = new Router();
        for (Module module : modules) {
            module.registerRouter(router);
            module.addDatabaseListener(application.getSuningDBHelper());
        }
    }

    protected abstract void registerRouter(Router router);

    protected abstract void addDatabaseListener(SuningDBHelper helper);

    /** @param name "user", "device_info", "net_connect", "location" */
    public static SuningService getService(String name) {
        return sApplication == null ? null : sApplication.getService(name);
    }

    /** Opens the page of a page code (see the app's page router), with the bundle's extras. */
    public static void pageRouter(Context context, int source, int pageCode, Bundle bundle) {
        PageRouterUtils.getInstance().route(source, pageCode, null, bundle);
    }
}

package com.mivaro.mobile.module;

import android.content.Context;
import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.reader.SuningApplication;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

/**
 * 功能模块: a part of the app that registers its pages with the {@link Router} and its tables with the
 * database when the application installs it; it reaches the application's services and the page router.
 */
public abstract class Module {

    /** Installs the module: its pages and its tables. */
    public final void install(SuningDBHelper helper) {
        registerRouter(Router.getInstance());
        addDatabaseListener(helper);
    }

    protected abstract void registerRouter(Router router);

    protected abstract void addDatabaseListener(SuningDBHelper helper);

    /**
     * @param name "user", "device_info", "net_connect", "location"
     * @return the application's service, or null
     */
    public static SuningService getService(String name) {
        SuningApplication application = SuningApplication.getInstance2();
        return application == null ? null : application.getService(name);
    }

    /** Opens the page of a page code through the page router. */
    public static void pageRouter(Context context, int source, int pageCode, Bundle extras) {
        PageRouterUtils.getInstance().route(source, pageCode, "", extras);
    }
}

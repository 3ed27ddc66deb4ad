/*
 * Forwards page routes to one router that the application registers through setPageRouter on the
 * shared instance. The string and int page-code forms of route, and the static home-button
 * forward, log an error and do nothing while no router is set. Calls made before registration are
 * therefore dropped, not queued.
 */
package com.mivaro.service.ebuy.utils.routerUtil;

import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 页面路由入口: hands each route to the router that the application registered.
 */
public final class PageRouterUtils {
    private static final String TAG = "PageRouterUtils";
    private static final PageRouterUtils INSTANCE = new PageRouterUtils();

    /**
     * Stays null until the first setPageRouter call; each later call replaces it, and setting null
     * turns routing off again.
     */
    private IPageRouter mPageRouter;

    private PageRouterUtils() {
    }

    public static PageRouterUtils getInstance() {
        return INSTANCE;
    }

    /** 注册路由, called by the application at start */
    public void setPageRouter(IPageRouter pageRouter) {
        mPageRouter = pageRouter;
    }

    public IPageRouter getPageRouter() {
        return mPageRouter;
    }

    public void route(int source, String pageCode, String data) {
        // Hands null extras to the four-argument form.
        route(source, pageCode, data, null);
    }

    public void route(int source, String pageCode, String data, Bundle extras) {
        if (mPageRouter == null) {
            SuningLog.e(TAG, "no page router for " + pageCode);
            return;
        }
        mPageRouter.route(source, pageCode, data, extras);
    }

    public void route(int source, int pageCode, String data) {
        route(source, pageCode, data, null);
    }

    public void route(int source, int pageCode, String data, Bundle extras) {
        if (mPageRouter == null) {
            SuningLog.e(TAG, "no page router for " + pageCode);
            return;
        }
        mPageRouter.route(source, pageCode, data, extras);
    }

    /**
     * 首页按钮跳转: opens the page that a home button's JSON (or URL) names.
     */
    public static void homeBtnForward(String pageUrl) {
        // Reads the router through INSTANCE because this method is static.
        if (INSTANCE.mPageRouter == null) {
            SuningLog.e(TAG, "no page router for " + pageUrl);
            return;
        }
        INSTANCE.mPageRouter.homeBtnForward(pageUrl);
    }
}

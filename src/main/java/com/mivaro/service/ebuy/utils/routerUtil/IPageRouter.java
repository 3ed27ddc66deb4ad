package com.mivaro.service.ebuy.utils.routerUtil;

import android.content.Intent;
import android.os.Bundle;

import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;

/**
 * 页面路由: opens the page of a page code (with its data), the home page, a web page, or the page that a
 * home button's JSON names. It hears of user and exit events (to finish a route that waited for a login).
 */
public interface IPageRouter extends EventBusSubscriber {

    void setPageRouterListener(PageRouterListener listener);

    void route(int source, String pageCode, String data);

    void route(int source, String pageCode, String data, Bundle extras);

    void route(int source, int pageCode, String data);

    void route(int source, int pageCode, String data, Bundle extras);

    void startHome();

    void startWebView(Intent intent);

    void getDirectionActivity(String qiangId);

    void getDirectionActivity(int source, String pageUrl);

    void homeBtnForward(String pageUrl);

    void homeBtnForward(String name, String pageUrl);

    void homeBtnForward(String name, String pageUrl, String webviewSource);
}

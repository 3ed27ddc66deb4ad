package com.mivaro.service.ebuy.utils.routerUtil;

/**
 * 路由监听: told when a route falls back to the default page, and of the login that a route asked for.
 */
public interface PageRouterListener {

    void startDefaultPage();

    /**
     * @param code 1 logged in, otherwise not
     */
    void onLoginResult(int code);
}

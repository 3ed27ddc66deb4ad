/*
 * Static shortcuts that open fixed page codes through the shared PageRouterUtils instance, each
 * passing 0 as the first argument and an empty string as the third. A further method passes a
 * home-button JSON string straight to the router. The static methods need no instance of this
 * class.
 */
package com.mivaro.mobile;

import android.content.Context;

import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

public final class PageRouterHelper {
    public static String pageFrontKey = "key_page_front";
    private Context context;
    private boolean enabled;

    public PageRouterHelper(Context context) {
        this.context = context;
        enabled = false;
    }


    public static void openPage1001() {
        PageRouterUtils.getInstance().route(0, "1001", "");
    }

    public static void openPage1008() {
        PageRouterUtils.getInstance().route(0, "1008", "");
    }

    public static void openPage1004() {
        PageRouterUtils.getInstance().route(0, "1004", "");
    }

    public static void openPage1024() {
        PageRouterUtils.getInstance().route(0, "1024", "");
    }

    public static void openPage1022() {
        PageRouterUtils.getInstance().route(0, "1022", "");
    }

    public static void openPage1025() {
        PageRouterUtils.getInstance().route(0, "1025", "");
    }

    /**
     * The JSON string is handed on unchanged; any parsing happens inside homeBtnForward.
     */
    public static void routeHomeButton(String jumpHomeBtnJson) {
        PageRouterUtils.getInstance().homeBtnForward(jumpHomeBtnJson);
    }
}

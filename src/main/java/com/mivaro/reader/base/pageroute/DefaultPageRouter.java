/*
 * Supplies the page hooks of BasePageRouter and adds entry points that turn a URL into a route.
 * getDirectionActivity and homeBtnForward read the parameters of a URL holding adTypeCode into a
 * Bundle and route on that code, with adId as data; other URLs open home or the WebView. The
 * category and keyword hooks share splitData, which breaks the stored data field on underscores
 * and rewrites that field as it goes.
 */
package com.mivaro.reader.base.pageroute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.member.login.common.ui.LoginActivity;
import com.mivaro.reader.base.MainActivity;
import com.mivaro.reader.utils.UrlUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

/**
 * 默认的路由实现
 */
public class DefaultPageRouter extends BasePageRouter {

    public DefaultPageRouter(Context context) {
        super(context);
    }

    /**
     * 有数据时打开WebView，否则打开首页
     */
    @Override
    protected final void openWebViewOrHome(Intent intent) {
        // data is the routed string. When it is empty the home tab opens; otherwise it is passed
        // as the background extra, the same extra homeBtnForward fills with a page URL.
        if (TextUtils.isEmpty(data)) {
            startHome();
        } else {
            intent.putExtra("background", data);
            startWebView(intent);
        }
    }

    @Override
    protected final void putFromType(Intent intent) {
        intent.putExtra("fromType", data);
    }

    @Override
    protected final void openMainTab(Intent intent) {
        // Tab index 1 with CLEAR_TOP returns to an existing MainActivity instead of stacking a new
        // one.
        intent.putExtra("main_tab_index", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startPage(MainActivity.class, intent);
    }

    @Override
    public void getDirectionActivity(String qiangId) {
        // The single-argument form uses source 7.
        getDirectionActivity(7, qiangId);
    }

    @Override
    public void getDirectionActivity(int source, String pageUrl) {
        // pageUrl must be non-null. The parameters UrlUtil reads become the extras, adTypeCode
        // becomes the page code and adId the data, and qiangId and chanId are copied to
        // activityTitle and activityRule. route later strips adTypeCode and adId from this bundle.
        if (pageUrl.contains("adTypeCode")) {
            Bundle bundle = UrlUtil.getParamsInBundle(pageUrl);
            String adTypeCode = bundle.getString("adTypeCode");
            String adId = bundle.getString("adId");
            if (!TextUtils.isEmpty(adTypeCode)) {
                bundle.putString("activityTitle", bundle.getString("qiangId"));
                bundle.putString("activityRule", bundle.getString("chanId"));
                route(source, adTypeCode, adId, bundle);
            } else {
                startHome();
            }
        } else {
            startHome();
        }
    }


    /*************************************首页按钮链接跳转**************************************/
    @Override
    public void homeBtnForward(String pageUrl) {
        homeBtnForward(null, pageUrl);
    }

    @Override
    public void homeBtnForward(String name, String pageUrl) {
        homeBtnForward(name, pageUrl, null);
    }

    @Override
    public void homeBtnForward(String name, String pageUrl, String webviewSource) {
        // Same URL handling as getDirectionActivity but with source 0, which finishIfNeeded never
        // closes on.
        if (pageUrl.contains("adTypeCode")) {
            Bundle bundle = UrlUtil.getParamsInBundle(pageUrl);
            String adTypeCode = bundle.getString("adTypeCode");
            String adId = bundle.getString("adId");
            if (!TextUtils.isEmpty(adTypeCode)) {
                bundle.putString("activityTitle", bundle.getString("qiangId"));
                bundle.putString("activityRule", bundle.getString("chanId"));
                route(0, adTypeCode, adId, bundle);
            } else {
                startHome();
            }
        } else if (pageUrl.contains("adId")) {
            startHome();
        } else {
            // Any other URL opens directly in the WebView, with the name and source extras added
            // only when non-empty.
            Intent webIntent = new Intent();
            if (!TextUtils.isEmpty(name)) {
                webIntent.putExtra("activityName", name);
            }
            if (!TextUtils.isEmpty(webviewSource)) {
                webIntent.putExtra("webview_source", webviewSource);
            }
            webIntent.putExtra("background", pageUrl);
            startWebView(webIntent);
        }
    }

    @Override
    protected final void putCategory(Intent intent) {
        // One part sets categoryCi, two parts set categoryCi and categoryCf, and three or more add
        // no category extras; empty data opens home instead.
        String[] codes = splitData();
        if (codes == null || codes.length == 0) {
            startHome();
            return;
        }
        final int len = codes.length;
        if (len == 2) {
            intent.putExtra("categoryCi", codes[0]);
            intent.putExtra("categoryCf", codes[1]);
        } else if (len == 1) {
            intent.putExtra("categoryCi", codes[0]);
        }
    }

    @Override
    protected final void putKeyword(Intent intent) {
        String[] codes = splitData();
        // Only null data, from empty input, reaches home; otherwise the first part, possibly
        // empty, becomes the keyword.
        if (codes == null) {
            startHome();
            return;
        }
        if (codes.length > 0) {
            intent.putExtra("keyword", codes[0]);
        }
    }

    @Override
    protected final void openAppPage() {
        Intent intent = new Intent();
        // Opens a fixed page, app.htm under SuningUrl.S_SUNING_COM, in the WebView.
        intent.putExtra("background", SuningUrl.S_SUNING_COM + "app.htm");
        startWebView(intent);
    }

    private String[] splitData() {
        String[] codes = null;
        if (!TextUtils.isEmpty(data)) {
            // Each pass replaces non-overlapping pairs, so a run such as --- needs two passes: it
            // becomes '- --' after the first and '- - -' after the second.
            data = data.replace("--", "- -");
            data = data.replace("--", "- -");
            // String.split drops trailing empty strings, so 'a_' would give one part. Appending '
            // _' makes it 'a_ _', which splits to 'a' and ' ', trimmed to an empty second part, so
            // the count stays at two.
            if (data.endsWith("_")) {
                data = data + " _";
            }
            // The rewritten text is stored back in data, so a later read of data sees the replaced
            // form.
            codes = data.split("_");
            for (int i = 0, len = codes.length; i < len; i ++) {
                codes[i] = codes[i].trim();
            }
        }
        return codes;
    }

    @Override
    protected final void openLogin(Intent intent) {
        startPage(LoginActivity.class, intent);
    }

    @Override
    protected final void openRegister(Intent intent) {
        // Opens the same LoginActivity as openLogin, with toRegister set to true.
        intent.putExtra("toRegister", true);
        startPage(LoginActivity.class, intent);
    }
}

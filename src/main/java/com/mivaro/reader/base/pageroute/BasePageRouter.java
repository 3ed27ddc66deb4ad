/*
 * Routes a numeric page code plus a data string to a screen. The string and int overloads all
 * funnel into route(int, int, String, Bundle), which stores source, code, data and extras in
 * fields, sends codes starting with 9 to AdRouter and all others to route(), and shows a toast and
 * a fallback page when routing fails. Subclasses supply the page hooks, which read the stored data
 * field, so the fields must be set before any hook runs. Login-gated codes queue LoginListeners
 * that onSuningEvent(UserEvent) answers and then clears.
 */
package com.mivaro.reader.base.pageroute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.member.login.common.ui.LoginActivity;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.MainActivity;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.webview.WebViewActivity;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.utils.routerUtil.IPageRouter;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <Pre>
 * 页面路由基类
 * 通过一个pageCode和一个data进行路由，各页面的具体处理写在单独的方法里，由子类实现
 * </Pre>
 *
 */
public abstract class BasePageRouter implements IPageRouter {

    protected Context context;

    /**
     * Listeners waiting for a login started by this router. The list is created lazily, a
     * non-empty list means a login page is already pending, and onSuningEvent drains it.
     */
    private List<LoginListener> loginListeners;

    public BasePageRouter(Context context) {
        this.context = context;
    }

    protected PageRouterListener listener;

    protected int pageCode;
    protected int source;
    protected String data = "";
    protected Bundle extras;

    @Override
    public void setPageRouterListener(PageRouterListener listener) {
        this.listener = listener;
    }

    @Override
    public void route(int source, String pageCode, String data) {
        route(source, pageCode, data, null);
    }

    @Override
    public void route(int source, String pageCode, String data, Bundle extras) {
        // A null or empty code goes straight to the fallback; otherwise the trimmed text is
        // parsed, and a non-numeric code makes parseInt throw NumberFormatException, which is not
        // caught here.
        if (TextUtils.isEmpty(pageCode)) {
            showFallback();
        } else {
            route(source, Integer.parseInt(pageCode.trim()), data, extras);
        }
    }

    @Override
    public void route(int source, int pageCode, String data) {
        route(source, pageCode, data, null);
    }
    @Override
    public void route(int source, int pageCode, String data, Bundle extras) {
        // These fields are shared state: route() and the subclass hooks read them instead of
        // taking parameters, so each call overwrites the previous request.
        this.source = source;
        this.pageCode = pageCode;
        this.data = data;
        this.extras = extras;
        boolean success;
        // 广告的单独处理
        String pageCodeText = String.valueOf(pageCode);
        // The test is on the decimal text, so 9001 or 90 go to AdRouter while 1001 goes to
        // route(). String.valueOf never yields an empty string, and a negative code starts with
        // '-', so it is not an ad route.
        boolean isAdRoute = !TextUtils.isEmpty(pageCodeText) && pageCodeText.startsWith("9");
        if (isAdRoute) {
            success = new AdRouter(context).route(source, pageCode, data, extras);
        } else {
            success = route();
        }
        // Both AdRouter and an unknown code in route() report false, which ends in a toast and the
        // default page.
        if (!success) {
            showFallback();
        }
    }

    /**
     * Returns true when pageCode is one of the switch cases, even those that do nothing, and then
     * finishes the caller if the source asks for it. Unknown codes return false, except 1017,
     * which reports success without finishing.
     */
    protected boolean route() {
        boolean result = true;
        Intent intent = new Intent();
        intent.putExtra("source", source);
        // The ad keys are removed from the shared extras before copying, so they never reach the
        // target page. extras is made non-null only after the copy, so later code gets an empty
        // bundle instead of null.
        if (extras != null) {
            extras.remove("adTypeCode");
            extras.remove("adId");
            intent.putExtras(extras);
        }
        if (extras == null) {
            extras = new Bundle();
        }
        switch (pageCode) {
            case 1001:
                startHome();
                break;
            case 1002:
                openWebViewOrHome(intent);
                break;
            case 1003:
                break;
            case 1004:
                openMainTab(intent);
                break;
            case 1005:
                putCategory(intent);
                break;
            case 1014:
                break;
            case 1022:
                putFromType(intent);
                break;
            case 1023:
                putKeyword(intent);
                break;
            case 1031:
            case 1043:
                // Asks for login only when the user is not logged in; the empty PageCallback
                // carries nothing.
                requireLogin(new PageCallback() { }, intent);
                break;
            case 1044:
                openAppPage();
                break;
            case 1045:
            case 1051:
                break;
            case 1052:
                openLogin(intent);
                break;
            case 1053:
                openRegister(intent);
                break;
            case 1130:
                requireLogin(new PageCallback() { }, intent);
                break;
            case 1137:
                break;
            default:
                result = false;
                break;
        }

        if (result) {
            // Runs after the hook has started its page, so the calling screen closes only once the
            // new one is launched.
            finishIfNeeded();
        } else {
            // 1017 is not a case in the switch above, so it arrives here with result false and is
            // turned into success without starting a page or finishing.
            switch (pageCode) {
                case 1017:
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * 路由失败，提示后跳转到默认页面，没有监听时跳转到首页
     */
    private void showFallback() {
        // Shows the toast first, then lets the listener choose the default page; with no listener
        // the home tab opens.
        SuningToast.showMessage(context, R.string.activity_over);
        if (listener != null) {
            listener.startDefaultPage();
        } else {
            startHome();
        }
    }

    @Override
    public void startHome() {
        // Opens MainActivity at tab index 2. CLEAR_TOP reuses an existing instance in the stack,
        // and NEW_TASK is always set, which keeps the call valid from a non-Activity context.
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("main_tab_index", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startWebView(Intent intent) {
        intent.setClass(context, WebViewActivity.class);
        // Guarantees that the webview_source extra exists; a value already put by the caller, as
        // in homeBtnForward, is kept.
        if (!intent.hasExtra("webview_source")) {
            intent.putExtra("webview_source", "");
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 执行路由操作前，需要先验证用户登录
     */
    private void requireLogin(PageCallback callback, final Intent intent) {
        // When the user is already logged in nothing happens here. Otherwise a login is requested,
        // and only a result other than 1 finishes the caller, so a successful login leaves the
        // current screen open.
        if (!isLoggedIn()) {
            requestLogin(new LoginListener() {

                @Override
                public void onLoginResult(int code) {
                    // 登录失败直接关闭路由
                    if (code != 1) {
                        finishIfNeeded();
                    }
                }
            });
        }
    }

    /**
     * 根据来源，判断当前Activity是否finish
     * context不一定是Activity，因此需要进行下面的判断
     */
    protected final void finishIfNeeded() {
        // Only sources 2 and 3 close the calling screen. The SuningActivity branch is tested
        // first, and a Context that is neither, such as an application context, is left alone.
        if (source == 3 || source == 2) {
            if (context instanceof SuningActivity) {
                ((SuningActivity) context).finish();
            } else if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    protected final void startPage(Class pageClass, Intent intent) {
        intent.setClass(context, pageClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean isLoggedIn() {
        UserService service = (UserService) SuningApplication.getInstance2().getService("user");
        // A missing user service counts as logged out.
        return service != null ? service.isLogin() : false;
    }

    private synchronized void waitForLogin(LoginListener listener) {
        // A SuningActivity handles login itself; other contexts use the loginListeners queue
        // below.
        if (context instanceof SuningActivity) {
            ((SuningActivity) context).gotoLogin(listener);
        } else {
            if (loginListeners == null) {
                loginListeners = new ArrayList<>();
            } else if (!loginListeners.isEmpty()) {
                if (!loginListeners.contains(listener))
                    loginListeners.add(listener);
                return;
            }
            // First request: queue the listener and open LoginActivity. If the user is already
            // logged in, answer at once with 1 and queue nothing.
            if (!isLoggedIn()) {
                loginListeners.add(listener);
                Intent intent = new Intent(context, LoginActivity.class);
                if (!TextUtils.isEmpty(null)) {
                    intent.putExtra("loginId", (String) null);
                }
                startPage(LoginActivity.class, intent);
            } else {
                if (listener != null) {
                    listener.onLoginResult(1);
                }
            }
        }
    }

    private synchronized void requestLogin(LoginListener listener) {
        waitForLogin(listener);
    }

    @Override
    public void onSuningEvent(UserEvent event) {
        if (loginListeners == null || loginListeners.isEmpty()) {
            return;
        }
        // Every queued listener gets the same code, 1 when now logged in and 3 otherwise. The
        // queue is then cleared, so the next waitForLogin starts a fresh LoginActivity.
        int code = isLoggedIn() ? 1 : 3;
        for (LoginListener listener : loginListeners) {
            if (listener != null) {
                listener.onLoginResult(code);
            }
        }
        loginListeners.clear();
    }

    /**
     * Hooks called from route() by page code; each reads the data and extras fields that route
     * set.
     */
    protected abstract void openAppPage();

    protected abstract void openWebViewOrHome(Intent intent);

    protected abstract void putFromType(Intent intent);

    protected abstract void openMainTab(Intent intent);

    protected abstract void putCategory(Intent intent);

    protected abstract void putKeyword(Intent intent);


    protected abstract void openLogin(Intent intent);

    protected abstract void openRegister(Intent intent);

    @Override
    public void onSuningEvent(ExitAppEvent event) {

    }
}

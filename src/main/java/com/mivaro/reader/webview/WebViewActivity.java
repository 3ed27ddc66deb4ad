/*
 * Shows a web page inside an embedded, optionally pull-to-refresh web view and links it to native
 * screens, login, menus, sharing and picture upload. onCreate reads the launch extras and sets up
 * the title bar, user agent and a link-routing client. It registers a connectivity receiver and
 * then loads the start address by GET, by POST with the param extra, or only after a login. The
 * page calls back through the plugin interface methods here to change the title, menu items, share
 * data, loading bar and statistics name. Activity results, bus events and network changes go back
 * to the page as script calls, and onDestroy unregisters the receiver and tears the web view down.
 */
package com.mivaro.reader.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningImageUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ebuy.snsdk.view.pading.PullBaseView;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.reader.webview.plugin.CityPlugin;
import com.mivaro.reader.webview.plugin.LocationPlugin;
import com.mivaro.reader.webview.plugin.NetworkPlugin;
import com.mivaro.reader.webview.plugin.SharePlugin;
import com.mivaro.mobile.ucwv.SNWebViewClient;
import com.mivaro.mobile.ucwv.model.UFile;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.ucwv.ui.title.ShareInfo;
import com.mivaro.mobile.ucwv.ui.title.TitleInfo;
import com.mivaro.mobile.ucwv.ui.title.WebviewTitleBar;
import com.mivaro.mobile.ucwv.utils.UploadUtils;
import com.mivaro.mobile.ucwv.utils.Utils;
import com.mivaro.mobile.ucwv.view.SelectPicture;
import com.mivaro.mobile.ucwv.view.ptr.PullToRefreshWebview;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.MainActivity;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.base.widget.ContextHolder;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.router.Router;
import com.mivaro.reader.utils.UrlUtil;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.PraisedEvent;
import com.mivaro.service.ebuy.service.base.event.WebViewEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsData;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.statistics.tools.SNUcInstrument;
import android.webkit.WebSettings;
import android.webkit.WebView;
import com.uc.webview.export.extension.UCCore;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:UC的WebViewActivity
 */

public class WebViewActivity extends SuningActivity implements SNPluginInterface {
    /**
     * Log tag used by the teardown in onDestroy and by the upload error handling.
     */
    public static String TAG = "WebViewActivity";

    private ProgressBar progressBar;
    private LinearLayout header;
    protected BusyWebView webView;
    private PullToRefreshWebview refreshWebView;
    /**
     * Starts as the background extra. Each menu click replaces it with the web view's current
     * address, so share data built later in setShareInfoStr refers to the page on screen rather
     * than the first one loaded.
     */
    public String pageUrl = "";
    /**
     * Comes from the param_shortcut extra; the page side reads it through isShortCut and changes
     * it through setIsShotCut.
     */
    private boolean shortcut = false;
    public String pageTitle = "";
    /**
     * Body sent when isPost is true; a null extra is turned into an empty body at load time.
     */
    protected String param = "";
    private boolean showTitle = true;
    private String activityName;
    private boolean isPost = false;
    private boolean clearTop;
    private boolean notClose = false; //true时隐藏关闭和后退按钮，finishSelf不关闭页面
    private ConnectivityManager connectivityManager;
    /**
     * 统计
     */
    private String pageSource;

    private String backActivityName;

    /**
     * Set from the page through setSmarketFlag and cleared again on every onResume.
     */
    private boolean smarketFlag;

    /**
     * Path of the picture written by the chooser flow for request codes 1014 and 1015; a later
     * result with code 241 uploads the file at this path, so it must outlive a single
     * onActivityResult call.
     */
    private String imagePath;
    /**
     * Target address for the picture upload; case 241 starts an upload only when this is
     * non-empty.
     */
    public String uploadUrl;
    public SelectPicture selectPicture;

    WebviewTitleBar titleBar;
    MenuManager menu;
    /**
     * Badge state for the title bar's message entry: showDot belongs to message type 1, showNum
     * and numText to type 2. All three are handed to the menu each time it opens.
     */
    boolean showDot = false;
    String numText = "";
    boolean showNum = false;

    /**
     * Statistics page name set by the page. getPageName returns it once and then clears it, so
     * later calls fall back to the web view's own statistic title.
     */
    private String statisticsTitle;
    /**
     * Copied into each statistics data object built in getPageStatisticsData.
     */
    private String layerPageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionView(); //隐藏标题

        // The engine parameter is set to true when the remote switch value is "0", which is also
        // the default when the switch is missing; any other value sets it to false. This runs
        // before setContentView, so it comes before the layout creates the web view.
        boolean isSwvCIFUSE = "0".equals(SwitchManager.getInstance(this).getSwitchValue("CIFUSeUCWeb9", "0"));
        if (isSwvCIFUSE) {
            UCCore.setParam("swv=true");
        } else {
            UCCore.setParam("swv=false");
        }

        // The theme has to be set before setContentView so the inflated views pick it up.
        boolean transparent = getIntent().getBooleanExtra("bg_color_transparent", false);
        if (transparent) { //设置背景主题为透明
            setTheme(com.mivaro.reader.R.style.TransNoTitleBar);
        } else {
            setTheme(android.R.style.Theme_NoTitleBar);
        }

        setContentView(com.mivaro.reader.R.layout.activity_webview_uc);
        if (transparent) {
            // Colour 0 is fully transparent. The root, the pull-to-refresh wrapper and its inner
            // content view are each cleared, so whatever lies beneath the activity shows through.
            findViewById(com.mivaro.reader.R.id.layout_webview_root).setBackgroundColor(0);//设置为透明
            //设置具体webview的背景色
            findViewById(com.mivaro.reader.R.id.webview).setBackgroundColor(0);
            PullBaseView pullbase = (PullBaseView) findViewById(com.mivaro.reader.R.id.webview);
            pullbase.getContentView().setBackgroundColor(0);
        }

        titleBar = (WebviewTitleBar) findViewById(R.id.webview_title_bar);
        progressBar = ((ProgressBar) findViewById(com.mivaro.reader.R.id.webview_progressbar));

        // Extra defaults: isShowTitle and isNeedClearTop default to true, the other flags to
        // false, and the strings to null.
        Intent intent = getIntent();
        activityName = intent.getStringExtra("activityName");
        pageUrl = intent.getStringExtra("background");
        shortcut = intent.getBooleanExtra("param_shortcut", false);
        param = intent.getStringExtra("param");
        showTitle = intent.getBooleanExtra("isShowTitle", true);
        isPost = intent.getBooleanExtra("isPost", false);
        clearTop = intent.getBooleanExtra("isNeedClearTop", true);
        pageSource = intent.getStringExtra("webview_source");
        backActivityName = intent.getStringExtra("activity_name_on_back");
        notClose = intent.getBooleanExtra("webview_isnotclose", false);

        if (isNotClose()) {
            titleBar.enableShowClose(false);//不显示右上角关闭
            titleBar.hideBack(); //不显示左上角后退
        } else {
            titleBar.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //统计
                    recordClickEvent("1100101");
                    finishSelf();
                }
            });
            titleBar.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interceptBackKey();
                }
            });
        }

        // Close starts hidden whichever branch ran above; interceptBackKey shows it again once the
        // page has stepped back through its history.
        titleBar.hideClose();

        //消息相关
        MessageEvent messageEvent = getUserService2().getLatestMessage();
        if (messageEvent.messageType == 1) {
            //显示小红点
            if (getUserService2().isLogin()) {
                showDot = true;
                numText = messageEvent.numText;
                titleBar.setURVisibility(View.VISIBLE);
            } else {
                showDot = false;
                titleBar.setURVisibility(View.INVISIBLE);
            }
        } else if (messageEvent.messageType == 2) {
            if (getUserService2().isLogin()) {
                numText = messageEvent.numText;
                titleBar.setURNumVisibility(View.VISIBLE, messageEvent.numText);
                showNum = true;
            } else {
                titleBar.setURNumVisibility(View.INVISIBLE, "");
                showNum = false;
            }
        } else {
            showDot = false;
            showNum = false;
            titleBar.setURVisibility(View.INVISIBLE);
            titleBar.setURNumVisibility(View.INVISIBLE, "");
        }
        titleBar.setMenuListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计
                recordClickEvent("1100102");
                // A not-close screen opened without an address has no page and no menu.
                if (webView == null) {
                    return;
                }
                //预取和web分享内容保存一下
                pageUrl = webView.getUrl();
                pageTitle = webView.getTitle();
                webView.loadUrl("javascript:doShareURL()");

                menu.showMenu(titleBar.mBtnMenu, pageTitle, pageUrl, showDot, showNum, numText);
            }
        });

        // Registered before the early returns below, so onDestroy can unregister it even when the
        // activity finishes straight away.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, mFilter);

        // Without an address nothing can load. finishSelf closes the screen unless notClose is
        // set; either way webView stays null, which onResume, onPause, onDestroy, the receiver and
        // the menu click all check for.
        if (TextUtils.isEmpty(pageUrl)) {
            showToast(com.mivaro.reader.R.string.request_no_data);
            finishSelf();
            return;
        }

        //如果客户端已经打开，直接finish，不展示内容
        if (pageUrl != null && pageUrl.contains("mapp.example/a.php") && pageUrl.contains("pack=com.mivaro.mobile.ebuy")) {
            showToast(R.string.act_webview_ebuy_already_open);
            new ContextHolder(this);
            finish();
            return;
        }

        // The title bar is hidden when the isShowTitle extra is false or the address contains the
        // shop info view marker; otherwise the activityName extra, if present, becomes the title
        // text.
        if (!showTitle || (pageUrl != null && pageUrl.contains("SNMWCshopInfoView"))) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(activityName)) {
                titleBar.showTitleTxt(activityName);
            }
        }
        header = ((LinearLayout) findViewById(com.mivaro.reader.R.id.header));
        refreshWebView = (PullToRefreshWebview) findViewById(com.mivaro.reader.R.id.webview);
        boolean enableRefresh = getIntent().getBooleanExtra("webview_enable_pull_refresh", false); //设置是否支持下拉刷新，默认false
        refreshWebView.setPullRefreshEnabled(enableRefresh);
        // webView is assigned only here, after both early returns; every later step in onCreate
        // can rely on it being non-null.
        webView = refreshWebView.getContentView();

        //设置UA
        WebSettings webSetting = webView.getSettings();

        // The user agent combines fixed app markers with the package version name and code, the OS
        // release, the default language and the device model. If the package lookup fails, a
        // shorter fixed string without version or device details is used instead.
        String userAgent;
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getBaseContext().getPackageName(), 0);
            userAgent = "Mozilla/5.0(Linux;SNEBUY-APP;SNEBUY-APP 20180822;SNCLIENT-WAP;android;SNREAD-APP;EBOOK-APP;"
                    + info.versionName + "-" + info.versionCode + ";SNCLIENT; Android "
                    + Build.VERSION.RELEASE + "; "
                    + Locale.getDefault().getLanguage() + "; " + Build.MODEL
                    + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            userAgent = "SNEBUY-APP;SNEBUY-APP 20180822;SNCLIENT-WAP;SNREAD-APP;EBOOK-APP;android;";
        }

        webSetting.setUserAgentString(userAgent);

        //自定义WebViewClient
        SNWebViewClient customWebViewClient = new SNWebViewClient(this, webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                SuningLog.e("webview", "url：" + url);

                // App-scheme links are turned into router addresses. The ad id is accepted under
                // either spelling, so a link carrying adTypeCode=5 and adId=9 routes with
                // adTypeCode=5&adid=9.
                if (url.startsWith("ebook://reader.example")) {
                    Bundle bundle = UrlUtil.getParamsInBundle(url);
                    String adid = bundle.getString("adid");
                    if (TextUtils.isEmpty(adid)) {
                        adid = bundle.getString("adId");
                    }
                    return Router.route("https://ebook.example?adTypeCode="
                            + bundle.get("adTypeCode") + "&adid=" + adid, WebViewActivity.this);
                } else if (url.startsWith("https://mebook.example/")
                        || url.startsWith("http://mebook.example/")
                        ||url.startsWith("https://mebook-pre.example/")
                        || url.startsWith("http://mebook-pre.example/")) {

                    // On the book hosts, paths are matched by substring in this order, so an
                    // address containing both ebookdetail and ebookindex is treated as a detail
                    // page. Detail, topic and channel pages need an id parameter; without it the
                    // branch falls through to the base client.
                    if (url.contains("ebookdetail")) { // 图书详情页
                        Bundle bundle = UrlUtil.getParamsInBundle(url);
                        if (!TextUtils.isEmpty(bundle.getString("id"))) {
                            return Router.route("https://ebook.example?adTypeCode=2002&adid=" + bundle.getString("id"), WebViewActivity.this);
                        }
                    } else if (url.contains("ebookzhuanti")) { // 书籍专题
                        Bundle bundle = UrlUtil.getParamsInBundle(url);
                        if (!TextUtils.isEmpty(bundle.getString("id"))) {
                            return Router.route("https://ebook.example?adTypeCode=2004&adid=" + bundle.getString("id"), WebViewActivity.this);
                        }
                    } else if (url.contains("ebookgopay")) { // 普通充值页面
                        return Router.route("https://ebook.example?adTypeCode=3001", WebViewActivity.this);
                    } else if (url.contains("ebookfind")) { // 发现页
                        // Tab index 4 of the main screen is the discovery tab the ebookfind marker
                        // refers to.
                        Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
                        intent.putExtra("main_tab_index", 4);
                        WebViewActivity.this.startActivity(intent);
                        return true;
                    } else if (url.contains("ebookchannel")) { //频道页
                        Bundle bundle = UrlUtil.getParamsInBundle(url);
                        if (!TextUtils.isEmpty(bundle.getString("id"))) {
                            String id = bundle.getString("id");
                            String title = bundle.getString("title");
                            String productionHomeUrl = "https://ebook.example?" +
                                    "adTypeCode=2001&adid=https://lib.example/app/home/" + id + ".json";
                            String eventHomeUrl = "https://ebook.example?" +
                                    "adTypeCode=2001&adid=https://lib-pre.example/app/home/"  + id + ".json";

                            // Channel data comes from the production host only when envName equals
                            // prd; every other environment uses the pre host. envName must be
                            // non-null here. The title parameter is passed on as the page name.
                            String urlFormat = UrlConfig.envName.equals("prd") ? productionHomeUrl : eventHomeUrl;

                            return Router.routeWithPage(urlFormat, WebViewActivity.this, title);
                        }
                    } else if (url.contains("ebookindex")|| url.equals("https://mebook.example/") || url.equals("https://mebook.example") || url.equals("http://mebook.example/")||url.equals("http://mebook.example")) {
                        Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
                        startActivity(intent);
                        return true;
                    }

                } else if (url.contains("ids/login")) {
                    login3(new LoginListener() {
                        @Override
                        public void onLoginResult(int resultCode) {
                            if (resultCode == 1) {
                                WebViewActivity.this.webView.reload();
                            }
                        }
                    });
                    return true;
                }

                return super.shouldOverrideUrlLoading(webView, url);
            }

        };
        webView.setWebViewClient(customWebViewClient);

        webView.setPageTitle(activityName);
        webView.setPageSource(pageSource);
        webView.setClearTop(clearTop);
        webView.setPluginInterface(this); //便于UC插件里调用本地交互
        // Plugins get the activity through a supplier lambda rather than a stored reference.
        webView.setPlugins(() -> WebViewActivity.this, new SharePlugin(), new LocationPlugin(), new CityPlugin(),
                new NetworkPlugin());

        // The menu wraps this web view; setMenuButtonList, setShareInfoStr and handleMessageEvent
        // feed it later.
        this.menu = new MenuManager(this, webView);

        // Remote switch wapfinish80: only the value "1" turns on finishing at 80 percent; a
        // missing switch or any other value turns it off.
        if ("1".equals(SwitchManager.getInstance(SuningApplication.getInstance()).getSwitchValue("wapfinish80", "0"))) {
            webView.setEnableFinishWhen80Percent(true);
        } else {
            webView.setEnableFinishWhen80Percent(false);
        }

        //从其他App跳转进入时，显示返回原App的入口
        String backUrl = getIntent().getStringExtra("backurl");
        if (backUrl != null && !TextUtils.isEmpty(backUrl.trim())) {
            String appName = getIntent().getStringExtra("appName");
            if (TextUtils.isEmpty(appName)) {
                if (backUrl.contains("qqnews://")) {
                    appName = getString(R.string.act_webview_tencent_news);
                } else if (backUrl.contains("snssdk")) {
                    appName = getString(R.string.act_webview_today_top_line);
                } else {
                    appName = null;
                }
            }
            //显示原App名称、返回按钮(点击时回原App)、关闭按钮
            if (!TextUtils.isEmpty(appName)) {
                final String backUrlValue = backUrl;
                final ViewGroup layout = (ViewGroup) findViewById(R.id.layout_flow_icon);
                ImageView imgBackTopline = (ImageView) findViewById(R.id.img_topline_back);
                TextView txtTopline = (TextView) findViewById(R.id.txt_from_app);
                ImageView imgCloseTopline = (ImageView) findViewById(R.id.img_topline_close);
                txtTopline.setText(appName);
                // Opening the back address can throw if no app handles it. The error is logged,
                // and the banner is hidden whether the launch worked or not.
                View.OnClickListener clickBackTopline = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Uri uri = Uri.parse(backUrlValue);
                            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intentBrowser);
                        } catch (Exception ex) {
                            SuningLog.e(this, ex);
                        }
                        layout.setVisibility(View.GONE);
                    }
                };
                imgBackTopline.setOnClickListener(clickBackTopline);
                txtTopline.setOnClickListener(clickBackTopline);
                imgCloseTopline.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout.setVisibility(View.GONE);
                    }
                });
                layout.setVisibility(View.VISIBLE);
            }
        }

        // The start address is stored as the first-load URL and cleared once a load has been
        // issued. When offline it stays set and the bar only shows 15.
        webView.setFirstLoadUrl(this.pageUrl);
        if (SuningApplication.getInstance().getNetConnectService().isNetworkAvailable()) {
            boolean shouldPost = this.isPost;
            String url = this.pageUrl;
            String parame = this.param;

            if (parame == null) {
                parame = "";
            }

            // Addresses containing manzuo are wrapped in a trusted-login address whose targetUrl
            // parameter carries the original, encoded with the one-argument URLEncoder, which uses
            // the platform default charset.
            if (url.contains("manzuo")) {
                url = new StringBuilder(SuningUrl.PASSPORT_SUNING_COM)
                        .append("ids/trustLogin?sysCode=manzuowap&targetUrl=")
                        .append(URLEncoder.encode(url)).append("&mode=restrict&cancelOptimize=true")
                        .toString();
            }

            url.contains("snbook");

            SuningLog.e("---webview---", "url = " + url);

            //是否登录
            UserService userService = getUserService2();
            boolean isLogin = userService.isLogin();
            SuningLog.e("---webview---", "isLogin = " + isLogin);

            // A page that requires login opens the login flow when the user is logged out, and
            // then neither POST nor GET runs here.
            if (url.contains("isSNMobileLogin") && !isLogin) {
                login2();
            } else if (shouldPost) {
                // The POST body is the param extra as UTF-8 bytes, for example "a=1" becomes three
                // bytes.
                webView.postUrl(url, EncodingUtils.getBytes(parame, "utf-8"));
            } else {
                webView.loadUrlIns(url);
            }
            webView.setFirstLoadUrl("");
        } else {
            setLoadingProgress(15);
        }
    }

    @Override
    public void showTitle(String title) {
        titleBar.showTitleTxt(title);
    }

    @Override
    public void enableTitleShow(boolean isShow) {
        if (isShow) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void enablePullRefresh(boolean isEnable) {
        refreshWebView.setPullRefreshEnabled(isEnable);
    }

    /**
     * titleInfo数据
     */
    @Override
    public void showTitleFromJsonStr(JSONObject param) {
        // The page's JSON is wrapped in TitleInfo and applied to the title bar in one step.
        TitleInfo info = new TitleInfo(param);
        titleBar.showTitle(info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView is null when onCreate returned early. Built-in zoom controls are switched off on
        // every resume.
        if (webView != null) {
            webView.onResume();
            webView.getSettings().setBuiltInZoomControls(false);
        }
        if (this.smarketFlag) {
            this.smarketFlag = false;
        }

    }

    /**
     * JS设置统计名称
     */
    @Override
    public void setSATitle(String title) {
        // The statistics page is paused and resumed around the change only when a name is already
        // pending. An empty title keeps the previous name.
        if (!TextUtils.isEmpty(statisticsTitle)) {
            //桥JS导致的统计名称的变化，以便正常统计
            pagerStatisticsOnPause();
            pagerStatisticsOnResume();
        }
        if (!TextUtils.isEmpty(title)) {
            statisticsTitle = title;
        }
    }

    /**
     * 去除刷新消息小红点逻辑
     */
    @Override
    protected final boolean refreshMessageMenuItem() {
        // Returns false unconditionally; message badges here are driven by handleMessageEvent.
        return false;
    }

    @Override
    public final String getPageName() {
        String title = "";
        // A name set by setSATitle is returned once and then cleared. After that the web view's
        // statistic title is used, or an empty string when there is no web view.
        if (TextUtils.isEmpty(statisticsTitle)) {
            title = webView != null ? webView.getStatisticTitle() : "";
        } else {
            title = statisticsTitle;
            statisticsTitle = null;
        }

        return title;
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        // Adds the layer page name to the statistics data built by the base class.
        StatisticsData statisticsData = super.getPageStatisticsData();
        statisticsData.setLayerPageName(layerPageName);
        return statisticsData;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same null guard as onResume; the zoom buttons are hidden on every pause.
        if (webView != null) {
            webView.onPause();
            webView.getSettings().setDisplayZoomControls(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: unregister the receiver, disable script, hide the view, run the view's
        // own destroy hook, detach it, clear its children and destroy it. Any exception is logged,
        // so super.onDestroy still runs.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (webView != null) {
            try {
                SNUcInstrument.quitWebView(webView);
                if (webView.getSettings() != null) {
                    webView.getSettings().setJavaScriptEnabled(false);
                }
                webView.setVisibility(View.GONE);
                webView.handleDestroy();
                ((ViewGroup) webView.getParent()).removeAllViews();
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                SuningLog.e(TAG, e);
            }
        }
        super.onDestroy();
    }

    /**
     * 重写onkeydown事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a back press is handled, so holding the key does not step back
        // repeatedly. Every other key returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return interceptBackKey();
        }

        return false;
    }

    /**
     * 处理后退键事件
     */
    @Override
    public final boolean interceptBackKey() {
        // Back walks the page history while it has entries and reveals the close button. With no
        // history it tries to finish. It always reports the key as consumed, even when notClose
        // keeps the screen open.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            titleBar.showClose();
        } else {
            finishSelf();
        }

        return true;
    }

    @Override
    public void finishSelf() {
        // With notClose set nothing happens, so neither the close button, the back key nor the
        // page can close the screen.
        if (!notClose) {
            if (TextUtils.isEmpty(backActivityName)) {
                this.finish();
            } else {
                this.finish();
            }
        }
    }

    @Override
    public boolean onWebviewBackKeyPressed() {
        // The page's back request follows the same path as the hardware back key.
        return interceptBackKey();
    }

    @Override
    public void setMenuButtonList(JSONArray buttonsJson) {
        // A null array clears the menu items.
        if (buttonsJson == null) {
            this.menu.setMenuItems(null);
            return;
        }

        MenuManager.MenuEntry entry;

        // Every entry is parsed before the menu changes, so a JSONException leaves the previous
        // items in place. The extra MenuManager only serves as the outer instance that the inner
        // MenuEntry class needs.
        try {
            int len = buttonsJson.length();
            MenuManager s = new MenuManager(this, this.webView);
            List<MenuManager.MenuEntry> buttons = new ArrayList<MenuManager.MenuEntry>();
            for (int i = 0; i < len; i++) {
                JSONObject buttonInfo = (JSONObject) buttonsJson.get(i);
                entry = s.new MenuEntry(buttonInfo);
                buttons.add(entry);
            }
            this.menu.setMenuItems(buttons);
        } catch (JSONException e) {
            SuningLog.e("showRightButtons", e);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //拍照上传及上传图片
        if (requestCode == 1014
                || requestCode == 1015
                || requestCode == 241
                || requestCode == 1016
                ) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 241:
                        // Upload needs a picture path from an earlier 1014 or 1015 result and an
                        // upload address. The file goes out as form field images, named after the
                        // bitmap's hash code. If the bitmap cannot be read, the part is still
                        // added, but without a name or data.
                        if (this.imagePath != null && !TextUtils.isEmpty(uploadUrl)) {
                            final String url = uploadUrl;
                            List<UFile> files = new ArrayList<UFile>();
                            UFile ufile = new UFile();
                            ufile.setFormName("images");
                            Bitmap bitmap = SuningImageUtil.getBitmapFromSd(this.imagePath);
                            if (bitmap != null) {
                                ufile.setFileName(bitmap.hashCode() + ".jpg");
                                ufile.setData(Utils.bitmap2byteArr(bitmap));
                            }
                            files.add(ufile);
                            final List<UFile> fileList = files;
                            // The network call runs on a new thread and the answer goes back to
                            // the page on the UI thread. A failed upload yields null, which
                            // reaches the script as the text null.
                            Thread t = new Thread() {
                                @Override
                                public void run() {
                                    final String imgUrl = uploadPicture(url, fileList);
                                    //返回数据给H5,调用JS执行
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl("javascript:uploadSuccess('" + imgUrl + "')");
                                        }
                                    });
                                }
                            };
                            t.start();
                        }
                        break;
                    case 1014:
                    case 1015:

                        // File chooser results. The callback gets the URI from the intent; when
                        // the intent itself is null, it gets the file named by the web view inside
                        // the external storage folder used for captures, if that file exists. With
                        // no URI the callback is not called.
                        ValueCallback<Uri> valueCallback = this.webView.getWebChromeClient().getValueCallback();

                        if (valueCallback != null) {
                            Uri result = (data == null ? null : data.getData());

                            //intent为null时（如拍照后返回），从本地文件取图
                            if (result == null && data == null) {
                                String fileName = Environment.getExternalStorageDirectory() + File.separator + "Suning" + File.separator;
                                String localFilePathName = fileName + this.webView.getFileName();
                                File f = new File(localFilePathName);
                                if (f.exists()) {
                                    result = Uri.fromFile(f);
                                }
                            }

                            if (result != null) {
                                valueCallback.onReceiveValue(result);
                            }
                        }

                        // The chosen picture is written to pic_6.jpg in the app's image folder,
                        // and that path is kept in imagePath for a later 241 upload.
                        if (this.selectPicture != null) {
                            File file = Utils.getImageFilePath(this);
                            //需要保存到全局变量
                            imagePath = new File(file, "pic_6.jpg").getPath();
                            this.selectPicture.setFileOutPath(imagePath);

                            this.selectPicture.handlePicResult(resultCode, data);
                        }
                        break;
                    case 1016:
                        // Tells the page that the step behind request code 1016 finished.
                        this.webView.loadUrl("javascript:sendGuiMiShowSuccess()");
                        break;
                    default:
                        break;
                }
            }
        } else {
            this.webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 必须在子线程中请求网络
     *
     * @return 返回图片的url
     */
    private String uploadPicture(String uploadUrl, List<UFile> files) {
        // A RuntimeException from the upload is logged and treated as no response.
        String response = null;
        try {

            response = UploadUtils.uploadFile(uploadUrl, null, files);
            SuningLog.d(" = UploadPicActivity upload = ", response);
        } catch (RuntimeException e) {
            SuningLog.e(TAG, e);
        }

        String imageStr = null;
        // A response whose errorCode is "1", in any case, is a failure: the server's message is
        // shown, or a default string if it is empty, and null is returned. Any other code returns
        // the url field. A missing field or unreadable JSON is logged and yields null, and a null
        // response shows the default failure message.
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                String errorCode = json.getString("errorCode");

                if ("1".equalsIgnoreCase(errorCode)) {
                    String errorMessage = json.getString("errorMessage");
                    String shownMessage = TextUtils.isEmpty(errorMessage) ? getString(R.string.bestie_upload_fail)
                            : errorMessage;
                    SuningToast.showMessage(this, shownMessage);
                } else {
                    imageStr = json.getString("url");
                }
            } catch (JSONException e) {
                SuningLog.e(TAG, e);
            }
        } else {
            SuningToast.showMessage(this, R.string.bestie_upload_fail);
        }

        return imageStr;

    }

    @Override
    public void setSmarketFlag(boolean smarketFlag) {
        this.smarketFlag = smarketFlag;
    }

    public void onSuningEvent(WebViewEvent event) {
        // A refresh event reloads the page and other event types are ignored. webView must already
        // be set.
        if (event.getEventType() == WebViewEvent.TYPE_REFRESH) {
            webView.reload();
        }
    }

    public void onSuningEvent(PraisedEvent praisedEvent) {
        // The values go into the script call unquoted, and the discuss id is taken from userId.
        // For example contentId 12, userId 7 and isPraised true give updateList(12,7,1).
        String contentId = praisedEvent.contentId;
        String discussId = praisedEvent.userId;
        int praised = praisedEvent.isPraised ? 1 : 0;
        webView.loadUrl("javascript:updateList(" + contentId + "," + discussId + "," + praised + ")");
    }

    @Override
    protected final void handleMessageEvent(MessageEvent mEvent) {
        // Same rules as the badge setup in onCreate, but a count update for a logged-in user is
        // also pushed into the menu. A type-1 update leaves showNum unchanged and a type-2 update
        // leaves showDot unchanged.
        if (mEvent.messageType == 1) {
            //显示小红点
            if (getUserService2().isLogin()) {
                SuningLog.e("---message---", "WebViewActivity onMessageUpdate showDot login");
                showDot = true;
                numText = mEvent.numText;
                titleBar.setURVisibility(View.VISIBLE);
            } else {
                SuningLog.e("---message---", "WebViewActivity onMessageUpdate showDot not login");
                showDot = false;
                titleBar.setURVisibility(View.INVISIBLE);
            }
        } else if (mEvent.messageType == 2) {
            if (getUserService2().isLogin()) {
                SuningLog.e("---message---", "WebViewActivity onMessageUpdate showNum login");
                numText = mEvent.numText;
                titleBar.setURNumVisibility(View.VISIBLE, mEvent.numText);
                showNum = true;

                if (menu != null) {
                    menu.updateMessageNum(showNum, numText);
                }
            } else {
                SuningLog.e("---message---", "WebViewActivity onMessageUpdate showNum not login");
                titleBar.setURNumVisibility(View.INVISIBLE, "");
                showNum = false;
            }
        } else {
            showDot = false;
            showNum = false;
            titleBar.setURVisibility(View.INVISIBLE);
            titleBar.setURNumVisibility(View.INVISIBLE, "");
        }
    }

    @Override
    public void setLoadingProgress(int progress) {
        this.progressBar.setProgress(progress);
    }

    @Override
    public void hideLoadingProgress() {
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isNotClose() {
        return notClose;
    }

    @Override
    public boolean isShortCut() {
        return shortcut;
    }

    @Override
    public void setIsShotCut(boolean shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public void setShareInfoStr(String inforString) {
        // The page sends up to six comma-separated fields: app type, title, text, image, share
        // address and circle flag. Missing, empty or undefined values fall back to type 0, the
        // current title, a default text, no image, and the current address with _1. changed to _0.
        // For example "1,Title,,pic.png" gives type 1, title Title, the default text, image
        // pic.png and circle title "Title," followed by the default text.
        ShareInfo shareInfo = new ShareInfo();
        String url = this.pageUrl == null ? "" : this.pageUrl;
        String title = this.pageTitle == null ? "" : this.pageTitle;
        boolean circle = false;
        // A null string still hands an empty ShareInfo to the menu.
        if (inforString != null) {
            shareInfo.shareurl = url.replace("_1.", "_0.");
            // String.split drops trailing empty fields, so "1,Title,," yields only two fields and
            // the text keeps its default from the check below.
            String[] sharedInfos = inforString.split(",");
            if (sharedInfos.length > 0) {
                shareInfo.appType = sharedInfos[0];
                SuningLog.d("==webview saveShareInfo== appType", shareInfo.appType);
                if (TextUtils.isEmpty(shareInfo.appType) || "undefined".equalsIgnoreCase(shareInfo.appType)) {
                    shareInfo.appType = "0";
                }
            }
            if (sharedInfos.length > 1) {
                shareInfo.title = sharedInfos[1];
                SuningLog.d("==webview saveShareInfo== title ", shareInfo.title);
                if (TextUtils.isEmpty(shareInfo.title) || "undefined".equalsIgnoreCase(shareInfo.title)) {
                    shareInfo.title = title;
                }
            }
            if (sharedInfos.length > 2) {
                shareInfo.context = sharedInfos[2];
                SuningLog.d("==webview saveShareInfo== context", shareInfo.context);
                if (TextUtils.isEmpty(shareInfo.context) || "undefined".equalsIgnoreCase(shareInfo.context) || "null".equals(shareInfo.context))
                    shareInfo.context = getString(R.string.act_webview_shareinfo_default);
            }
            if (sharedInfos.length > 3) {
                shareInfo.shareimg = sharedInfos[3];
                SuningLog.d("==webview saveShareInfo== shareimg", shareInfo.shareimg);
                if ("undefined".equalsIgnoreCase(shareInfo.shareimg) || "null".equals(shareInfo.shareimg) || TextUtils.isEmpty(shareInfo.shareimg))
                    shareInfo.shareimg = "";
            }
            if (sharedInfos.length > 4) {
                String shareurl = sharedInfos[4];
                SuningLog.d("==webview saveShareInfo== shareurl", shareurl);
                if (!TextUtils.isEmpty(shareurl) && !"undefined".equalsIgnoreCase(shareurl) && !"null".equalsIgnoreCase(shareurl)) {
                    shareInfo.shareurl = shareurl;
                }
            }
            if (sharedInfos.length > 5) {
                String cir = sharedInfos[5];
                SuningLog.d("==webview saveShareInfo== wxCircle", cir);
                if (!TextUtils.isEmpty(cir)) {
                    circle = "1".equals(cir);
                }
            }
            if (TextUtils.isEmpty(shareInfo.context)) {
                shareInfo.context = getString(R.string.act_webview_shareinfo_default);
            }
            // Circle flag 1 makes the circle title the bare title; otherwise title and text are
            // joined with a comma.
            if (circle) {
                shareInfo.wxCircleTitle = shareInfo.title;
            } else {
                shareInfo.wxCircleTitle = shareInfo.title + "," + shareInfo.context;
            }
        }

        menu.setShareInfo(shareInfo);
    }

    @Override
    public String getPageTitle() {
        // Reads the title kept by the web view; webView must already be set.
        return webView.getPageTitle();
    }

    @Override
    public void callCustomBlock(String protocol) {
        // Only logs the protocol string and takes no other action.
        SuningLog.e("WebViewActivity", "into callCustomBlock\nprotocolStr = " + protocol);
    }

    //网络监听
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //获取手机的连接服务管理器，这里是连接管理器类
                connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                String networkType = "0";
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkType = "1";
                    } else {
                        networkType = "2";
                    }
                }
                if (WebViewActivity.this.webView != null) {
                    WebViewActivity.this.webView.loadUrl("javascript:window.networkChangeShopNotice.notice('" + networkType + "')");
                }
            }
        }
    };

}

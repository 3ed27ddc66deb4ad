package com.mivaro.reader;

import android.app.Application;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.mivaro.mobile.download.DownloadController;
import com.mivaro.mobile.ebuy.snsdk.database.DatabaseCallback;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.base.pageroute.DefaultPageRouter;
import com.mivaro.reader.base.provider.ReaderDatabaseCallback;
import com.mivaro.reader.base.version.view.DownloadReceiver;
import com.mivaro.reader.bookmanager.PushManager2;
import com.mivaro.reader.home.mine.model.UserProfile;
import com.mivaro.reader.home.model.ModuleConfig;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.network.Http2Internal;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reader app's Application, named by the manifest: it starts the network caller, the preferences,
 * the database and the central services (getService by name), and holds the app-wide state that the
 * screens share.
 */
public class SuningApplication extends Application implements SNApplication {

    /** name and version of the app's database */
    public static final String DATABASE_NAME = "mivaro_reader.db";
    public static final int DATABASE_VERSION = 13;
    /** the setting that names the server (base URL) that every URL configuration points at */
    public static final String SERVER_SETTING = "mivaro.server";

    private static SuningApplication instance;

    /** the logged-in user's profile (the "me" page) */
    public UserProfile mineModel;
    /** the client configuration that the home page fetched */
    public ModuleConfig homeModel;
    /** the shared head image of the logged-in user (null when none) */
    public Bitmap headBitmap;
    /** the search hint of the store */
    public String searchHint = "";
    /** whether the start-up advert may still show */
    public boolean advertAllowed = true;
    /** whether the store refreshes itself on its next show */
    public boolean autoRefresh = true;
    /** the user's head-image URL */
    public String headImageUrl = "";
    /** the user's nickname */
    public String nickname = "";
    /** the user's customer number */
    public String custNum = "";
    /** whether the update screen was opened in this run */
    public boolean debugEnabled;

    private String cityName = "";
    private double latitude;
    private double longitude;
    private String source = "";

    private final Map<String, SuningService> mServices = new LinkedHashMap<String, SuningService>();
    private SuningDBHelper mDBHelper;

    public static SuningApplication getInstance() {
        return instance;
    }

    public static SuningApplication getInstance2() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SuningCaller.getInstance().init(this);
        SuningCaller.getInstance().setHttpUrlModifier(Http2Internal.getInstance());
        SuningSP.init(this);
        // the pay SDK's context (its Volley queues and resources; it hands it on to the wallet kits: ToastUtil,
        // network kits), the store for the pay server's cookies (the login cookies go with the app's
        // CookieHandler; each sign-in hands them on, onSuningEvent) and its environment; its hosts follow the server setting (pay and kernel UrlConfig)
        com.mivaro.mobile.paysdk.kernel.PayKernelApplication.setmContext(this);
        com.mivaro.mobile.paysdk.kernel.PayKernelApplication.setCookies(new org.apache.http.impl.client.BasicCookieStore());
        com.mivaro.mobile.paysdk.pay.config.ConfigCashier.getInstance().setEnvironment("prd");
        initUrlConfig();
        mDBHelper = new SuningDBHelper(this, DATABASE_NAME, DATABASE_VERSION, createDatabaseCallback());
        new com.mivaro.mobile.ebuy.member.MemberModule().install(mDBHelper);
        // the download module's DAO (download_update, created by the reader's table set) reads its helper here
        DownloadController.getInstance().setDbHelper(mDBHelper);
        mServices.clear();
        mServices.put("net_connect", new NetConnectService());
        mServices.put("device_info", new DeviceInfoService());
        mServices.put("location", new LocationService());
        mServices.put("user", new UserService());
        for (SuningService service : mServices.values()) {
            service.onApplicationCreate(this);
        }
        startShell();
        registerEventBus(this);
    }

    /**
     * 登录状态变化: the pay SDK holds the member's sign-in (the app's cookies) in its cookie store, from which
     * its flows (pay password, auth, fingerprint, unfreeze) copy their sessions; signed out, it holds none.
     */
    public void onSuningEvent(UserEvent event) {
        org.apache.http.impl.client.BasicCookieStore cookies = new org.apache.http.impl.client.BasicCookieStore();
        for (java.net.HttpCookie c : SuningCaller.getInstance().getCookies()) {
            org.apache.http.impl.cookie.BasicClientCookie cookie = new org.apache.http.impl.cookie.BasicClientCookie(c.getName(), c.getValue());
            cookie.setDomain(c.getDomain());
            cookie.setPath(c.getPath());
            cookies.addCookie(cookie);
        }
        com.mivaro.mobile.paysdk.kernel.PayKernelApplication.setCookies(cookies);
    }

    /**
     * The app shell's parts that start with the app: the page router, the download results
     * (the download module reports them by local broadcast) and push.
     */
    private void startShell() {
        PageRouterUtils.getInstance().setPageRouter(new DefaultPageRouter(this));
        IntentFilter downloads = new IntentFilter();
        downloads.addAction("ebuy_app_update_action");
        downloads.addAction("readbook_download_action");
        downloads.addAction("tts_download_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(new DownloadReceiver(), downloads);
        PushManager2.initPush(this);
    }

    /**
     * 环境: the production environment; when the server setting is given, every URL of the
     * configuration goes to that server instead.
     */
    private void initUrlConfig() {
        UrlConfig.setEnvironment(UrlConfig.PRD_ENV);
        String server = System.getProperty(SERVER_SETTING);
        if (!TextUtils.isEmpty(server)) {
            pointAtServer(UrlConfig.class, server);
        }
    }

    /**
     * Points each URL (a public static String field starting with http:// or https://, its own or inherited)
     * of a URL configuration class at the server: scheme and host are replaced, the path stays.
     *
     * @param server base URL ending with '/', e.g. http://127.0.0.1:8080/
     */
    public static void pointAtServer(Class<?> urlConfig, String server) {
        String base = server.endsWith("/") ? server : server + "/";
        for (Field field : urlConfig.getFields()) {
            int modifiers = field.getModifiers();
            if (field.getType() != String.class || !Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            try {
                String url = (String) field.get(null);
                if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                    continue;
                }
                int pathStart = url.indexOf('/', url.indexOf("://") + 3);
                field.set(null, pathStart < 0 ? base.substring(0, base.length() - 1) : base + url.substring(pathStart + 1));
            } catch (IllegalAccessException e) {
                SuningLog.e("pointAtServer", e);
            }
        }
    }

    /**
     * The app's own tables: the reader's table set; modules add theirs through SuningDBHelper.addListener.
     */
    private DatabaseCallback createDatabaseCallback() {
        return ReaderDatabaseCallback.getInstance();
    }

    @Override
    public Application getApplication() {
        return this;
    }

    /**
     * @param name "user", "device_info", "net_connect", "location"
     * @return the service, or null for an unknown name
     */
    @Override
    public SuningService getService(String name) {
        return mServices.get(name);
    }

    @Override
    public UserService getUserService() {
        return (UserService) getService("user");
    }

    @Override
    public LocationService getLocationService() {
        return (LocationService) getService("location");
    }

    /** 是否已登录 */
    public boolean isLogin() {
        UserService userService = getUserService();
        return userService != null && userService.isLogin();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    @Override
    public NetConnectService getNetConnectService() {
        return (NetConnectService) getService("net_connect");
    }

    @Override
    public SuningDBHelper getSuningDBHelper() {
        return mDBHelper;
    }

    public static void registerEventBus(Object subscriber) {
        EventBusProvider.register(subscriber);
    }

    public static void unregisterEventBus(Object subscriber) {
        EventBusProvider.unregister(subscriber);
    }

    /**
     * 退出应用: the services are told, then subscribers get an {@link ExitAppEvent}.
     */
    public void exitApp() {
        for (SuningService service : mServices.values()) {
            service.onApplicationExit(this);
        }
        EventBusProvider.postEvent(new ExitAppEvent());
    }

    @Override
    public void onTerminate() {
        for (SuningService service : mServices.values()) {
            service.onApplicationDestroy(this);
        }
        if (mDBHelper != null) {
            mDBHelper.close();
        }
        super.onTerminate();
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** 阅读主题: 0 day, 1 night (the reader's bright mode) */
    public int getReadingTheme() {
        return com.mivaro.mobile.subook.SNApplication.getReaderSettings().getBrightMode();
    }

    /** 阅读模式: 0 day, 1 night */
    public int getReadMode() {
        return com.mivaro.mobile.subook.SNApplication.getReaderSettings().getBrightMode();
    }

    /** the partner path that the app was opened with */
    public String getSource() {
        return source;
    }
}

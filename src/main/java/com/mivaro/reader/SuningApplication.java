package com.mivaro.reader;

import android.app.Application;
import android.graphics.Bitmap;

import com.mivaro.mobile.ebuy.snsdk.database.DatabaseCallback;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;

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

    private static SuningApplication instance;

    /** the shared head image of the logged-in user (null when none) */
    public Bitmap placeholderBitmap;
    /** the search hint of the store */
    public String appName = "";
    /** whether the start-up advert may still show */
    public boolean enabled = true;
    /** whether the store refreshes itself on its next show */
    public boolean autoRefresh = true;
    /** the user's head-image URL */
    public String channelCode = "";
    /** the user's nickname */
    public String appVersion = "";
    /** the user's customer number */
    public String switchValue = "";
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
        SuningSP.init(this);
        mDBHelper = new SuningDBHelper(this, DATABASE_NAME, DATABASE_VERSION, createDatabaseCallback());
        mServices.clear();
        mServices.put("net_connect", new NetConnectService());
        mServices.put("device_info", new DeviceInfoService());
        for (SuningService service : mServices.values()) {
            service.onApplicationCreate(this);
        }
    }

    /**
     * The app's own tables: none until the reader's table set comes in.
     */
    private DatabaseCallback createDatabaseCallback() {
        return null;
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

    /** the partner path that the app was opened with */
    public String getSource() {
        return source;
    }
}

package com.mivaro.mobile.ebuy.member.login;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.mivaro.mobile.ebuy.member.MemberModule;
import com.mivaro.reader.SuningApplication;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;

/**
 * What the member module reaches of the app: the application, its services and the device id;
 * and the handler through which WXEntryActivity hands a WeChat auth code to the login screen.
 */
public final class LoginContext {

    private static final LoginContext INSTANCE = new LoginContext();

    /** Set by LoginActivity while a WeChat login waits for its code; WXEntryActivity clears it. */
    public Handler handler;

    private MemberModule module;

    private int state;

    private LoginContext() {
    }

    public static LoginContext getInstance() {
        return INSTANCE;
    }

    public void setModule(MemberModule module) {
        this.module = module;
    }

    public Context getApplication() {
        return SuningApplication.getInstance2();
    }

    public String getDeviceId() {
        return Settings.Secure.getString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) SuningApplication.getInstance2().getService("device_info");
    }

    public LocationService getLocationService() {
        return (LocationService) SuningApplication.getInstance2().getService("location");
    }

    /** The host mode, 2 for a host that shows its own icon beside a bound account; nothing here sets it. */
    public int getState() {
        return state;
    }
}

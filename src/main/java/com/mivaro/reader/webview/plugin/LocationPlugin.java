/*
 * Starts a location request for the page. Each getGeoPosition or getLesPosition call builds a
 * fresh callback bound to that call's context and passes it to the smart localizer, and the
 * callback replies later with a comma-separated position string. Any other action is answered at
 * once with an empty error and reported as unhandled by returning false.
 */
package com.mivaro.reader.webview.plugin;

import android.app.Activity;

import com.mivaro.mobile.ucwv.plugin.Args;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.reader.SuningApplication;
import com.mivaro.service.ebuy.service.location.localization.Localizer;

import org.json.JSONException;

/**
 * 位置相关模块
 *
 */
public class LocationPlugin extends Plugin {

    Activity activity;

    @Override
    protected void pluginInitialize() {
        activity = mWebviewInterface.getActivity();
    }

    @Override
    public boolean execute(String action, Args args, CallbackContext callbackContext) throws JSONException {
        if("getGeoPosition".equals(action)){
            GeoPositionCallback geoPositionCallback = new GeoPositionCallback(this, callbackContext);
            Localizer.getSmartLocalizer(SuningApplication.getInstance2()).locate(geoPositionCallback);
        }else if("getLesPosition".equals(action)){
            LesPositionCallback lesPositionCallback = new LesPositionCallback(this, callbackContext);
            Localizer.getSmartLocalizer(SuningApplication.getInstance2()).locate(lesPositionCallback);
        }else {
            callbackContext.error("");
            return false;
        }
        return true;
    }

}

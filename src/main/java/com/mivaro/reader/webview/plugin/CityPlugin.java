/*
 * Serves page requests about the current city. execute dispatches on the action name to open an
 * area picker dialog, to read city codes from the shared location service into JSON, or to start
 * an address lookup by city code whose callback updates that service. Each call first stores its
 * callback context in a field, and the lookup callbacks and the dialog listener read that field
 * when they are created, so they must be built within the same execute call. Replies go back
 * through that context, either at once or later from a callback.
 */
package com.mivaro.reader.webview.plugin;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.mobile.components.area.SelectAreaDialog;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.mobile.ucwv.plugin.PluginResult;
import com.mivaro.reader.SuningApplication;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市设置模块
 *
 */
public class CityPlugin extends Plugin {

    Activity activity;

    /**
     * Context of the most recent execute call; it is replaced on every call, so anything that
     * replies later must copy it first.
     */
    CallbackContext callbackContext;

    @Override
    protected void pluginInitialize() {
        activity = mWebviewInterface.getActivity();
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Stored before dispatch so that showAreaDialog and CityLesQueryCallback, both created
        // below, pick up this request's context.
        this.callbackContext = callbackContext;
        try {
            if("selectCity".equals(action)){
                // With any other argument count nothing happens and the page gets no reply, though
                // execute still returns true.
                if(args.length() == 2){
                    String cityType = args.optString(0);
                    String areaType = args.optString(1);
                    Intent intent = new Intent();
                    //城市编码
                    String provinceCode = SuningSP.getInstance().getPreferencesVal("cityCode", "9173");
                    intent.putExtra("cityCode", provinceCode);
                    // The first argument takes precedence: "city" gives dialog type 1 and
                    // "district" type 2. Only when it is neither does the second argument matter,
                    // with "1" giving type 4 and anything else type 3; for example args
                    // ["province","1"] open type 4.
                    if("city".equals(cityType)){
                        showAreaDialog(1);
                    }else if("district".equals(cityType)){
                        showAreaDialog(2);
                    }else if("1".equals(areaType)){
                        showAreaDialog(4);
                    }else {
                        showAreaDialog(3);
                    }
                }

            }else if("getCityInfo".equals(action)){
                JSONObject json = new JSONObject();
                try {
                    LocationService locationService = SuningApplication.getInstance2().getLocationService();
                    String provinceCode = locationService.getProvinceB2CCode();
                    String cityCode = locationService.getCityB2CCode();
                    json.put("provinceCode",provinceCode);
                    json.put("cityCode",cityCode);
                } catch(JSONException e){
                    SuningLog.e("JSONException", e);
                }catch(Exception e){
                    // other failures reply with whatever was collected
                }
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
            }else if("changeCity".equals(action)){
                // The lookup callback only updates the stored address, so this action sends no
                // reply to the page.
                if(args.length() == 2){
                    String cityCode = args.optString(0);
                    String refresh = args.optString(1);
                    LocationService locationService = SuningApplication.getInstance2().getLocationService();
                    locationService.queryAddressByCityCode(cityCode, new CityQueryCallback(this, locationService));
                }
            }else if("getCityCode".equals(action)){
                // Reports the same city in three code systems and sends them as a JSON string,
                // whereas getCityInfo sends a JSON object.
                LocationService locationService = SuningApplication.getInstance2().getLocationService();
                String b2cCityCode = locationService.getCityB2CCode();
                String mdmCityCode = locationService.getCityMDMCode();
                String lesCityCode = locationService.getCityPDCode();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("b2cCityCode",b2cCityCode);
                    jsonObject.put("mdmCityCode", mdmCityCode);
                    jsonObject.put("lesCityCode",lesCityCode);
                } catch (JSONException e) {
                    SuningLog.e(this, e);
                } catch (Exception e) {
                    SuningLog.e(this, e);
                }
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonObject.toString()));

            }else if("changeCityByLes".equals(action)){
                // No argument count is checked here, unlike changeCity; when index 0 is absent,
                // JSONArray.optString yields an empty string and the lookup runs with that.
                String cityCode = args.optString(0);
                LocationService locationService = SuningApplication.getInstance2().getLocationService();
                locationService.queryAddressByCityCode(cityCode, new CityLesQueryCallback(this, locationService));
            }
        }catch (Exception e){
            return false;
        }
        // Also reached for unrecognized actions, which get no reply.
        return true;
    }

    /**
     * 显示城市选择对话框
     *
     * @param areaType 设置区域类型
     */
    private void showAreaDialog(int areaType){
        // Captured now because the dialog's listener fires later, after the callbackContext field
        // may have been replaced by another request.
        final CallbackContext selectCallbackContext = callbackContext;
        LocationService locationService = SuningApplication.getInstance2().getLocationService();
        SNAddress address = locationService.getAddress();
        SelectAreaDialog.Builder builder = new SelectAreaDialog.Builder();
        // Preselects the currently stored address in the dialog.
        builder.setAddress(address);
        builder.setAreaType(areaType);
        builder.setOnAreaSelectedListener(new SelectAreaDialog.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(SNAddress address) {
                JSONObject json = new JSONObject();
                try {
                    // Each value falls back to an empty string, so a null part of the address
                    // becomes an empty value rather than a missing key.
                    json.put("provinceCode", address.getProvinceB2CCode() == null ? "" : address.getProvinceB2CCode());
                    json.put("provinceName", address.getProvinceName() == null ? "" : address.getProvinceName());
                    json.put("cityCode", address.getCityB2CCode() == null ? "" : address.getCityB2CCode());
                    json.put("cityName", address.getCityName() == null ? "" : address.getCityName());
                    json.put("districtCode", address.getDistrictB2CCode() == null ? "" : address.getDistrictB2CCode());
                    json.put("districtName", address.getDistrictName() == null ? "" : address.getDistrictName());
                    json.put("streetCode", address.getTownB2CCode() == null ? "" : address.getTownB2CCode());
                    json.put("streetName", address.getTownName() == null ? "" : address.getTownName());
                } catch (JSONException e) {
                    SuningLog.e(this, e);
                }
                // Sent even if building the JSON failed partway, carrying the keys put so far.
                selectCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
            }
        });
        // Relies on pluginInitialize having set activity beforehand.
        builder.show(activity.getFragmentManager());
    }

}

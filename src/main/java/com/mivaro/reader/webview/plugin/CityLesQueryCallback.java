/*
 * Handles the address lookup started by the changeCityByLes action. It stores the found address in
 * the shared location service, then replies to the page with that address's city code. A null
 * address is replied to with an empty string.
 */
package com.mivaro.reader.webview.plugin;

import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.PluginResult;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

final class CityLesQueryCallback implements LocationService.QueryAddressCallback {
    final CityPlugin plugin;

    final LocationService locationService;

    final CallbackContext callbackContext;

    CityLesQueryCallback(CityPlugin cityPlugin, LocationService locationService) {
        this.plugin = cityPlugin;
        this.locationService = locationService;
        // Copied once here because every later execute call overwrites the plugin's field, so the
        // reply still goes to the request that started this lookup.
        this.callbackContext = cityPlugin.callbackContext;
    }

    @Override
    public final void onQueryResult(SNAddress address) {
        locationService.updateAddress(address);
        String cityPdCode = address == null ? "" : address.getCityPDCode();
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, cityPdCode));
    }
}

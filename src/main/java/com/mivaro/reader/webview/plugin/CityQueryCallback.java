/*
 * Receives the address found by a city code lookup for the changeCity action and stores it in the
 * shared location service, passing a null result along unchanged; no reply is sent to the page.
 */
package com.mivaro.reader.webview.plugin;

import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

final class CityQueryCallback implements LocationService.QueryAddressCallback {
    final CityPlugin plugin;

    final LocationService locationService;

    CityQueryCallback(CityPlugin cityPlugin, LocationService locationService) {
        this.plugin = cityPlugin;
        this.locationService = locationService;
    }

    @Override
    public final void onQueryResult(SNAddress address) {
        locationService.updateAddress(address);
    }
}

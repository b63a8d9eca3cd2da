/*
 * Button control whose action shows the map's provider alert when the GPS provider is disabled,
 * and otherwise asks the recorder to start adding a geopoint.
 */
package org.jalvidex.geomapperdc.mapper.control;

import android.location.LocationManager;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.mapper.GeoMap;

public class MarkerControl extends BasicMapControl {
    private Hal9000 storageLocator = Hal9000.getInstance();

    public MarkerControl(GeoMap geoMap, int btnId) {
        super(geoMap, btnId);
    }

    @Override
    protected void customAction() {
        if (!storageLocator.getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            geoMap.enableProviderAlert();
        } else {
            storageLocator.getRecorder().startAddGeoPointActivity();
        }
    }
}

/*
 * Button that turns on the map's my-location layer while hiding the map's own location button. On
 * each click it checks the GPS provider and then moves the camera to the current location from
 * Hal9000. If the position was already visible, the layer is switched on as soon as the control is
 * built.
 */
package org.jalvidex.geomapperdc.mapper.control;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.appcompat.app.AlertDialog;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.mapper.GeoMap;

public class LocationControl extends BasicMapControl {

    private Hal9000 hal9000;

    /**
     * Stays true until the first click that finds GPS on, so the confirmation dialog appears once
     * per control.
     */
    private boolean start = true;

    public LocationControl(GeoMap geoMap, int btnId) {
        super(geoMap, btnId);
        hal9000 = Hal9000.getInstance();

        if(hal9000.isPositionVisible())
            action();
    }

    private void action() {
        // The icon comes from the state before enabling, and is replaced by the my-location icon
        // when a location is known.
        int img = geoMap.getMap().isMyLocationEnabled() ? R.drawable.ic_location_searching_black : R.drawable.ic_location_disabled_black;
        imageButton.setImageResource(img);

        geoMap.getMap().setMyLocationEnabled(true);
        geoMap.getMap().getUiSettings().setMyLocationButtonEnabled(false);

        if(hal9000.getCurrentLocation() != null) {
            imageButton.setImageResource(R.drawable.ic_my_location_black);
            // A known location also enables the follow button and marks the position as visible in
            // Hal9000.
            geoMap.getFollow().setButtonEnabled(true);

            hal9000.setPositionVisible(true);
        }
    }

    @Override
    protected void customAction() {
        checkLocationEnabled();
        action();
        Location myLocation = hal9000.getCurrentLocation();
        if(myLocation != null) {
            geoMap.getMapFragment().animateCamera(myLocation);
        }
    }

    private void checkLocationEnabled() {
        Context context = hal9000.getGeoMap().getContext();
        // With GPS off, the map's provider alert is shown instead and start stays true, so the
        // dialog can still appear on a later click.
        if (!hal9000.getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER))
            geoMap.enableProviderAlert();
        else if(start) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(R.string.location_enabled_dialog_title);
            alertDialog.setMessage(R.string.location_enabled_dialog_msg);
            alertDialog.setNegativeButton(R.string.location_enabled_dialog_negative_button,
                    (dialog, which) -> dialog.cancel());
            alertDialog.create().show();
            start = false;
        }
    }
}

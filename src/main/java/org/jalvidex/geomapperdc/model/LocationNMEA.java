package org.jalvidex.geomapperdc.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import org.jalvidex.geomapperdc.locator.NMEAUtils;

/**
 * Class to prepare and contain data retrieved from GP NMEA sentences
 * It is a bridge to the Android Location class but is designed to collect NMEA data not available from Android location class
 */

public class LocationNMEA {
    private LatLng latLng;
    private Double altitude;
    private DilutionOfPrecision dop;

    public LatLng getLatLng() {
        return latLng;
    }

    public Double getAltitude() {
        return altitude;
    }

    public DilutionOfPrecision getDop() {
        return dop;
    }

    public LocationNMEA(String message) {
        latLng = NMEAUtils.getLatLngValues(message);
        altitude = NMEAUtils.getAltitudeMeanSeaLevel(message);
        dop = NMEAUtils.getDopValues(message);
    }

    /**
     * Needs both a position and an altitude; dop may still be null.
     */
    public boolean isValid() {
        if (latLng != null && altitude != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Method for obtaining distance from given Android location to the current NMEA location
     */
    public float distanceTo(Location location) {
        Location nmeaLocation = new Location("Generated from NMEA data.");
        nmeaLocation.setLatitude(this.latLng.latitude);
        nmeaLocation.setLongitude(this.latLng.longitude);

        return location.distanceTo(nmeaLocation);
    }


}

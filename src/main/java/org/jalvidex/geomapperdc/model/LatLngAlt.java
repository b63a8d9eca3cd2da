/*
 * Holds latitude, longitude and altitude built from numbers, a LatLng or an Android Location;
 * Lombok generates accessors, equality and toString.
 */
package org.jalvidex.geomapperdc.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import lombok.Data;

@Data
public class LatLngAlt {
    double latitude;
    double longitude;
    double altitude;

    public LatLngAlt() {
    }

    public LatLngAlt(double lat, double lon, double alt) {
        this.latitude = lat;
        this.longitude = lon;
        this.altitude = alt;
    }

    /**
     * A LatLng carries no height, so altitude defaults to zero; pass one to the two-argument form
     * instead.
     */
    public LatLngAlt(LatLng latLng) {
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
        this.altitude = 0;
    }

    public LatLngAlt(LatLng latLng, double altitude) {
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
        this.altitude = altitude;
    }

    /**
     * Copies only the three coordinates; the Location's time, speed and accuracy are dropped.
     */
    public LatLngAlt(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.altitude = location.getAltitude();
    }
}

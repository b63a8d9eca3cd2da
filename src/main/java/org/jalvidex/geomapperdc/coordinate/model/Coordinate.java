/*
 * Base for coordinate representations: it keeps latitude, longitude and altitude in degrees and
 * metres, and each subclass derives its own form in convertCoords. Every constructor except the
 * no-argument one sets those fields and then calls convertCoords. Lombok @Data generates getters,
 * setters, equals, hashCode and toString for the fields.
 */
package org.jalvidex.geomapperdc.coordinate.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import lombok.Data;

@Data
public abstract class Coordinate {
    double latitude;
    double longitude;
    double altitude;

    /**
     * Does not call convertCoords, so fields that belong only to a subclass keep their Java
     * defaults.
     */
    Coordinate() {
        this.latitude = 0;
        this.longitude = 0;
        this.altitude = 0;
    }

    /**
     * convertCoords is called from a constructor, so subclass overrides run before the subclass
     * constructor body. Any field they set must have no initializer, or the initializer would
     * reset it afterwards.
     */
    Coordinate(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.altitude = location.getAltitude();
        convertCoords();
    }

    Coordinate(double lat, double lon) {
        this.latitude = lat;
        this.longitude = lon;
        this.altitude = 0;
        convertCoords();
    }

    Coordinate(double lat, double lon, double alt) {
        this.latitude = lat;
        this.longitude = lon;
        this.altitude = alt;
        convertCoords();
    }

    Coordinate(LatLng latLng) {
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
        this.altitude = 0;
        convertCoords();
    }

    /**
     * convertCoords runs twice: once inside this(latLng) with altitude 0, and again after the real
     * altitude is set.
     */
    Coordinate(LatLng latLng, double altitude) {
        this(latLng);
        this.altitude = altitude;
        convertCoords();
    }

    abstract public void convertCoords();

    abstract public String getIn1String();

    abstract public String[] getIn2String();
}

/*
 * Decimal-degree form: the stored latitude and longitude are already the values it shows, so there
 * is no derived state. The text is built with CoordinateTools.ddDFormat, a degree sign and a
 * hemisphere word from getCardinality.
 */
package org.jalvidex.geomapperdc.coordinate.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import org.jalvidex.geomapperdc.coordinate.transformation.CoordinateTools;

import lombok.Data;

@Data
public class CoordinateDD extends Coordinate {

    public CoordinateDD() {
        super();
    }

    public CoordinateDD(Location location) {
        super(location);
    }

    public CoordinateDD(double lat, double lon) {
        super(lat, lon);
    }

    public CoordinateDD(double lat, double lon, double alt) {
        super(lat, lon, alt);
    }

    public CoordinateDD(LatLng latLng) {
        super(latLng);
    }

    public CoordinateDD(LatLng latLng, double altitude) {
        super(latLng, altitude);
    }

    // Decimal degrees are stored directly, nothing to convert.
    @Override
    public void convertCoords() {

    }

    /**
     * Latitude and then longitude on one line, separated by a space; getCardinality gets true for
     * latitude and false for longitude.
     */
    @Override
    public String getIn1String() {
        String latTmp = CoordinateTools.ddDFormat.format(getLatitude()) + "\u00B0 "
                + CoordinateTools.getCardinality(getLatitude(), true);
        String lonTmp = CoordinateTools.ddDFormat.format(getLongitude()) + "\u00B0 "
                + CoordinateTools.getCardinality(getLongitude(), false);
        return latTmp + " " + lonTmp;
    }

    /**
     * The same two parts as getIn1String, one per element. It reads the fields directly instead of
     * through getters, which gives the same values.
     */
    @Override
    public String[] getIn2String() {
        return new String[]{
                CoordinateTools.ddDFormat.format(latitude) + "\u00B0 " + CoordinateTools.getCardinality(latitude, true),
                CoordinateTools.ddDFormat.format(longitude) + "\u00B0 " + CoordinateTools.getCardinality(longitude, false)
        };
    }
}

/*
 * MGRS form: a UTM coordinate plus the square letters. Its compact text is a two-digit zone, a
 * latitude band letter, two square letters, a five-digit easting and then the northing.
 * convertCoords gets that string from UTMTransformations and parses it with setValuesFromString.
 * The string and field constructors resolve latitude and longitude back from the same text with
 * mgrutm2LatLon. getIn1String rebuilds the text, so parsing and formatting must keep the same
 * layout.
 */
package org.jalvidex.geomapperdc.coordinate.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import org.jalvidex.geomapperdc.coordinate.transformation.UTMTransformations;

import lombok.Data;

@Data
public class CoordinateMGRS extends CoordinateUTM {

    /**
     * Always two characters when parsed; the field constructor stores it upper-cased.
     */
    private String square;

    public CoordinateMGRS() {
        super();
    }

    public CoordinateMGRS(Location location) {
        super(location);
    }

    public CoordinateMGRS(double lat, double lon) {
        super(lat, lon);
    }

    public CoordinateMGRS(double lat, double lon, double alt) {
        super(lat, lon, alt);
    }

    public CoordinateMGRS(LatLng latLng) {
        super(latLng);
    }

    public CoordinateMGRS(LatLng latLng, double altitude) {
        super(latLng, altitude);
    }

    /**
     * Example: "33TWN0123456789" gives zone 33, band T, square WN, easting 1234 and northing
     * 56789. The text must have at least 11 characters.
     */
    public CoordinateMGRS(String mgruts) {
        setValuesFromString(mgruts);
        setBasicData(mgruts);
    }

    public CoordinateMGRS(int longZone, char latZone, String square,
                          long northing, long easting) {
        this.longZone = longZone;
        this.latZone = Character.toUpperCase(latZone);
        this.square = square.toUpperCase();
        this.northing = northing;
        this.easting = easting;

        // The fields are turned back into compact text so that the single string-based conversion
        // computes latitude and longitude.
        setBasicData(getIn1String());
    }

    public CoordinateMGRS(int longZone, char latZone, String square,
                          long northing, long easting, double altitude) {
        this(longZone, latZone, square, northing, easting);
        // setBasicData resets altitude to 0, so the given altitude has to be set after it.
        this.altitude = altitude;
    }

    @Override
    public void convertCoords() {
        String mgruts = new UTMTransformations().latLon2MGRUTM(getLatitude(), getLongitude());
        setValuesFromString(mgruts);
    }

    private void setBasicData(String mgruts) {
        double[] res = new UTMTransformations().mgrutm2LatLon(mgruts);
        this.latitude = res[0];
        this.longitude = res[1];
        this.altitude = 0;
    }

    @Override
    void setValuesFromString(String mgruts) {
        // The first two characters are the zone, so a zone below 10 must be zero-padded, as
        // getIn1String does.
        longZone = Integer.valueOf(mgruts.substring(0, 2));
        latZone = mgruts.charAt(2);
        square = mgruts.substring(3, 5);
        easting = Long.valueOf(mgruts.substring(5, 10));
        // The northing takes all remaining characters, so its length is not fixed when parsing.
        northing = Long.valueOf(mgruts.substring(10));
    }

    @Override
    public String getIn1String() {

        String tmpZoneNum = String.valueOf(longZone);

        // Pads single-digit zones, so 5 becomes "05", matching the two-character zone that
        // setValuesFromString reads.
        if (tmpZoneNum.length() == 1) {
            tmpZoneNum = "0" + tmpZoneNum;
        }

        // %05d pads each value to five digits, so 1234 becomes "01234"; Locale.ENGLISH keeps the
        // digits ASCII.
        return (tmpZoneNum + latZone + square
                + String.format(Locale.ENGLISH, "%05d", easting)
                + String.format(Locale.ENGLISH, "%05d", northing));
    }

    @Override
    public String[] getIn2String() {
        return new String[]{String.valueOf(northing), String.valueOf(easting)};
    }

    /**
     * Zone, band and square separated by spaces, with the zone not padded; for example 5, T and WN
     * give "5 T WN".
     */
    public String getFull() {
        return (longZone + " " + latZone + " " + square);
    }
}

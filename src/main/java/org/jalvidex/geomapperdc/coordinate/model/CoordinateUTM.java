package org.jalvidex.geomapperdc.coordinate.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import org.jalvidex.geomapperdc.coordinate.transformation.UTMTransformations;

/**
 * The item constructors store the zone letter upper-cased and the String constructor keeps it as
 * given, so 'u' and 'U' may or may not end up equal depending on which constructor built the
 * object.
 */
@SuppressWarnings("unused")
public class CoordinateUTM extends Coordinate {


    int longZone;
    char latZone;
    long northing;
    long easting;


    @SuppressWarnings("EqualsReplaceableByObjectsCall")
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof CoordinateUTM;
    }

    /**
     * Only the four UTM items are compared; latitude, longitude and altitude held by the
     * superclass are ignored, so objects with equal items are equal whatever their altitude.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CoordinateUTM)) {
            return false;
        }
        final CoordinateUTM other = (CoordinateUTM) o;
        // Asking the other side keeps equals symmetric when a subclass overrides canEqual to
        // require its own type.
        if (!other.canEqual(this)) {
            return false;
        }
        if (this.getLongZone() != other.getLongZone()) {
            return false;
        }
        if (this.getLatZone() != other.getLatZone()) {
            return false;
        }
        if (this.getNorthing() != other.getNorthing()) {
            return false;
        }
        return this.getEasting() == other.getEasting();
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, folding the high and low 32 bits of
        // each long, so equal objects always hash alike.
        int result = 59 + this.getLongZone();
        result = result * 59 + this.getLatZone();
        final long $northing = this.getNorthing();
        result = result * 59 + (int) ($northing >>> 32 ^ $northing);
        final long $easting = this.getEasting();
        return result * 59 + (int) ($easting >>> 32 ^ $easting);
    }

    public void setEasting(final long easting) {
        this.easting = easting;
    }

    public void setLatZone(final char latZone) {
        this.latZone = latZone;
    }

    public void setLongZone(final int longZone) {
        this.longZone = longZone;
    }

    public void setNorthing(final long northing) {
        this.northing = northing;
    }

    @Override
    public String toString() {
        return "CoordinateUTM(longZone=" + this.getLongZone() + ", latZone=" + this.getLatZone() + ", northing=" + this.getNorthing() + ", easting=" + this.getEasting() + ")";
    }

    public int getLongZone() {
        return this.longZone;
    }

    public char getLatZone() {
        return this.latZone;
    }

    public long getNorthing() {
        return this.northing;
    }

    public long getEasting() {
        return this.easting;
    }

    public CoordinateUTM() {
    }


    /**
     * basic constructor
     *
     * @param coord coordinate in Android Location object
     */
    public CoordinateUTM(Location coord) {
        super(coord);
    }

    /**
     * constructor from lat/lon double values
     *
     * @param coord_lat_d   latitude in double
     * @param coord_lon_d   longitude in double
     */
    public CoordinateUTM(double coord_lat_d, double coord_lon_d) {
        super(coord_lat_d, coord_lon_d);
    }

    /**
     * constructor from lat/lon double values and altitude
     *
     * @param coord_lat_d   latitude in double
     * @param coord_lon_d   longitude in double
     * @param altitude_d    altitude in double (meters)
     */
    public CoordinateUTM(double coord_lat_d, double coord_lon_d, double altitude_d) {
        super(coord_lat_d, coord_lon_d, altitude_d);
    }

    /**
     * constructor from Google-API LatLng object
     *
     * @param coord LatLng object with WGS84 decimal degrees coordinate
     */
    public CoordinateUTM(LatLng coord) {
        super(coord);
    }

    /**
     * constructor from Google-API LatLng object including altitude
     *
     * @param coord LatLng object with coordinate
     * @param altitude_d altitude in double
     */
    public CoordinateUTM(LatLng coord, double altitude_d) {super(coord, altitude_d); }

    /**
     * constructor from String with UTM coordinate
     *
     * @param in_UTM string with UTM coordinate of this structure:
     *               xx A 123456 654321
     */
    public CoordinateUTM(String in_UTM) {

        // Items must be parsed before setBasicData, which derives latitude and longitude from the
        // same string and resets altitude to 0.
        this.setValuesFromString(in_UTM);
        this.setBasicData(in_UTM);
    }

    /**
     * constructor from UTM coordinate items
     *
     * @param long_i    longitude zone
     * @param lat_i     latitude zone
     * @param north_l    northing
     * @param east_l     easting
     */
    public CoordinateUTM(int long_i, char lat_i, long north_l, long east_l) {

        this.longZone   = long_i;
        this.latZone    = Character.toUpperCase(lat_i);
        this.northing   = north_l;
        this.easting    = east_l;

        // Latitude and longitude are derived by formatting the items and parsing them back, so
        // getIn1String must keep the order zone, letter, easting, northing; e.g. 33, 'U', northing
        // 5400000, easting 500000 becomes "33 U 500000 5400000".
        this.setBasicData(this.getIn1String());
    }

    /**
     * constructor from UTM coordinate items and altitude
     *
     * @param long_i    longitude zone
     * @param lat_i     latitude zone
     * @param north_l    northing
     * @param east_l     easting
     * @param altitude_d    altitude
     */
    public CoordinateUTM(int long_i, char lat_i, long north_l, long east_l, double altitude_d) {

        this(long_i, lat_i, north_l, east_l);
        // Must come after this(...), because setBasicData sets altitude to 0.
        this.altitude   = altitude_d;

    }

    /**
     * This function make conversions between lat/lon and UTM coordinates
     */
    @Override
    public void convertCoords() {

        UTMTransformations geogr = new UTMTransformations();

        // The result is read with the same four-token parser; latitude and longitude themselves
        // are not changed here.
        String result = geogr.latLon2UTM(this.latitude, this.longitude);
        this.setValuesFromString(result);

    }

    /**
     * This function sets basic (non-advanced) coordinate attributes based on String coordinate.
     *
     * @param coord string with UTM coordinate
     */
    private void setBasicData(String coord) {

        UTMTransformations geogr = new UTMTransformations();

        double[] result = geogr.utm2LatLon(coord);

        // result[0] is latitude, result[1] longitude; any altitude set before is replaced by 0.
        this.latitude = result[0];
        this.longitude = result[1];
        this.altitude = 0;
    }

    /**
     * This function sets new values to this coordinate from String as input
     *
     * @param coord string with UTM coordinate
     */
    void setValuesFromString(String coord) {

        // Splitting on single spaces means doubled spaces give empty tokens; "33  500000 5400000"
        // has four tokens and then fails at charAt(0) on the empty letter.
        String[] input = coord.split(" ");

        // set coordinate items
        if(input.length == 4) {
            // Any token count other than four leaves all fields unchanged; a non-numeric zone,
            // easting or northing throws NumberFormatException. Easting is read before northing,
            // as getIn1String writes them.
            this.longZone   = Integer.valueOf(input[0]);
            this.latZone    = input[1].charAt(0);
            this.easting    = Long.valueOf(input[2]);
            this.northing   = Long.valueOf(input[3]);
        }
    }

    /**
     * This function prepare resulting (formatted) coordinate string
     *
     * @return formatted coordinate string
     */
    @Override
    public String getIn1String() {

        return this.longZone + " " + this.latZone + " " + this.easting + " " + this.northing;
    }

    /**
     * This function prepare resulting (formatted) coordinate string as array
     *
     * @return formatted coordinate string as array
     */
    @Override
    public String[] getIn2String() {

        String[] final_coord = new String[2];

        // Northing comes first here, the reverse of getIn1String.
        final_coord[0] = String.valueOf(this.northing);
        final_coord[1] = String.valueOf(this.easting);

        return final_coord;
    }

    /**
     * This function prepare and returns full zone string
     *
     * @return full zone string
     */
    public String getFullZone() {
        return this.longZone + " " + this.latZone;
    }
}

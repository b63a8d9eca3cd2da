/*
 * Grid form with a zone, northing and easting, converted to and from latitude and longitude
 * through GKTransformations. Constructors that take grid values fill the grid fields with
 * setDataFromArray and then derive latitude and longitude. Constructors that take a position go
 * through convertCoords. The zone is never given; it always comes from the first digit of the
 * easting.
 */
package org.jalvidex.geomapperdc.coordinate.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import org.jalvidex.geomapperdc.coordinate.transformation.GKTransformations;

import lombok.Data;

@Data
public class CoordinateGK extends Coordinate {

    int zone;
    long northing; //y
    long easting; //x

    public CoordinateGK() {
        super();
    }

    public CoordinateGK(Location location) {
        super(location);
    }

    public CoordinateGK(double lat, double lon) {
        super(lat, lon);
    }

    public CoordinateGK(double lat, double lon, double alt) {
        super(lat, lon, alt);
    }

    public CoordinateGK(LatLng latLng) {
        super(latLng);
    }

    public CoordinateGK(LatLng latLng, double altitude) {
        super(latLng, altitude);
    }

    /**
     * The array order is easting, northing, altitude, the reverse of this parameter order;
     * setDataFromArray expects that layout.
     */
    public CoordinateGK(long northing, long easting) {
        long[] res = {easting, northing, 0};
        setDataFromArray(res);
        setBasicData();
    }

    public CoordinateGK(long northing, long easting, long altitude) {
        long[] res = {easting, northing, altitude};
        setDataFromArray(res);
        setBasicData();
    }

    /**
     * xyz[0] is easting, xyz[1] is northing and the optional xyz[2] is altitude, so the array
     * needs at least two elements.
     */
    public CoordinateGK(long[] xyz) {
        setDataFromArray(xyz);
        setBasicData();
    }

    private void setBasicData(){
        // gk2Wgs84 returns longitude at index 0 and latitude at index 1.
        double[] res = GKTransformations.gk2Wgs84(northing, easting, altitude);
        this.latitude = res[1];
        this.longitude = res[0];
    }

    private void setDataFromArray(long[] xyz) {
        this.northing = xyz[1];
        this.easting = xyz[0];

        if (xyz.length == 3) {
            this.altitude = xyz[2];
        } else {
            this.altitude = 0;
        }

        // Takes the first character of the easting as text. For example, easting 7456123 gives
        // zone 7 and easting 0 gives zone 0. A negative easting starts with '-', so
        // Integer.valueOf throws NumberFormatException.
        this.zone = Integer.valueOf(String.valueOf(this.easting).substring(0, 1));
    }

    @Override
    public void convertCoords() {
        long[] res;

        // A longitude below 13 or above 23 sets northing, easting, altitude and zone to 0 instead
        // of converting; both bounds themselves are converted.
        if (this.getLongitude() < 13 || this.getLongitude() > 23) {
            res = new long[] {0, 0, 0};
            setDataFromArray(res);
        } else {
            res = GKTransformations.wgs2gk(this.getLatitude(), this.getLongitude(), this.getAltitude());
            setDataFromArray(res);
        }
    }

    @Override
    public String getIn1String() {
        // Northing comes first here, the reverse of the order in the storage array.
        return northing + " " + easting;
    }

    @Override
    public String[] getIn2String() {
        return new String[] {String.valueOf(northing), String.valueOf(easting)};
    }

    public String getFullZone() {
        return ("MGI/Balkans zone " + zone);
    }
}

/*
 * Keeps degrees, minutes and seconds for each axis alongside decimal degrees and converts in both
 * directions. The base constructors call convertCoords, which fills the D/M/S fields from latitude
 * and longitude. The D/M/S constructors go the other way through setBasicData. Display methods
 * print the stored D/M/S fields and take only the hemisphere from the decimal value, so the two
 * sets must be kept in step.
 */
package org.jalvidex.geomapperdc.coordinate.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import org.jalvidex.geomapperdc.coordinate.transformation.CoordinateTools;

import lombok.Data;

@Data
public class CoordinateDMS extends Coordinate {

    /**
     * getDD2DMS stores absolute values, so after conversion the sign lives only in
     * latitude/longitude and is shown as the cardinality.
     */
    private int latD;
    private int latM;
    private double latS;

    private int lonD;
    private int lonM;
    private double lonS;

    public CoordinateDMS() {
        super();
    }

    public CoordinateDMS(Location location) {
        super(location);
    }

    public CoordinateDMS(double lat, double lon) {
        super(lat, lon);
    }

    public CoordinateDMS(double lat, double lon, double alt) {
        super(lat, lon, alt);
    }

    public CoordinateDMS(LatLng latLng) {
        super(latLng);
    }

    public CoordinateDMS(LatLng latLng, double altitude) {
        super(latLng, altitude);
    }

    /**
     * The implicit super() does not convert, so latitude and longitude are computed here from
     * D/M/S, and altitude is left at 0.
     */
    public CoordinateDMS(int latD, int latM, double latS,
                         int lonD, int lonM, double lonS) {
        this.latD = latD;
        this.latM = latM;
        this.latS = latS;
        this.lonD = lonD;
        this.lonM = lonM;
        this.lonS = lonS;

        setBasicData();
    }

    public CoordinateDMS(int latD, int latM, double latS,
                         int lonD, int lonM, double lonS,
                         double altitude) {
        this(latD, latM, latS, lonD, lonM, lonS);
        // Altitude is set after the conversion and plays no part in it.
        this.altitude = altitude;
    }

    private void setBasicData() {
        this.latitude = getDMS2DD(latD, latM, latS);
        this.longitude = getDMS2DD(lonD, lonM, lonS);
    }

    @Override
    public void convertCoords() {
        double res[] = getDD2DMS(getLatitude());
        this.latD = (int) res[0];
        this.latM = (int) res[1];
        this.latS = res[2];

        res = getDD2DMS(getLongitude());
        this.lonD = (int) res[0];
        this.lonM = (int) res[1];
        this.lonS = res[2];
    }

    @Override
    public String getIn1String() {
        return getDMSInString(getLatitude(), true)
                + " " + getDMSInString(getLongitude(), false);
    }

    @Override
    public String[] getIn2String() {
        return new String[]{getDMSInString(getLatitude(), true),
                getDMSInString(getLongitude(), false)
        };
    }

    /**
     * decimalDegrees is only used to pick the hemisphere; the numbers come from the stored fields
     * of the axis chosen by isLat.
     */
    private String getDMSInString(double decimalDegrees, boolean isLat) {
        String cardinality = CoordinateTools.getCardinality(decimalDegrees, isLat);

        int D;
        int M;
        double S;

        if (isLat) {
            D = getLatD();
            M = getLatM();
            S = getLatS();
        } else {
            D = getLonD();
            M = getLonM();
            S = getLonS();
        }

        return D + "\u00B0 " + M + "\' "
                + CoordinateTools.sDFormat.format(S) + "\" " + cardinality;
    }

    /**
     * Example: 45, 30, 36 gives 45 + (36 + 1800) / 3600 = 45.51, and -45, 30, 36 gives -45.51.
     * The result passes through ddDFormat, so its precision matches the display.
     */
    private Double getDMS2DD(double D, double M, double S) {
        double result;

        // Minutes and seconds take the sign of the degrees, so they lead away from zero.
        result = D + Math.copySign((S + M * 60) / 3600, D);
        return Double.valueOf(CoordinateTools.ddDFormat.format(result));
    }

    /**
     * Example: 45.51 gives deg 45, then about 30.6 gives min 30, then about 36 rounded gives sec
     * 36.0. -45.51 gives the same numbers, because the sign is dropped first.
     */
    private double[] getDD2DMS(double decimalDegrees) {
        double tmp = Math.abs(decimalDegrees);

        int deg = (int) Math.floor(tmp);

        tmp = (tmp - deg) * 60;
        int min = (int) Math.floor(tmp);

        tmp = (tmp - min) * 60;
        // Seconds are rounded to four decimal places. A value such as 59.99996 becomes exactly 60,
        // which the checks below carry over.
        double sec = (double) Math.round(tmp * 10000) / 10000;

        // 60 seconds become one more minute, and 60 minutes in turn become one more degree. The
        // order matters, because the seconds carry can itself make minutes reach 60.
        if (sec == 60) {
            min++;
            sec = 0;
        }

        if (min == 60) {
            deg++;
            min = 0;
        }

        return new double[]{deg, min, sec};
    }
}

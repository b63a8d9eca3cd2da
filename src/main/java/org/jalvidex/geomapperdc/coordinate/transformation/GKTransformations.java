package org.jalvidex.geomapperdc.coordinate.transformation;

import org.jalvidex.geomapperdc.tool.LocalMath;

/**
 * This class contains transformations between WGS84 decimal degrees
 * coordinates and East/North coordinates of the
 * Gauss-Krueger (GK) coordinate reference system
 */
public class GKTransformations {

    /*
     * constants for Gauss-Krueger transformations from decimal degrees
     */

    /**
     * Semi-major axis (a) of the ellipsoid "Bessel". Units: metres.
     */
    private static final double A_BESSEL = 6377397.155;

    /**
     * Semi-minor axis (b) of the ellipsoid "Bessel". Units: metres.
     */
    private static final double B_BESSEL = 6356078.96325;

    /**
     * Inverse flattening (1/f) of the ellipsoid "Bessel".
     */
    private static final double INVERSE_FLATTENING_BESSEL = 299.1528153513233;

    /**
     * Scale factor along the meridian on central meridian on the ellipsoid
     * "Bessel".
     */
    private static final double M0_BESSEL = (double) 9999 / 10000;

    /**
     * Latitude of origin on the ellipsoid "Bessel". Units: radians.
     */
    private static final double ORIGIN_LAT = 0;

    /**
     * Longitude of central meridian on the ellipsoid "Bessel" (zone 5).
     * Units: degrees.
     */
    private static final double ORIGIN_LON_5 = 15;

    /**
     * Longitude of central meridian on the ellipsoid "Bessel" (zone 6).
     * Units: degrees.
     */
    private static final double ORIGIN_LON_6 = 18;

    /**
     * Longitude of central meridian on the ellipsoid "Bessel" (zone 7).
     * Units: degrees.
     */
    private static final double ORIGIN_LON_7 = 21;

    /**
     * Eastward offset of Origin Longitude: zone 5. Units: metres.
     */
    private static final double FALSE_EASTING_5 = 5500000;

    /**
     * Eastward offset of Origin Longitude: zone 6. Units: metres.
     */
    private static final double FALSE_EASTING_6 = 6500000;

    /**
     * Eastward offset of Origin Longitude: zone 7. Units: metres.
     */
    private static final double FALSE_EASTING_7 = 7500000;

    /**
     * Northward offset of Origin Lat. Units: metres.
     */
    private static final double FALSE_NORTHING = 0;

    /**
     * Semi-major axis (a) of the ellipsoid. WGS84. Units: metres.
     */
    private static final double A_WGS84 = 6378137;

    /**
     * Semi-minor axis (b) of axis. Units: metres.
     */
    private static final double B_WGS84 = 6356752.31425;

    /**
     * Inverse flattening (1/f). WGS84.
     */
    private static final double INVERSE_FLATTENING_WGS84 = 298.257223563;

    /**
     * zone 5 transformation parameters
     */
    private static final double[] PARAMETERS_5 = {550.499, 164.116, 475.142, -5.80967, -2.07902,
            11.62386, 5.541764};

    /**
     * zone 6 transformation parameters
     */
    private static final double[] PARAMETERS_6 = {550.499, 164.116, 475.142, -5.80967, -2.07902,
            11.62386, 5.541764};

    /**
     * zone 7 transformation parameters
     */
    private static final double[] PARAMETERS_7 = {574.02732, 170.17492, 401.5453, -4.88786, 0.66524,
            13.24673, 6.88933};

    /**
     * zone 7 transformation parameters, variant D
     */
    private static final double[] PARAMETERS_7D = {560.23624, 188.91336, 415.44394, -5.14321,
            0.07342, 13.81196, 6.00995};

    /**
     * zone 7 transformation parameters, variant D, NIS
     */
    private static final double[] PARAMETERS_7D_NIS = {564.0476, 249.71981, 429.76835, -5.41381,
            0.22047, 16.07215, 1.51336};

    /**
     * Private constructor for Utility class
     */
    private GKTransformations() {
        // Throwing makes even reflective instantiation fail.
        throw new AssertionError();
    }

    /**
     * This function make transformation from East/North coordinates according to reference system
     * Gauss-Krueger to WGS84 latitude/longitude
     *
     * @return 0: longitude, 1: latitude
     */
    public static double[] gk2Wgs84(double north_d, double east_d, double height) {

        // Returns {longitude, latitude} in degrees. Every call rewrites the shared static fields
        // below, and the zone must be set before any formula reads them.
        double lat_d, lon_d;

        // Bessel is the source (S) and WGS84 the destination (D); wgs2gk uses the reverse pairing.
        aS = A_BESSEL;
        bS = B_BESSEL;
        flatS = INVERSE_FLATTENING_BESSEL;
        m0S = M0_BESSEL;
        // first eccentricity
        eS = Math.sqrt(Math.pow(A_BESSEL, 2) - Math.pow(B_BESSEL, 2)) / A_BESSEL;

        // second eccentricity
        ePS = Math.sqrt(Math.pow(A_BESSEL, 2) - Math.pow(B_BESSEL, 2)) / B_BESSEL;

        // copy original data to destination variables
        aD = A_WGS84;
        // aD, bD and flatD are written but not read in this method; the destination ellipsoid
        // enters only through eD and ePD.
        bD = B_WGS84;
        flatD = INVERSE_FLATTENING_WGS84;
        // first eccentricity
        eD = Math.sqrt(Math.pow(A_WGS84, 2) - Math.pow(B_WGS84, 2)) / A_WGS84;

        // second eccentricity
        ePD = Math.sqrt(Math.pow(A_WGS84, 2) - Math.pow(B_WGS84, 2)) / B_WGS84;

        // next paramaters depends on screen zone
        setZoneParams(east_d);

        // correct easting
        east_d = east_d - y0;

        // transformation of GK coordinates to ellipsoidal "Bessel"
        // lat_d in radians, lon_d in radians

        // correct coordinate
        east_d = east_d / m0S;
        // Dividing by the 0.9999 scale factor undoes the central-meridian scaling before the
        // series is applied.
        north_d = north_d / m0S;

        // e1 is the third flattening (a-b)/(a+b); rH is the rectifying radius, the mean radius
        // used for meridian arc length.
        double e1 = (aS - bS) / (aS + bS);
        double rH = ((aS + bS) / 2) * (Math.pow(e1, 2) / 4 + 1 + Math.pow(e1, 4) / 64);
        double Afi = e1 * 3 / 2 - Math.pow(e1, 3) * 27 / 32 + Math.pow(e1, 5) * 69 / 512;
        double Bfi = Math.pow(e1, 2) * 21 / 16 - Math.pow(e1, 4) * 55 / 32;
        double Cfi = Math.pow(e1, 3) * 151 / 96 - Math.pow(e1, 5) * 417 / 128;
        double Dfi = Math.pow(e1, 4) * 1097 / 512;

        // footpoint latitude
        double fF = (north_d / rH) + (Afi * Math.sin(north_d * 2 / rH))
                + (Bfi * Math.sin(north_d * 4 / rH))
                + (Cfi * Math.sin(north_d * 6 / rH))
                + (Dfi * Math.sin(north_d * 8 / rH));

        // Radius of curvature in the prime vertical at the footpoint latitude fF.
        double NfF = aS / Math.sqrt(1 - (Math.pow(eS, 2) * Math.pow(Math.sin(fF), 2)));

        double PfF = Math.tan(fF);
        // XfF is the second eccentricity squared times cos²(fF); PfF is tan(fF).
        double XfF = Math.pow(ePS, 2) * Math.pow(Math.cos(fF), 2);

        // latitude in radians
        lat_d = fF
                + ((-1 - XfF) * PfF * Math.pow(east_d, 2) / (2 * Math.pow(NfF, 2)))
                + (((5 + (3 * Math.pow(PfF, 2)) + (6 * XfF) - (6 * Math.pow(PfF, 2) * XfF)
                - (3 * Math.pow(XfF, 2)) - (9 * Math.pow(PfF, 2) * Math.pow(XfF, 2)))
                * PfF * Math.pow(east_d, 4))
                / (24 * Math.pow(NfF, 4)))
                + ((-61 - (90 * Math.pow(PfF, 2)) - (45 * Math.pow(PfF, 4)) - (107 * XfF)
                + (162 * Math.pow(PfF, 2) * XfF) + (45 * Math.pow(PfF, 4) * XfF)) * PfF
                * Math.pow(east_d, 6))
                / (720 * Math.pow(NfF, 6))
                + ((1385 + (3633 * Math.pow(PfF, 2)) + (4095 * Math.pow(PfF, 4))
                + (1575 * Math.pow(PfF, 6))) * PfF
                * Math.pow(east_d, 8)) / (40320 * Math.pow(NfF, 8));
        // longitude in radians
        lon_d = L0
                + (east_d / (NfF * Math.cos(fF)))
                + (((-1 - (2 * Math.pow(PfF, 2)) - XfF) * Math.pow(east_d, 3))
                / (6 * Math.pow(NfF, 3) * Math.cos(fF)))
                + (((5 + (28 * Math.pow(PfF, 2)) + (24 * Math.pow(PfF, 4)) + (6 * XfF)
                + (8 * Math.pow(PfF, 2) * XfF)) * Math.pow(east_d, 5))
                / (120 * Math.pow(NfF, 5) * Math.cos(fF)))
                + (((-61 - (662 * Math.pow(PfF, 2)) - (1320 * Math.pow(PfF, 4))
                - (720 * Math.pow(PfF, 6))) * Math.pow(east_d, 7))
                / (5040 * Math.pow(NfF, 7) * Math.cos(fF)));


        // next approach to transform latitude and longitude to tuple Cartesian coordinate
        double nu = Math.pow(aS, 2) /
                (Math.sqrt(Math.pow(aS, 2) * Math.pow(Math.cos(lat_d), 2) +
                        Math.pow(bS, 2) * Math.pow(Math.sin(lat_d), 2)));

        // Geocentric Cartesian coordinates on Bessel; height is added along the ellipsoid normal,
        // and the polar radius uses the factor (1 - e²).
        double X = (nu + height)
                * Math.cos(lat_d) * Math.cos(lon_d);
        double Y = (nu + height) * Math.cos(lat_d) * Math.sin(lon_d);
        double Z = ((nu * (1 - Math.pow(eS, 2))) + height) * Math.sin(lat_d);

        // Column vector (3×1) so it can be left-multiplied by the 3×3 rotation matrix.
        double[][] fromGK = new double[][]{{X}, {Y}, {Z}};

        // transform rotations and scale to meters
        final double[][] toWGS84 = {{1, rZ, (rY * -1)},
                {(rZ * -1), 1, rX},
                {rY, (rX * -1), 1}};

        // resulting tuple cartesian coordinate
        fromGK = LocalMath.multiplyMatrices(toWGS84, fromGK);

        // scale to metres
        double XGK = fromGK[0][0] * (1 + dm) + dX;
        // Scaling adds dm here, whereas wgs2gk rotates with the opposite signs, subtracts dm and
        // subtracts the shift.
        double YGK = fromGK[1][0] * (1 + dm) + dY;
        double ZGK = fromGK[2][0] * (1 + dm) + dZ;

        // next approach to transform tuple Cartesian coordinate to latitude and longitude (geodetic coordinate)
        // distance from the rotation axis
        double r = Math.sqrt(Math.pow(XGK, 2) + Math.pow(YGK, 2));

        // Geodetic latitude. Initial guess.
        double latitude = Math.atan(ZGK / (r * (1 - Math.pow(eD, 2))));

        // radius of curvature in the prime vertical
        double N = aD / Math.sqrt(1 - Math.pow(eD, 2) * Math.pow(Math.sin(latitude), 2));

        // Simple perturbation technique to obtain more accurate information
        // about the geodetic height (h).
        double h = (r / Math.cos(latitude)) - N;
        // atan of Y/X only yields -90° to 90°, which covers the 15° to 21° central meridians used
        // here.
        double longitude = Math.atan(YGK / XGK);
        // A single refinement using the estimated height h; no further iteration is done.
        latitude = Math.atan(ZGK / r * 1 / (1 - Math.pow(eD, 2) * N / (N + h)));

        // return coordinate in degrees
        return new double[]{Math.toDegrees(longitude), Math.toDegrees(latitude)};

    }

    /**
     * This function make transformation from latitude/longitude coordinates according to WGS84
     * to East/North coordinates used as base coordinates for the system Gauss-Krueger
     *
     * @param lat_d decimal degrees latitude coordinate
     * @param lon_d decimal degrees longitude coordinate
     * @param height height in meters above ellipsoid
     *
     * @return 0: easting, 1: northing
     */
    public static long[] wgs2gk(double lat_d, double lon_d, double height) {

        // Reverse pairing: WGS84 is the source, Bessel the destination. m0S is not set here, and
        // M0_BESSEL is used directly further down.
        aS = A_WGS84;
        bS = B_WGS84;
        flatS = INVERSE_FLATTENING_WGS84;
        // first eccentricity
        eS = Math.sqrt(Math.pow(A_WGS84, 2) - Math.pow(B_WGS84, 2)) / A_WGS84;

        // second eccentricity
        ePS = Math.sqrt(Math.pow(A_WGS84, 2) - Math.pow(B_WGS84, 2)) / B_WGS84;

        // copy original data to destination variables
        aD = A_BESSEL;
        bD = B_BESSEL;
        flatD = INVERSE_FLATTENING_BESSEL;
        // first eccentricity
        eD = Math.sqrt(Math.pow(A_BESSEL, 2) - Math.pow(B_BESSEL, 2)) / A_BESSEL;

        // second eccentricity
        ePD = Math.sqrt(Math.pow(A_BESSEL, 2) - Math.pow(B_BESSEL, 2)) / B_BESSEL;


        // next paramaters depends on screen zone
        setZoneParams(lon_d);

        // Conversion must follow setZoneParams, which tests the longitude in degrees (e.g. 17.2
        // selects zone 6).
        lat_d = Math.toRadians(lat_d);
        lon_d = Math.toRadians(lon_d);


        double nu = Math.pow(aS, 2) / (Math.sqrt(Math.pow(aS, 2) * Math.pow(Math.cos(lat_d), 2) + Math.pow(bS, 2) * Math.pow(Math.sin(lat_d), 2)));
        double X = (nu + height) * Math.cos(lat_d) * Math.cos(lon_d);
        double Y = (nu + height) * Math.cos(lat_d) * Math.sin(lon_d);
        double Z = ((nu * (1 - Math.pow(eS, 2))) + height) * Math.sin(lat_d);

        double[][] fromWGS_84 = new double[][]{{X}, {Y}, {Z}};

        // transform rotations and scale to meters
        final double[][] toGK = {{1, -rZ, rY},
                {rZ, 1, -rX},
                {-rY, rX, 1}};

        // resulting tuple cartesian coordinate
        fromWGS_84 = LocalMath.multiplyMatrices(toGK, fromWGS_84);

        // Cartesian coords in GK system
        double XGK = fromWGS_84[0][0] * (1 - dm) - dX;
        double YGK = fromWGS_84[1][0] * (1 - dm) - dY;
        double ZGK = fromWGS_84[2][0] * (1 - dm) - dZ;

        // next approach to transform tuple Cartesian coordinate to latitude and longitude (geodetic coordinate)
        double a = aD;
        double b = bD;
        // Third flattening of the Bessel ellipsoid, the same quantity as e1 in gk2Wgs84.
        double n = (a - b) / (a + b);
        double r = Math.sqrt(Math.pow(XGK, 2) + Math.pow(YGK, 2));

        // Geodetic longitude & latitude. Initial guesses.
        double longitude = Math.atan(YGK / XGK);
        double latitude = Math.atan(ZGK / (r * (1 - Math.pow(eD, 2))));

        // radius of curvature in the prime vertical
        double N = aD / Math.sqrt(1 - Math.pow(eD, 2) * Math.pow(Math.sin(latitude), 2));

        // Simple perturbation technique to obtain more accurate information
        // about the geodetic height (h).
        double h = (r / Math.cos(latitude)) - N;
        // A single height-corrected refinement, as in gk2Wgs84.
        latitude = Math.atan(ZGK / r * 1 / (1 - Math.pow(eD, 2) * N / (N + h)));

        // further parameters for computing Mercator coordinates
        double FPhi = ((Math.pow(n, 2) / 4) + 1 + (Math.pow(n, 4) / 64));

        // rm is the rectifying radius, and u turns geodetic latitude into rectifying latitude, so
        // rm * u is the meridian arc length from the equator.
        double rm = ((a + b) / 2) * FPhi;
        double LPhi = (-3 * n / 2) + (9 * Math.pow(n, 3) / 16) -
                (3 * Math.pow(n, 5) / 32);

        double MPhi = (15 * Math.pow(n, 2) / 16) - (15 * Math.pow(n, 4) / 32);
        double NPhi = ((-35) * Math.pow(n, 3) / 48) + (105 * Math.pow(n, 5) / 256);
        double PPhi = 315 * Math.pow(n, 4) / 512;
        double u = latitude + (LPhi * Math.sin(2 * latitude)) +
                (MPhi * Math.sin(4 * latitude)) + (NPhi * Math.sin(6 * latitude)) +
                (PPhi * Math.sin(8 * latitude));

        double lMer = rm * u;
        // Longitude difference from the zone's central meridian, both in radians.
        double Diff_L = longitude - L0;

        double t = Math.tan(latitude);
        double XLat = Math.pow(ePD, 2) * Math.pow(Math.cos(latitude), 2);

        // Transverse Mercator series in powers of Diff_L, with t = tan(latitude) and XLat = ePD²
        // cos²(latitude).
        double Northing = lMer + ((Math.pow(Diff_L, 2) / 2) * N * Math.pow(Math.cos(latitude), 2) * t) +
                ((Math.pow(Diff_L, 4) / 24) * N * t * Math.pow(Math.cos(latitude), 4) *
                        (5 - Math.pow(t, 2) + (9 * XLat) + (4 * Math.pow(XLat, 2)))) +
                ((Math.pow(Diff_L, 6) / 720) * N * t * Math.pow(Math.cos(latitude), 6) *
                        (61 - (58 * Math.pow(t, 2)) + Math.pow(t, 4) + (270 * XLat) - (330 * XLat * Math.pow(t, 2)))) +
                ((Math.pow(Diff_L, 8) / 40320) * N * t * Math.pow(Math.cos(latitude), 8) * (1385 - (3111 * Math.pow(t, 2)) + (543 * Math.pow(t, 4)) - Math.pow(t, 6)));

        double Easting = (N * Diff_L * Math.cos(latitude)) + ((Math.pow(Diff_L, 3) / 6) * N * Math.pow(Math.cos(latitude), 3) * (1 - Math.pow(t, 2) + XLat)) +
                ((Math.pow(Diff_L, 5) / 120) * N * Math.pow(Math.cos(latitude), 5) * (5 - (18 * Math.pow(t, 2)) + Math.pow(t, 4) + (14 * XLat) - (58 * Math.pow(t, 2) * XLat))) +
                ((Math.pow(Diff_L, 7) / 5040) * N * Math.pow(Math.cos(latitude), 7) * (61 - (479 * Math.pow(t, 2)) + (179 * Math.pow(t, 4)) - Math.pow(t, 6)));

        // Applies the 0.9999 scale, e.g. an arc of 5,400,000 m becomes 5,399,460 m.
        Northing = Northing * M0_BESSEL;
        Easting = Easting * M0_BESSEL;

        // correct easting
        Easting += y0;

        // Rounded to whole metres, in the order easting then northing.
        return new long[]{Math.round(Easting), Math.round(Northing)};
    }

    /**
     * This function set paramaters (definition of rotation matrix) based on screen zone of
     * processed coordinates system of Gauss-Krueger
     *
     * @param coord decimal degree longitude or easting
     */
    private static void setZoneParams(double coord) {

        double[] params;
        // test decimal degrees or easting
        if((coord >= 13 && coord < 16.5) || (coord >= 5000000L && coord <= 5999999L)) {
            // zone 5
            params = PARAMETERS_5;

            y0 = FALSE_EASTING_5;
            L0 = Math.toRadians(ORIGIN_LON_5);
        }
        else if ((coord >= 16.5 && coord < 19.5) || (coord >= 6000000L && coord <= 6999999L)) {
            // zone 6
            params = PARAMETERS_6;

            y0 = FALSE_EASTING_6;
            L0 = Math.toRadians(ORIGIN_LON_6);
       }
        else if ((coord >= 19.5 && coord <= 23) || (coord >= 7000000L && coord <= 7999999L)) {
            // zone 7
            params = PARAMETERS_7D;

            y0 = FALSE_EASTING_7;
            L0 = Math.toRadians(ORIGIN_LON_7);
        }
        else {
            // zone 7
            params = PARAMETERS_7D;

            y0 = FALSE_EASTING_7;
            L0 = Math.toRadians(ORIGIN_LON_7);
        }

        setParams(params);
    }

    /**
     * This function assings constants to computing variables
     * @param params set of constants to given zone
     */
    private static void setParams(double[] params) {

        // Array layout: shifts dX, dY, dZ in metres; rotations in arc-seconds; scale in parts per
        // million.
        dX = params[0];
        dY = params[1];
        dZ = params[2];
        // Arc-seconds to radians: -5.80967 becomes about -2.817e-5 rad.
        rX = Math.toRadians(params[3] / 3600);
        rY = Math.toRadians(params[4] / 3600);
        rZ = Math.toRadians(params[5] / 3600);
        // Parts per million to a ratio: 5.541764 becomes about 5.54e-6.
        dm = params[6] / 1000000;
    }

    // others
    private static double aS;
    /**
     * S fields describe the source ellipsoid and D fields the destination; all are overwritten by
     * each public call.
     */
    private static double bS;
    private static double flatS;
    private static double eS; // first eccentricity
    private static double ePS; // second eccentricity
    private static double aD;
    private static double bD;
    private static double flatD;
    private static double eD; // first eccentricity
    private static double ePD; // second eccentricity
    private static double dX;
    private static double dY;
    private static double dZ;
    private static double rX;
    private static double rY;
    private static double rZ;
    private static double dm;

    /**
     * Set only in gk2Wgs84.
     */
    private static double m0S;
    /**
     * y0 is the false easting in metres and L0 the central meridian in radians, both set by
     * setZoneParams.
     */
    private static double y0;
    private static double L0;
}

package org.jalvidex.geomapperdc.coordinate.transformation;

import java.util.Locale;

/**
 * This class contains transformations between WGS84 decimal degrees coordinates and UTM / MGRS
 * coordinates. The Transverse Mercator projection uses the Krueger series in the third flattening
 * n (to n^3), which keeps the error well below a millimetre inside a zone.
 */
public class UTMTransformations {

    /**
     * Latitude band letters from 80S to 84N, 8 degrees each (X spans 12 degrees); I and O are not
     * used. GoToControl fills its band spinners with this array.
     */
    public static String[] digraph1Array = {"C", "D", "E", "F", "G", "H", "J", "K", "L", "M",
            "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X"};

    /**
     * The same band letters in one string, for index look-ups.
     */
    private static final String BANDS = "CDEFGHJKLMNPQRSTUVWX";

    /**
     * MGRS 100 km column letters for the zone sets 1/4, 2/5 and 3/6.
     */
    private static final String[] COLUMN_LETTERS = {"ABCDEFGH", "JKLMNPQR", "STUVWXYZ"};

    /**
     * MGRS 100 km row letters; the cycle repeats every 2,000 km of northing.
     */
    private static final String ROW_LETTERS = "ABCDEFGHJKLMNPQRSTUV";

    /**
     * Semi-major axis (a) of the ellipsoid WGS84. Units: metres.
     */
    private static final double A_WGS84 = 6378137.0;

    /**
     * Flattening (f) of the ellipsoid WGS84.
     */
    private static final double F_WGS84 = 1 / 298.257223563;

    /**
     * Scale factor on the central meridian.
     */
    private static final double K0 = 0.9996;

    private static final double FALSE_EASTING = 500000;
    private static final double FALSE_NORTHING_SOUTH = 10000000;

    // third flattening and the series coefficients
    private static final double N = F_WGS84 / (2 - F_WGS84);
    private static final double N2 = N * N;
    private static final double N3 = N2 * N;

    /**
     * Rectifying radius multiplied by the scale factor.
     */
    private static final double K0A = K0 * A_WGS84 / (1 + N) * (1 + N2 / 4 + N2 * N2 / 64);

    private static final double[] ALPHA = {
            N / 2 - 2 * N2 / 3 + 5 * N3 / 16,
            13 * N2 / 48 - 3 * N3 / 5,
            61 * N3 / 240};

    private static final double[] BETA = {
            N / 2 - 2 * N2 / 3 + 37 * N3 / 96,
            N2 / 48 + N3 / 15,
            17 * N3 / 480};

    private static final double[] DELTA = {
            2 * N - 2 * N2 / 3 - 2 * N3,
            7 * N2 / 3 - 8 * N3 / 5,
            56 * N3 / 15};

    private static final double TWO_SQRT_N = 2 * Math.sqrt(N) / (1 + N);

    /**
     * Converts WGS84 latitude and longitude to UTM.
     *
     * @param lat latitude in decimal degrees
     * @param lon longitude in decimal degrees
     * @return "zone band easting northing", e.g. "34 T 457000 4960000" (whole metres)
     */
    public String latLon2UTM(double lat, double lon) {

        int zone = getZone(lat, lon);
        double[] en = project(lat, lon, zone);

        return zone + " " + getBand(lat) + " " + Math.round(en[0]) + " " + Math.round(en[1]);
    }

    /**
     * Converts UTM to WGS84 latitude and longitude.
     *
     * @param utm "zone band easting northing"
     * @return {latitude, longitude} in decimal degrees
     */
    public double[] utm2LatLon(String utm) {

        String[] parts = utm.split(" ");
        int zone = Integer.parseInt(parts[0]);
        char band = Character.toUpperCase(parts[1].charAt(0));
        double easting = Double.parseDouble(parts[2]);
        double northing = Double.parseDouble(parts[3]);

        return unproject(easting, northing, zone, band >= 'N');
    }

    /**
     * Converts WGS84 latitude and longitude to MGRS.
     *
     * @param lat latitude in decimal degrees
     * @param lon longitude in decimal degrees
     * @return 15 characters: zone (2 digits), band, 100 km square, easting and northing (5 digits
     * each, whole metres), e.g. "34TDQ5700060000"
     */
    public String latLon2MGRUTM(double lat, double lon) {

        int zone = getZone(lat, lon);
        double[] en = project(lat, lon, zone);

        // Rounded to whole metres as in latLon2UTM, so both displays show the same digits and
        // whole-metre input comes back unchanged.
        long easting = Math.round(en[0]);
        long northing = Math.round(en[1]);

        int set = setOf(zone);
        char column = COLUMN_LETTERS[(set - 1) % 3].charAt((int) (easting / 100000) - 1);
        int rowIndex = (int) ((northing / 100000) % 20);
        if (set % 2 == 0) {
            rowIndex = (rowIndex + 5) % 20;
        }
        char row = ROW_LETTERS.charAt(rowIndex);

        return String.format(Locale.ENGLISH, "%02d%c%c%c%05d%05d", zone, getBand(lat), column, row,
                easting % 100000, northing % 100000);
    }

    /**
     * Converts MGRS to WGS84 latitude and longitude.
     *
     * @param mgrs zone (2 digits), band, 100 km square, 5-digit easting, 5-digit northing
     * @return {latitude, longitude} in decimal degrees
     */
    public double[] mgrutm2LatLon(String mgrs) {

        int zone = Integer.parseInt(mgrs.substring(0, 2));
        char band = Character.toUpperCase(mgrs.charAt(2));
        char column = Character.toUpperCase(mgrs.charAt(3));
        char row = Character.toUpperCase(mgrs.charAt(4));
        double eastingIn = Double.parseDouble(mgrs.substring(5, 10));
        double northingIn = Double.parseDouble(mgrs.substring(10));

        int set = setOf(zone);
        double easting = (COLUMN_LETTERS[(set - 1) % 3].indexOf(column) + 1) * 100000d + eastingIn;

        int rowIndex = ROW_LETTERS.indexOf(row);
        if (set % 2 == 0) {
            rowIndex = (rowIndex + 15) % 20;
        }
        double northing = rowIndex * 100000d + northingIn;

        // The row letters repeat every 2,000 km: move up by whole cycles until the northing is
        // inside the band (its southern edge on the central meridian, less a margin).
        boolean north = band >= 'N';
        int bandIndex = Math.max(0, BANDS.indexOf(band));
        double bandSouthLat = -80 + 8 * bandIndex;
        double bandMinNorthing = project(bandSouthLat, centralMeridian(zone), zone)[1] - 100000;
        while (northing < bandMinNorthing) {
            northing += 2000000;
        }

        return unproject(easting, northing, zone, north);
    }

    /**
     * UTM zone, with the Norway (32V) and Svalbard (31X-37X) exceptions.
     */
    private int getZone(double lat, double lon) {

        double lonN = ((lon + 180) % 360 + 360) % 360 - 180;
        int zone = (int) Math.floor((lonN + 180) / 6) + 1;
        if (zone > 60) zone = 60;

        if (lat >= 56 && lat < 64 && lonN >= 3 && lonN < 12) {
            zone = 32;
        } else if (lat >= 72 && lat <= 84 && lonN >= 0 && lonN < 42) {
            if (lonN < 9) zone = 31;
            else if (lonN < 21) zone = 33;
            else if (lonN < 33) zone = 35;
            else zone = 37;
        }
        return zone;
    }

    /**
     * Latitude band letter; latitudes outside 80S..84N get the nearest band.
     */
    private char getBand(double lat) {

        int index = (int) Math.floor((lat + 80) / 8);
        if (index < 0) index = 0;
        if (index > 19) index = 19;
        return BANDS.charAt(index);
    }

    /**
     * MGRS zone set, 1 to 6.
     */
    private int setOf(int zone) {
        int set = zone % 6;
        return set == 0 ? 6 : set;
    }

    private double centralMeridian(int zone) {
        return (zone - 1) * 6 - 180 + 3;
    }

    /**
     * Forward Transverse Mercator.
     *
     * @return {easting, northing} in metres; southern latitudes get the 10,000 km false northing
     */
    private double[] project(double lat, double lon, int zone) {

        double phi = Math.toRadians(lat);
        double dLambda = Math.toRadians(lon - centralMeridian(zone));
        if (dLambda > Math.PI) dLambda -= 2 * Math.PI;
        if (dLambda < -Math.PI) dLambda += 2 * Math.PI;

        double sinPhi = Math.sin(phi);
        double t = Math.sinh(atanh(sinPhi) - TWO_SQRT_N * atanh(TWO_SQRT_N * sinPhi));
        double xiP = Math.atan2(t, Math.cos(dLambda));
        double etaP = atanh(Math.sin(dLambda) / Math.sqrt(1 + t * t));

        double xi = xiP;
        double eta = etaP;
        for (int j = 1; j <= 3; j++) {
            xi += ALPHA[j - 1] * Math.sin(2 * j * xiP) * Math.cosh(2 * j * etaP);
            eta += ALPHA[j - 1] * Math.cos(2 * j * xiP) * Math.sinh(2 * j * etaP);
        }

        double easting = FALSE_EASTING + K0A * eta;
        double northing = K0A * xi;
        if (lat < 0) {
            northing += FALSE_NORTHING_SOUTH;
        }
        return new double[]{easting, northing};
    }

    /**
     * Inverse Transverse Mercator.
     *
     * @return {latitude, longitude} in decimal degrees
     */
    private double[] unproject(double easting, double northing, int zone, boolean north) {

        double xi = (north ? northing : northing - FALSE_NORTHING_SOUTH) / K0A;
        double eta = (easting - FALSE_EASTING) / K0A;

        double xiP = xi;
        double etaP = eta;
        for (int j = 1; j <= 3; j++) {
            xiP -= BETA[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
            etaP -= BETA[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
        }

        double chi = Math.asin(Math.sin(xiP) / Math.cosh(etaP));
        double phi = chi;
        for (int j = 1; j <= 3; j++) {
            phi += DELTA[j - 1] * Math.sin(2 * j * chi);
        }

        double lon = centralMeridian(zone) + Math.toDegrees(Math.atan2(Math.sinh(etaP), Math.cos(xiP)));
        if (lon > 180) lon -= 360;
        if (lon < -180) lon += 360;

        return new double[]{Math.toDegrees(phi), lon};
    }

    private static double atanh(double x) {
        return 0.5 * Math.log((1 + x) / (1 - x));
    }
}

package org.jalvidex.geomapperdc.coordinate.transformation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * This class shares simple functions useful for other classes
 */
public class CoordinateTools {

    /**
     * constant for formatting of Decimal degree number for output
     */
    static public DecimalFormat ddDFormat = new DecimalFormat("###.######",
            new DecimalFormatSymbols(Locale.UK));

    /**
     * constant for formatting of Degree.Seconds float number for output
     */
    static public DecimalFormat sDFormat = new DecimalFormat("##.#",
            new DecimalFormatSymbols(Locale.UK));
    /**
     * Private constructor for Utility class
     */
    private CoordinateTools() {
        // Throwing makes even reflective instantiation fail.
        throw new AssertionError();
    }

    /**
     * This function decide to which part of earth surface (N,S,E,W) coordinate belong
     * based on its do decimal degrees representation
     *
     * @param coord decimal degrees coordinate
     * @param isLat is true for latitude computing, false for longitude computing
     * @return N,S,E,W according to WGS84
     */
    static public String getCardinality(double coord, boolean isLat) {

        // A true isLat selects the latitude letters; exactly zero gives N or E.
        if(isLat) {
            return (coord < 0) ? "S" : "N";
        }
        else {
            return (coord < 0) ? "W" : "E";
        }
    }

    /**
     * This function decide if decimal degrees coordinate is right input data to conversion.
     *
     * @param coord coordinate (item) in decimal degrees
     * @param isLat is true for latitude computing, false for longitude computing
     * @return true for correct data, otherwise false
     */
    static public boolean checkDCoordinate(Double coord, boolean isLat) {

        // Both bounds are inclusive and negative values fail, so only magnitudes pass: isLat true
        // allows 0 to 90, false 0 to 180. A null coord throws NullPointerException when unboxed.
        return (!isLat && (coord >= 0 && coord <= 180) ||
                isLat && (coord >= 0 && coord <= 90));
    }

    /**
     * This function decide if degree.seconds coordinate is right input data to conversion.
     *
     * @param coord_l coordinate (item) in DMS (degree.seconds)
     * @return true for correct data, otherwise false
     */
    static public boolean checkMSCoordinate(Double coord_l) {

        // Accepts 0 to 60, both ends inclusive.
        return (coord_l >= 0 && coord_l <= 60);
    }

    /**
     * This function decide if Easting / northing coordinate is right input data to conversion.
     *
     * @param coord coordinate (item) in float values (eastings/northings)
     * @param northing is true for northing check, false for easting check
     * @return true for correct data, otherwise false
     */
    static public boolean checkGKCoordinate(Double coord, boolean northing) {

        // Northing must lie in [4,500,000, 5,200,000) and easting in [5,000,000, 8,000,000), the
        // span of the zone 5 to 7 false eastings.
        return ((northing && (coord >= 4500000L && coord < 5200000L)) ||
                (!northing && (coord >= 5000000L && coord < 8000000L)));
    }
}

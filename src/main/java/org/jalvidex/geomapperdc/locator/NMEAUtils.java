/*
 * Static parsers that pull values out of comma-split NMEA sentences: position and mean-sea-level
 * altitude from GGA or GNS sentences, and dilution of precision from GSA sentences. Each parser
 * checks the sentence prefix and reads fields at fixed zero-based indexes. On a wrong type, a
 * short sentence, or an empty or non-numeric field, it returns null rather than throwing.
 * parseCoordinate converts a ddmm.mmmm field plus its hemisphere letter into signed decimal
 * degrees.
 */
package org.jalvidex.geomapperdc.locator;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import org.jalvidex.geomapperdc.model.DilutionOfPrecision;
import org.jalvidex.geomapperdc.tool.LocalMath;
import org.jalvidex.geomapperdc.tool.NamingTools;
import org.jalvidex.geomapperdc.tool.helper.Diak;

/**
 * Helpers for reading values out of comma separated NMEA sentences.
 */
@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public class NMEAUtils {
    private static final String TAG = "NMEAUtils";

    private static Diak logger = Diak.getInstance();

    /**
     * Return {@link LatLng} from NMEA sentence
     *
     * @param nmeaSentence full NMEA sentence
     * @return LatLng found values
     */
    public static LatLng getLatLngValues(String nmeaSentence) {
        logger.dev("INFO", TAG, "Getting LatLng coordinate from NMEA sentence.");
        // Null or empty input becomes a single empty field, so the length check below can reject
        // it.
        String[] splitNMEA = (NamingTools.isStringNullOrEmpty(nmeaSentence)) ? new String[]{""} : nmeaSentence.split(",");

        // In these sentences, fields 2 to 5 hold latitude, N or S, longitude, and E or W.
        if (!nmeaSentence.startsWith("$GPGGA") && !nmeaSentence.startsWith("$GNGNS") && !nmeaSentence.startsWith("$GNGGA")) {
            logger.dev("WARNING", TAG, "Input must be $GPGGA, $GNGNS, or $GNGGA NMEA: " + nmeaSentence);
            return null;
        } else if (splitNMEA.length <= 5) {
            logger.dev("WARNING", TAG, "NMEA sentence is to short for parsing coordinates: " + nmeaSentence);
            return null;
        } else {
            double latitude = LocalMath.round(parseCoordinate(splitNMEA[2], splitNMEA[3]), 5);
            double longitude = LocalMath.round(parseCoordinate(splitNMEA[4], splitNMEA[5]), 5);
            // -1 is parseCoordinate's failure value, and it is checked after rounding.
            if (latitude != -1 && longitude != -1) {
                logger.dev("INFO", TAG, "LatLng coordinate created from NMEA sentence.");
                return new LatLng(latitude, longitude);
            } else {
                logger.dev("WARNING", TAG, "Bad NMEA sentence for parsing coordinates " + nmeaSentence);
                return null;
            }
        }
    }

    /**
     * Return altitude MSL from NMEA sentence
     *
     * @param nmeaSentence full NMEA sentence
     * @return Altitude MSL found value
     */
    public static Double getAltitudeMeanSeaLevel(String nmeaSentence) {
        logger.dev("INFO", TAG, "Getting MSL altitude from NMEA sentence.");
        String[] splitNMEA = nmeaSentence.split(",");
        String errorMessage = "Bad NMEA sentence for geoid altitude - " + nmeaSentence;

        if (!nmeaSentence.startsWith("$GPGGA") && !nmeaSentence.startsWith("$GNGNS") && !nmeaSentence.startsWith("$GNGGA")) {
            logger.dev("WARNING", TAG, "Input must be $GPGGA, $GNGNS, or $GNGGA NMEA: " + nmeaSentence);
            return null;
        }

        String value;
        try {
            // Index 9 is the altitude above mean sea level in GGA and GNS sentences. A shorter
            // sentence lands in the catch block.
            value = splitNMEA[9];
        } catch (ArrayIndexOutOfBoundsException e) {
            logger.e(TAG, errorMessage + " :" + e);
            return null;
        }

        Double altMSL;
        if (!TextUtils.isEmpty(value)) {
            try {
                altMSL = Double.valueOf(value);
            } catch (NumberFormatException e) {
                altMSL = null;
                logger.e(TAG, "Bad geoid altitude value of '" + value + "' in NMEA sentence " + nmeaSentence + " :" + e);
            }
        } else {
            altMSL = null;
            logger.dev("WARNING", TAG, "Couldn't parse geoid altitude from NMEA: " + nmeaSentence);
        }
        return altMSL;
    }


    /**
     * Return the dilution of precision values from a $GNGSA or $GPGSA sentence.
     * Raw NMEA Message Example : $GNGSA,A,3,10,07,05,02,29,04,08,13,,,,,1.72,1.03,1.38*02
     *
     * @param nmeaMessage Raw NMEA Message
     * @return PDOP, HDOP and VDOP values, or null when they can't be read
     */
    public static DilutionOfPrecision getDopValues(String nmeaMessage) {
        logger.dev("INFO", TAG, "Getting DoP values from NMEA sentence.");
        String[] splitNMEA = nmeaMessage.split(",");

        if (!nmeaMessage.startsWith("$GNGSA") && !nmeaMessage.startsWith("$GPGSA")) {
            logger.dev("WARNING", TAG, "Input must be a $GNGSA NMEA: " + nmeaMessage);
            return null;
        }

        String pdopStr, hdopStr, vdopStr;
        try {
            // In the javadoc example, indexes 15, 16 and 17 hold "1.72", "1.03" and "1.38*02".
            pdopStr = splitNMEA[15];
            hdopStr = splitNMEA[16];
            vdopStr = splitNMEA[17];
        } catch (ArrayIndexOutOfBoundsException e) {
            logger.e(TAG, "Bad NMEA message for parsing DOP - " + nmeaMessage + " :" + e);
            return null;
        }

        // Strip the checksum from the last field
        if (vdopStr.contains("*")) {
            // For example, "1.38*02" splits into "1.38".
            String[] vdop = vdopStr.split("\\*");
            vdopStr = vdop[0];
        }

        // Remains null if any of the three fields is empty or not numeric.
        DilutionOfPrecision dilutionOfPrecision = null;

        if (!TextUtils.isEmpty(pdopStr) && !TextUtils.isEmpty(hdopStr) && !TextUtils.isEmpty(vdopStr)) {
            try {
                Double pdop = Double.valueOf(pdopStr);
                Double hdop = Double.valueOf(hdopStr);
                Double vdop = Double.valueOf(vdopStr);

                dilutionOfPrecision = new DilutionOfPrecision(pdop, hdop, vdop);

            } catch (NumberFormatException e) {
                logger.e(TAG, "Invalid DOP values in NMEA: " + nmeaMessage);
            }
        } else {
            logger.dev("WARNING", TAG, "Empty DOP values in NMEA: " + nmeaMessage);
        }
        return dilutionOfPrecision;
    }

    // Example: "4807.038" with "N" has its point at index 4, so offset 2 gives 48 degrees plus
    // 07.038/60, about 48.1173. Longitude "01131.000" with "E" has offset 3, which gives 11 plus
    // 31/60, about 11.5167.
    private static double parseCoordinate(String coordinate, String cardinal) {
        if (coordinate.isEmpty() || cardinal.isEmpty()) return -1;

        int offset = coordinate.indexOf('.') - 2;
        // This catches fewer than two digits before the point, and a field with no point at all,
        // where indexOf returns -1 and the offset becomes -3.
        if (offset < 0) return -1;

        double result;
        try {
            double minutesInDegrees = Double.parseDouble(coordinate.substring(offset)) / 60.0;
            double degrees = Double.parseDouble(coordinate.substring(0, offset));
            result = degrees + minutesInDegrees;
        } catch (NumberFormatException e) {
            return -1;
        }

        // West and south hemispheres make the result negative.
        if (cardinal.contains("W") || cardinal.contains("S")) {
            result *= -1;
        }
        return result;
    }
}

/*
 * Static helpers that produce unique map names in two ways. One builds a date-stamped base and
 * probes a directory for the first free numbered file. The other truncates a name and appends a
 * counter until neither of two name maps holds it. A distance formatter and a blank-string test
 * round out the class.
 */
package org.jalvidex.geomapperdc.tool;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NamingTools {

    /**
     * Longer names are cut to their first 20 characters before the uniqueness check, so the
     * numeric suffix added afterwards can make the result longer than this.
     */
    private static final int NAME_LENGTH = 20;

    private NamingTools() {
        throw new AssertionError();
    }

    /** Find a name for the map, no matter if there is already an existing map/directory with the given
     * name. The format will be: name-date-number (e.g. mapname-2018-01-15-9 -> for the 9th map
     * created in day 15.01.2018)*/
    public static String generateFileName(String name, String postfix, File directory) {

        String checkedName;
        int number = 1;

        // The date is read once, so every probe in the loop shares the same day even if the search
        // crosses midnight.
        String baseName = checkedName = generateDateFileName(name);

        boolean searching = true;

        while (searching) {

            checkedName = baseName + '-' + number;

            // The probe path includes the postfix, but the returned name does not; e.g. if the
            // "-1" and "-2" files exist, the loop stops at number 3 and returns baseName + "-3".
            File checkedFile = new File(directory + File.separator + checkedName + postfix);

            if (!checkedFile.exists())
                searching = false;

            number++;
        }

        return checkedName;
    }


    public static String generateDateFileName(String name) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return name + '-' + dateFormat.format(new Date());
    }


    public static String shortenName(String name, HashMap<String, String> mbtilesMap,
                                     Map<String, String> rasterMap) {

        //Shorten map name
        if (name.length() > NAME_LENGTH)
            return setUniqueName(name.substring(0, NAME_LENGTH), mbtilesMap, rasterMap);
        else
            return setUniqueName(name, mbtilesMap, rasterMap);
    }

    private static String setUniqueName(String name, HashMap<String, String> mbtilesMap,
                                        Map<String, String> rasterMap) {

        //Is this name unique?
        if (isUniqueName(name, mbtilesMap, rasterMap))
            return name;
        else {
            //Try with adding a number
            int number = 0;

            boolean isUnique = false;

            String uniqueName = name;

            // The counter starts at 1 and is appended with no separator: if "Alps" and "Alps1" are
            // taken, the result is "Alps2".
            while (!isUnique) {
                number++;
                uniqueName = name + number;
                isUnique = isUniqueName(uniqueName, mbtilesMap, rasterMap);
            }

            return uniqueName;

        }
    }

    private static boolean isUniqueName(String name, HashMap<String, String> mbtilesMap,
                                        Map<String, String> rasterMap) {

        // Only keys are compared, and a null map counts as empty, so with both maps null any name
        // is unique.
        if (rasterMap != null && rasterMap.containsKey(name))
            return false;
        else return mbtilesMap == null || !mbtilesMap.containsKey(name);
    }


    public static String getDistanceInDim(double sumDistance) {

        String sumDistanceInDim;

        // Up to and including 2500 the value stays in meters, rounded to one place; above it, it
        // is divided by 1000 first, e.g. 3456 becomes 3.456 before LocalMath.round with 2 places
        // and " km".
        if (sumDistance <= meters2km)
            sumDistanceInDim = LocalMath.round(sumDistance, 1) + " m";
        else
            sumDistanceInDim = LocalMath.round(sumDistance / 1000, 2) + " km";

        return sumDistanceInDim;

    }

    /** 2500 meters. It is used for altering between meters to kilometers*/
    private static final float meters2km = 2500;

    public static boolean isStringNullOrEmpty(String string) {
        // A string of only whitespace counts as empty because it is trimmed first.
        return string == null || string.trim().length() == 0;
    }
}

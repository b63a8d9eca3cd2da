/*
 * Turns an azimuth into a label made of a heading prefix, whole degrees, a degree sign and a
 * direction name, picking the name whose angle in sides is nearest. The prefix and names are read
 * from resources by the first instance and kept in static fields for every later one.
 */
package org.jalvidex.geomapperdc.fragment.compass;

import android.content.Context;

import org.jalvidex.geomapperdc.R;

public class SOTWFormatter {

    private static final int sides[] =
            { 0, 45, 90, 135, 180, 225, 270, 315, 360 };

    private static String[] names = null;
    private static String heading = null;

    public SOTWFormatter(Context context) {
        initLocalizedNames(context);
    }

    public String format(float azimuth) {

        // The cast truncates toward zero, so 44.9 shows as 44 and then maps to the index of 45.
        int direction = (int) azimuth;
        int index = findClosestIndex(direction);

        return heading + " " + direction + "\u00b0 " + names[index];
    }

    private void initLocalizedNames(Context context){
        if(names == null){
            names = context.getResources().getStringArray(R.array.directions);
        }
        if(heading == null){
            heading = context.getResources().getString(R.string.compass_heading_start);
        }
    }

    /**
     * Binary search for the nearest entry of sides. Targets from 0 to 360 give indices 0 to 8, so
     * names needs at least nine entries. For 100, it narrows to mid 2 (90), sees 100 < 135, and
     * getClosest(2, 3) picks 2 since 10 < 35. For 360, no bracket matches and the loop ends with
     * index 8.
     */
    private static int findClosestIndex(int target) {
        int index = 0;
        int startPosition = 0;
        int endPosition = sides.length;
        int midPosition;

        while (startPosition < endPosition) {
            midPosition = (startPosition + endPosition) / 2;

            if (target < sides[midPosition]) {
                if (midPosition > 0 && target > sides[midPosition - 1]) {
                    return getClosest(midPosition - 1, midPosition, target);
                }
                endPosition = midPosition;
            } else {
                if ((midPosition < sides.length - 1) && target < sides[midPosition + 1]) {
                    return getClosest(midPosition, midPosition + 1, target);
                }
                startPosition = midPosition + 1;
            }

            index = midPosition;
        }

        return index;
    }

    private static int getClosest(int i, int j, int target) {
        // On equal distance the upper index wins, but whole-degree targets never tie because
        // neighbouring entries are 45 apart.
        return target - sides[i] >= sides[j] - target ? j : i;
    }

}

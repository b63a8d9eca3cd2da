/*
 * Shows a position in UTM form, by filling Android text views or by building display strings. Each
 * method first converts latitude and longitude into a CoordinateUTM stored in the shared utm
 * field, then reads zone, northing and easting from it. The view-filling methods get that object
 * from setNamesValues, so it has to run before the getters. The layout has square views, but UTM
 * has no square, so the full view hides them.
 */
package org.jalvidex.geomapperdc.coordinate.factory;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateUTM;

class UTMCoordinateDisplay extends CoordinateDisplayFactory {

    /**
     * Holds only the last converted point; it is replaced on every call and is null before the
     * first one.
     */
    private CoordinateUTM utm;

    @Override
    public void setCoordinatesOnlyNum(LatLng latLng, double alt,
                               TextView textViewCoordNorth, EditText editTextCoordNorthVal,
                               TextView textViewCoordEast, EditText editTextCoordEastVal) {

        // Must run first because it creates utm; the two lines below read from it.
        setNamesValues(latLng.latitude, latLng.longitude, alt, textViewCoordNorth, textViewCoordEast);
        editTextCoordNorthVal.setText(String.valueOf(utm.getNorthing()));
        editTextCoordEastVal.setText(String.valueOf(utm.getEasting()));
    }

    @Override
    public void setCoordinatesOnlyNum(Location location, TextView textViewCoordNorth,
                               TextView textViewCoordNorthVal, TextView textViewCoordEast,
                               TextView textViewCoordEastVal) {

        setNamesValues(location.getLatitude(), location.getLongitude(), location.getAltitude(),
                textViewCoordNorth,
                textViewCoordEast);

        textViewCoordNorthVal.setText(String.valueOf(utm.getNorthing()));
        textViewCoordEastVal.setText(String.valueOf(utm.getEasting()));
    }

    @Override
    public void setCoordinatesFull(Location location, LinearLayout linearLayoutCoordZone,
                            TextView textViewCoordZoneVal, TextView textViewSquare,
                            TextView textViewSquareValue, TextView textViewCoordNorth,
                            TextView textViewCoordNorthVal, TextView textViewCoordEast,
                            TextView textViewCoordEastVal) {

        linearLayoutCoordZone.setVisibility(View.VISIBLE);
        // The square views take no space (GONE), so a layout that was shown in MGRS form drops its
        // square row.
        textViewSquare.setVisibility(View.GONE);
        textViewSquareValue.setVisibility(View.GONE);
        setNamesValues(location.getLatitude(), location.getLongitude(), location.getAltitude(),
                textViewCoordNorth, textViewCoordEast);

        textViewCoordZoneVal.setText(utm.getFullZone());
        textViewCoordNorthVal.setText(utm.getNorthing() + " m");
        textViewCoordEastVal.setText(utm.getEasting() + " m");
    }

    @Override
    public String getCoordinatesFullInString(Context context,
                                             LatLng latLng) {

        utm = new CoordinateUTM(latLng);
        // Same layout as the MGRS string, but the zone line has no square; it ends in a newline
        // after each value.
        return context.getString(R.string.zone) + " " + utm.getFullZone() + "\n"
                + context.getString(R.string.northing) + " " + utm.getNorthing()
                + " m \n" + context.getString(R.string.easting) + " " + utm.getEasting()
                + " m \n";
    }

    @Override
    public String getCoordinatesShortInString(Context context,
                                              LatLng latLng) {

        utm = new CoordinateUTM(latLng);
        // Two lines: the full zone, then the n_e_short template with northing and easting as plain
        // numbers.
        return utm.getFullZone() + "\n"
                + context.getString(R.string.n_e_short, String.valueOf(utm.getNorthing()),
                String.valueOf(utm.getEasting()));
    }

    @Override
    void setNamesValues(double lat, double lon, double alt,
                        TextView textViewCoordNorth,
                        TextView textViewCoordEast) {

        // Altitude is not passed on, so the UTM point always has altitude 0.
        utm = new CoordinateUTM(lat, lon);
        textViewCoordNorth.setText(R.string.northing);
        textViewCoordEast.setText(R.string.easting);
    }
}

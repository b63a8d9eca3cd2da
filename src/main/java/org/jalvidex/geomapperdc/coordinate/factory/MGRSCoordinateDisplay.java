/*
 * Shows a position in MGRS form, either by filling Android text views or by building display
 * strings. Every entry point first creates a CoordinateMGRS and stores it in the shared mgrs
 * field, then reads zone, square, northing and easting from it. The view-filling methods rely on
 * setNamesValues to create that object, so it must run before any getter is read. The field keeps
 * only the most recent conversion, so each call replaces the point left by the previous one.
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
import org.jalvidex.geomapperdc.coordinate.model.CoordinateMGRS;

class MGRSCoordinateDisplay extends CoordinateDisplayFactory {

    /**
     * Null until the first call to any public method; after that it holds the last converted
     * point.
     */
    private CoordinateMGRS mgrs;

    @Override
    public void setCoordinatesOnlyNum(LatLng latLng, double alt,
                               TextView textViewCoordNorth, EditText editTextCoordNorthVal,
                               TextView textViewCoordEast, EditText editTextCoordEastVal) {

        // This call must come before the reads below, because it builds the mgrs that they use;
        // without it they would hit null or show the previous point.
        setNamesValues(latLng.latitude, latLng.longitude, alt, textViewCoordNorth, textViewCoordEast);
        editTextCoordNorthVal.setText(String.valueOf(mgrs.getNorthing()));
        editTextCoordEastVal.setText(String.valueOf(mgrs.getEasting()));
    }

    @Override
    public void setCoordinatesOnlyNum(Location location, TextView textViewCoordNorth,
                               TextView textViewCoordNorthVal, TextView textViewCoordEast,
                               TextView textViewCoordEastVal) {

        setNamesValues(location.getLatitude(), location.getLongitude(), location.getAltitude(),
                textViewCoordNorth,
                textViewCoordEast);

        textViewCoordNorthVal.setText(String.valueOf(mgrs.getNorthing()));
        textViewCoordEastVal.setText(String.valueOf(mgrs.getEasting()));
    }

    @Override
    public void setCoordinatesFull(Location location, LinearLayout linearLayoutCoordZone,
                            TextView textViewCoordZoneVal, TextView textViewSquare,
                            TextView textViewSquareValue, TextView textViewCoordNorth,
                            TextView textViewCoordNorthVal, TextView textViewCoordEast,
                            TextView textViewCoordEastVal) {

        // MGRS fills the zone row and the square row, so all three are made visible here, while
        // the UTM display hides the square views.
        linearLayoutCoordZone.setVisibility(View.VISIBLE);
        textViewSquare.setVisibility(View.VISIBLE);
        textViewSquareValue.setVisibility(View.VISIBLE);
        setNamesValues(location.getLatitude(), location.getLongitude(), location.getAltitude(),
                textViewCoordNorth, textViewCoordEast);

        textViewCoordZoneVal.setText(mgrs.getFullZone());
        textViewSquareValue.setText(mgrs.getSquare());
        // The full view adds a metre unit, while the number-only methods write bare values.
        textViewCoordNorthVal.setText(mgrs.getNorthing() + " m");
        textViewCoordEastVal.setText(mgrs.getEasting() + " m");
    }

    @Override
    public String getCoordinatesFullInString(Context context,
                                             LatLng latLng) {

        mgrs = new CoordinateMGRS(latLng);
        // Builds three lines: the zone label with full zone and square, then northing and easting,
        // each with " m" and a trailing newline.
        return context.getString(R.string.zone) + " " + mgrs.getFullZone() + " "
                + mgrs.getSquare() + "\n"
                + context.getString(R.string.northing) + " " + mgrs.getNorthing()
                + " m \n"
                + context.getString(R.string.easting) + " " + mgrs.getEasting()
                + " m \n";
    }

    @Override
    public String getCoordinatesShortInString(Context context,
                                              LatLng latLng) {

        mgrs = new CoordinateMGRS(latLng);
        // The short form has two lines: the zone and square, then northing and easting put into
        // the localized n_e_short template.
        return mgrs.getFullZone() + " " + mgrs.getSquare() + "\n"
                + context.getString(R.string.n_e_short, String.valueOf(mgrs.getNorthing()),
                String.valueOf(mgrs.getEasting()));
    }

    @Override
    void setNamesValues(double lat, double lon, double alt,
                        TextView textViewCoordNorth, TextView textViewCoordEast) {

        // alt is not used: the point is built from latitude and longitude only, so its altitude
        // stays 0.
        mgrs = new CoordinateMGRS(lat, lon);
        textViewCoordNorth.setText(R.string.northing);
        textViewCoordEast.setText(R.string.easting);
    }
}

/*
 * Maps a coordinate format key to one shared display object and defines what each format must do:
 * fill label and value views for a device Location or a map LatLng, and render coordinates as
 * text. getCDFactory hands out the static instances below, so every caller asking for the same key
 * gets the same object. The concrete methods here build clipboard and share text on top of
 * getCoordinatesFullInString, so each subclass supplies only its per-format text and label logic.
 */
package org.jalvidex.geomapperdc.coordinate.factory;

import android.content.Context;
import android.location.Location;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.jalvidex.geomapperdc.R;

public abstract class CoordinateDisplayFactory {

    // Coordinate Formats/Systems
    public static final String DD_DAO = "DD";
    public static final String DMS_DAO = "DMS";
    public static final String MGRS_DAO = "MGRS";
    public static final String UTM_DAO = "UTM";
    public static final String GK_DAO = "GK";

    /**
     * One instance per format, created at class load and returned by getCDFactory, so any per-call
     * field a subclass keeps is shared by all callers of that format.
     */
    private static DMSCoordinateDisplay dmsCoordinateDisplay = new DMSCoordinateDisplay();
    private static DDCoordinateDisplay ddCoordinateDisplay = new DDCoordinateDisplay();
    private static GKCoordinateDisplay gkCoordinateDisplay = new GKCoordinateDisplay();
    private static UTMCoordinateDisplay utmCoordinateDisplay = new UTMCoordinateDisplay();
    private static MGRSCoordinateDisplay mgrsCoordinateDisplay = new MGRSCoordinateDisplay();

    public abstract void setCoordinatesFull(Location loc, LinearLayout llZone,
                                            TextView tvZoneValue,
                                            TextView tvSquare,
                                            TextView tvSquareValue,
                                            TextView tvLatName,
                                            TextView tvLatValue,
                                            TextView tvLonName,
                                            TextView tvLonValue);

    public abstract void setCoordinatesOnlyNum(Location loc,
                                               TextView tvLatName,
                                               TextView tvLatValue,
                                               TextView tvLonName,
                                               TextView tvLonValue);

    public abstract void setCoordinatesOnlyNum(LatLng coord, double altitude,
                                               TextView tvLatName,
                                               EditText tvLatValue,
                                               TextView tvLonName,
                                               EditText tvLonValue);

    public abstract String getCoordinatesFullInString(Context ctx, LatLng loc);

    public abstract String getCoordinatesShortInString(Context ctx, LatLng loc);

    /**
     * Adds the elevation text only when the Location carries an altitude; otherwise the result is
     * just the formatted latitude and longitude text.
     */
    public String getCoordinatesForClipboard(Context ctx, Location loc){
        String sCoordinate = getCoordinatesFullInString(ctx, new LatLng(loc.getLatitude(), loc.getLongitude()));
        if(loc.hasAltitude())
            sCoordinate += ctx.getString(R.string.elevation_val, String.valueOf(loc.getAltitude()));
        return sCoordinate;
    }

    /**
     * Joins four blocks with blank lines: the title, the clipboard text, a map link built from the
     * raw signed latitude and longitude rather than the formatted values, and a provider line
     * naming the app.
     */
    public String getCoordinatesForShare(Context ctx, Location loc){
        String sCoordinate = "";
        sCoordinate+=ctx.getString(R.string.share_layout_message_title)+"\n\n";
        sCoordinate+=getCoordinatesForClipboard(ctx,loc)+"\n\n";
        sCoordinate+= ctx.getString(R.string.share_layout_gmaps_link,
                String.valueOf(loc.getLatitude()),
                String.valueOf(loc.getLongitude()))+"\n\n";
        sCoordinate+=ctx.getString(R.string.share_layout_message_provider, ctx.getString(R.string.app_name));
        return sCoordinate;
    }

    /**
     * Sets the two name labels; the raw latitude, longitude and altitude are also passed, so a
     * subclass can derive its values while labelling.
     */
    abstract void setNamesValues(double lat, double lon, double alt,
                                 TextView tvLatName,
                                 TextView tvLonName);

    public static CoordinateDisplayFactory getCDFactory(String coordinateFormat) {
        // Unknown keys fall through to decimal degrees, so "UTM" returns the UTM instance but
        // "xyz" returns the DD one; a null key makes the String switch throw NullPointerException.
        switch(coordinateFormat) {
            case UTM_DAO:
                return utmCoordinateDisplay;
            case MGRS_DAO:
                return mgrsCoordinateDisplay;
            case GK_DAO:
                return gkCoordinateDisplay;
            case DMS_DAO:
                return dmsCoordinateDisplay;
            case DD_DAO:
            default:
                return ddCoordinateDisplay;
        }
    }
}

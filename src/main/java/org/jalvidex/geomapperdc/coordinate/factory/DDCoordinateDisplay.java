/*
 * Shows coordinates in decimal degrees. The numeric-only variants format the absolute latitude and
 * longitude with CoordinateTools.ddDFormat, while the full and text variants take two strings from
 * CoordinateDD.getIn2String, index 0 for latitude and index 1 for longitude. The labels are fixed,
 * so setNamesValues ignores its coordinate arguments.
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
import org.jalvidex.geomapperdc.coordinate.model.CoordinateDD;
import org.jalvidex.geomapperdc.coordinate.transformation.CoordinateTools;

public class DDCoordinateDisplay extends CoordinateDisplayFactory{

    /**
     * Overwritten by each full or text call; it holds only the latest conversion and is not read
     * between calls.
     */
    private CoordinateDD dd;

    @Override
    public void setCoordinatesOnlyNum(LatLng coord, double altitude,
                                      TextView tvLatName, EditText tvLatValue,
                                      TextView tvLonName, EditText tvLonValue) {
        setNamesValues(coord.latitude, coord.longitude, altitude, tvLatName, tvLonName);
        // The sign is dropped, so a latitude of -33.9 is formatted from 33.9.
        tvLatValue.setText(CoordinateTools.ddDFormat.format(absoluteValue(coord.latitude)));
        tvLonValue.setText(CoordinateTools.ddDFormat.format(absoluteValue(coord.longitude)));
    }

    @Override
    public void setCoordinatesOnlyNum(Location loc,
                                      TextView tvLatName, TextView tvLatValue,
                                      TextView tvLonName, TextView tvLonValue) {
        setNamesValues(loc.getLatitude(), loc.getLongitude(), loc.getAltitude(), tvLatName, tvLonName);
        tvLatValue.setText(CoordinateTools.ddDFormat.format(absoluteValue(loc.getLatitude())));
        tvLonValue.setText(CoordinateTools.ddDFormat.format(absoluteValue(loc.getLongitude())));
    }

    @Override
    public void setCoordinatesFull(Location loc, LinearLayout llZone,
                                   TextView tvZoneValue, TextView tvSquare,
                                   TextView tvSquareValue, TextView tvLatName,
                                   TextView tvLatValue, TextView tvLonName,
                                   TextView tvLonValue) {
        // Decimal degrees have no zone or square, so the whole zone row is hidden.
        llZone.setVisibility(View.GONE);
        setNamesValues(loc.getLatitude(), loc.getLongitude(), loc.getAltitude(), tvLatName, tvLonName);
        dd = new CoordinateDD(loc);
        String[] dda = dd.getIn2String();
        tvLatValue.setText(dda[0]);
        tvLonValue.setText(dda[1]);
    }

    @Override
    public String getCoordinatesFullInString(Context ctx, LatLng coord){
        dd = new CoordinateDD(coord);
        String[] dda = dd.getIn2String();
        String sLat = dda[0];
        String sLon = dda[1];
        // Fills the lat_lon template with the latitude and longitude strings; the short variant
        // below differs only in using lat_lon_short.
        return ctx.getString(R.string.lat_lon, sLat, sLon);
    }

    @Override
    public String getCoordinatesShortInString(Context ctx, LatLng loc) {
        dd = new CoordinateDD(loc);
        String[] dda = dd.getIn2String();
        String sLat = dda[0];
        String sLon = dda[1];
        return ctx.getString(R.string.lat_lon_short, sLat, sLon);
    }

    @Override
    void setNamesValues(double lat, double lon, double alt,
                        TextView tvLatName, TextView tvLonName){
        tvLatName.setText(R.string.lat);
        tvLonName.setText(R.string.lon);
    }

    /**
     * Flips the sign of negatives only: -12.5 gives 12.5 and 7.0 stays 7.0, and because -0.0<0 is
     * false, -0.0 comes back unchanged.
     */
    private double absoluteValue(double val){
        return val<0?val*-1:val;
    }
}

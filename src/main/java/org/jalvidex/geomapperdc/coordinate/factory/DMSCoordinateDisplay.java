/*
 * Shows coordinates in degrees, minutes and seconds using CoordinateDMS. The LatLng numeric
 * variant joins the degree and minute parts itself and formats the seconds with
 * CoordinateTools.sDFormat. The other variants take latitude and longitude strings from
 * getIn2String at indexes 0 and 1. The labels are always the plain latitude and longitude
 * resources.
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
import org.jalvidex.geomapperdc.coordinate.model.CoordinateDMS;
import org.jalvidex.geomapperdc.coordinate.transformation.CoordinateTools;

public class DMSCoordinateDisplay extends CoordinateDisplayFactory{

    /**
     * Replaced on every display or text call; the shared instance keeps only the last conversion.
     */
    private CoordinateDMS dms;

    @Override
    public void setCoordinatesOnlyNum(LatLng coord, double altitude,
                                      TextView tvLatName, EditText tvLatValue,
                                      TextView tvLonName, EditText tvLonValue) {
        setNamesValues(coord.latitude, coord.longitude, altitude, tvLatName, tvLonName);
        // Unlike the text methods, this one passes the supplied altitude when building the model.
        dms = new CoordinateDMS(coord,altitude);
        tvLatValue.setText(dms.getLatD()+dms.getLatM()+CoordinateTools.sDFormat.format(dms.getLatS()));
        tvLonValue.setText(dms.getLonD()+dms.getLonM()+CoordinateTools.sDFormat.format(dms.getLonS()));
    }

    @Override
    public void setCoordinatesOnlyNum(Location loc,
                                      TextView tvLatName, TextView tvLatValue,
                                      TextView tvLonName, TextView tvLonValue) {
        setNamesValues(loc.getLatitude(), loc.getLongitude(), loc.getAltitude(), tvLatName, tvLonName);
        dms = new CoordinateDMS(loc);
        String[] dmsa = dms.getIn2String();
        // Appends a double quote and a space after each getIn2String value; the full variant below
        // sets the same strings without that suffix.
        tvLatValue.setText(dmsa[0]+"\" ");
        tvLonValue.setText(dmsa[1]+"\" ");
    }

    @Override
    public void setCoordinatesFull(Location loc, LinearLayout llZone,
                                   TextView tvZoneValue, TextView tvSquare,
                                   TextView tvSquareValue, TextView tvLatName,
                                   TextView tvLatValue, TextView tvLonName,
                                   TextView tvLonValue) {
        // DMS has no zone or grid square, so the zone row is hidden.
        llZone.setVisibility(View.GONE);
        setNamesValues(loc.getLatitude(), loc.getLongitude(), loc.getAltitude(), tvLatName, tvLonName);
        dms = new CoordinateDMS(loc);
        String[] dmsa = dms.getIn2String();
        tvLatValue.setText(dmsa[0]);
        tvLonValue.setText(dmsa[1]);
    }

    @Override
    public String getCoordinatesFullInString(Context ctx, LatLng coord){
        dms = new CoordinateDMS(coord);
        String[] dmsa = dms.getIn2String();
        String sLat = dmsa[0];
        String sLon = dmsa[1];
        // Uses the same lat_lon template as the DD display; the short variant uses lat_lon_short
        // with the same two strings.
        return ctx.getString(R.string.lat_lon, sLat, sLon);
    }

    @Override
    public String getCoordinatesShortInString(Context ctx, LatLng loc) {
        dms = new CoordinateDMS(loc);
        String[] dmsa = dms.getIn2String();
        String sLat = dmsa[0];
        String sLon = dmsa[1];
        return ctx.getString(R.string.lat_lon_short, sLat, sLon);
    }

    @Override
    void setNamesValues(double lat, double lon, double alt,
                        TextView tvLatName, TextView tvLonName){
        tvLatName.setText(R.string.lat);
        tvLonName.setText(R.string.lon);
    }
}

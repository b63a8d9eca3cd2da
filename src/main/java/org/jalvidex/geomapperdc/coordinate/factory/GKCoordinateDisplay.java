/*
 * Shows coordinates as northing and easting from CoordinateGK, with a zone name for zones 5 to 7.
 * setNamesValues both sets the labels and converts the input into the gk field, so every display
 * method calls it first and then reads gk. A read of gk before any conversion would hit a null
 * field. The text methods build their own CoordinateGK instead.
 */
package org.jalvidex.geomapperdc.coordinate.factory;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateGK;

public class GKCoordinateDisplay extends CoordinateDisplayFactory{

    /**
     * Written by setNamesValues and the text methods; the display methods depend on it being set
     * by the setNamesValues call just before they read it.
     */
    private CoordinateGK gk;

    /**
     * Supplies the application Context for getZoneName, since the display methods receive no
     * Context.
     */
    private static final Hal9000 hal9000 = Hal9000.getInstance();

    @Override
    public void setCoordinatesOnlyNum(LatLng coord, double altitude,
                                      TextView tvLatName, EditText tvLatValue,
                                      TextView tvLonName, EditText tvLonValue) {
        setNamesValues(coord.latitude, coord.longitude, altitude, tvLatName, tvLonName);
        // Relies on the gk just built in setNamesValues from coord and altitude; moving this above
        // that call would show stale or missing values.
        tvLatValue.setText(String.valueOf(gk.getNorthing()));
        tvLonValue.setText(String.valueOf(gk.getEasting()));
    }

    @Override
    public void setCoordinatesOnlyNum(Location loc,
                                      TextView tvLatName, TextView tvLatValue,
                                      TextView tvLonName, TextView tvLonValue){
        setNamesValues(loc.getLatitude(), loc.getLongitude(), loc.getAltitude(), tvLatName, tvLonName);
        tvLatValue.setText(String.valueOf(gk.getNorthing()));
        tvLonValue.setText(String.valueOf(gk.getEasting()));
    }

    @Override
    public void setCoordinatesFull(Location loc, LinearLayout llZone,
                                   TextView tvZoneValue, TextView tvSquare,
                                   TextView tvSquareValue, TextView tvLatName,
                                   TextView tvLatValue, TextView tvLonName,
                                   TextView tvLonValue) {
        // Shows the zone row for the GK zone name but hides the square label and its value.
        llZone.setVisibility(View.VISIBLE);
        tvSquare.setVisibility(View.GONE);
        tvSquareValue.setVisibility(View.GONE);
        setNamesValues(loc.getLatitude(), loc.getLongitude(), loc.getAltitude(), tvLatName, tvLonName);
        tvZoneValue.setText(getZoneName());
        tvLatValue.setText(gk.getNorthing()+" m");
        tvLonValue.setText(gk.getEasting()+" m");
    }

    @Override
    public String getCoordinatesFullInString(Context ctx, LatLng loc){
        gk = new CoordinateGK(loc, 0);
        String sCoordinate = ctx.getString(R.string.northing)+" "+gk.getNorthing()+" m \n";
        sCoordinate+= ctx.getString(R.string.easting)+" "+gk.getEasting()+" m \n";
        return sCoordinate;
    }

    @Override
    public String getCoordinatesShortInString(Context ctx, LatLng loc) {
        gk = new CoordinateGK(loc, 0);
        return ctx.getString(R.string.n_e_short, String.valueOf(gk.getNorthing()),String.valueOf(gk.getEasting()));
    }

    @Override
    void setNamesValues(double lat, double  lon, double alt,
                        TextView tvLatName, TextView tvLonName){
        // The conversion runs here, before the labels are set, so that the caller's later reads of
        // gk see this location.
        gk = new CoordinateGK(lat,lon,alt);
        tvLatName.setText(R.string.northing);
        tvLonName.setText(R.string.easting);
    }



    private String getZoneName(){
        Context ctx = hal9000.getAppContext();
        String sZoneName;
        // Zones 5, 6 and 7 map to their own name resources; any other zone, such as 4, gives the
        // unknown string.
        switch (gk.getZone()){
            case 5: sZoneName = ctx.getResources().getString(R.string.gk5_name); break;
            case 6: sZoneName = ctx.getResources().getString(R.string.gk6_name); break;
            case 7: sZoneName = ctx.getResources().getString(R.string.gk7_name); break;
            default: sZoneName = ctx.getResources().getString(R.string.unknown);
        }
        return sZoneName;
    }


}

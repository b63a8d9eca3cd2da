/*
 * Custom LinearLayout that inflates the marker details layout into itself and fills it for a
 * tapped map marker. updateValues turns the marker position into a Location, writes its
 * coordinates in one of five formats chosen by the displayType string, shows distance and bearing
 * from the last known location when there is one, and hands the location and type to the share
 * row. It also caches the create-geopoint button, so getBtnGeoPoint returns null until
 * updateValues has run once.
 */
package org.jalvidex.geomapperdc.mapper.control;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateDD;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateDMS;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateGK;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateMGRS;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateUTM;
import org.jalvidex.geomapperdc.fragment.item.ShareLayout;
import org.jalvidex.geomapperdc.tool.NamingTools;

public class MarkerInfo extends LinearLayout {
    private Button btnGeoPoint;

    public MarkerInfo(Context context) {
        super(context);
        setupView(context);
    }

    public MarkerInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public MarkerInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public MarkerInfo(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context);
    }

    /**
     * Every constructor ends here; inflating with this as the root attaches the layout's views
     * directly to this layout.
     */
    private void setupView(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.marker_info, this);
    }

    public void updateValues(Marker marker, Location lastLocation, String displayType) {
        // Only latitude and longitude are set, which is all the bearing, distance and share calls
        // below use.
        Location location = new Location("");
        location.setLatitude(marker.getPosition().latitude);
        location.setLongitude(marker.getPosition().longitude);
        // this part is about showing coordinates even it is not nice way of doing it
        TextView tvZone = findViewById(R.id.tv_marker_info_details_zone);
        TextView tvPosition = findViewById(R.id.tv_marker_info_details_position);
        TextView tvDistanceBearing = findViewById(R.id.tv_marker_info_details_distance_bearing);
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        String[] coords;
        // A displayType matching none of the cases leaves the zone and position views with their
        // previous contents.
        switch (displayType) {
            case "DD":
                // DD and DMS need no zone row, so it is hidden and the first two strings from
                // getIn2String fill the latitude and longitude slots of the format string.
                tvZone.setVisibility(GONE);
                CoordinateDD cdd = new CoordinateDD(latLng);
                coords = cdd.getIn2String();
                tvPosition.setText(HtmlCompat.fromHtml(getContext().getString(R.string.lat_lon_short_val, coords[0], coords[1]), HtmlCompat.FROM_HTML_MODE_COMPACT));
                break;
            case "DMS":
                tvZone.setVisibility(GONE);
                CoordinateDMS cdms = new CoordinateDMS(latLng);
                coords = cdms.getIn2String();
                tvPosition.setText(HtmlCompat.fromHtml(getContext().getString(R.string.lat_lon_short_val, coords[0], coords[1]), HtmlCompat.FROM_HTML_MODE_COMPACT));
                break;
            case "UTM":
                // UTM and GK show the full zone in bold above northing and easting.
                tvZone.setVisibility(VISIBLE);
                CoordinateUTM cutm = new CoordinateUTM(latLng);
                tvZone.setText(cutm.getFullZone());
                tvZone.setTypeface(null, Typeface.BOLD);
                tvPosition.setText(HtmlCompat.fromHtml(getContext().getString(R.string.n_e_short_val, String.valueOf(cutm.getNorthing()), String.valueOf(cutm.getEasting())), HtmlCompat.FROM_HTML_MODE_COMPACT));
                break;
            case "GK":
                tvZone.setVisibility(VISIBLE);
                CoordinateGK cgk = new CoordinateGK(latLng, 0.0);
                tvZone.setText(cgk.getFullZone());
                tvZone.setTypeface(null, Typeface.BOLD);
                tvPosition.setText(HtmlCompat.fromHtml(getContext().getString(R.string.n_e_short_val, String.valueOf(cgk.getNorthing()), String.valueOf(cgk.getEasting())), HtmlCompat.FROM_HTML_MODE_COMPACT));
                break;
            case "MGRS":
                tvZone.setVisibility(VISIBLE);
                CoordinateMGRS cmgrs = new CoordinateMGRS(latLng);
                // MGRS puts both the zone and the square into the zone row, so it is drawn in
                // normal weight rather than bold.
                tvZone.setText(HtmlCompat.fromHtml(getContext().getString(R.string.z_s_short_val, cmgrs.getFullZone(), cmgrs.getSquare()), HtmlCompat.FROM_HTML_MODE_COMPACT));
                tvZone.setTypeface(null, Typeface.NORMAL);
                tvPosition.setText(HtmlCompat.fromHtml(getContext().getString(R.string.n_e_short_val, String.valueOf(cmgrs.getNorthing()), String.valueOf(cmgrs.getEasting())), HtmlCompat.FROM_HTML_MODE_COMPACT));
                break;
        }
        if (lastLocation != null) {
            // bearingTo gives degrees east of true north in the range -180 to 180; the int cast
            // truncates toward zero, so 45.9 becomes 45 and -10.7 becomes -10.
            int bearing = (int) lastLocation.bearingTo(location);
            tvDistanceBearing.setVisibility(VISIBLE);
            // distanceTo returns meters, which NamingTools formats with its unit.
            tvDistanceBearing.setText(HtmlCompat.fromHtml(getContext().getString(R.string.distance_bearing_east_short, NamingTools.getDistanceInDim(lastLocation.distanceTo(location)), String.valueOf(bearing)), HtmlCompat.FROM_HTML_MODE_COMPACT));
        } else {
            // Without a last location there is nothing to measure from, so the row is hidden.
            tvDistanceBearing.setVisibility(GONE);
        }
        ShareLayout llShare = findViewById(R.id.ll_share);
        llShare.updateDisplayType(displayType);
        llShare.updateLocation(location);
        // marker created geopoint stuff
        btnGeoPoint = findViewById(R.id.btn_marker_create_geopoint);
        setVisibility(VISIBLE);
    }

    public Button getBtnGeoPoint() {
        return btnGeoPoint;
    }
}

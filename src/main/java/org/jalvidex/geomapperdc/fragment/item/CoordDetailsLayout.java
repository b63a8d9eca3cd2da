/*
 * A LinearLayout that inflates its own coordinate rows and fills them from a Location.
 * updateValues gathers the zone, square, latitude and longitude views and hands them, with the
 * location, to the CoordinateDisplayFactory variant chosen by the display type string, which
 * writes the text. Two public methods resize every TextView in the tree to one of two dimension
 * resources.
 */
package org.jalvidex.geomapperdc.fragment.item;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.coordinate.factory.CoordinateDisplayFactory;

public class CoordDetailsLayout extends LinearLayout {

    public CoordDetailsLayout(Context context) {
        super(context);
        setupView(context);
    }

    public CoordDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public CoordDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public CoordDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context);
    }

    private void setupView(Context context) {
        // Inflated with this as root and attached, so the layout's views become children of this
        // LinearLayout and findViewById here can reach them.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.coord_details_layout, this);
    }

    public void setSatelliteTextSize() {
        setTextSize(this, R.dimen.text_size_pos);
    }

    public void setMarkerInfoTextSize() {
        setTextSize(this, R.dimen.text_size);
    }

    /**
     * Walks depth-first, recursing into nested ViewGroups before matching TextViews, so text at
     * any depth is resized. getDimension already returns pixels for the screen density, which is
     * why COMPLEX_UNIT_PX is passed; a scaled unit would apply the density a second time.
     */
    private void setTextSize(ViewGroup viewGroup, int size) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                setTextSize((ViewGroup) view, size);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
            }
        }
    }

    public void updateValues(Location location, String displayType) {

        // Views are looked up again on each call, not cached. The factory gets the zone container
        // and its value view, plus the label and value views for square, latitude and longitude.
        LinearLayout llkz = findViewById(R.id.ll_coord_details_zone); // llayout kwadrat/zona
        TextView tvkzv = findViewById(R.id.tv_coord_details_zone_value); // tvalue kwadrat/zona
        TextView tvkwadrat = findViewById(R.id.tv_coord_details_square);
        TextView tvkwadratv = findViewById(R.id.tv_coord_details_square_value);

        TextView tvlatitudet = findViewById(R.id.tv_coord_details_lat);
        TextView tvlatitude = findViewById(R.id.tv_coord_details_lat_value);
        TextView tvlongitudet = findViewById(R.id.tv_coord_details_lon);
        TextView tvlongitude = findViewById(R.id.tv_coord_details_lon_value);

        CoordinateDisplayFactory.getCDFactory(displayType).setCoordinatesFull(location, llkz, tvkzv, tvkwadrat, tvkwadratv, tvlatitudet, tvlatitude, tvlongitudet, tvlongitude);
    }
}

/*
 * Runs a map dialog where the user types a position in one of five coordinate systems (DMS, DD,
 * GK, UTM or MGRS) and jumps the map there. The displayType field holds the active system. The
 * coordinate radio group sets it, and it decides both which input layout is visible and which
 * converter the Locate button calls. Each getLatLngFrom... method parses its own fields, shows a
 * toast on bad input and returns a three-element array: latitude, longitude and a 1/0 success
 * flag. On success the Locate handler applies hemisphere signs where needed, passes the point to
 * the map fragment, moves the camera, hides the dialog and rewrites every other system's fields
 * with the same point.
 */
package org.jalvidex.geomapperdc.mapper.control;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateDMS;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateGK;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateMGRS;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateUTM;
import org.jalvidex.geomapperdc.coordinate.transformation.CoordinateTools;
import org.jalvidex.geomapperdc.coordinate.transformation.UTMTransformations;
import org.jalvidex.geomapperdc.fragment.item.CoordRadioGroup;
import org.jalvidex.geomapperdc.mapper.GeoMap;

/**
 * The only field of its own is displayType. All other state lives in the dialog's views, which
 * most methods look up again by id each time they run.
 */
public class GoToControl extends MapControl {

    /**
     * Holds one of "DMS", "DD", "GK", "UTM" or "MGRS". Locate and setCoordValues switch on it, and
     * setVisibilities treats any other value as "DMS".
     */
    private String displayType;

    /**
     * The dialog must be built before populateSpinner, setupListeners and setupCoordRadioGroup
     * run, because all three find their views through it.
     */
    public GoToControl(final GeoMap geoMap) {

        super(geoMap, R.id.btn_goto);

        layoutId = R.layout.location_goto;
        clMain = R.id.cl_main_gt;

        dialog = setupDialog(Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL);

        // Set before setupCoordRadioGroup so that the radio group starts with DD checked; until
        // the user picks another system, Locate reads the DD fields.
        displayType = "DD";

        // The UTM and MGRS band spinners get identical adapters, so a band letter has the same
        // position in both, which getIndex relies on when refilling them.
        populateSpinner(R.id.spinner_map_goto_zone_utm);
        populateSpinner(R.id.spinner_map_goto_zone_mgrs);

        setupListeners();
        setupCoordRadioGroup();
    }

    /**
     * Fills one band spinner with the letters of UTMTransformations.digraph1Array and gives it the
     * pass-through selection listener.
     */
    private void populateSpinner(int spinnerId) {

        Spinner spinner = dialog.findViewById(spinnerId);
        spinner.setOnItemSelectedListener(new CustomOnItemSelectedListener(this));

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(dialog.getContext(),
                android.R.layout.simple_spinner_item, UTMTransformations.digraph1Array);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        // Starts the spinner on the entry whose text equals the latitude-zone hint string, using
        // the adapter's own lookup of that text.
        spinner.setSelection(adapter.getPosition(dialog.getContext().getResources().
                getString(R.string.map_goto_hint_lat_zone)));
    }

    /**
     * Sets hints on every input field and wires the Locate button; the lambda captures the views
     * found here once, rather than looking them up on each click.
     */
    private void setupListeners() {

        EditText etLatD = dialog.findViewById(R.id.et_map_goto_latitude_d_value);
        EditText etLatM = dialog.findViewById(R.id.et_map_goto_latitude_m_value);
        EditText etLatS = dialog.findViewById(R.id.et_map_goto_latitude_s_value);
        EditText etLonD = dialog.findViewById(R.id.et_map_goto_longitude_d_value);
        EditText etLonM = dialog.findViewById(R.id.et_map_goto_longitude_m_value);
        EditText etLonS = dialog.findViewById(R.id.et_map_goto_longitude_s_value);

        RadioGroup rgLatDMS = dialog.findViewById(R.id.rg_map_goto_latitude_dms);
        RadioGroup rgLonDMS = dialog.findViewById(R.id.rg_map_goto_longitude_dms);

        EditText etLatDD = dialog.findViewById(R.id.et_map_goto_latitude_dd_value);
        EditText etLonDD = dialog.findViewById(R.id.et_map_goto_longitude_dd_value);

        RadioGroup rgLatDD = dialog.findViewById(R.id.rg_map_goto_latitude_dd);
        RadioGroup rgLonDD = dialog.findViewById(R.id.rg_map_goto_longitude_dd);

        EditText etNorthingGK = dialog.findViewById(R.id.et_map_goto_northing_gk_value);
        EditText etEastingGK = dialog.findViewById(R.id.et_map_goto_easting_gk_value);

        EditText etZoneUTM = dialog.findViewById(R.id.et_map_goto_zone_num_utm_value);
        Spinner spinnerUTM = dialog.findViewById(R.id.spinner_map_goto_zone_utm);
        EditText etNorthingUTM = dialog.findViewById(R.id.et_map_goto_northing_utm_value);
        EditText etEastingUTM = dialog.findViewById(R.id.et_map_goto_easting_utm_value);

        EditText etZoneMGRS = dialog.findViewById(R.id.et_map_goto_zone_num_mgrs_value);
        Spinner spinnerMGRS = dialog.findViewById(R.id.spinner_map_goto_zone_mgrs);
        EditText etSquareMGRS = dialog.findViewById(R.id.et_map_goto_square_mgrs_value);
        EditText etNorthingMGRS = dialog.findViewById(R.id.et_map_goto_northing_mgrs_value);
        EditText etEastingMGRS = dialog.findViewById(R.id.et_map_goto_easting_mgrs_value);

        Button btnLocate = dialog.findViewById(R.id.btn_map_goto_location);

        etLatD.setHint(R.string.map_goto_hint_d_latitude);
        etLatM.setHint(R.string.map_goto_hint_m_latitude);
        etLatS.setHint(R.string.map_goto_hint_s_latitude);
        etLonD.setHint(R.string.map_goto_hint_d_longitude);
        etLonM.setHint(R.string.map_goto_hint_m_longitude);
        etLonS.setHint(R.string.map_goto_hint_s_longitude);

        etLatDD.setHint(R.string.map_goto_hint_dd_latitude);
        etLonDD.setHint(R.string.map_goto_hint_dd_longitude);

        etNorthingGK.setHint(R.string.map_goto_hint_gk_northing);
        etEastingGK.setHint(R.string.map_goto_hint_gk_easting);

        etZoneUTM.setHint(R.string.map_goto_hint_long_zone);
        etNorthingUTM.setHint(R.string.map_goto_hint_utm_northing);
        etEastingUTM.setHint(R.string.map_goto_hint_utm_easting);

        etZoneMGRS.setHint(R.string.map_goto_hint_long_zone);
        etSquareMGRS.setHint(R.string.map_goto_hint_mgrs_square);
        etNorthingMGRS.setHint(R.string.map_goto_hint_mgrs_northing);
        etEastingMGRS.setHint(R.string.map_goto_hint_mgrs_easting);

        // On each click: pick the converter for displayType, stop silently if it reports failure
        // (it has already shown its toast), otherwise sign, move and sync the fields.
        btnLocate.setOnClickListener(v -> {
            // Defaults to the DD hemisphere groups; the DMS case below swaps in the DMS groups,
            // and the other systems never read these ids.
            int checkedLatId = rgLatDD.getCheckedRadioButtonId();
            int checkedLonId = rgLonDD.getCheckedRadioButtonId();
            // The converters fill index 0 with latitude, 1 with longitude and 2 with 1 for success
            // or 0 for failure. With no matching case the flag stays 0 and the click does nothing.
            double[] coords = new double[3];
            coords[2] = 0;

            boolean conversion = false;

            switch (displayType) {
                case "DMS":
                    checkedLatId = rgLatDMS.getCheckedRadioButtonId();
                    checkedLonId = rgLonDMS.getCheckedRadioButtonId();
                    coords = getLatLngFromDMS(etLatD, etLatM, etLatS, etLonD, etLonM, etLonS);
                    break;
                case "DD":
                    coords = getLatLngFromDD(etLatDD, etLonDD);
                    break;
                case "GK":
                    coords = getLatLngFromGK(etNorthingGK, etEastingGK);
                    break;
                case "UTM":
                    coords = getLatLngFromUTM(etZoneUTM, spinnerUTM, etNorthingUTM, etEastingUTM);
                    break;
                case "MGRS":
                    coords = getLatLngFromMGRS(etZoneMGRS, spinnerMGRS, etSquareMGRS, etNorthingMGRS, etEastingMGRS);
                    break;
            }

            double valueLat;
            double valueLng;

            // Only a flag of exactly 1 lets the rest of the handler run.
            if (coords[2] == 1) {
                valueLat = coords[0];
                valueLng = coords[1];
                conversion = true;
            } else {
                valueLat = 44.81791;
                valueLng = 20.45683;
            }

            if (conversion) {

                // DMS and DD fields hold unsigned magnitudes, so the sign comes from the checked
                // N/S and E/W buttons. GK, UTM and MGRS converters already return signed latitude
                // and longitude.
                if (displayType.equals("DMS") || displayType.equals("DD")) {
                    valueLat = setCardinality(valueLat, ((RadioButton) dialog.findViewById(checkedLatId)).getText());
                    valueLng = setCardinality(valueLng, ((RadioButton) dialog.findViewById(checkedLonId)).getText());
                }

                LatLng target = new LatLng(valueLat, valueLng);

                // The fragment's long-click handler gets the point before the camera moves onto
                // it. The dialog is hidden only inside this guard.
                if (geoMap != null) {
                    geoMap.getMapFragment().onGeoMapLongClick(target);
                    geoMap.getMap().moveCamera(CameraUpdateFactory.newLatLng(target));
                    dialog.hide();
                }

                // Runs even without geoMap, so the other systems' fields always show the converted
                // point after a successful Locate.
                setCoordValues(target);
            }
        });
    }

    /**
     * An empty field counts as 0. Checks run in a fixed order (latitude degrees, longitude
     * degrees, latitude minutes and seconds, longitude minutes and seconds), and only the first
     * failure gets a toast.
     */
    private double[] getLatLngFromDMS(EditText etLatD, EditText etLatM, EditText etLatS,
                                      EditText etLonD, EditText etLonM, EditText etLonS) {
        double[] coords = new double[3];
        coords[2] = 0;

        boolean wrongLat = false;
        boolean wrongLon = false;
        double valueLat;
        double valueLng;

        String latDS = etLatD.getText().toString().equals("") ? "0" : etLatD.getText().toString();
        String latMS = etLatM.getText().toString().equals("") ? "0" : etLatM.getText().toString();
        String latSS = etLatS.getText().toString().equals("") ? "0" : etLatS.getText().toString();
        String lonDS = etLonD.getText().toString().equals("") ? "0" : etLonD.getText().toString();
        String lonMS = etLonM.getText().toString().equals("") ? "0" : etLonM.getText().toString();
        String lonSS = etLonS.getText().toString().equals("") ? "0" : etLonS.getText().toString();

        double latD = decimalSeparatorFix(latDS);
        double latM = decimalSeparatorFix(latMS);
        double latS = decimalSeparatorFix(latSS);
        double lonD = decimalSeparatorFix(lonDS);
        double lonM = decimalSeparatorFix(lonMS);
        double lonS = decimalSeparatorFix(lonSS);

        // The boolean picks the latitude range (true) or the longitude range (false) inside
        // CoordinateTools.checkDCoordinate.
        if (!CoordinateTools.checkDCoordinate(latD, true)) {
            Toast.makeText(geoMap.getContext(), geoMap.getContext().getText(R.string.map_goto_wrong_latitude), Toast.LENGTH_LONG).show();
            wrongLat = true;
        } else if (!CoordinateTools.checkDCoordinate(lonD, false)) {
            Toast.makeText(geoMap.getContext(), geoMap.getContext().getText(R.string.map_goto_wrong_longitude), Toast.LENGTH_LONG).show();
            wrongLon = true;
        } else {
            if (!CoordinateTools.checkMSCoordinate(latM) || !CoordinateTools.checkMSCoordinate(latS)) {
                // The "Latitude " and "Longitude " prefixes are fixed text joined to the shared
                // minute/second error string.
                Toast.makeText(geoMap.getContext(), "Latitude " + geoMap.getContext().getText(R.string.map_goto_wrong_minute_second), Toast.LENGTH_LONG).show();
                wrongLat = true;
            } else if (!CoordinateTools.checkMSCoordinate(lonM) || !CoordinateTools.checkMSCoordinate(lonS)) {
                Toast.makeText(geoMap.getContext(), "Longitude " + geoMap.getContext().getText(R.string.map_goto_wrong_minute_second), Toast.LENGTH_LONG).show();
                wrongLon = true;
            }
        }

        if (wrongLat || wrongLon) {
            valueLat = 0;
            valueLng = 0;
        } else {
            // Degrees and minutes are cast to int, dropping any fraction: 44.9 degrees and 30.7
            // minutes become 44 and 30. Seconds keep their fraction, so 12.5 stays 12.5.
            CoordinateDMS coord = new CoordinateDMS((int) latD,
                            (int) latM, latS, (int) lonD, (int) lonM, lonS);

            valueLat = coord.getLatitude();
            valueLng = coord.getLongitude();
            coords[2] = 1;
        }
        coords[0] = valueLat;
        coords[1] = valueLng;
        return coords;
    }

    /**
     * Parses the two decimal-degree fields with empty meaning 0 and range-checks latitude first,
     * then longitude, showing at most one toast.
     */
    private double[] getLatLngFromDD(EditText etLatDD, EditText etLonDD) {

        double[] coords = new double[3];
        coords[2] = 0;

        boolean wrongLat = false;
        boolean wrongLon = false;

        String latDDS = etLatDD.getText().toString().equals("") ? "0" : etLatDD.getText().toString();
        String lonDDS = etLonDD.getText().toString().equals("") ? "0" : etLonDD.getText().toString();

        double latDD = decimalSeparatorFix(latDDS);
        double lonDD = decimalSeparatorFix(lonDDS);

        if (!CoordinateTools.checkDCoordinate(latDD, true)) {
            Toast.makeText(geoMap.getContext(), geoMap.getContext().getText(R.string.map_goto_wrong_latitude), Toast.LENGTH_LONG).show();
            wrongLat = true;
        } else if (!CoordinateTools.checkDCoordinate(lonDD, false)) {
            Toast.makeText(geoMap.getContext(), geoMap.getContext().getText(R.string.map_goto_wrong_longitude), Toast.LENGTH_LONG).show();
            wrongLon = true;
        }

        if (!wrongLat && !wrongLon) {
            coords[2] = 1;
        }

        // Both values are written even after a failed check. The Locate handler ignores them
        // because the flag stays 0.
        coords[0] = latDD;
        coords[1] = lonDD;

        return coords;
    }

    /**
     * Reads GK northing and easting, with empty meaning 0. Northing is checked first, so a bad
     * easting is reported only when the northing is valid.
     */
    private double[] getLatLngFromGK(EditText etNorthingGK, EditText etEastingGK) {

        double[] coords = new double[3];
        coords[2] = 0;

        boolean wrongX = false;
        boolean wrongY = false;
        double valueLat;
        double valueLng;

        String northingGKS = etNorthingGK.getText().toString().equals("") ? "0" : etNorthingGK.getText().toString();
        String eastingGKS = etEastingGK.getText().toString().equals("") ? "0" : etEastingGK.getText().toString();

        double northingGK = decimalSeparatorFix(northingGKS);
        double eastingGK = decimalSeparatorFix(eastingGKS);

        if (!CoordinateTools.checkGKCoordinate(northingGK, true)) {
            Toast.makeText(geoMap.getContext(), geoMap.getContext().getText(R.string.map_goto_wrong_gk_northing), Toast.LENGTH_LONG).show();
            wrongX = true;
        } else if (!CoordinateTools.checkGKCoordinate(eastingGK, false)) {
            Toast.makeText(geoMap.getContext(), geoMap.getContext().getText(R.string.map_goto_wrong_gk_easting), Toast.LENGTH_LONG).show();
            wrongY = true;
        }

        if (wrongX || wrongY) {
            valueLat = 0;
            valueLng = 0;
        } else {
            // The long casts truncate toward zero, so a northing of 4968123.9 reaches CoordinateGK
            // as 4968123.
            CoordinateGK coord = new CoordinateGK((long) northingGK, (long) eastingGK);

            valueLat = coord.getLatitude();
            valueLng = coord.getLongitude();
            coords[2] = 1;
        }

        coords[0] = valueLat;
        coords[1] = valueLng;

        return coords;
    }

    /**
     * Builds a UTM point from zone number, band letter, northing and easting. Only the zone is
     * range-checked here.
     */
    private double[] getLatLngFromUTM(EditText etZoneUTM, Spinner spinnerUTM,
                                      EditText etNorthingUTM, EditText etEastingUTM) {
        double[] coords = new double[3];

        // An empty zone falls back to "34". Text that is not an integer counts as zone 0, which
        // the range check below rejects.
        String zoneStr = etZoneUTM.getText().toString().equals("") ? "34" : etZoneUTM.getText().toString();
        // The band is the first character of the selected spinner text, so the spinner must have a
        // selection and its entries must be non-empty.
        String bandStr = spinnerUTM.getSelectedItem().toString();
        String northingUTM = etNorthingUTM.getText().toString().equals("") ? "0" : etNorthingUTM.getText().toString();
        String eastingUTM = etEastingUTM.getText().toString().equals("") ? "0" : etEastingUTM.getText().toString();

        int zone = zoneFix(zoneStr);
        char band = bandStr.charAt(0);
        double northingD = decimalSeparatorFix(northingUTM);
        double eastingD = decimalSeparatorFix(eastingUTM);

        // Rounds to the nearest metre: 4990000.5 becomes 4990001. A NaN from unreadable text
        // becomes 0 through Math.round.
        long northing = Math.round(northingD);
        long easting = Math.round(eastingD);

        // Zones outside 1 to 60 are rejected here, including the 0 that zoneFix returns for
        // non-numeric text. Any northing and easting pass through to CoordinateUTM unchecked.
        if (zone < 1 || zone > 60) {
            coords[2] = 0;
            Toast.makeText(geoMap.getContext(), geoMap.getContext().getText(R.string.map_goto_wrong_utm_zone), Toast.LENGTH_LONG).show();
        } else {
            CoordinateUTM coordUTM = new CoordinateUTM(zone, band, northing, easting);
            coords[0] = coordUTM.getLatitude();
            coords[1] = coordUTM.getLongitude();
            coords[2] = 1;
        }

        return coords;
    }

    /**
     * Same flow as the UTM converter, plus a 100 km square. An empty square field falls back to
     * "DQ", and an empty zone falls back to "34".
     */
    private double[] getLatLngFromMGRS(EditText etZoneMGRS, Spinner spinnerMGRS, EditText etSquareMGRS,
                                       EditText etNorthingMGRS, EditText etEastingMGRS) {
        double[] coords = new double[3];

        String zoneStr = etZoneMGRS.getText().toString().equals("") ? "34" : etZoneMGRS.getText().toString();
        String bandStr = spinnerMGRS.getSelectedItem().toString();
        String squareMGRS = etSquareMGRS.getText().toString().equals("") ? "DQ" : etSquareMGRS.getText().toString();
        String northingMGRS = etNorthingMGRS.getText().toString().equals("") ? "0" : etNorthingMGRS.getText().toString();
        String eastingMGRS = etEastingMGRS.getText().toString().equals("") ? "0" : etEastingMGRS.getText().toString();

        int zone = zoneFix(zoneStr);
        char band = bandStr.charAt(0);
        // Upper-casing lets a square typed as "dq" match the same square as "DQ".
        String square = squareMGRS.toUpperCase();
        double northingD = decimalSeparatorFix(northingMGRS);
        double eastingD = decimalSeparatorFix(eastingMGRS);

        // Rounded to whole metres the same way as in the UTM path: 512.6 becomes 513.
        long northing = Math.round(northingD);
        long easting = Math.round(eastingD);

        if (zone < 1 || zone > 60) {
            coords[2] = 0;
            Toast.makeText(geoMap.getContext(), geoMap.getContext().getText(R.string.map_goto_wrong_utm_zone), Toast.LENGTH_LONG).show();
        } else {
            CoordinateMGRS coordMGRS = new CoordinateMGRS(zone, band, square, northing, easting);
            coords[0] = coordMGRS.getLatitude();
            coords[1] = coordMGRS.getLongitude();
            coords[2] = 1;
        }

        return coords;
    }

    /**
     * Refills the four systems that are not active. The group the user just typed into is left
     * alone, so their exact entry stays in view.
     */
    private void setCoordValues(LatLng target) {

        switch (displayType) {
            case "DMS":
                setDDValues(target);
                setGKValues(target);
                setUTMValues(target);
                setMGRSValues(target);
                break;
            case "DD":
                setDMSValues(target);
                setGKValues(target);
                setUTMValues(target);
                setMGRSValues(target);
                break;
            case "GK":
                setDMSValues(target);
                setDDValues(target);
                setUTMValues(target);
                setMGRSValues(target);
                break;
            case "UTM":
                setDMSValues(target);
                setDDValues(target);
                setGKValues(target);
                setMGRSValues(target);
                break;
            case "MGRS":
                setDMSValues(target);
                setDDValues(target);
                setGKValues(target);
                setUTMValues(target);
                break;
        }
    }

    /**
     * Splits the point into degrees, minutes and seconds through CoordinateDMS. Seconds go through
     * CoordinateTools.sDFormat, while degrees and minutes are written as plain integers.
     */
    private void setDMSValues(LatLng target) {

        EditText etLatD = dialog.findViewById(R.id.et_map_goto_latitude_d_value);
        EditText etLatM = dialog.findViewById(R.id.et_map_goto_latitude_m_value);
        EditText etLatS = dialog.findViewById(R.id.et_map_goto_latitude_s_value);
        EditText etLonD = dialog.findViewById(R.id.et_map_goto_longitude_d_value);
        EditText etLonM = dialog.findViewById(R.id.et_map_goto_longitude_m_value);
        EditText etLonS = dialog.findViewById(R.id.et_map_goto_longitude_s_value);

        CoordinateDMS coord = new CoordinateDMS(target);

        etLatD.setText(String.valueOf(coord.getLatD()));
        etLatM.setText(String.valueOf(coord.getLatM()));
        etLatS.setText(CoordinateTools.sDFormat.format(coord.getLatS()));
        etLonD.setText(String.valueOf(coord.getLonD()));
        etLonM.setText(String.valueOf(coord.getLonM()));
        etLonS.setText(CoordinateTools.sDFormat.format(coord.getLonS()));
        // The fields hold magnitudes, as the Locate button reads them; the hemisphere buttons carry the sign.
        ((RadioGroup) dialog.findViewById(R.id.rg_map_goto_latitude_dms)).check(target.latitude < 0
                ? R.id.rg_map_goto_latitude_dms_s : R.id.rg_map_goto_latitude_dms_n);
        ((RadioGroup) dialog.findViewById(R.id.rg_map_goto_longitude_dms)).check(target.longitude < 0
                ? R.id.rg_map_goto_longitude_dms_w : R.id.rg_map_goto_longitude_dms_e);
    }

    /**
     * Writes absolute values and marks the hemisphere with the radio buttons: a latitude of -33.5
     * becomes "33.5" via ddDFormat with S checked. Zero counts as N or E.
     */
    private void setDDValues(LatLng target) {

        EditText etLatDD = dialog.findViewById(R.id.et_map_goto_latitude_dd_value);
        EditText etLonDD = dialog.findViewById(R.id.et_map_goto_longitude_dd_value);

        etLatDD.setText(CoordinateTools.ddDFormat.format(Math.abs(target.latitude)));
        etLonDD.setText(CoordinateTools.ddDFormat.format(Math.abs(target.longitude)));
        ((RadioGroup) dialog.findViewById(R.id.rg_map_goto_latitude_dd)).check(target.latitude < 0
                ? R.id.rg_map_goto_latitude_dd_s : R.id.rg_map_goto_latitude_dd_n);
        ((RadioGroup) dialog.findViewById(R.id.rg_map_goto_longitude_dd)).check(target.longitude < 0
                ? R.id.rg_map_goto_longitude_dd_w : R.id.rg_map_goto_longitude_dd_e);
    }

    /**
     * Writes the GK northing and easting that CoordinateGK computes from the point, each as its
     * String.valueOf text.
     */
    private void setGKValues(LatLng target) {

        EditText etNorthingGK = dialog.findViewById(R.id.et_map_goto_northing_gk_value);
        EditText etEastingGK = dialog.findViewById(R.id.et_map_goto_easting_gk_value);

        CoordinateGK coord = new CoordinateGK(target);

        etNorthingGK.setText(String.valueOf(coord.getNorthing()));
        etEastingGK.setText(String.valueOf(coord.getEasting()));
    }

    /**
     * Converts the point to UTM, then sets the zone number, band spinner, northing and easting
     * fields.
     */
    private void setUTMValues(LatLng target) {

        EditText etZoneUTM = dialog.findViewById(R.id.et_map_goto_zone_num_utm_value);
        Spinner spinnerUTM = dialog.findViewById(R.id.spinner_map_goto_zone_utm);
        EditText etNorthingUTM = dialog.findViewById(R.id.et_map_goto_northing_utm_value);
        EditText etEastingUTM = dialog.findViewById(R.id.et_map_goto_easting_utm_value);

        CoordinateUTM coordUTM = new CoordinateUTM(target);

        // The band char is turned into a one-letter String so it can be compared with the
        // spinner's entries.
        int bandIndex = getIndex(spinnerUTM, String.valueOf(coordUTM.getLatZone()));

        etZoneUTM.setText(String.valueOf(coordUTM.getLongZone()));
        spinnerUTM.setSelection(bandIndex);
        etNorthingUTM.setText(String.valueOf(coordUTM.getNorthing()));
        etEastingUTM.setText(String.valueOf(coordUTM.getEasting()));
    }

    /**
     * Same as the UTM refill, plus the 100 km square text from CoordinateMGRS.
     */
    private void setMGRSValues(LatLng target) {

        EditText etZoneMGRS = dialog.findViewById(R.id.et_map_goto_zone_num_mgrs_value);
        Spinner spinnerMGRS = dialog.findViewById(R.id.spinner_map_goto_zone_mgrs);
        EditText etSquareMGRS = dialog.findViewById(R.id.et_map_goto_square_mgrs_value);
        EditText etNorthingMGRS = dialog.findViewById(R.id.et_map_goto_northing_mgrs_value);
        EditText etEastingMGRS = dialog.findViewById(R.id.et_map_goto_easting_mgrs_value);

        CoordinateMGRS coordMGRS = new CoordinateMGRS(target);

        int bandIndex = getIndex(spinnerMGRS, String.valueOf(coordMGRS.getLatZone()));

        etZoneMGRS.setText(String.valueOf(coordMGRS.getLongZone()));
        spinnerMGRS.setSelection(bandIndex);
        etSquareMGRS.setText(coordMGRS.getSquare());
        etNorthingMGRS.setText(String.valueOf(coordMGRS.getNorthing()));
        etEastingMGRS.setText(String.valueOf(coordMGRS.getEasting()));
    }

    /**
     * Negates the value only when the button text equals "S" or "W": 20.5 with "W" gives -20.5.
     * Any other text, such as "N" or "E", returns it unchanged.
     */
    private double setCardinality(double value, CharSequence cardinality) {

        if (cardinality.equals("S") || cardinality.equals("W"))
            value = -1 * value;
        return value;
    }

    /**
     * Checks the radio button for the starting displayType, then keeps displayType in sync with
     * the group so Locate reads the right fields.
     */
    private void setupCoordRadioGroup() {

        CoordRadioGroup crg = dialog.findViewById(R.id.map_goto_coord_radio_group);


        if (displayType != null) {
            crg.setCheckedType(displayType);
        }

        // The group's own setCoordType records the choice and getDisplayType supplies the new
        // string. setVisibilities must run after displayType is updated, since it switches on that
        // field.
        crg.setListener((radioGroup, checkedId) -> {
            crg.setCoordType(checkedId, ((RadioButton) radioGroup.findViewById(checkedId)).isChecked());
            displayType = crg.getDisplayType();

            setVisibilities();
        });
    }

    /**
     * Shows exactly one of the five input layouts and hides the other four, according to
     * displayType.
     */
    private void setVisibilities() {

        LinearLayout dmsLayout = dialog.findViewById(R.id.ll_goto_dms);
        LinearLayout dDLayout = dialog.findViewById(R.id.ll_goto_dd);
        LinearLayout gKLayout = dialog.findViewById(R.id.ll_goto_gk);
        LinearLayout uTMLayout = dialog.findViewById(R.id.ll_goto_utm);
        LinearLayout mGRSLayout = dialog.findViewById(R.id.ll_goto_mgrs);

        switch (displayType) {
            case "DMS":
            // An unrecognised displayType falls into the DMS branch, so some layout is always
            // visible.
            default:
                dmsLayout.setVisibility(View.VISIBLE);

                dDLayout.setVisibility(View.GONE);
                gKLayout.setVisibility(View.GONE);
                uTMLayout.setVisibility(View.GONE);
                mGRSLayout.setVisibility(View.GONE);
                break;
            case "DD":
                dDLayout.setVisibility(View.VISIBLE);

                dmsLayout.setVisibility(View.GONE);
                gKLayout.setVisibility(View.GONE);
                uTMLayout.setVisibility(View.GONE);
                mGRSLayout.setVisibility(View.GONE);
                break;
            case "GK":
                gKLayout.setVisibility(View.VISIBLE);

                dmsLayout.setVisibility(View.GONE);
                dDLayout.setVisibility(View.GONE);
                uTMLayout.setVisibility(View.GONE);
                mGRSLayout.setVisibility(View.GONE);
                break;
            case "UTM":
                uTMLayout.setVisibility(View.VISIBLE);

                dmsLayout.setVisibility(View.GONE);
                dDLayout.setVisibility(View.GONE);
                gKLayout.setVisibility(View.GONE);
                mGRSLayout.setVisibility(View.GONE);
                break;
            case "MGRS":
                mGRSLayout.setVisibility(View.VISIBLE);

                dmsLayout.setVisibility(View.GONE);
                dDLayout.setVisibility(View.GONE);
                gKLayout.setVisibility(View.GONE);
                uTMLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Scans every entry and keeps the last one equal to myString. Returns 0 when none match, which
     * selects the first band instead of throwing.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(myString)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Attached to both band spinners. The band is read with getSelectedItem when Locate is
     * pressed, so selection events need no handling.
     */
    public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Set once by the constructor; neither callback reads it.
         */
        GoToControl goToControl;

        CustomOnItemSelectedListener(GoToControl goToControl) {
            this.goToControl = goToControl;
        }

        /**
         * Empty on purpose: picking a band only changes the spinner's state until the next Locate
         * click.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * A zone that is not a whole number gives 0, which the zone range checks reject.
     */
    private int zoneFix(String zone) {
        try {
            // Integer.valueOf rejects signs and spaces inside the digits: " 34" and "3.4" both
            // give 0.
            return Integer.valueOf(zone);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Accepts a comma as the decimal separator, so "44,5" parses as 44.5. Text that is still not a
     * number, such as "1,234.5" turning into "1.234.5", gives NaN, which the DMS, DD and GK checks
     * reject. UTM and MGRS round it to 0, as they do an empty field.
     */
    private double decimalSeparatorFix(String coord) {

        // Every comma is replaced, not just the first, so "1,5,0" becomes "1.5.0" and fails to
        // parse.
        if (coord.contains(",")) {
            coord = coord.replace(",", ".");
        }

        try {
            return Double.parseDouble(coord);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}

/*
 * Lets the user pick a type, comment and numbers for a new geo point, and returns them to the
 * caller as the activity result. onCreate builds the label-to-icon map, fills the spinner from its
 * keys and shows the obs number from settings; picking a spinner entry swaps the icon. The obs,
 * sub and subA numbers can be changed through SubItemSetter, and a clash with a stored point opens
 * GeoPointChecker. Both dialogs report back through setBasicGeoPointData, which keeps sub, subA
 * and the replace choice in fields. onAddPointClick then either opens the checker or finishes with
 * RESULT_OK and the extras.
 */
package org.jalvidex.geomapperdc.recorder.adder;

import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.recorder.TrackRecorder;
import org.jalvidex.geomapperdc.recorder.reader.JSONFileReader;
import org.jalvidex.geomapperdc.tool.helper.Diak;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;
import org.jalvidex.geomapperdc.tool.icon.GeoPointIconFactory;

public class AddGeoPointActivity extends AppCompatActivity implements SubItemSetter.OnDataChangeListener,
        GeoPointChecker.OnDataChangeListener {

    private static final String TAG = "AddGeoPointActivity";
    /**
     * Label to icon name map, static so the static getGeoPointIconInString can read it; rebuilt on
     * each onCreate.
     */
    private static Map<String, String> types;
    /**
     * Resources kept statically and passed to the icon factory in replaceImage.
     */
    private static Resources res;
    /**
     * Upper bound in pixels for the icon's width and height.
     */
    private final int ICO_DIM = 150;
    private Diak logger = Diak.getInstance();
    private Hal9000 hal9000 = Hal9000.getInstance();
    private PathFinder pathFinder = PathFinder.getInstance();

    private Location location;
    /**
     * Sub and subA of the point being added have no field on this screen and change only through
     * the dialogs; they start as 0 and empty.
     */
    private int sub;
    private String subA;
    /**
     * Set from the last dialog result; true only when the user chose to replace an existing point.
     */
    private boolean replace;
    // The numbers that replace was chosen for.
    private BasicGeoPointData replaced;
    public static final String EXTRA_NAME_OBS = "obs";
    public static final String EXTRA_NAME_SUB = "sub";
    public static final String EXTRA_NAME_SUB_A = "subA";
    public static final String EXTRA_NAME_TYPE = "type";
    public static final String EXTRA_NAME_COMMENT = "comment";
    public static final String EXTRA_NAME_LOCATION = "location";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger.dev("INFO", TAG, "onCreate.");
        super.onCreate(savedInstanceState);
        // Types from the type file come first; custom types from the device config are added after
        // them, and a custom label equal to an existing one replaces that label's icon name.
        types = getTypesDataFromJSON();
        types.putAll(getTypeDataFromDevice());
        res = getResources();
        setContentView(R.layout.activity_add_geo_point);
        Toolbar toolbar = findViewById(R.id.toolbar_add_point);
        setSupportActionBar(toolbar);

        // The extras bundle must exist or this throws; the location inside it may be null and is
        // then left out of the result.
        location = (Location) Objects.requireNonNull(getIntent().getExtras()).get(EXTRA_NAME_LOCATION);
        sub = 0;
        subA = "";

        setTitle(getResources().getString(R.string.add_geo_point_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupChangeObsSubListener();
        String[] choices;
        // Spinner entries follow the map's key order, so the first key is the one selected at
        // start.
        choices = types.keySet().toArray(new String[0]);
        Spinner spinner = findViewById(R.id.spinner_point_type);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, choices);
        spinner.setAdapter(typeAdapter);
        setupSpinnerListener();
    }

    private void setupChangeObsSubListener() {

        EditText obsPoint = findViewById(R.id.et_obs_value);
        Button changeObsSub = findViewById(R.id.btn_change_obs_sub);

        // The obs field starts from the saved settings number, and the user may still edit it
        // directly.
        int loadedObs = hal9000.getSettings().getObsNo();
        obsPoint.setText(String.valueOf(loadedObs));

        changeObsSub.setOnClickListener(view -> {
            // The activity is both context and listener, so the chosen numbers come back through
            // sendDataFromSubItemSetter.
            SubItemSetter setter = new SubItemSetter(this, this);
            setter.show();
        });
    }

    /**
     * Reads the types from the type file, and falls back to the built-in set when the file has no
     * JSON or yields no types.
     */
    private Map<String, String> getTypesDataFromJSON() {
        @NonNull Map<String, String> types = new LinkedHashMap<>();
        JSONFileReader reader;
        reader = new JSONFileReader(pathFinder.getTypeFile());
        if (reader.getJson() != null) {
            types = reader.getGeoPointTypes();
        }
        if (types.isEmpty()) {
            return getDefaultTypeValues();
        }
        return types;
    }

    /**
     * Reads custom types from the config folder under the internal path; returns an empty map when
     * that file has no JSON.
     */
    private Map<String, String> getTypeDataFromDevice() {
        @NonNull Map<String, String> customTypes = new LinkedHashMap<>();
        JSONFileReader reader;
        File configDir = new File(hal9000.getPathInternal() + File.separator +
                pathFinder.getConfigPath());
        reader = new JSONFileReader(configDir, pathFinder.getCustomTypesFile());
        if (reader.getJson() != null) {
            customTypes = reader.getGeoPointTypes();
        }
        return customTypes;
    }

    /**
     * Built-in label to icon name pairs in spinner order; the last entry uses the factory's
     * constant for the other icon.
     */
    private Map<String, String> getDefaultTypeValues() {
        @NonNull Map<String, String> types = new LinkedHashMap<>();
        types.put("Start", "ic_marker_start");
        types.put("End", "ic_marker_end");
        types.put("Crossroad", "ic_marker_crossroad");
        types.put("RestPlace", "ic_marker_restplace");
        types.put("Spring", "ic_marker_spring");
        types.put("Viewpoint", "ic_marker_viewpoint");
        types.put("Peak", "ic_marker_peak");
        types.put("Other", GeoPointIconFactory.ICO_OTHER_STRING);
        return types;
    }

    public void onAddPointClick(View view) {
        TrackRecorder recorder = hal9000.getRecorder();
        EditText obsView = findViewById(R.id.et_obs_value);
        int obs;
        // An empty or non-numeric field adds nothing and leaves the form open.
        try {
            obs = Integer.parseInt(String.valueOf(obsView.getText()));
        } catch (NumberFormatException e) {
            return;
        }
        // The check is made per project from settings. Example: the checker returned obs 5, sub 0,
        // subA "" with replace; a later click with those same values skips the check, but obs 6 is
        // checked again.
        String project = hal9000.getSettings().getProject();
        // Once a dialog has set replace to true, the existence check is skipped for the numbers it
        // was set for.
        if (recorder.checkIfGeoPointExists(obs, sub, subA, project)
                && !(replace && new BasicGeoPointData(obs, sub, subA, true).equals(replaced))) {
            // The checker is shown first and then given its start values; setStartValues also
            // prefills its custom obs field with the next free obs number.
            GeoPointChecker checker = new GeoPointChecker(this, this);
            checker.show();
            checker.setStartValues(obs, sub, subA);
        } else {
            createNewGeoPointIntent(obs);
        }
    }

    private void createNewGeoPointIntent(int obs) {
        Spinner typeView = findViewById(R.id.spinner_point_type);
        // The type sent back is the selected spinner label, not the icon name.
        String type = typeView.getSelectedItem().toString();

        EditText commentView = findViewById(R.id.et_point_comment);
        String comment = commentView.getText().toString();
        Intent data = new Intent();
        data.putExtra(EXTRA_NAME_OBS, obs);
        data.putExtra(EXTRA_NAME_SUB, sub);
        data.putExtra(EXTRA_NAME_SUB_A, subA);
        data.putExtra(EXTRA_NAME_TYPE, type);
        data.putExtra(EXTRA_NAME_COMMENT, comment);
        if (location != null) {
            data.putExtra(EXTRA_NAME_LOCATION, location);
        }
        // The caller receives obs, sub, subA, type and comment, plus the location when one was
        // passed in.
        setResult(RESULT_OK, data);
        finish();
    }

    private void setupSpinnerListener() {
        final Spinner typeView = findViewById(R.id.spinner_point_type);
        typeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedLabel = parent.getItemAtPosition(position).toString();
                // A label that is missing from the map gives an empty icon name, which is passed
                // on to the factory as it is.
                String imageType = getGeoPointIconInString(selectedLabel);
                replaceImage(imageType);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                //nothing to do here
            }
        });
    }

    private void replaceImage(final String imageType) {

        ImageView icon = findViewById(R.id.iv_point_type);
        icon.setAdjustViewBounds(true);
        icon.setMaxHeight(ICO_DIM);
        icon.setMaxWidth(ICO_DIM);
        // The factory is chosen by the icon name, and it sets the icon on the view using the map
        // and the resources.
        GeoPointIconFactory.getGeoPointIconFactory(imageType).setImageViewIcon(icon,
                imageType, types, res);
    }

    /**
     * Static lookup: returns the icon name for a label, or an empty string when the map is not
     * built yet or the label is absent.
     */
    public static String getGeoPointIconInString(final String typeLabel) {
        String imageType = "";
        if (types != null) {
            if (types.containsKey(typeLabel)) {
                imageType = types.get(typeLabel);
            }
        }
        return imageType;
    }

    @Override
    public void sendDataFromSubItemSetter(BasicGeoPointData geoPointData) {
        setBasicGeoPointData(geoPointData);
    }

    @Override
    public void sendDataFromGeoPointChecker(BasicGeoPointData geoPointData) {
        setBasicGeoPointData(geoPointData);
    }

    /**
     * Shared by both dialog callbacks: writes obs into the field, keeps sub and subA in fields,
     * and records replace together with the whole result so that onAddPointClick can compare
     * against it.
     */
    private void setBasicGeoPointData(BasicGeoPointData geoPointData) {
        EditText obsView = findViewById(R.id.et_obs_value);
        obsView.setText(String.valueOf(geoPointData.getObsPoint()));
        sub = geoPointData.getSubItem();
        subA = geoPointData.getSubItemA();
        replace = geoPointData.isReplace();
        replaced = geoPointData;
    }

}

/*
 * Builds the map settings dialog and wires its widgets to the map and the shared settings. One
 * checkbox passes its state to the map fragment's hide-controls flag, nine others each fade one
 * on-screen control (the zoom box covers both zoom buttons), and a toggle button sets all nine
 * boxes at once so that their own listeners do the fading. A radio group writes the chosen
 * coordinate display type into the Hal9000 settings, where LocationInfo reads it on its next
 * redraw.
 */
package org.jalvidex.geomapperdc.mapper.control;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.fragment.item.CoordRadioGroup;
import org.jalvidex.geomapperdc.mapper.GeoMap;

public class MapSettingsControl extends MapControl {
    private Hal9000 storageLocator = Hal9000.getInstance();

    private ToggleButton toggleButton;

    public MapSettingsControl(GeoMap geoMap) {
        super(geoMap, R.id.btn_settings);
        // layoutId and clMain must be set before setupDialog inflates the layout; the listener
        // setup needs the dialog's views, so it comes after.
        layoutId = R.layout.map_settings;
        clMain = R.id.cl_main_ms;
        dialog = setupDialog(Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL);
        setupListeners();
        setupCoordRadioGroup();
    }

    private void setupListeners() {
        CheckBox cb_map_tap = dialog.findViewById(R.id.cb_map_tap);
        cb_map_tap.setOnCheckedChangeListener((btn, b) -> {
            // The checked state goes straight to setHideControls; nothing here reads the
            // fragment's current value, so the box starts from the layout's default state.
            geoMap.getMapFragment().setHideControls(b);
        });
        CheckBox cb_map_controls_goto = dialog.findViewById(R.id.cb_map_controls_goto);
        CheckBox cb_map_controls_follow = dialog.findViewById(R.id.cb_map_controls_follow);
        CheckBox cb_map_controls_location = dialog.findViewById(R.id.cb_map_controls_location);
        CheckBox cb_map_controls_layers = dialog.findViewById(R.id.cb_map_controls_layers);
        CheckBox cb_map_controls_info = dialog.findViewById(R.id.cb_map_controls_info);
        CheckBox cb_map_controls_zoom = dialog.findViewById(R.id.cb_map_controls_zoom);
        CheckBox cb_map_controls_transparency = dialog.findViewById(R.id.cb_map_controls_transparency);
        CheckBox cb_map_controls_marker = dialog.findViewById(R.id.cb_map_controls_marker);
        CheckBox cb_map_controls_recording = dialog.findViewById(R.id.cb_map_controls_recording);
        // Each box passes its checked state to fade on the matching control that GeoMap holds;
        // what the boolean means is decided by fade.
        cb_map_controls_goto.setOnCheckedChangeListener((btn, b) ->
                geoMap.getGoToControl().fade(b));
        cb_map_controls_follow.setOnCheckedChangeListener((btn, b) ->
                geoMap.getFollow().fade(b));
        cb_map_controls_location.setOnCheckedChangeListener((btn, b) ->
                geoMap.getLocationControl().fade(b));
        cb_map_controls_layers.setOnCheckedChangeListener((btn, b) ->
                geoMap.getLayerSwitcher().fade(b));
        cb_map_controls_info.setOnCheckedChangeListener((btn, b) ->
                geoMap.getLocationInfo().fade(b));
        cb_map_controls_zoom.setOnCheckedChangeListener((btn, b) -> {
            geoMap.getZoomIn().fade(b);
            geoMap.getZoomOut().fade(b);
        });
        cb_map_controls_transparency.setOnCheckedChangeListener((btn, b) ->
                geoMap.getLayerTransparency().fade(b));
        cb_map_controls_marker.setOnCheckedChangeListener((btn, b) ->
                geoMap.getMarkerControl().fade(b));
        cb_map_controls_recording.setOnCheckedChangeListener((btn, b) ->
                geoMap.getRecorderControl().fade(b));

        toggleButton = dialog.findViewById(R.id.tb_map_controls);
        // The toggle's new state is copied to every box; setChecked notifies a box's listener only
        // when its state actually changes, so boxes already in that state are not faded again.
        toggleButton.setOnClickListener((View v) -> {
            boolean checked = ((ToggleButton) v).isChecked();
            cb_map_controls_goto.setChecked(checked);
            cb_map_controls_follow.setChecked(checked);
            cb_map_controls_location.setChecked(checked);
            cb_map_controls_layers.setChecked(checked);
            cb_map_controls_info.setChecked(checked);
            cb_map_controls_zoom.setChecked(checked);
            cb_map_controls_transparency.setChecked(checked);
            cb_map_controls_marker.setChecked(checked);
            cb_map_controls_recording.setChecked(checked);
        });
    }

    private void setupCoordRadioGroup() {
        CoordRadioGroup coordinateTypeRadio =
                dialog.findViewById(R.id.map_settings_coord_radio_group);
        // The current setting is selected before the listener is attached, so this initial
        // selection does not go through the listener below.
        coordinateTypeRadio.setCheckedType(storageLocator.getSettings().getCoordinateDisplay());
        coordinateTypeRadio.setListener((radioGroup, checkedId) -> {
            RadioButton radioButton = radioGroup.findViewById(checkedId);
            // The group is told which id changed and that button's state, then the type the group
            // reports is stored in settings.
            coordinateTypeRadio.setCoordType(checkedId, radioButton.isChecked());
            storageLocator.getSettings().setCoordinateDisplay(coordinateTypeRadio.getDisplayType());
        });
    }

    public ToggleButton getToggleButton() {
        return toggleButton;
    }
}

/*
 * Shows the current position fix (coordinates, accuracy, elevation, speed, bearing and time since
 * the fix) together with recording status, and offers toggles for location and recording plus a
 * button to add a point. onViewCreated wires the buttons, reads the coordinate display type from
 * settings, prepares the share layout and coordinate radio group, then draws the last known
 * location. onResume registers the fragment with the updater and resyncs the toggles and recording
 * data. The location and displayType fields are shared state: updateValues stores a fix, setValues
 * renders it, and the radio group listener changes the display type and redraws.
 */
package org.jalvidex.geomapperdc.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.fragment.item.CoordDetailsLayout;
import org.jalvidex.geomapperdc.fragment.item.CoordRadioGroup;
import org.jalvidex.geomapperdc.fragment.item.ShareLayout;
import org.jalvidex.geomapperdc.tool.NamingTools;
import org.jalvidex.geomapperdc.tool.TimeTools;

public class PositionFragment extends Fragment {
    private Hal9000 hal9000 = Hal9000.getInstance();
    /**
     * Most recent non-null fix; stays null until updateValues receives one, which is why the radio
     * listener checks it before redrawing.
     */
    private Location location;
    private String displayType;
    private Chronometer chronometerUpdateTime;
    private Chronometer chronometerRecTime;
    private ShareLayout shareLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_position, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = this.getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.position_fragment_title));

        chronometerUpdateTime = getActivity().findViewById(R.id.chronometer_position_update_time);
        // "%s" shows only the elapsed time with no surrounding text.
        chronometerUpdateTime.setFormat("%s");
        chronometerUpdateTime.setOnChronometerTickListener(c -> chronometerUpdateTime = c);

        chronometerRecTime = getActivity().findViewById(R.id.chronometer_position_recording_time);
        chronometerRecTime.setFormat("%s");
        chronometerRecTime.setOnChronometerTickListener(c -> chronometerRecTime = c);

        setupLocationToggleButtonListener();
        setupAddButtonListener();
        setupRecordToggleButtonListener();

        // Read before setupShareLayout and setupCoordRadioGroup because both use displayType.
        displayType = hal9000.getSettings().getCoordinateDisplay();
        setupShareLayout();
        setupCoordRadioGroup();
        // Runs last so shareLayout is already assigned when setValues passes it the location.
        updateValues(hal9000.getLastLocation());
    }

    private void setupRecordToggleButtonListener() {
        ToggleButton recordingToggleButton = getActivity().findViewById(R.id.tb_recording);
        recordingToggleButton.setOnClickListener(view -> {
            // The toggle's new checked state decides start or stop, and the recording panel is
            // refreshed afterwards in both cases.
            if (((ToggleButton) view).isChecked()) {
                hal9000.getRecorder().startRecording();
            } else {
                hal9000.getRecorder().stopRecording();
            }
            updateRecordingData();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands this fragment to the updater obtained from Hal9000 on every resume.
        hal9000.getUpdater().setPositionFragment(this);
        setupToggleButtonState();
        updateRecordingData();
    }

    /**
     * Public so it can be called from outside the fragment. While recording, it shows the start
     * time and distance and sets the recording chronometer to count from the recorder's start;
     * otherwise it only stops the chronometer and leaves the last texts in place.
     */
    public void updateRecordingData(){
        if (hal9000.isRecording()) {
            TextView recStartText = getActivity().findViewById(R.id.tv_pos_start_value);
            TextView recLengText = getActivity().findViewById(R.id.tv_pos_length_value);

            final long startTime = hal9000.getRecorder().getStart();
            recStartText.setText(TimeTools.POINT_TIME_FORMATTER.format(startTime));
            recLengText.setText(NamingTools.getDistanceInDim(hal9000.getRecorder().getDistance()));

            long millis = System.currentTimeMillis() - startTime;
            // Converts a wall-clock start into the elapsedRealtime base the Chronometer counts
            // from: if recording began 90000 ms ago, the base is now minus 90000 and the display
            // reads 01:30.
            chronometerRecTime.setBase(SystemClock.elapsedRealtime() - millis);
            chronometerRecTime.start();
        } else {
            chronometerRecTime.stop();
        }
    }
    private void setupToggleButtonState() {
        // Skips the update when the fragment has no view yet.
        if (this.getView() != null) {
            ToggleButton locationToggleButton = getActivity().findViewById(R.id.tb_location);
            ToggleButton recordingToggleButton = getActivity().findViewById(R.id.tb_recording);
            boolean locationEnabled = hal9000.mLocationService.isLocationEnabled();
            locationToggleButton.setChecked(locationEnabled);
            // Recording can only be toggled while location is enabled; its checked state mirrors
            // whether Hal9000 reports recording.
            recordingToggleButton.setEnabled(locationEnabled);
            recordingToggleButton.setChecked(hal9000.isRecording());
        }
    }

    private void setupCoordRadioGroup() {
        CoordRadioGroup radioGroup = getView().findViewById(R.id.pos_coord_radio_group);
        // With no saved display type, the group keeps its layout default.
        if (displayType != null) {
            radioGroup.setCheckedType(displayType);
        }
        radioGroup.setListener((rGroup, id) -> {
            // The group's type is updated first, then read back, saved to settings and passed to
            // the share layout; the values are redrawn only if a fix exists.
            radioGroup.setCoordType(id, ((RadioButton) rGroup.findViewById(id)).isChecked());
            displayType = radioGroup.getDisplayType();
            hal9000.getSettings().setCoordinateDisplay(displayType);
            shareLayout.updateDisplayType(displayType);
            if (location != null) setValues();
        });
    }

    private void setupShareLayout() {
        shareLayout = getView().findViewById(R.id.pos_share_layout);
        shareLayout.updateDisplayType(displayType);
        shareLayout.updateLocation(location);
    }

    private void setupAddButtonListener() {
        Button add_mark = getActivity().findViewById(R.id.btn_position_add_point);
        if (add_mark != null) {
            add_mark.setOnClickListener(view -> hal9000.getRecorder().startAddGeoPointActivity());
        }
    }

    private void setupLocationToggleButtonListener() {
        ToggleButton locationToggleButton = getActivity().findViewById(R.id.tb_location);
        locationToggleButton.setOnClickListener(view -> {
            // Sets the location-enabling flag on Hal9000 and opens the system location settings;
            // setupToggleButtonState sets the toggle's checked state again from the location
            // service when the fragment resumes.
            hal9000.setLocationEnabling(true);
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        });
    }

    public void updateValues(Location location){
        // A null fix is ignored and the previous one stays displayed.
        if(location != null) {
            this.location = location;
            setValues();
        }
    }

    private void setValues(){
        TextView acc_view = getActivity().findViewById(R.id.tv_pos_accuracy_value);
        TextView alt_view = getActivity().findViewById(R.id.tv_pos_elevation_value);
        TextView spe_view = getActivity().findViewById(R.id.tv_pos_speed_value);
        TextView bea_view = getActivity().findViewById(R.id.tv_pos_bearing_value);
        displayType = hal9000.getSettings().getCoordinateDisplay();
        CoordDetailsLayout coordDetailsLayout = getView().findViewById(R.id.pos_coord_details_layout);
        coordDetailsLayout.updateValues(location, displayType);
        acc_view.setText(getString(R.string.accuracy_val, String.valueOf(location.getAccuracy())));
        alt_view.setText(getString(R.string.accuracy_val, String.valueOf(location.getAltitude())));
        spe_view.setText(getString(R.string.speed_val, String.valueOf(location.getSpeed())));
        bea_view.setText(getString(R.string.bearing_val, String.valueOf(location.getBearing())));

        long millis = System.currentTimeMillis() - location.getTime();
        // Same base calculation as the recording chronometer, but using the fix's own timestamp,
        // so the display shows the age of the fix.
        chronometerUpdateTime.setBase(SystemClock.elapsedRealtime() - millis);
        chronometerUpdateTime.start();

        // The vertical, speed and bearing accuracy getters on Location exist only from API 26
        // (Android O), so below that these three fields are not filled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TextView alt_view_acc = getActivity().findViewById(R.id.tv_pos_elevation_accuracy);
            TextView spe_view_acc = getActivity().findViewById(R.id.tv_pos_speed_accuracy);
            TextView bea_view_acc = getActivity().findViewById(R.id.tv_pos_bearing_accuracy);

            alt_view_acc.setEnabled(true);
            spe_view_acc.setEnabled(true);
            bea_view_acc.setEnabled(true);

            alt_view_acc.setText(getString(R.string.accuracy_value, String.valueOf(location.getVerticalAccuracyMeters())));
            spe_view_acc.setText(getString(R.string.accuracy_value, String.valueOf(location.getSpeedAccuracyMetersPerSecond())));
            bea_view_acc.setText(getString(R.string.accuracy_value, String.valueOf(location.getBearingAccuracyDegrees())));
        }
        if(shareLayout != null) shareLayout.updateLocation(location);
    }
}

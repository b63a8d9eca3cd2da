/*
 * Shows the current fix in a centered dialog: coordinates in the display format chosen in
 * settings, altitude, speed, accuracy, the age of the fix as a running chronometer and, while
 * recording, the recording start, distance and running time. The constructor builds the dialog,
 * registers this object with the updater held by Hal9000 when one exists, and fills the values
 * from the last stored location. Later fixes arrive through updateValues, which keeps the last
 * non-null location and redraws every field from it.
 */
package org.jalvidex.geomapperdc.mapper.control;

import android.location.Location;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.coordinate.factory.CoordinateDisplayFactory;
import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.tool.NamingTools;
import org.jalvidex.geomapperdc.tool.TimeTools;

public class LocationInfo extends MapControl {
    private Hal9000 storageLocator = Hal9000.getInstance();

    /**
     * Last non-null fix passed to updateValues; setValues reads it, so it must be set before
     * setValues runs.
     */
    private Location location;
    // additionally we are going to work with some time stamps
    private Chronometer chronometerLastUpdate;
    private Chronometer chronometerRecTime;

    public LocationInfo(GeoMap geoMap) {
        super(geoMap, R.id.btn_info);
        // layoutId and clMain must be set before setupDialog, which inflates layoutId into the new
        // dialog; the chronometers below can only be found once the dialog exists.
        layoutId = R.layout.location_info;
        clMain = R.id.cl_main_li;
        dialog = setupDialog(Gravity.CENTER, Gravity.CENTER);
        location = null;
        chronometerLastUpdate = setupChronometer(R.id.chronometer_info_update_time);
        chronometerRecTime = setupChronometer(R.id.chronometer_recording_time);

        // after initialization we try to reference this object into updater
        if (storageLocator.getUpdater() != null) {
            storageLocator.getUpdater().setLocationInfo(this);
        }
        // A null last location is ignored by updateValues, so the fields keep the layout's
        // contents until the first fix arrives.
        updateValues(storageLocator.getLastLocation());
    }

    private Chronometer setupChronometer(int id) {
        Chronometer chronometer = dialog.findViewById(id);
        // The format holds only the placeholder, so the chronometer shows just its elapsed time
        // with no extra text.
        chronometer.setFormat("%s");
        return chronometer;
    }

    public void updateValues(Location location) {
        if (location != null) {
            this.location = location;
            setValues();
        }
    }

    private void setValues() {
        // coordinates
        LinearLayout ll_info_zone = dialog.findViewById(R.id.ll_info_zone);
        TextView tv_info_zone = dialog.findViewById(R.id.tv_info_zone_value);
        TextView tv_info_square = dialog.findViewById(R.id.tv_info_square);
        TextView tv_info_square_value = dialog.findViewById(R.id.tv_info_square_value);
        TextView tv_info_latitude = dialog.findViewById(R.id.tv_latitude);
        TextView tv_info_latitude_value = dialog.findViewById(R.id.tv_latitude_value);
        TextView tv_info_longitude = dialog.findViewById(R.id.tv_longitude);
        TextView tv_info_longitude_value = dialog.findViewById(R.id.tv_longitude_value);
        // set coordinates based on current settings
        CoordinateDisplayFactory cdf = CoordinateDisplayFactory.getCDFactory(storageLocator.getSettings().getCoordinateDisplay());
        // Every coordinate view is handed to the factory chosen by the current display setting, so
        // a changed setting shows up on the next update.
        cdf.setCoordinatesFull(location, ll_info_zone, tv_info_zone, tv_info_square, tv_info_square_value, tv_info_latitude, tv_info_latitude_value, tv_info_longitude, tv_info_longitude_value);
        // get rest of the values
        TextView tv_info_elevation_value = dialog.findViewById(R.id.tv_elevation_value);
        TextView tv_info_speed_value = dialog.findViewById(R.id.tv_speed_value);
        TextView tv_info_accuracy_value = dialog.findViewById(R.id.tv_accuracy_value);

        // extend short values by measurements
        tv_info_elevation_value.setText(location.getAltitude() + " m");
        // Each value is the raw float or double turned to text with a unit appended, with no
        // rounding.
        tv_info_speed_value.setText(location.getSpeed() + " m/s");
        tv_info_accuracy_value.setText(location.getAccuracy() + " m");

        // pass time from now to last gps update
        long msElapsed = System.currentTimeMillis() - location.getTime();
        // A chronometer counts from a base on the elapsedRealtime clock, so the fix age measured
        // on the wall clock is subtracted from now: a fix taken 5000 ms ago gives a base 5 s in
        // the past, and the display starts at 00:05 and keeps counting up.
        chronometerLastUpdate.setBase(SystemClock.elapsedRealtime() - msElapsed);
        chronometerLastUpdate.start();

        // we can also show some pieces of recordable data
        if (storageLocator.isRecording()) {
            // if recorder is running, we show recording parts
            LinearLayout ll_info_recording = dialog.findViewById(R.id.ll_info_recording);

            // Only a GONE section is made visible; the else branch below does not hide it again,
            // so it keeps its visibility and texts after recording stops.
            if (ll_info_recording.getVisibility() == View.GONE) {
                ll_info_recording.setVisibility(View.VISIBLE);
            }

            // then recording start time
            TextView tv_info_start_value = dialog.findViewById(R.id.tv_info_start_value);
            // record length
            TextView tv_info_length_value = dialog.findViewById(R.id.tv_info_length_value);

            long startTimestamp = storageLocator.getRecorder().getStart();
            tv_info_start_value.setText(TimeTools.POINT_TIME_FORMATTER.format(startTimestamp));
            // The distance comes from the recorder and NamingTools formats it with its unit.
            tv_info_length_value.setText(NamingTools.getDistanceInDim(storageLocator.getRecorder().getDistance()));
            // recording time counted from the recording start
            long msRecElapsed = System.currentTimeMillis() - startTimestamp;
            // Same base shift as for the fix age, measured from the recording start timestamp
            // instead of the fix time.
            chronometerRecTime.setBase(SystemClock.elapsedRealtime() - msRecElapsed);
            chronometerRecTime.start();
        } else {
            // well we are not recording -> stop the chronometer
            chronometerRecTime.stop();
        }
    }
}

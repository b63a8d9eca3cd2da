/*
 * Button control that starts or stops track recording and keeps its icon matching the recorder
 * state. When the GPS provider is disabled it only shows the map's provider alert.
 */
package org.jalvidex.geomapperdc.mapper.control;

import android.location.LocationManager;
import android.widget.Toast;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.mapper.GeoMap;

public class RecorderControl extends BasicMapControl {

    private Hal9000 storageLocator = Hal9000.getInstance();

    public RecorderControl(GeoMap geoMap, int btnId) {
        super(geoMap, btnId);
        setupButtonIcon();
    }

    /**
     * Runs from the constructor and after every action, choosing the icon from the recording state
     * at that moment.
     */
    public void setupButtonIcon() {
        int resource;
        if (storageLocator.isRecording()) {
            // map is recording, show stop record icon
            resource = R.drawable.ic_stop_black;
        } else {
            // map is not recording, show start record icon
            resource = R.drawable.ic_fiber_manual_record_black;
        }
        imageButton.setImageResource(resource);
    }

    @Override
    protected void customAction() {
        if (!storageLocator.getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            geoMap.enableProviderAlert();
        } else {
            // Which toast appears depends on the state before the call: a stop toast follows
            // stopRecording, while a start toast is shown before startRecording.
            if (storageLocator.isRecording()) {
                storageLocator.getRecorder().stopRecording();
                Toast.makeText(geoMap.getContext(),
                        geoMap.getContext().getText(R.string.recorder_recording_stopped),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(geoMap.getContext(),
                        geoMap.getContext().getText(R.string.recorder_recording_started),
                        Toast.LENGTH_SHORT).show();
                storageLocator.getRecorder().startRecording();
            }
        }
        // Also runs when only the provider alert was shown, so the icon is resynced either way.
        setupButtonIcon();
    }
}

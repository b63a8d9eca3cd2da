/*
 * Dialog for setting a raster layer's transparency. A spinner lists the map's raster layer names,
 * and a seek bar plus a label show the chosen layer's transparency as a percent. Picking a spinner
 * item or calling updateValues points the seek bar at a layer, and moving the seek bar writes
 * progress/100 back to that layer.
 */
package org.jalvidex.geomapperdc.mapper.control;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.mapper.layer.MapLayer;
import org.jalvidex.geomapperdc.tool.helper.Diak;

public class LayerTransparency extends MapControl {

    private static final String TAG = LayerTransparency.class.getSimpleName();
    private static Diak logger = Diak.getInstance();

    private MapLayer mapLayer;
    private String layerName;
    private List<String> layers;

    private Spinner spinner;
    private SeekBar seekBar;
    private TextView progressInfo;

    private SeekBar.OnSeekBarChangeListener listener;

    public LayerTransparency(GeoMap geoMap) {
        super(geoMap, R.id.btn_transparency);
        layoutId = R.layout.layers_transparency;
        clMain = R.id.cl_main_lt;
        layerName = "";
        layers = new ArrayList<>();
        layers = fillLayers(geoMap.getRasterLayers());
        // populateSpinner and setupSeekBar look up their views in this dialog, so they must follow
        // setupDialog.
        dialog = setupDialog(Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL);
        populateSpinner();
        setupSeekBar();
    }

    private void populateSpinner() {
        spinner = dialog.findViewById(R.id.spinner_layers_transparency);
        spinner.setOnItemSelectedListener(new CustomOnItemSelectedListener(this));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_spinner_item, layers);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    private void setupSeekBar() {
        seekBar = dialog.findViewById(R.id.sb_transparency_control);
        progressInfo = dialog.findViewById(R.id.tv_transparency_control);
        // With no raster layers, mapLayer stays null and moving the seek bar changes nothing.
        if(!layers.isEmpty())
            setTileOverlay(layers.get(0));
        setupListener();
        seekBar.setOnSeekBarChangeListener(listener);
    }

    private void setTileOverlay(String currentLayer) {
        this.layerName = currentLayer;
        mapLayer = geoMap.getRasterLayers().get(currentLayer);
        // A transparency of 0.42 shows as 42%. intValue truncates, so 0.425 becomes 42.
        int percent = Float.valueOf(mapLayer.getTransparency() * 100).intValue();
        progressInfo.setText(percent + "%");
        // setProgress fires onProgressChanged when the value changes, which writes the possibly
        // truncated percent back to the layer.
        seekBar.setProgress(percent);
    }

    private void setupListener() {
        listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                logger.d(TAG, "Thumb is being touched.");
                if(mapLayer != null) {
                    // Progress 75 sets a transparency of 0.75.
                    mapLayer.setTransparency(((float) progress) / 100);

                    progressInfo.setText(progress + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                logger.d(TAG, "OnStartTrackingTouch.");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                logger.d(TAG, "OnStopTrackingTouch.");
            }
        };
    }

    public void updateValues() {
        layers.clear();
        // Rebuilds the list from the map's current raster layers, then gives the spinner a new
        // adapter over it.
        layers = fillLayers(geoMap.getRasterLayers());
        populateSpinner();

        // With no layers left, mapLayer is cleared so later seek bar moves do nothing, and the
        // label is emptied.
        if(layers.isEmpty()) {
            layerName = "";
            mapLayer = null;
            progressInfo.setText(layerName);
        } else if(!this.layerName.isEmpty() && layers.contains(this.layerName)) {
            setTileOverlay(this.layerName);
            // The new adapter starts on the first item; the chosen layer stays selected.
            spinner.setSelection(layers.indexOf(this.layerName));
        } else {
            setTileOverlay(layers.get(0));
        }
    }

    public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        LayerTransparency layerTransparency;

        CustomOnItemSelectedListener(LayerTransparency layerTransparency) {
            this.layerTransparency = layerTransparency;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            // Spinner items are layer names, used as keys into geoMap.getRasterLayers().
            String currentLayer = parent.getItemAtPosition(pos).toString();
            layerTransparency.setTileOverlay(currentLayer);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}

/*
 * Connects a Google map fragment with the app's map layers, on-screen controls, saved layer
 * preferences and incoming intents. The constructor registers the instance with the Hal9000
 * singleton and its recorder, creates the fragment and empties the two layer maps, which hold
 * raster and vector layers keyed by display name; controls are built later by addControls.
 * addMapLayer turns a name from the LayerSwitcherHelper catalogs into the matching layer type,
 * removeMapLayer undoes it, and updateLayers applies a batch of switcher choices and then stores
 * them through saveLayersState. restoreLayers rebuilds layers from memory or from preferences,
 * then geo points from the session database, then the single external layer opened from a file
 * intent. A geo URI intent instead moves the camera and simulates a long click at the parsed
 * point.
 */
package org.jalvidex.geomapperdc.mapper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.MainActivity;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.database.room.GeoDataSessionDB;
import org.jalvidex.geomapperdc.database.room.repository.SessionDBRepository;
import org.jalvidex.geomapperdc.mapper.control.FollowControl;
import org.jalvidex.geomapperdc.mapper.control.GoToControl;
import org.jalvidex.geomapperdc.mapper.control.LayerSwitcher;
import org.jalvidex.geomapperdc.mapper.control.LayerSwitcherHelper;
import org.jalvidex.geomapperdc.mapper.control.LayerTransparency;
import org.jalvidex.geomapperdc.mapper.control.LocationControl;
import org.jalvidex.geomapperdc.mapper.control.LocationInfo;
import org.jalvidex.geomapperdc.mapper.control.MapSettingsControl;
import org.jalvidex.geomapperdc.mapper.control.MarkerControl;
import org.jalvidex.geomapperdc.mapper.control.RecorderControl;
import org.jalvidex.geomapperdc.mapper.control.ZoomControl;
import org.jalvidex.geomapperdc.mapper.layer.GPXMapLayer;
import org.jalvidex.geomapperdc.mapper.layer.ImageMapLayer;
import org.jalvidex.geomapperdc.mapper.layer.KMLMapLayer;
import org.jalvidex.geomapperdc.mapper.layer.MapLayer;
import org.jalvidex.geomapperdc.mapper.layer.RasterDBMapLayer;
import org.jalvidex.geomapperdc.mapper.layer.RasterMapLayer;
import org.jalvidex.geomapperdc.mapper.layer.VectorMapLayer;
import org.jalvidex.geomapperdc.mapper.layer.tile.TMSMapLayer;
import org.jalvidex.geomapperdc.mapper.layer.tile.WMSMapLayer;
import org.jalvidex.geomapperdc.mapper.layer.tile.option.TMSOptions;
import org.jalvidex.geomapperdc.mapper.layer.tile.option.WMSOptions;
import org.jalvidex.geomapperdc.model.GeoPoint;
import org.jalvidex.geomapperdc.recorder.reader.JSONFileReader;
import org.jalvidex.geomapperdc.tool.GraphicTools;
import org.jalvidex.geomapperdc.tool.helper.Diak;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;
import org.jalvidex.geomapperdc.tool.icon.GeoPointIconFactory;
import org.jalvidex.geomapperdc.tool.preference.AppSettings;

/**
 * Lombok generates a getter and setter for each instance field, plus equals, hashCode and toString
 * over them. Methods here call the generated getContext. Nothing in this class writes
 * intentFilePath except addFileFromIntent, which only clears it, so a path must be set through the
 * generated setter before that method can act.
 */
@Data
public class GeoMap {

    /**
     * EXTERNAL_LAYER_PREFIX goes in front of the display name of a layer opened from a file
     * intent, so "a.gpx" becomes the vectorLayers key "Ext:a".
     */
    private static final String
            TAG = "GeoMap",
            EXTERNAL_LAYER_PREFIX = "Ext:";

    // Helper singleton instances
    private Diak logger = null;
    /**
     * Shared singleton that supplies settings, permission checks, storage paths and the recorder;
     * the constructor hands it this GeoMap.
     */
    private Hal9000 hal9000 = null;
    private PathFinder pathFinder = null;

    // Basic fields.
    private Context context;
    private MainActivity activity;

    /**
     * Created in the constructor and given a back reference; getMap, getMarkerManager,
     * saveMapValues and the marker and camera calls all go through it.
     */
    private GeoMapFragment mapFragment;

    // Map layers
    private Map<String, MapLayer> rasterLayers;

    /**
     * Both maps are keyed by layer display name. addMapLayer skips a name already present in the
     * map for its type, so a name is loaded at most once per map.
     */
    private Map<String, MapLayer> vectorLayers;

    /**
     * The single layer opened from a file intent. While it is set it is also stored in
     * vectorLayers under its prefixed name, except between saveLayersState and the next
     * restoreLayers.
     */
    private VectorMapLayer externalLayer;

    // Controls (buttons).
    private GoToControl goToControl;
    private LocationInfo locationInfo;

    /**
     * Layer list control; restoreLayers, updateLayers and restoreGeoPoints report to it, and
     * saveLayersState reads geo point visibility from it.
     */
    private LayerSwitcher layerSwitcher;
    private LayerTransparency layerTransparency;

    private FollowControl follow;
    private LocationControl locationControl;
    private ZoomControl zoomIn;
    private ZoomControl zoomOut;

    private RecorderControl recorderControl;
    private MarkerControl markerControl;

    private MapSettingsControl mapSettingsControl;

    /**
     * File path from an opening intent; addFileFromIntent reads it and sets it back to null once
     * the layer is created.
     */
    private String intentFilePath;

    /**
     * The singletons are fetched before hal9000.setGeoMap and getRecorder use them, and the layer
     * maps exist before anything can add layers. Controls are not built here, so methods that
     * touch them, such as restoreLayers and setupControlsForNoLocation, need addControls to have
     * run first.
     */
    public GeoMap(Context context, MainActivity activity) {

        this.logger = Diak.getInstance();
        this.hal9000 = Hal9000.getInstance();
        this.pathFinder = PathFinder.getInstance();

        this.context = context;
        this.activity = activity;

        this.hal9000.setGeoMap(this);

        // mapFragment has no initializer, so it is always null at this point and a new fragment is
        // created.
        if (mapFragment == null) {
            mapFragment = new GeoMapFragment();
        }
        mapFragment.setGeoMap(this);

        initializeLayerMaps();

        // Links the recorder to this map; redrawRecording later calls into the same recorder.
        this.hal9000.getRecorder().setGeoMap(this);

        this.logger.dev("INFO", TAG, "Finished creating new GeoMap.");
    }

    /**
     * Also clears externalLayer, so the instance starts with no layers of any kind.
     */
    private void initializeLayerMaps() {
        rasterLayers = new HashMap<>();
        vectorLayers = new HashMap<>();
        externalLayer = null;
    }

    /**
     * Each button control receives this GeoMap and its view id. The permission checks come after
     * every control exists, because they disable controls through these fields.
     */
    void addControls() {

        goToControl = new GoToControl(this);
        locationInfo = new LocationInfo(this);
        layerSwitcher = new LayerSwitcher(this);
        layerTransparency = new LayerTransparency(this);

        follow = new FollowControl(this, R.id.btn_follow);
        // The follow button starts disabled whatever the permissions are.
        follow.setButtonEnabled(false);
        locationControl = new LocationControl(this, R.id.btn_location);
        zoomIn = new ZoomControl(this, R.id.btn_zoom_in);
        zoomOut = new ZoomControl(this, R.id.btn_zoom_out);

        recorderControl = new RecorderControl(this, R.id.btn_recording);
        markerControl = new MarkerControl(this, R.id.btn_marker);
        mapSettingsControl = new MapSettingsControl(this);

        if (!hal9000.isLocationPermitted()) setupControlsForNoLocation();
        // Without storage permission only the transparency control is disabled; the other controls
        // stay as created.
        if (!hal9000.isStoragePermitted()) layerTransparency.setButtonEnabled(false);

        logger.dev("INFO", TAG, "Added controls to GeoMap.");
    }

    /**
     * Disables the four controls that depend on the device position. Zoom, follow, go-to and the
     * layer controls are left as they are. Requires addControls to have run, since it dereferences
     * the control fields.
     */
    public void setupControlsForNoLocation() {
        logger.dev("INFO", TAG, "Setup controls for no location permission.");

        locationInfo.setButtonEnabled(false);
        locationControl.setButtonEnabled(false);
        recorderControl.setButtonEnabled(false);
        markerControl.setButtonEnabled(false);
    }

    /**
     * Only asks the recorder control to refresh its button icon.
     */
    public void setupControlsForContinueRecording() {
        recorderControl.setupButtonIcon();
    }

    /**
     * Offers the system location settings. The dismiss listener runs however the dialog closes,
     * through the settings button, cancel or back, so hal9000.setLocationEnabling(true) is called
     * in every case.
     */
    public void enableProviderAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.location_enable_dialog_title);
        builder.setMessage(R.string.location_enable_dialog_msg);
        builder.setPositiveButton(R.string.location_enable_dialog_positive_button, (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());

        builder.setOnDismissListener(dialog -> hal9000.setLocationEnabling(true));

        builder.create().show();
    }

    /**
     * Catalogs map a display name to a full name, such as a file name or a service id like "TMS3".
     * They are tried in a fixed order: internal raster, internal database raster, SD raster, SD
     * database raster, image maps, map services, vector tracks, internal GPX, SD GPX. The first
     * catalog holding the name, whose layer map does not already hold it, decides the layer type.
     * A name in no catalog adds nothing.
     */
    public void addMapLayer(String layerName) {
        AppSettings settings = hal9000.getSettings();
        LayerSwitcherHelper lsHelper = LayerSwitcherHelper.getInstance();

        Map<String, String> availableRasterLayers = lsHelper.getAvailableRasterLayers();
        Map<String, String> availableRasterLayersSD = lsHelper.getAvailableRasterLayersSD();
        Map<String, String> availableDBRasterLayers = lsHelper.getAvailableDBRasterLayers();
        Map<String, String> availableDBRasterLayersSD = lsHelper.getAvailableDBRasterLayersSD();
        Map<String, String> availableImageMapLayers = lsHelper.getAvailableImageMapLayers();
        Map<String, String> availableMapServiceLayers = lsHelper.getAvailableMapServiceLayers();
        Map<String, String> availableVectorLayers = lsHelper.getAvailableVectorLayers();
        Map<String, String> availableTracksFiles = lsHelper.getAvailableGPXFiles();
        Map<String, String> availableTracksFilesSD = lsHelper.getAvailableGPXFilesSD();

        // Internal files sit under the internal root in "Maps", "MapsDB" or "GPSTracks"; their SD
        // counterparts use the same folder names under the SD path.
        if (availableRasterLayers.containsKey(layerName) && !rasterLayers.containsKey(layerName)) {
            addRasterMapLayer(new File(hal9000.getPathInternal() + File.separator + "Maps"),
                    availableRasterLayers.get(layerName),
                    layerName);
        } else if (availableDBRasterLayers.containsKey(layerName) && !rasterLayers.containsKey(layerName)) {
            addDBRasterMapLayer(new File(hal9000.getPathInternal() + File.separator + "MapsDB"),
                    availableDBRasterLayers.get(layerName),
                    layerName);
        } else if (availableRasterLayersSD.containsKey(layerName) && !rasterLayers.containsKey(layerName)) {
            addRasterMapLayer(new File(settings.getPathSDString() + File.separator + "Maps"),
                    availableRasterLayersSD.get(layerName),
                    layerName);
        } else if (availableDBRasterLayersSD.containsKey(layerName) && !rasterLayers.containsKey(layerName)) {
            addDBRasterMapLayer(new File(settings.getPathSDString() + File.separator + "MapsDB"),
                    availableDBRasterLayersSD.get(layerName),
                    layerName);
        } else if (availableImageMapLayers.containsKey(layerName) && !rasterLayers.containsKey(layerName)) {
            addImageMapLayer(availableImageMapLayers.get(layerName), layerName);
        } else if (availableMapServiceLayers.containsKey(layerName) && !rasterLayers.containsKey(layerName)) {
            addMapServiceMapLayer(availableMapServiceLayers.get(layerName), layerName);
        } else if (availableVectorLayers.containsKey(layerName) && !vectorLayers.containsKey(layerName)) {
            // Vector tracks are read from "Tracks" under the primary storage rather than the
            // internal root; for these calls the display name comes before the full name.
            addVectorMapLayer(new File(settings.getPrimaryStorage() + File.separator + "Tracks"),
                    layerName,
                    availableVectorLayers.get(layerName));
        } else if (availableTracksFiles.containsKey(layerName) && !vectorLayers.containsKey(layerName)) {
            addGPXMapLayer(new File(hal9000.getPathInternal() + File.separator + "GPSTracks"),
                    layerName,
                    availableTracksFiles.get(layerName));
        } else if (availableTracksFilesSD.containsKey(layerName) && !vectorLayers.containsKey(layerName)) {
            addGPXMapLayer(new File(settings.getPathSDString() + File.separator + "GPSTracks"),
                    layerName,
                    availableTracksFilesSD.get(layerName));
        }
    }

    /**
     * The layer is stored before it is drawn, keyed by the display name the layer itself reports.
     */
    private void addRasterMapLayer(File layerPath, String layerFullName, String layerDisplayName) {
        RasterMapLayer rasterLayer = new RasterMapLayer(this, layerPath, layerFullName, layerDisplayName, false);
        rasterLayers.put(rasterLayer.getDisplayName(), rasterLayer);
        rasterLayer.addLayerToMap();
    }

    private void addDBRasterMapLayer(File layerPath, String layerFullName, String layerDisplayName) {
        RasterDBMapLayer rasterLayer = new RasterDBMapLayer(this, layerPath, layerFullName, layerDisplayName);
        rasterLayers.put(rasterLayer.getDisplayName(), rasterLayer);
        rasterLayer.addLayerToMap();
    }

    private void addImageMapLayer(String layerFullName, String layerDisplayName) {
        File mapsConfigPath = new File(hal9000.getPathInternal() + File.separator + "Config");
        File appImagesPath = new File(hal9000.getPathInternal() + File.separator + "Maps");

        // The text after "TMS" is the index number, e.g. "TMS3" gives 3. A non-numeric suffix is
        // logged and the layer is skipped.
        if (layerFullName.startsWith("TMS")) {
            String tmsIndexString = layerFullName.split("TMS")[1];
            try {
                int tmsIndex = Integer.parseInt(tmsIndexString);
                String imageMapsFile = pathFinder.getImageMapsFile();
                // The reader covers the image maps file in the Config folder; it is passed to
                // ImageMapLayer with the parsed index and the internal Maps folder.
                JSONFileReader reader = new JSONFileReader(mapsConfigPath, imageMapsFile);
                ImageMapLayer imageMapLayer = new ImageMapLayer(this, reader, tmsIndex, appImagesPath);
                imageMapLayer.setDisplayName(layerDisplayName);
                rasterLayers.put(imageMapLayer.getDisplayName(), imageMapLayer);
                imageMapLayer.addLayerToMap();
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
                logger.e(TAG, "Error loading Image map layer.");
            }
        }
    }

    private void addMapServiceMapLayer(String layerFullName, String layerDisplayName) {
        File mapsConfigPath = new File(hal9000.getPathInternal() + File.separator + "Config");

        // Full names start with "TMS" or "WMS" followed by an index number, e.g. "WMS2" gives 2.
        // Any other prefix adds nothing.
        if (layerFullName.startsWith("TMS")) {
            String tmsIndexString = layerFullName.split("TMS")[1];
            try {
                int tmsIndex = Integer.parseInt(tmsIndexString);
                // Both service types read their settings from the same map services file in
                // Config, together with the parsed index.
                TMSOptions tmsOptions = new TMSOptions(mapsConfigPath, pathFinder.getMapServicesFile(), tmsIndex);
                TMSMapLayer tmsMapLayer = new TMSMapLayer(this, tmsOptions);
                tmsMapLayer.setDisplayName(layerDisplayName);
                rasterLayers.put(tmsMapLayer.getDisplayName(), tmsMapLayer);
                tmsMapLayer.addLayerToMap();
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
                logger.e(TAG, "Error loading TMS map layer.");
            }
        } else if (layerFullName.startsWith("WMS")) {
            String wmsIndexString = layerFullName.split("WMS")[1];
            try {
                int wmsIndex = Integer.parseInt(wmsIndexString);
                WMSOptions wmsOptions = new WMSOptions(mapsConfigPath, pathFinder.getMapServicesFile(), wmsIndex);
                WMSMapLayer wmsMapLayer = new WMSMapLayer(this, wmsOptions);
                wmsMapLayer.setDisplayName(layerDisplayName);
                rasterLayers.put(wmsMapLayer.getDisplayName(), wmsMapLayer);
                wmsMapLayer.addLayerToMap();
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
                logger.e(TAG, "Error loading WMS map layer.");
            }
        }
    }

    private void addVectorMapLayer(File tracksPath, String layerDisplayName, String layerFullName) {
        KMLMapLayer vectorKMLLayer = new KMLMapLayer(this,
                tracksPath,
                layerFullName,
                layerDisplayName);
        // A KML file reported empty is neither registered nor drawn, so no entry exists and
        // isLayerAdded later returns true for that name. GPX layers get no such check.
        if (!vectorKMLLayer.isEmptyFile()) {
            vectorLayers.put(vectorKMLLayer.getDisplayName(), vectorKMLLayer);
            vectorKMLLayer.addLayerToMap();
        }
    }

    private void addGPXMapLayer(File tracksPath, String layerDisplayName, String layerFullName) {
        GPXMapLayer vectorGPXLayer = new GPXMapLayer(this,
                tracksPath,
                layerFullName,
                layerDisplayName);
        vectorLayers.put(vectorGPXLayer.getDisplayName(), vectorGPXLayer);
        vectorGPXLayer.addLayerToMap();
    }

    /**
     * Raster layers are checked first. The entry is removed under the layer's own display name,
     * then the layer is taken off the map; an unknown name does nothing.
     */
    public void removeMapLayer(String layerName) {
        if (rasterLayers.containsKey(layerName)) {
            MapLayer mapLayer = rasterLayers.get(layerName);
            rasterLayers.remove(mapLayer.getDisplayName());
            mapLayer.removeLayerFromMap();
        } else if (vectorLayers.containsKey(layerName)) {
            MapLayer mapLayer = vectorLayers.get(layerName);
            vectorLayers.remove(mapLayer.getDisplayName());
            mapLayer.removeLayerFromMap();
        }
    }

    /**
     * Serves as the readiness test in updateLayers. A raster entry counts once it is present; a
     * vector entry must also be visible. A name in neither map returns true, so removed layers and
     * names that loaded nothing do not hold up the wait.
     */
    public boolean isLayerAdded(String layerName) {
        if (rasterLayers.containsKey(layerName)) {
            return rasterLayers.get(layerName) != null;
        } else if (vectorLayers.containsKey(layerName)) {
            MapLayer mapLayer = vectorLayers.get(layerName);
            return mapLayer != null && mapLayer.isVisible();
        } else {
            return true;
        }
    }

    /**
     * Keys are display names; true adds the layer and false removes it. All the work runs in the
     * show listener, which fires after the show() call at the end. Once the changes are applied,
     * the layer switcher is told, state is saved and the dialog dismissed. An empty map only
     * dismisses, with no save.
     */
    public void updateLayers(Map<String, Boolean> layersToUpdate) {
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage(getContext().getString(R.string.ls_updating_layers));
        dialog.setOnShowListener((dialogInterface) -> {
            if (!layersToUpdate.isEmpty()) {

                for (Map.Entry<String, Boolean> layer : layersToUpdate.entrySet()) {
                    String layerDisplayName = layer.getKey();
                    if (layer.getValue()) addMapLayer(layerDisplayName);
                    else removeMapLayer(layerDisplayName);
                }

                // The loop ends when one full pass finds every key ready, or when more than 30000
                // ms have passed since startTime. Both exits lead to the same follow-up steps; the
                // timeout only adds an error log.
                boolean loading = true;
                long startTime = System.currentTimeMillis();

                while (loading) {
                    boolean loaded = true;
                    for (Map.Entry<String, Boolean> layer : layersToUpdate.entrySet()) {
                        if (!isLayerAdded(layer.getKey())) {
                            loaded = false;
                        }
                    }

                    if (loaded) {
                        loading = false;
                    }

                    if (System.currentTimeMillis() - startTime > 30000) {
                        logger.e(TAG, "Loading layers dialog killed by timeout.");
                        loading = false;
                    }
                }

                layerSwitcher.layersAdded();
                saveLayersState();
                dialogInterface.dismiss();
            } else dialogInterface.dismiss();
        });
        dialog.show();
    }

    /**
     * Hands position, observation point and type to the fragment, which creates the marker; the
     * point is not stored in this class.
     */
    public void addGeoPointToMap(GeoPoint geoPoint) {
        logger.i(TAG, "Adding GeoPoint to map.");
        mapFragment.addMarker(
                geoPoint.getLat(),
                geoPoint.getLon(),
                geoPoint.getObsPoint(),
                geoPoint.getType());
    }

    /**
     * Layers already in memory are re-added to the map. Only when a map is empty is it filled from
     * preferences. Geo points come next, then the external layer, and the layer switcher is told
     * last so it sees all of them. layerSwitcher must exist, so addControls has to run first.
     */
    void restoreLayers() {

        if (!rasterLayers.isEmpty()) restoreRasterLayersFromGeoMap();
        else restoreRasterLayersFromPreferences();

        if (!vectorLayers.isEmpty()) restoreVectorLayersFromGeoMap();
        else restoreVectorLayersFromPreferences();

        restoreGeoPoints();

        addExternalLayer2Map();

        layerSwitcher.layersAdded();
    }

    /**
     * Visibility and transparency are read before addLayerToMap and applied after it, so the
     * re-added layer keeps the values it had.
     */
    private void restoreRasterLayersFromGeoMap() {
        for (Map.Entry<String, MapLayer> rasterLayer : rasterLayers.entrySet()) {
            MapLayer layer = rasterLayer.getValue();
            boolean isVisible = layer.isVisible();
            float transparency = layer.getTransparency();
            layer.addLayerToMap();
            layer.setVisible(isVisible);
            layer.setTransparency(transparency);
        }
    }

    /**
     * Preferences keep three parallel lists indexed alike, used only when all three have the same
     * non-zero size. itemNumber advances for every name, so a name that fails to load does not
     * shift the rest. With names ["A","B"], visibility [true,false] and transparency [1.0,0.5], if
     * "A" loads nothing, "B" still gets false and 0.5.
     */
    private void restoreRasterLayersFromPreferences() {
        AppSettings settings = hal9000.getSettings();
        if (settings.getMapLayersPreferences().getRasterLayersNumber() > 0) {
            List<String> rasterLayersList = settings.getMapLayersPreferences().getRasterLayersList();
            List<Boolean> rasterLayersVisibilityList = settings.getMapLayersPreferences().getRasterLayersVisibilityList();
            List<Float> rasterLayersTransparencyList = settings.getMapLayersPreferences().getRasterLayersTransparencyList();
            if (rasterLayersList.size() == rasterLayersVisibilityList.size() &&
                    rasterLayersVisibilityList.size() == rasterLayersTransparencyList.size() && !rasterLayersList.isEmpty()) {

                int itemNumber = 0;
                for (String rasterLayerName : rasterLayersList) {
                    addMapLayer(rasterLayerName);
                    MapLayer rasterLayer = rasterLayers.get(rasterLayerName);
                    if (rasterLayer != null) {
                        rasterLayer.setVisible(rasterLayersVisibilityList.get(itemNumber));
                        rasterLayer.setTransparency(rasterLayersTransparencyList.get(itemNumber));
                    }
                    itemNumber++;
                }
            }
        }
    }

    /**
     * Names and visibility are copied out first, because removeMapLayer changes vectorLayers and
     * would break iteration over its entry set. Each layer is then removed and added again through
     * addMapLayer, so a name no catalog resolves stays removed. i keeps each visibility matched to
     * its name.
     */
    private void restoreVectorLayersFromGeoMap() {
        List<String> layersToRestore = new ArrayList<>();
        List<Boolean> layersVisibility = new ArrayList<>();
        for (Map.Entry<String, MapLayer> vectorLayer : vectorLayers.entrySet()) {
            layersToRestore.add(vectorLayer.getKey());
            layersVisibility.add(vectorLayer.getValue().isVisible());
        }
        for (String restoringLayer : layersToRestore) {
            removeMapLayer(restoringLayer);
        }
        int i = 0;
        for (String restoringLayer : layersToRestore) {
            addMapLayer(restoringLayer);
            if (vectorLayers.get(restoringLayer) != null) {
                vectorLayers.get(restoringLayer).setVisible(layersVisibility.get(i));
            }
            i++;
        }
    }

    /**
     * vectorLayers is emptied before loading. The two parallel lists are used only when they have
     * the same non-zero size, and itemNumber keeps each visibility matched to its name.
     */
    private void restoreVectorLayersFromPreferences() {
        AppSettings settings = hal9000.getSettings();
        vectorLayers.clear();
        if (settings.getMapLayersPreferences().getVectorLayersNumber() > 0) {
            List<String> vectorLayersList = settings.getMapLayersPreferences().getVectorLayersList();
            List<Boolean> vectorLayersVisibilityList = settings.getMapLayersPreferences().getVectorLayersVisibilityList();
            if (vectorLayersList.size() == vectorLayersVisibilityList.size() && !vectorLayersList.isEmpty()) {

                int itemNumber = 0;
                for (String vectorLayerName : vectorLayersList) {
                    addMapLayer(vectorLayerName);
                    MapLayer vectorLayer = vectorLayers.get(vectorLayerName);
                    if (vectorLayer != null) {
                        vectorLayer.setVisible(vectorLayersVisibilityList.get(itemNumber));
                    }
                    itemNumber++;
                }
            }
        }
    }

    /**
     * The geo point marker collection is looked up by name and created if missing. Markers are
     * rebuilt only when the collection holds fewer markers than the session database has points.
     * With 3 markers and 5 points it is cleared and all 5 are added again, while 5 or more markers
     * are left as they are. The saved visibility is then applied to both the layer switcher and
     * the collection.
     */
    public void restoreGeoPoints() {
        boolean geoPointsVisibility = hal9000.getSettings().getMapLayersPreferences().isGeoPointsVisibility();
        MarkerManager.Collection markerCollection = getMarkerManager().getCollection(LayerSwitcher.GEOPOINTS_COLLECTION_NAME);
        if (markerCollection == null) {
            markerCollection = getMarkerManager().newCollection(LayerSwitcher.GEOPOINTS_COLLECTION_NAME);
        }

        GeoDataSessionDB dataSessionDB = GeoDataSessionDB.getInstance(context);
        SessionDBRepository dataSessionDBRepository = SessionDBRepository.getInstance(dataSessionDB);
        List<GeoPoint> geoPointList = dataSessionDBRepository.geoPointRepository.getAllGeoPoints();

        if (markerCollection.getMarkers().size() < geoPointList.size()) {
            markerCollection.clear();

            logger.i(TAG, "Restoring GeoPoints from Database.");

            for (GeoPoint geoPoint : geoPointList) {
                LatLng pointPosition = geoPoint.getLatLng();
                // Title and snippet are resource strings followed by a space and the observation
                // point or the type.
                String title = getContext().getResources().getString(R.string.geomap_fragment_add_marker_title) +
                        " " +
                        geoPoint.getObsPoint();
                String snippet = getContext().getResources().getString(R.string.geomap_fragment_add_marker_msg) +
                        " " +
                        geoPoint.getType();

                markerCollection.addMarker(new MarkerOptions().position(pointPosition)
                        .title(title)
                        .snippet(snippet)
                        .icon(bitmapDescriptorFromType(geoPoint.getType())));
            }
        }

        layerSwitcher.setGeoPointsVisibility(geoPointsVisibility);
        if (geoPointsVisibility) {
            markerCollection.showAll();
        } else {
            markerCollection.hideAll();
        }
    }

    /**
     * The icon factory is chosen by type. setBounds to the intrinsic size makes draw fill a bitmap
     * of that same size, and ARGB_8888 keeps an alpha channel. The bitmap is passed through
     * GraphicTools.scaleDown with 150f before it becomes a marker descriptor.
     */
    private BitmapDescriptor bitmapDescriptorFromType(String type) {

        Context resolvedContext;
        if (getContext() != null) {
            resolvedContext = getContext();
        } else {
            resolvedContext = context;
        }

        GeoPointIconFactory geoPointIconFactory = GeoPointIconFactory.getGeoPointIconFactory(type);
        Drawable iconDrawable = geoPointIconFactory.getDrawableGeoPointIconFromType(resolvedContext, type);
        logger.dev("INFO", TAG, "Created Drawable Icon from source via GeoPointIconFactory.");
        iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        iconDrawable.draw(canvas);
        bitmap = GraphicTools.scaleDown(bitmap, 150f, true);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Expects a path with at least one '/', since substring is given its lastIndexOf result
     * directly. Example: "/document/primary:Download/a.gpx" gives layerPath
     * "/document/primary:Download", layerFileName "a.gpx", layerName "a" and layerExtension
     * ".gpx". A file name without a '.' is all layerName, with an empty layerExtension.
     */
    public void addFileFromIntent() {
        // Nothing happens when no path is pending.
        if (intentFilePath != null) {
            int lastSlashPosition = intentFilePath.lastIndexOf("/");
            String layerPath = intentFilePath.substring(0, lastSlashPosition);
            String layerFileName = intentFilePath.substring(lastSlashPosition + 1);
            int lastDotPosition = layerFileName.lastIndexOf(".");
            if (lastDotPosition < 0) lastDotPosition = layerFileName.length();
            String layerName = layerFileName.substring(0, lastDotPosition);
            String layerExtension = layerFileName.substring(lastDotPosition);

            String fullPath;
            // For a "/document" path the part after ':' is relative to a storage root. Example:
            // "/document/primary:Download" gives parcedPath "Download", appended to the internal
            // root with its "/GeoMapperDC" segment replaced by a separator. A path with no ':',
            // e.g. "/document" for the Downloads id "msf:12", gives an empty parcedPath.
            if (layerPath.startsWith("/document")) {
                String parcedPath = layerPath.contains(":") ? layerPath.split(":")[1] : "";

                String rootPath;
                if (layerPath.startsWith("/document/primary")) {
                    rootPath = hal9000.getPathInternal().getPath();
                } else {
                    rootPath = hal9000.getSettings().getPathSDString();
                }

                rootPath = rootPath.replace(File.separator + "GeoMapperDC", File.separator);
                fullPath = rootPath + File.separator + parcedPath;
            } else {
                // Other paths only have "/root/" replaced, e.g. "/root/storage/tracks" gives
                // "/storage/tracks".
                fullPath = layerPath.replace("/root/", "/");
            }

            // The catalogs are refreshed once the layer exists. The path is cleared, so a second
            // call does nothing until a new path is set.
            createExternalLayer(fullPath, layerName, layerFileName, layerExtension);
            LayerSwitcherHelper.getInstance().refreshLayers();
            intentFilePath = null;
        }
    }

    /**
     * Any previous external layer is taken off first, so at most one exists. Only the exact
     * lowercase extensions ".gpx" and ".kml" build a layer; any other extension, ".GPX" included,
     * leaves none. The display name is the prefix plus the file name without its extension.
     */
    private void createExternalLayer(String layerPath, String layerName, String layerFileName, String fileExtension) {
        if (externalLayer != null) removePrevExternalLayer();

        if (fileExtension.equals(".gpx")) {
            externalLayer = new GPXMapLayer(this, new File(layerPath), layerFileName, EXTERNAL_LAYER_PREFIX + layerName);
            addExternalLayer2Map();
        } else if (fileExtension.equals(".kml")) {
            externalLayer = new KMLMapLayer(this, new File(layerPath), layerFileName, EXTERNAL_LAYER_PREFIX + layerName);
            addExternalLayer2Map();
        }
    }

    /**
     * Does nothing when no external layer is set; the same call serves both creation and
     * restoreLayers.
     */
    private void addExternalLayer2Map() {
        if (externalLayer != null) {
            vectorLayers.put(externalLayer.getDisplayName(), externalLayer);
            externalLayer.addLayerToMap();
        }
    }

    /**
     * Callers must check that externalLayer is not null. The field is cleared, so restoreLayers
     * does not put the removed layer back.
     */
    private void removePrevExternalLayer() {
        vectorLayers.remove(externalLayer.getDisplayName());
        externalLayer.removeLayerFromMap();
        externalLayer = null;
    }

    /**
     * A null result from parseGeoUri means the URI could not be read, and nothing happens.
     * Otherwise the camera moves to the point and the fragment's long-click handler runs as if the
     * user had long-pressed there.
     */
    public void addLocationFromIntent(Uri locationUri) {
        LatLng initialLocation = parseGeoUri(locationUri);

        if (initialLocation != null) {
            Location location = new Location("External app");
            location.setLatitude(initialLocation.latitude);
            location.setLongitude(initialLocation.longitude);
            // Move camera to the initial location.
            mapFragment.animateCamera(location);
            mapFragment.onGeoMapLongClick(initialLocation);
        }
    }

    /**
     * The URI is decoded first, so percent-encoded characters become literal before splitting.
     * When "q=" is present its coordinates win: "geo:0,0?q=40.1,-3.5(Cafe)" gives "-3.5(Cafe)",
     * cut at "(" to -3.5. Otherwise the text after "geo:" is used: "geo:40.1,-3.5?z=12" gives
     * "-3.5?z=12", cut at "?" to -3.5. A NumberFormatException is printed and null is returned.
     */
    private LatLng parseGeoUri(Uri geoLocationUri) {
        String geoEncodedString = geoLocationUri.toString();
        String geoDecodedString = Uri.decode(geoEncodedString);

        LatLng latLngPoint = null;
        try {
            double latitude;
            double longitude;
            String[] parcedLatLon;

            if (geoDecodedString.contains("q=")) {
                String geoString = geoDecodedString.split("q=")[1];
                parcedLatLon = geoString.split(",");
                latitude = Double.parseDouble(parcedLatLon[0]);
                if (!geoString.contains("(")) {
                    longitude = Double.parseDouble(parcedLatLon[1]);
                } else {
                    longitude = Double.parseDouble(parcedLatLon[1].split("\\(")[0]);
                }
            } else {
                String geoString = geoDecodedString.split("geo:")[1];
                parcedLatLon = geoString.split(",");
                latitude = Double.parseDouble(parcedLatLon[0]);
                if (!geoString.contains("z=")) {
                    longitude = Double.parseDouble(parcedLatLon[1]);
                } else {
                    longitude = Double.parseDouble(parcedLatLon[1].split("\\?")[0]);
                }
            }

            latLngPoint = new LatLng(latitude, longitude);
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
        return latLngPoint;
    }

    public void saveMapValues() {
        mapFragment.saveValues();
    }

    /**
     * Both getters delegate to the fragment, so they return whatever map and marker manager it
     * currently holds.
     */
    public GoogleMap getMap() {
        return mapFragment.getMap();
    }

    public MarkerManager getMarkerManager() {
        return mapFragment.getMarkerManager();
    }

    /**
     * Refreshes the transparency control's values; addControls must have run first.
     */
    public void updateLayersForTransparency() {

        layerTransparency.updateValues();
    }

    /**
     * Geo point visibility is taken from the layer switcher, or is true when layerSwitcher is
     * null, as it is before addControls runs.
     */
    public void saveLayersState() {
        logger.dev("INFO", TAG, "Saving map layers to preferences.");

        if (externalLayer != null) {
            // The external layer is removed from vectorLayers itself, not only from what gets
            // saved. It stays on the map and is put back into vectorLayers by addExternalLayer2Map
            // during the next restoreLayers.
            vectorLayers.remove(externalLayer.getDisplayName());
            hal9000.getSettings().saveMapLayersState(
                    rasterLayers,
                    vectorLayers,
                    layerSwitcher == null || layerSwitcher.isGeoPointsVisibility());
        } else {
            hal9000.getSettings().saveMapLayersState(
                    rasterLayers,
                    vectorLayers,
                    layerSwitcher == null || layerSwitcher.isGeoPointsVisibility());
        }

        logger.i(TAG, "Finished saving map layers to preferences.");
    }

    // Redraws the recorded track while recording is active.
    void redrawRecording() {
        // The recording flag comes from settings. The drawing itself is done by the recorder,
        // which the constructor linked to this GeoMap.
        if (hal9000.getSettings().isRecording()) {
            hal9000.getRecorder().redrawRecording();
        }
    }
}

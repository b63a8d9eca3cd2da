/*
 * Builds and drives a map's layer dialog. It lists the raster and vector layers as checkboxes that
 * change each layer's visibility at once, switches the Google base map type and shows or hides the
 * geopoint marker collection. A second, full-width library dialog lists every layer that
 * LayerSwitcherHelper reports, in five tabs. Ticking or unticking boxes there only records pending
 * adds and removals in layerChanges. Load applies them to the map, the undo icon reverts the boxes
 * and Close leaves the changes unapplied. layersAdded rebuilds the overlay and vector lists from
 * the map's current layers after a load and on every showDialog, and dismissing the dialog saves
 * the layer state.
 */
package org.jalvidex.geomapperdc.mapper.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.collections.MarkerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.mapper.layer.MapLayer;
import org.jalvidex.geomapperdc.tool.helper.Diak;

/**
 * This class helps manage map layers.
 */
public class LayerSwitcher extends MapControl {
    private Diak logger = Diak.getInstance();
    private Hal9000 hal9000 = Hal9000.getInstance();

    /**
     * Name of the marker collection that the geopoints checkbox shows or hides. onGeoPointsTap
     * does nothing unless the marker manager holds a collection under exactly this name.
     */
    public static final String GEOPOINTS_COLLECTION_NAME = "GeoPoint markers";

    /**
     * Pending edits from the library dialog, keyed by layer name: true means add the layer on Load
     * and false means remove it. addLayerToMap and removeLayerFromMap keep only entries that
     * differ from what the map holds now. Load clears the map after applying it, and undo clears
     * it after resetting the boxes.
     */
    private Map<String, Boolean> layerChanges;
    private List<String> rasterList; // keys of the raster layers
    private List<String> vectorList; // keys of the vector layers
    /**
     * Resource id of the container that holds one visibility checkbox per raster layer.
     * layersAdded empties it and setupXML fills it again.
     */
    private int layoutOverlays;
    /**
     * Resource id of the container for the vector layer checkboxes, handled the same way as
     * layoutOverlays.
     */
    private int layoutVectors;
    /**
     * Last state set through the geopoints checkbox or setGeoPointsVisibility. This field is only
     * a record: the markers themselves change only in onGeoPointsTap.
     */
    private boolean geoPointsVisibility;

    private static final String TAG = "Downloader";


    /**
     * The dialog has to be built before setupXML and setupButtons run, because both look up views
     * inside it with findViewById. The raster and vector name lists come from the GeoMap's layer
     * maps at construction time and are refreshed later by layersAdded.
     */
    public LayerSwitcher(GeoMap geoMap) {
        super(geoMap, R.id.btn_layers);

        layoutId = R.layout.layers_switcher;
        layoutOverlays = R.id.ll_overlays;
        layoutVectors = R.id.ll_vectors;
        clMain = R.id.cl_main_ls;

        rasterList = new ArrayList<>();
        rasterList = fillLayers(geoMap.getRasterLayers());
        vectorList = new ArrayList<>();
        vectorList = fillLayers(geoMap.getVectorLayers());
        layerChanges = new HashMap<String, Boolean>();

        // Set position at top right
        dialog = setupDialog(Gravity.TOP, Gravity.END);

        setupXML();
        setupButtons();
    }

    /**
     * Adds one visibility checkbox per listed name, rasters to the overlays container and vectors
     * to the vectors container. The names come from the same GeoMap maps, so the lookup finds each
     * one. requireNonNull would throw only if a key mapped to a null layer.
     */
    private void setupXML() {
        for (String name : rasterList) {
            addLayers(name, Objects.requireNonNull(geoMap.getRasterLayers().get(name)), layoutOverlays);
        }
        for (String name : vectorList) {
            addLayers(name, Objects.requireNonNull(geoMap.getVectorLayers().get(name)), layoutVectors);
        }
    }

    /**
     * Builds a single-line checkbox labelled with the layer name. The top and bottom padding of 15
     * px is larger than the side padding of 5 px, which leaves touch room between rows.
     */
    private CheckBox setupCheckBox(String name) {
        CheckBox cb = new CheckBox(dialog.getContext());
        cb.setText(name);
        cb.setLines(1);
        cb.setPadding(5, 15, 5, 15);
        return cb;
    }

    /**
     * The checkbox starts from the layer's current visibility, and each toggle calls setVisible on
     * that same MapLayer straight away. Unlike the library dialog, nothing is held back until a
     * Load.
     */
    private void addLayers(String name, MapLayer mapLayer, int layout) {
        final CheckBox cb = setupCheckBox(name);
        cb.setChecked(mapLayer.isVisible());
        cb.setOnCheckedChangeListener((v, isChecked) -> mapLayer.setVisible(cb.isChecked()));

        LinearLayout linearLayout = dialog.findViewById(layout);
        linearLayout.addView(cb);
    }

    /**
     * Toggles between two views of the dialog, and the base-layers title decides which way. If
     * that title is visible, the overlays, the geopoints box, the add button and, when the map has
     * vector layers, the vector section are shown. Otherwise the base-map type list is shown and
     * all overlay parts are hidden. The switch button's label always names the view it will switch
     * to next.
     */
    private void onLayerTypesClick() {
        final TextView tvBaseLayers = dialog.findViewById(R.id.tv_base_layers);
        final TextView tvOverlays = dialog.findViewById(R.id.tv_overlays);
        final TextView tvVectors = dialog.findViewById(R.id.tv_vectors);
        final CheckBox cbGeopoints = dialog.findViewById(R.id.cb_geopoints);
        final LinearLayout llBaseLayers = dialog.findViewById(R.id.ll_base_layers);
        final LinearLayout llOverlays = dialog.findViewById(R.id.ll_overlays);
        final LinearLayout llVectors = dialog.findViewById(R.id.ll_vectors);
        final Button btnLayerTypesSwitcher = dialog.findViewById(R.id.btn_layer_types_switcher);
        final ImageButton btnAddOverlays = dialog.findViewById(R.id.btn_add_overlays);

        if (tvBaseLayers.getVisibility() == View.VISIBLE) {
            tvBaseLayers.setVisibility(View.GONE);
            tvOverlays.setVisibility(View.VISIBLE);
            cbGeopoints.setVisibility(View.VISIBLE);
            llBaseLayers.setVisibility(View.GONE);
            llOverlays.setVisibility(View.VISIBLE);
            // The vector title and list appear only when the map holds at least one vector layer,
            // so an empty vector section is never shown.
            if (!geoMap.getVectorLayers().isEmpty()) {
                tvVectors.setVisibility(View.VISIBLE);
                llVectors.setVisibility(View.VISIBLE);
            }
            btnLayerTypesSwitcher.setText(R.string.base_layers);
            btnAddOverlays.setVisibility(View.VISIBLE);
        } else {
            tvBaseLayers.setVisibility(View.VISIBLE);
            tvOverlays.setVisibility(View.GONE);
            tvVectors.setVisibility(View.GONE);
            cbGeopoints.setVisibility(View.GONE);
            llBaseLayers.setVisibility(View.VISIBLE);
            llOverlays.setVisibility(View.GONE);
            llVectors.setVisibility(View.GONE);
            btnLayerTypesSwitcher.setText(R.string.map_overlays);
            btnAddOverlays.setVisibility(View.GONE);
        }
    }

    /**
     * Each of these five handlers sets one Google map type on the underlying GoogleMap. They are
     * wired to the text rows in setupButtons.
     */
    private void onGMapNormalClick() {
        geoMap.getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    private void onGMapHybridClick() {
        geoMap.getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
    }

    private void onGMapSatelliteClick() {
        geoMap.getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    }

    private void onGMapTerrainClick() {
        geoMap.getMap().setMapType(GoogleMap.MAP_TYPE_TERRAIN);
    }

    private void onGMapNoneClick() {
        geoMap.getMap().setMapType(GoogleMap.MAP_TYPE_NONE);
    }

    /**
     * Connects the dialog's views to their handlers once, at construction.
     */
    private void setupButtons() {
        final TextView tvGmapsNormal = dialog.findViewById(R.id.tv_gmaps_normal);
        final TextView tvGmapsHybrid = dialog.findViewById(R.id.tv_gmaps_hybrid);
        final TextView tvGmapsSatellite = dialog.findViewById(R.id.tv_gmaps_satellite);
        final TextView tvGmapsTerrain = dialog.findViewById(R.id.tv_gmaps_terrain);
        final TextView tvGmapsNone = dialog.findViewById(R.id.tv_gmaps_none);
        final CheckBox cbGeopoints = dialog.findViewById(R.id.cb_geopoints);
        final View btnAddOverlays = dialog.findViewById(R.id.btn_add_overlays);
        final Button btnLayerTypesSwitcher = dialog.findViewById(R.id.btn_layer_types_switcher);

        // When hal9000 reports that location is not permitted, the add button is disabled.
        // onLayerTypesClick is called once here, so if the base-layers view is showing at this
        // point, the dialog switches to the overlays view.
        if (!hal9000.isLocationPermitted()) {
            btnAddOverlays.setEnabled(false);
            onLayerTypesClick();  // switch to the overlays view
        }

        tvGmapsNormal.setOnClickListener(v -> onGMapNormalClick());
        tvGmapsHybrid.setOnClickListener(v -> onGMapHybridClick());
        tvGmapsSatellite.setOnClickListener(v -> onGMapSatelliteClick());
        tvGmapsTerrain.setOnClickListener(v -> onGMapTerrainClick());
        tvGmapsNone.setOnClickListener(v -> onGMapNoneClick());
        // The geopoints box goes through onGeoPointsTap. The add button opens the tabbed library
        // dialog in onLayersAddClickMapLibrary.
        cbGeopoints.setOnCheckedChangeListener(this::onGeoPointsTap);
        btnAddOverlays.setOnClickListener(this::onLayersAddClickMapLibrary);
        btnLayerTypesSwitcher.setOnClickListener(v -> onLayerTypesClick());
    }

    /**
     * Shows or hides every marker in the geopoints collection. If the collection does not exist,
     * the method returns before geoPointsVisibility is updated, so the field keeps its old value
     * while the checkbox shows the new state.
     */
    private void onGeoPointsTap(CompoundButton compoundButton, boolean isChecked) {
        MarkerManager.Collection collection = geoMap.getMarkerManager()
                .getCollection(GEOPOINTS_COLLECTION_NAME);
        if (collection == null) {
            return;
        }
        if (isChecked) {
            collection.showAll();
        } else {
            collection.hideAll();
        }
        geoPointsVisibility = isChecked;
    }


    /**
     * Builds a plain AlertDialog with one collapsible section per layer source, in this order:
     * internal, database, SD card, image maps, map services, GPX and vector layers. Pressing Done
     * dismisses it and calls layersAdded, so the main dialog's lists pick up the layers that were
     * ticked.
     */
    private void onLayersAddClick(View v) {
        LayerSwitcherHelper lsHelper = LayerSwitcherHelper.getInstance();

        Map<String, String> rasters = lsHelper.getAvailableRasterLayers();
        Map<String, String> rastersDB = lsHelper.getAvailableDBRasterLayers();
        Map<String, String> rastersSD = lsHelper.getAvailableRasterLayersSD();
        Map<String, String> rastersDBSD = lsHelper.getAvailableDBRasterLayersSD();
        Map<String, String> imagemap = lsHelper.getAvailableImageMapLayers();
        Map<String, String> mapservices = lsHelper.getAvailableMapServiceLayers();
        Map<String, String> vectors = lsHelper.getAvailableVectorLayers();
        Map<String, String> gpxfiles = lsHelper.getAvailableGPXFiles();
        Map<String, String> gpxfilesSD = lsHelper.getAvailableGPXFilesSD();

        LinearLayout layout = new LinearLayout(v.getContext());
        layout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        addLayers(v, R.string.ls_maps_internal, layout, rasters, false);
        addLayers(v, R.string.ls_maps_db_internal, layout, rastersDB, false);

        addLayers(v, R.string.ls_maps_sd, layout, rastersSD, false);
        addLayers(v, R.string.ls_maps_db_sd, layout, rastersDBSD, false);

        addLayers(v, R.string.ls_image_maps, layout, imagemap, false);
        addLayers(v, R.string.ls_maps_services, layout, mapservices, false);
        // The GPX and vector sections pass true, so their checkboxes are checked against the map's
        // vector layers and their sections start collapsed. The raster sections are checked
        // against the raster layers.
        addLayers(v, R.string.ls_gps_internal, layout, gpxfiles, true);

        addLayers(v, R.string.ls_gps_sd, layout, gpxfilesSD, true);
        addLayers(v, R.string.ls_maps_vector, layout, vectors, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setView(layout);
        // Inside this lambda, "dialog" is the AlertDialog's own DialogInterface parameter. The
        // string is still read through the field dialog's context before the lambda runs.
        builder.setNeutralButton(dialog.getContext().getResources().getString(R.string.done),
                (dialog, which) -> {
                    dialog.dismiss();
                    layersAdded();
                }
        );

        AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP | Gravity.END;
        // The dialog is pinned to the top end of the screen and moved down by half of the button
        // top margin. The library dialog uses the full margin.
        wlp.y = (int) geoMap.getContext().getResources().getDimension(R.dimen.btn_margin_top) / 2;
        window.setAttributes(wlp);

        dialog.show();
    }

    /**
     * Appends one section to layout: a clickable header row with an arrow and a title, then a
     * ScrollView that wraps a vertical list of checkboxes, one per key of map. A null map still
     * gives a header with an empty list. digUpHerBones depends on this ScrollView, LinearLayout,
     * CheckBox nesting to find boxes by name.
     */
    private void addLayers(View v, int titleResId, LinearLayout layout, Map<String, String> map, boolean isVector) {
        // dynamically add check boxes based on external layers
        LinearLayout section = new LinearLayout(v.getContext());
        section.setOrientation(LinearLayout.HORIZONTAL);

        TextView tv = new TextView(v.getContext());
        tv.setText(dialog.getContext().getResources().getString(titleResId));

        final ImageView imgCollapse = new ImageView(v.getContext());

        section.addView(imgCollapse);
        section.addView(tv);
        layout.addView(section);

        final ScrollView scrollView = new ScrollView(layout.getContext());
        layout.addView(scrollView);

        LinearLayout checkBoxSection = new LinearLayout(scrollView.getContext());
        checkBoxSection.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(checkBoxSection);

        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                addLayerCheckBox(checkBoxSection, entry.getKey(), v, isVector);
            }
        }

        // The vector-layer section starts expanded even though isVector is true. The other vector
        // sections start collapsed and the raster sections start expanded. For example, the GPX SD
        // card section passes isVector true and starts collapsed, while the section for
        // R.string.ls_maps_vector starts open.
        if (titleResId == R.string.ls_maps_vector) {
            setCollapsedTab(false, scrollView, imgCollapse);
        } else {
            setCollapsedTab(isVector, scrollView, imgCollapse);
        }

        section.setClickable(true);
        // Tapping the header collapses the list if it is currently shown and expands it otherwise.
        // isShown is true only when the ScrollView and all its ancestors are visible.
        section.setOnClickListener(v1 -> setCollapsedTab(scrollView.isShown(), scrollView, imgCollapse));
    }

    /**
     * Collapsing uses GONE, so a closed section takes no space. The arrow points down when closed
     * and up when open.
     */
    private void setCollapsedTab(boolean isCollapsed, ScrollView scrollView, ImageView imgCollapse) {
        scrollView.setVisibility(isCollapsed ? View.GONE : View.VISIBLE);
        imgCollapse.setImageResource(isCollapsed ? R.drawable.ic_arrow_drop_down_black_24dp : R.drawable.ic_arrow_drop_up_black_24dp);
    }

    /**
     * The initial tick state reflects whether the layer is already on the map, read from the
     * vector or the raster map according to isVector. Toggling never touches the map directly: it
     * only records or drops an entry in layerChanges through addLayerToMap or removeLayerFromMap.
     */
    private void addLayerCheckBox(LinearLayout layout, String name, View v, boolean isVector) {
        final CheckBox cb = new CheckBox(v.getContext());
        cb.setText(name);
        cb.setLines(1);
        cb.setPadding(5, 15, 5, 15);
        if (isVector) {
            cb.setChecked(geoMap.getVectorLayers().containsKey(name));
        } else {
            cb.setChecked(geoMap.getRasterLayers().containsKey(name));
        }
        cb.setOnCheckedChangeListener((v1, isChecked) -> {
            // The label is saved and restored around the update. The recorded change uses the
            // captured name, not the label, so the temporary loading text cannot end up as a key.
            String text = String.valueOf(cb.getText());
            cb.setText(R.string.ls_loading_message);

            if (isChecked) {
                addLayerToMap(name);
            } else {
                removeLayerFromMap(name);
            }

            cb.setText(text);
        });
        layout.addView(cb);
    }

    /**
     * Rebuilds the overlay and vector checkbox lists from the map's current layers, so boxes for
     * removed layers disappear and boxes for newly added ones appear. It then asks the map to
     * update its layers for transparency. Done in the plain add dialog, Load in the library dialog
     * and showDialog all call it.
     */
    public void layersAdded() {
        LinearLayout linearLayout = dialog.findViewById(layoutOverlays);
        if (linearLayout.getChildCount() > 0) {
            linearLayout.removeAllViews();
        }

        LinearLayout linearLayout2 = dialog.findViewById(layoutVectors);
        if (linearLayout2.getChildCount() > 0) {
            linearLayout2.removeAllViews();
        }

        rasterList = fillLayers(geoMap.getRasterLayers());
        vectorList = fillLayers(geoMap.getVectorLayers());
        setupXML();

        geoMap.updateLayersForTransparency();
    }

    @Override
    public void showDialog() {
        // The lists are rebuilt after the dialog is shown, so visibility changed elsewhere since
        // the last opening is reflected in the checkboxes.
        super.showDialog();

        layersAdded();

        // Setting the listener again on each show replaces the earlier one, so the layer state is
        // saved exactly once per dismissal.
        dialog.setOnDismissListener(dialogInterface -> geoMap.saveLayersState());
    }

    /**
     * Updates the field and, once the dialog exists, the checkbox. If the checkbox state actually
     * changes, its listener runs onGeoPointsTap, which shows or hides the markers and writes the
     * field again. If the state is unchanged, no listener fires.
     */
    public void setGeoPointsVisibility(boolean geoPointsVisibility) {
        this.geoPointsVisibility = geoPointsVisibility;
        if (dialog != null) {
            ((CheckBox)dialog.findViewById(R.id.cb_geopoints)).setChecked(this.geoPointsVisibility);
        }
    }

    /**
     * Returns the last recorded state. It does not query the marker collection.
     */
    public boolean isGeoPointsVisibility() {
        return geoPointsVisibility;
    }

    /**
     * Opens the full-width library dialog, with five tabs for database, tile, image, service and
     * vector maps. Every tab has an icon and a text row, and each row shows its own list and
     * title. The dialog cannot be cancelled by back or outside touches, so it closes only through
     * Close or Load. Load applies layerChanges, Close dismisses without applying them, undo resets
     * the recorded boxes and clear unticks every box.
     */
    private void onLayersAddClickMapLibrary(View v) {
        LayerSwitcherHelper lsHelper = LayerSwitcherHelper.getInstance();
        Dialog libraryDialog; //layers dialog


        Map<String, String> rasters = lsHelper.getAvailableRasterLayers();
        Map<String, String> rastersDB = lsHelper.getAvailableDBRasterLayers();
        Map<String, String> rastersSD = lsHelper.getAvailableRasterLayersSD();
        Map<String, String> rastersDBSD = lsHelper.getAvailableDBRasterLayersSD();
        Map<String, String> imagemap = lsHelper.getAvailableImageMapLayers();
        Map<String, String> mapservices = lsHelper.getAvailableMapServiceLayers();
        Map<String, String> vectors = lsHelper.getAvailableVectorLayers();
        Map<String, String> gpxfiles = lsHelper.getAvailableGPXFiles();
        Map<String, String> gpxfilesSD = lsHelper.getAvailableGPXFilesSD();

        final Context context = v.getContext();
        libraryDialog = new Dialog(context);

        libraryDialog.setContentView(R.layout.dialog_map_library);

        // tabs
        ImageView ivMapLibraryDb = libraryDialog.findViewById(R.id.iv_map_library_db);
        ImageView ivMapLibraryTiles = libraryDialog.findViewById(R.id.iv_map_library_tiles);
        ImageView ivMapLibraryImage = libraryDialog.findViewById(R.id.iv_map_library_image);
        ImageView ivMapLibraryService = libraryDialog.findViewById(R.id.iv_map_library_service);
        ImageView ivMapLibraryVector = libraryDialog.findViewById(R.id.iv_map_library_vector);

        TextView tvMapLibraryDb = libraryDialog.findViewById(R.id.tv_map_library_db);
        TextView tvMapLibraryTiles = libraryDialog.findViewById(R.id.tv_map_library_tiles);
        TextView tvMapLibraryImage = libraryDialog.findViewById(R.id.tv_map_library_image);
        TextView tvMapLibraryService = libraryDialog.findViewById(R.id.tv_map_library_service);
        TextView tvMapLibraryVector = libraryDialog.findViewById(R.id.tv_map_library_vector);

        final TextView tvMapLibraryTitle = libraryDialog.findViewById(R.id.tv_map_library_title);

        final LinearLayout llDBMaps = libraryDialog.findViewById(R.id.llDBMaps);
        final LinearLayout llTileMaps = libraryDialog.findViewById(R.id.llTileMaps);
        final LinearLayout llImageMaps = libraryDialog.findViewById(R.id.llImageMaps);
        final LinearLayout llServiceMaps = libraryDialog.findViewById(R.id.llServiceMaps);
        final LinearLayout llVectorMaps = libraryDialog.findViewById(R.id.llVectorMaps);

        // bottom buttons
        ImageView ivUndoLayerChanges = libraryDialog.findViewById(R.id.ivUndoLayerChanges);
        Button btnClose = libraryDialog.findViewById(R.id.btnClose);
        Button btnLoad = libraryDialog.findViewById(R.id.btnLoad);
        ImageView ivClearSelectedLayers = libraryDialog.findViewById(R.id.ivClearSelectedLayers);


        // listeners for tabs
        ivMapLibraryDb.setOnClickListener(view -> {
            changeActiveTab(context, ivMapLibraryDb, ivMapLibraryTiles, ivMapLibraryImage, ivMapLibraryService, ivMapLibraryVector);
            changeActiveList(llDBMaps, llTileMaps, llImageMaps, llServiceMaps, llVectorMaps, llDBMaps);
            ivMapLibraryDb.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_on));

            tvMapLibraryTitle.setText(context.getString(R.string.ml_title_db));
        });

        ivMapLibraryTiles.setOnClickListener(view -> {
            changeActiveTab(context, ivMapLibraryDb, ivMapLibraryTiles, ivMapLibraryImage, ivMapLibraryService, ivMapLibraryVector);
            changeActiveList(llDBMaps, llTileMaps, llImageMaps, llServiceMaps, llVectorMaps, llTileMaps);
            ivMapLibraryTiles.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_on));

            tvMapLibraryTitle.setText(context.getString(R.string.ml_title_tiles));
        });

        ivMapLibraryImage.setOnClickListener(view -> {
            changeActiveTab(context, ivMapLibraryDb, ivMapLibraryTiles, ivMapLibraryImage, ivMapLibraryService, ivMapLibraryVector);
            changeActiveList(llDBMaps, llTileMaps, llImageMaps, llServiceMaps, llVectorMaps, llImageMaps);
            ivMapLibraryImage.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_on));

            tvMapLibraryTitle.setText(context.getString(R.string.ml_title_image));
        });

        ivMapLibraryService.setOnClickListener(view -> {
            changeActiveTab(context, ivMapLibraryDb, ivMapLibraryTiles, ivMapLibraryImage, ivMapLibraryService, ivMapLibraryVector);
            changeActiveList(llDBMaps, llTileMaps, llImageMaps, llServiceMaps, llVectorMaps, llServiceMaps);
            ivMapLibraryService.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_on));

            tvMapLibraryTitle.setText(context.getString(R.string.ml_title_service));
        });

        ivMapLibraryVector.setOnClickListener(view -> {
            changeActiveTab(context, ivMapLibraryDb, ivMapLibraryTiles, ivMapLibraryImage, ivMapLibraryService, ivMapLibraryVector);
            changeActiveList(llDBMaps, llTileMaps, llImageMaps, llServiceMaps, llVectorMaps, llVectorMaps);
            ivMapLibraryVector.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_on));

            tvMapLibraryTitle.setText(context.getString(R.string.ml_title_vector));
        });

        // Text tab handler: the same logic as the icon handlers, applied to the text row. The icon
        // and text highlights are tracked separately, while both rows share the one title and list
        // switching.
        tvMapLibraryDb.setOnClickListener(view -> {
            changeActiveTab(context, tvMapLibraryDb, tvMapLibraryTiles, tvMapLibraryImage, tvMapLibraryService, tvMapLibraryVector);
            changeActiveList(llDBMaps, llTileMaps, llImageMaps, llServiceMaps, llVectorMaps, llDBMaps);
            tvMapLibraryDb.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_on));

            tvMapLibraryTitle.setText(context.getString(R.string.ml_title_db));
        });

        tvMapLibraryTiles.setOnClickListener(view -> {
            changeActiveTab(context, tvMapLibraryDb, tvMapLibraryTiles, tvMapLibraryImage, tvMapLibraryService, tvMapLibraryVector);
            changeActiveList(llDBMaps, llTileMaps, llImageMaps, llServiceMaps, llVectorMaps, llTileMaps);
            tvMapLibraryTiles.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_on));

            tvMapLibraryTitle.setText(context.getString(R.string.ml_title_tiles));
        });

        tvMapLibraryImage.setOnClickListener(view -> {
            changeActiveTab(context, tvMapLibraryDb, tvMapLibraryTiles, tvMapLibraryImage, tvMapLibraryService, tvMapLibraryVector);
            changeActiveList(llDBMaps, llTileMaps, llImageMaps, llServiceMaps, llVectorMaps, llImageMaps);
            tvMapLibraryImage.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_on));

            tvMapLibraryTitle.setText(context.getString(R.string.ml_title_image));
        });

        tvMapLibraryService.setOnClickListener(view -> {
            changeActiveTab(context, tvMapLibraryDb, tvMapLibraryTiles, tvMapLibraryImage, tvMapLibraryService, tvMapLibraryVector);
            changeActiveList(llDBMaps, llTileMaps, llImageMaps, llServiceMaps, llVectorMaps, llServiceMaps);
            tvMapLibraryService.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_on));

            tvMapLibraryTitle.setText(context.getString(R.string.ml_title_service));
        });

        tvMapLibraryVector.setOnClickListener(view -> {
            changeActiveTab(context, tvMapLibraryDb, tvMapLibraryTiles, tvMapLibraryImage, tvMapLibraryService, tvMapLibraryVector);
            changeActiveList(llDBMaps, llTileMaps, llImageMaps, llServiceMaps, llVectorMaps, llVectorMaps);
            tvMapLibraryVector.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_on));

            tvMapLibraryTitle.setText(context.getString(R.string.ml_title_vector));
        });

        ivUndoLayerChanges.setOnClickListener(view -> undoLayerChanges(libraryDialog));
        btnClose.setOnClickListener(view -> libraryDialog.dismiss());
        btnLoad.setOnClickListener(view -> loadLayersFromLibrary(libraryDialog));
        ivClearSelectedLayers.setOnClickListener(view -> clearSelectedLayers(libraryDialog));

        // add dynamic lists
        addLayers(v, R.string.ls_maps_internal, llTileMaps, rasters, false);
        addLayers(v, R.string.ls_maps_db_internal, llDBMaps, rastersDB, false);

        addLayers(v, R.string.ls_maps_sd, llTileMaps, rastersSD, false);
        addLayers(v, R.string.ls_maps_db_sd, llDBMaps, rastersDBSD, false);

        addLayers(v, R.string.ls_image_maps, llImageMaps, imagemap, false);
        addLayers(v, R.string.ls_maps_services, llServiceMaps, mapservices, false);
        addLayers(v, R.string.ls_gps_internal, llVectorMaps, gpxfiles, true);

        addLayers(v, R.string.ls_gps_sd, llVectorMaps, gpxfilesSD, true);
        addLayers(v, R.string.ls_maps_vector, llVectorMaps, vectors, true);

        Window window = libraryDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        wlp.y = (int) context.getResources().getDimension(R.dimen.btn_margin_top);
        window.setAttributes(wlp);
        // Full width with wrap-content height, placed below the top button margin and centred
        // horizontally.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        libraryDialog.setCancelable(false);
        libraryDialog.setCanceledOnTouchOutside(false);
        libraryDialog.show();
    }


    /**
     * Resets all five icon tab backgrounds to the off color. The caller then sets the one chosen
     * tab on.
     */
    private void changeActiveTab(Context context, ImageView one, ImageView two, ImageView three, ImageView four, ImageView five) {
        one.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_off));
        two.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_off));
        three.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_off));
        four.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_off));
        five.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_off));
    }

    /**
     * Text-row counterpart of the icon overload, with the same reset-then-highlight sequence.
     */
    private void changeActiveTab(Context context, TextView one, TextView two, TextView three, TextView four, TextView five) {
        one.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_off));
        two.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_off));
        three.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_off));
        four.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_off));
        five.setBackgroundColor(ContextCompat.getColor(context, R.color.map_lib_tab_back_off));
    }

    /**
     * Hides all five tab lists and then shows activeLayout. Because activeLayout is one of the
     * five, the order matters: it is hidden first and shown last, so it always ends up visible.
     */
    private void changeActiveList(LinearLayout layoutDB, LinearLayout layoutTiles, LinearLayout layoutImage,
                                  LinearLayout layoutService, LinearLayout layoutVector, LinearLayout activeLayout) {
        layoutDB.setVisibility(View.GONE);
        layoutTiles.setVisibility(View.GONE);
        layoutImage.setVisibility(View.GONE);
        layoutService.setVisibility(View.GONE);
        layoutVector.setVisibility(View.GONE);
        activeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverts the library boxes to the map's current state. The work runs in the progress dialog's
     * show listener, so it starts only once the progress dialog is on screen. For example, an
     * entry (A, false) ticks A again, and an entry (B, true) unticks B.
     */
    private void undoLayerChanges(Dialog libraryDialog) {
        final Context context = libraryDialog.getContext();
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.ls_updating_layers));

        progressDialog.setOnShowListener(dialog -> {
            // Each checkbox is set to the opposite of its recorded change. That fires its
            // listener, which drops the entry, so a copy of layerChanges is iterated here.
            for (Map.Entry<String, Boolean> pair : new HashMap<>(layerChanges).entrySet()) {
                seekAndDestroy(libraryDialog, pair.getKey(), !pair.getValue());
            }

            layerChanges.clear();
            dialog.dismiss();
        });
        progressDialog.show();
    }

    /**
     * Applies layerChanges once the progress dialog is showing, in the map's iteration order, with
     * true adding a layer and false removing it. It then polls geoMap.isLayerAdded for every
     * changed name until all of them return true or 5000 ms have passed. After that it rebuilds
     * the lists, saves the layer state and clears the pending changes. With no pending changes, it
     * only closes the library dialog and the progress dialog.
     */
    private void loadLayersFromLibrary(Dialog libraryDialog) {
        final Context context = libraryDialog.getContext();
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.ls_updating_layers));

        progressDialog.setOnShowListener(dialog -> {
            libraryDialog.dismiss();
            if (!layerChanges.isEmpty()) {
                for (Map.Entry<String, Boolean> entry : layerChanges.entrySet()) {
                    String name = entry.getKey();
                    if (entry.getValue()) {
                        addMapLayer(name);
                    } else {
                        removeMapLayer(name);
                    }
                }

                long start = System.currentTimeMillis();
                boolean loading = true;
                while (loading) {
                    boolean loaded = true;
                    for (Map.Entry<String, Boolean> entry : layerChanges.entrySet()) {
                        String name = entry.getKey();
                        if (!geoMap.isLayerAdded(name)) {
                            loaded = false;
                        }
                    }
                    if (loaded) {
                        loading = false;
                    }
                    // When 5000 ms pass, the loop ends after an error is logged, and the code
                    // below runs just as it does when every layer reports loaded.
                    if (System.currentTimeMillis() - start > 5000) {
                        logger.e(TAG, "Loading layers dialog killed by timeout.");
                        loading = false;
                    }
                }

                layersAdded();
                geoMap.saveLayersState();
                layerChanges.clear();
                dialog.dismiss();
            } else {
                dialog.dismiss();
            }
        });
        progressDialog.show();
    }

    /**
     * Unticks every box in every tab through seekAndDestroy2 while the progress dialog is showing.
     * The map itself changes only if Load is pressed afterwards.
     */
    private void clearSelectedLayers(Dialog libraryDialog) {
        final Context context = libraryDialog.getContext();
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.ls_updating_layers));

        progressDialog.setOnShowListener(dialog -> {
            seekAndDestroy2(libraryDialog, false);
            dialog.dismiss();
        });
        progressDialog.show();
    }

    /**
     * Finds the tab that holds name by checking the helper's source maps in a fixed order: tiles,
     * then database, image, service and vector. Only the first match is searched, so a name
     * present in two sources is looked up only in the earlier tab. A name found in no source is
     * ignored.
     */
    private void seekAndDestroy(Dialog libraryDialog, String name, boolean bValue) {
        LayerSwitcherHelper lsHelper = LayerSwitcherHelper.getInstance();

        Map<String, String> rasters = lsHelper.getAvailableRasterLayers();
        Map<String, String> rastersDB = lsHelper.getAvailableDBRasterLayers();
        Map<String, String> rastersSD = lsHelper.getAvailableRasterLayersSD();
        Map<String, String> rastersDBSD = lsHelper.getAvailableDBRasterLayersSD();
        Map<String, String> imagemap = lsHelper.getAvailableImageMapLayers();
        Map<String, String> mapservices = lsHelper.getAvailableMapServiceLayers();
        Map<String, String> vectors = lsHelper.getAvailableVectorLayers();
        Map<String, String> gpxfiles = lsHelper.getAvailableGPXFiles();
        Map<String, String> gpxfilesSD = lsHelper.getAvailableGPXFilesSD();

        LinearLayout llDBMaps = libraryDialog.findViewById(R.id.llDBMaps);
        LinearLayout llTileMaps = libraryDialog.findViewById(R.id.llTileMaps);
        LinearLayout llImageMaps = libraryDialog.findViewById(R.id.llImageMaps);
        LinearLayout llServiceMaps = libraryDialog.findViewById(R.id.llServiceMaps);
        LinearLayout llVectorMaps = libraryDialog.findViewById(R.id.llVectorMaps);

        if (rasters.containsKey(name) || rastersSD.containsKey(name)) {
            digUpHerBones(llTileMaps, name, bValue);
        } else if (rastersDB.containsKey(name) || rastersDBSD.containsKey(name)) {
            digUpHerBones(llDBMaps, name, bValue);
        } else if (imagemap.containsKey(name)) {
            digUpHerBones(llImageMaps, name, bValue);
        } else if (mapservices.containsKey(name)) {
            digUpHerBones(llServiceMaps, name, bValue);
        } else if (vectors.containsKey(name) || gpxfiles.containsKey(name) || gpxfilesSD.containsKey(name)) {
            digUpHerBones(llVectorMaps, name, bValue);
        }
    }

    /**
     * Sets every listed checkbox in every tab to bValue. Each box that actually changes fires its
     * listener, so clearing with false records a removal for every box that was checked, or
     * drops the add of a box checked since the last Load. Those removals are applied only on Load.
     */
    private void seekAndDestroy2(Dialog libraryDialog, boolean bValue) {
        LayerSwitcherHelper lsHelper = LayerSwitcherHelper.getInstance();

        Map<String, String> rasters = lsHelper.getAvailableRasterLayers();
        Map<String, String> rastersDB = lsHelper.getAvailableDBRasterLayers();
        Map<String, String> rastersSD = lsHelper.getAvailableRasterLayersSD();
        Map<String, String> rastersDBSD = lsHelper.getAvailableDBRasterLayersSD();
        Map<String, String> imagemap = lsHelper.getAvailableImageMapLayers();
        Map<String, String> mapservices = lsHelper.getAvailableMapServiceLayers();
        Map<String, String> vectors = lsHelper.getAvailableVectorLayers();
        Map<String, String> gpxfiles = lsHelper.getAvailableGPXFiles();
        Map<String, String> gpxfilesSD = lsHelper.getAvailableGPXFilesSD();

        LinearLayout llDBMaps = libraryDialog.findViewById(R.id.llDBMaps);
        LinearLayout llTileMaps = libraryDialog.findViewById(R.id.llTileMaps);
        LinearLayout llImageMaps = libraryDialog.findViewById(R.id.llImageMaps);
        LinearLayout llServiceMaps = libraryDialog.findViewById(R.id.llServiceMaps);
        LinearLayout llVectorMaps = libraryDialog.findViewById(R.id.llVectorMaps);

        // Each source is searched in the tab that onLayersAddClickMapLibrary filled from it, so a
        // box is only looked for where it was placed.
        letMeGuessDigging(rasters, llTileMaps, bValue);
        letMeGuessDigging(rastersSD, llTileMaps, bValue);

        letMeGuessDigging(rastersDB, llDBMaps, bValue);
        letMeGuessDigging(rastersDBSD, llDBMaps, bValue);

        letMeGuessDigging(imagemap, llImageMaps, bValue);
        letMeGuessDigging(mapservices, llServiceMaps, bValue);
        letMeGuessDigging(vectors, llVectorMaps, bValue);

        letMeGuessDigging(gpxfiles, llVectorMaps, bValue);
        letMeGuessDigging(gpxfilesSD, llVectorMaps, bValue);
    }

    /**
     * Runs digUpHerBones for every key of one source, inside one tab container.
     */
    private void letMeGuessDigging(Map<String, String> selection, LinearLayout llParent, boolean bValue) {
        for (String name : selection.keySet()) {
            digUpHerBones(llParent, name, bValue);
        }
    }

    /**
     * Walks tab container, ScrollView, LinearLayout, CheckBox, which is the structure addLayers
     * builds, and checks or unchecks every box whose label equals name. Header rows are
     * LinearLayouts, not ScrollViews, so they are skipped. setChecked fires the box's listener
     * only when its state really changes, and that updates layerChanges.
     */
    private void digUpHerBones(LinearLayout llParent, String name, boolean bValue) {
        int nListChildren = llParent.getChildCount();

        for (int i = 0; i < nListChildren; i++) {
            View v = llParent.getChildAt(i);
            if (v instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) v;
                int nScrollViewChild = scrollView.getChildCount();

                for (int j = 0; j < nScrollViewChild; j++) {
                    View nestedView = scrollView.getChildAt(j);

                    if (nestedView instanceof LinearLayout) {
                        LinearLayout nestedll = (LinearLayout) nestedView;
                        int nSubLevelChild = nestedll.getChildCount();

                        for (int k = 0; k < nSubLevelChild; k++) {
                            View finalView = nestedll.getChildAt(k);

                            if (finalView instanceof CheckBox) {
                                final CheckBox cb = (CheckBox) nestedll.getChildAt(k);
                                if (cb.getText().equals(name)) {
                                    cb.setChecked(bValue);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a change from what the map holds is recorded, so checking and unchecking again drops
     * the entry and Load leaves that layer as it is.
     */
    private void addLayerToMap(String name) {
        // Checking a layer already on the map cancels an earlier pending removal. For example,
        // unchecking A on the map records (A, false), and checking it again removes the entry. A
        // layer not on the map is recorded as an add.
        if (geoMap.getRasterLayers().containsKey(name) || geoMap.getVectorLayers().containsKey(name)) {
            layerChanges.remove(name);
        } else {
            layerChanges.put(name, true);
        }
    }

    /**
     * Called only from Load, where the recorded adds are applied to the map.
     */
    private void addMapLayer(String name) {
        geoMap.addMapLayer(name);
    }

    /**
     * Same rule as addLayerToMap: unchecking a layer that is not on the map drops its entry.
     */
    private void removeLayerFromMap(String name) {
        // Unchecking a layer the map holds records a removal. Unchecking a layer that is not on
        // the map cancels a pending add: checking B records (B, true), and unchecking it removes
        // the entry.
        if (geoMap.getRasterLayers().containsKey(name) || geoMap.getVectorLayers().containsKey(name)) {
            layerChanges.put(name, false);
        } else {
            layerChanges.remove(name);
        }
    }

    /**
     * Called only from Load, where the recorded removals are applied to the map.
     */
    private void removeMapLayer(String name) {
        geoMap.removeMapLayer(name);
    }
}

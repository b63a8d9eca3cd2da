/*
 * Shows raster tiles read through an SQLite tile provider, built from the layer's path and name,
 * as a Google Maps tile overlay. addLayerToMap creates the provider and the overlay and must run
 * before any other override, because each of them uses the overlay field without a null check.
 * removeLayerFromMap takes the overlay off the map and then closes the provider that addLayerToMap
 * opened.
 */
package org.jalvidex.geomapperdc.mapper.layer;

import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.io.File;

import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.tool.tileprovider.SQLiteTileProvider;

/**
 * Map layer that represents a database, which has a table filled with raster tiles
 *
 */
public class RasterDBMapLayer extends MapLayer {

    private TileOverlay tileOverlay;
    private SQLiteTileProvider sqLiteTileProvider;

    public RasterDBMapLayer(GeoMap geoMap, File path, String name){
        super(geoMap, path, name);
    }

    public RasterDBMapLayer(GeoMap geoMap, File path, String name, String displayName){
        super(geoMap, path, name, displayName);
    }

    @Override
    public boolean addLayerToMap() {
        sqLiteTileProvider = new SQLiteTileProvider(path, name);
        TileOverlayOptions options = new TileOverlayOptions().tileProvider(sqLiteTileProvider);
        tileOverlay = getGeoMap().getMapFragment().getMap().addTileOverlay(options);
        // New overlays start hidden at z index -1, so they sit beneath overlays left at the
        // default z index 0 until setVisible or setZIndex is called.
        tileOverlay.setZIndex(-1f);
        tileOverlay.setVisible(false);
        return false;
    }

    @Override
    public boolean removeLayerFromMap() {
        tileOverlay.remove();
        sqLiteTileProvider.close();
        return false;
    }

    @Override
    public boolean isVisible() {
        return tileOverlay.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        tileOverlay.setVisible(visible);
    }

    @Override
    public float getTransparency() {
        return tileOverlay.getTransparency();
    }

    @Override
    public void setTransparency(float transparency) {
        // The value is clamped to 0..1 before it reaches the overlay, so 1.4 is stored as 1 and
        // -0.2 as 0.
        tileOverlay.setTransparency(checkTransparencyValue(transparency));
    }

    @Override
    public float getZIndex() {
        return tileOverlay.getZIndex();
    }

    @Override
    public void setZIndex(float zIndex) {
        tileOverlay.setZIndex(zIndex);
    }

}

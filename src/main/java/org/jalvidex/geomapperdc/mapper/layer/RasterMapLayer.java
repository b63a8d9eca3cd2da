/*
 * Shows tiles stored on the device as a Google Maps tile overlay, served by a local tile provider
 * built from the layer's path, name and PNG flag. addLayerToMap creates the overlay and has to be
 * called before the other overrides, since each of them uses the overlay field without a null
 * check. removeLayerFromMap only takes the overlay off the map, as there is no provider to close
 * here.
 */
package org.jalvidex.geomapperdc.mapper.layer;

import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.io.File;

import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.tool.tileprovider.GMapsLocalTileProvider;

/**
 * Map layer that represents tiles stored in the device
 *
 */
public class RasterMapLayer extends MapLayer {

    private TileOverlay tileOverlay;
    /**
     * Handed to the tile provider when the layer is added; it is false unless the five-argument
     * constructor sets it.
     */
    private boolean isPNG;

    public RasterMapLayer(GeoMap geoMap, File path, String name){
        super(geoMap, path, name);
        isPNG = false;
    }

    public RasterMapLayer(GeoMap geoMap, File path, String name, String displayName){
        super(geoMap, path, name, displayName);
        isPNG = false;
    }

    public RasterMapLayer(GeoMap geoMap, File path, String name, String displayName, boolean isPNG){
        super(geoMap, path, name, displayName);
        this.isPNG = isPNG;
    }

    @Override
    public boolean addLayerToMap() {

        TileOverlayOptions options = new TileOverlayOptions()
                .tileProvider(new GMapsLocalTileProvider(path, name, isPNG));
        tileOverlay = getGeoMap().getMapFragment().getMap().addTileOverlay(options);
        // The overlay starts hidden at z index -1, below overlays left at the default 0, until
        // setVisible or setZIndex changes it.
        tileOverlay.setZIndex(-1f);
        tileOverlay.setVisible(false);
        return false;
    }

    @Override
    public boolean removeLayerFromMap() {
        tileOverlay.remove();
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
        // Out-of-range input is clamped first, so 2.5 becomes 1 and -3 becomes 0.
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

/*
 * Base for layers whose content is a single Google Maps tile overlay, with the provider picked by
 * a DAO key. Subclasses call setupTileOverlay from addLayerToMap. Until then the overlay is null
 * and every accessor falls back instead of failing: the getters return NO_FLOAT_VALUE or false,
 * and the setters do nothing.
 */
package org.jalvidex.geomapperdc.mapper.layer.tile;

import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.mapper.layer.MapLayer;
import org.jalvidex.geomapperdc.mapper.layer.tile.tileprovider.TileProviderFactory;

public abstract class TileMapLayer extends MapLayer {

    /**
     * Null until setupTileOverlay runs; subclasses test it to report whether adding worked.
     */
    protected TileOverlay tileOverlay;

    public TileMapLayer(GeoMap geoMap) {
        super(geoMap);
    }

    public TileMapLayer(GeoMap geoMap, String displayName) {
        super(geoMap, displayName);
    }


    protected <T extends TileMapLayer> void setupTileOverlay(T mapLayer, String dao){

        // The factory for the given key builds the provider from the layer passed in, so each
        // subclass passes itself.
        TileProviderFactory tileProviderFactory = TileProviderFactory.getTileProviderFactory(dao);
        TileOverlayOptions options = new TileOverlayOptions()
                .tileProvider(tileProviderFactory.getTileProvider(mapLayer));
        tileOverlay = getGeoMap().getMap().addTileOverlay(options);
        // The overlay starts hidden at z index -1, beneath overlays at the default 0, until
        // setVisible or setZIndex changes it.
        tileOverlay.setZIndex(-1f);
        tileOverlay.setVisible(false);

    }

    @Override
    public boolean removeLayerFromMap(){

        if(tileOverlay != null){
            tileOverlay.remove();
            return true;
        }else {
            // False here means the layer was never added, so there is nothing to remove.
            return false;
        }

    }

    @Override
    public float getZIndex() {
        if(tileOverlay != null){
            return tileOverlay.getZIndex();
        }else{
            // -17 lies outside the 0..1 transparency range, so a caller can tell "no overlay yet"
            // apart from a real 0.
            return NO_FLOAT_VALUE;
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        if(tileOverlay != null){
            tileOverlay.setZIndex(zIndex);
        }
    }

    @Override
    public float getTransparency(){

        if(tileOverlay != null){
            return tileOverlay.getTransparency();
        }else{
            return NO_FLOAT_VALUE;
        }

    }

    @Override
    public void setTransparency(float transparency) {
        if(tileOverlay != null){
            // The value is clamped before it is applied, so 1.4 becomes 1 and -0.5 becomes 0.
            tileOverlay.setTransparency(checkTransparencyValue(transparency));
        }
    }

    @Override
    public boolean isVisible() {

        if(tileOverlay != null){
            return tileOverlay.isVisible();
        }else{
            return false;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if(tileOverlay != null){
            tileOverlay.setVisible(visible);
        }
    }
}

package org.jalvidex.geomapperdc.mapper.layer;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;

import org.jalvidex.geomapperdc.mapper.GeoMap;

/**
 * Base class for map layers holding vector geometries.
 *
 */
public abstract class VectorMapLayer extends MapLayer {

    /**
     * Constructor
     * @param geoMap {@link GeoMap} containing this layer
     */
    VectorMapLayer(GeoMap geoMap) {
        super(geoMap);
    }

    /**
     * Constructor
     * @param geoMap {@link GeoMap} containing this layer
     * @param path path to the layer
     * @param name name of the layer
     */
    VectorMapLayer(GeoMap geoMap, File path, String name) {

        super(geoMap, path, name);
    }

    /**
     * Constructor
     * @param geoMap {@link GeoMap} containing this layer
     * @param path path to the layer
     * @param name name of the layer
     * @param displayName display name of the layer used for representing it in any widget using it
     */
    VectorMapLayer(GeoMap geoMap, File path, String name, String displayName) {
        super(geoMap, path, name, displayName);
    }

    /**
     * Center the map in a certain LatLng
     * @param latLng the LatLng used for centralising the map
     */
    void centerMap(LatLng latLng) {
        // With no GeoMap or no LatLng the camera is left where it is.
        if(geoMap != null){
            GoogleMap map = geoMap.getMap();
            if(latLng != null)map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * Vector layers ignore transparency and z index, and the setters below do nothing.
     */
    @Override
    public void setTransparency(float transparency) {
    }

    @Override
    public void setZIndex(float zIndex) {
    }

    @Override
    public float getTransparency(){
        // This returns 0, not NO_FLOAT_VALUE, so a 0 here does not mean an overlay exists.
        return 0;
    }

    @Override
    public float getZIndex(){
        return 0;
    }
}

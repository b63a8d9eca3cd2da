/*
 * Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.TileOverlay: an overlay
 * kept in the stand-in GoogleMap's memory. Its tiles are never requested: nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class TileOverlay {

    private final Collection<TileOverlay> mapTileOverlays;
    private final TileProvider tileProvider;
    private boolean visible = true;
    private float zIndex;
    private float transparency;

    /** Stand-in only: made by GoogleMap.addTileOverlay, which passes the map's overlay list. */
    public TileOverlay(TileOverlayOptions options, Collection<TileOverlay> mapTileOverlays) {
        this.mapTileOverlays = mapTileOverlays;
        this.tileProvider = options.getTileProvider();
    }

    public void remove() {
        mapTileOverlays.remove(this);
    }

    /** Stand-in only: the provider it was made with. */
    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }
}

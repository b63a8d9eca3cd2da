/*
 * Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.GroundOverlay: an image
 * overlay kept in the stand-in GoogleMap's memory. Nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class GroundOverlay {

    private final Collection<GroundOverlay> mapGroundOverlays;
    private boolean visible;
    private float zIndex;
    private float transparency;

    /** Stand-in only: made by GoogleMap.addGroundOverlay, which passes the map's overlay list. */
    public GroundOverlay(GroundOverlayOptions options, Collection<GroundOverlay> mapGroundOverlays) {
        this.mapGroundOverlays = mapGroundOverlays;
        this.visible = options.isVisible();
        this.zIndex = options.getZIndex();
    }

    public void remove() {
        mapGroundOverlays.remove(this);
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

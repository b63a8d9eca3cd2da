/*
 * Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.Polyline: a line kept in
 * the stand-in GoogleMap's memory. Nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final Collection<Polyline> mapPolylines;
    private List<LatLng> points;
    private boolean visible;
    private boolean clickable;
    private float zIndex;

    /** Stand-in only: made by GoogleMap.addPolyline, which passes the map's polyline list. */
    public Polyline(PolylineOptions options, Collection<Polyline> mapPolylines) {
        this.mapPolylines = mapPolylines;
        this.points = new ArrayList<>(options.getPoints());
        this.visible = options.isVisible();
        this.clickable = options.isClickable();
        this.zIndex = options.getZIndex();
    }

    public void remove() {
        mapPolylines.remove(this);
    }

    /** As in the SDK, a copy: changing it changes nothing until setPoints. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}

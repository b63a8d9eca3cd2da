/*
 * Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.Circle: a circle kept in
 * the stand-in GoogleMap's memory, with what android-maps-utils' CircleManager calls. Nothing is
 * drawn.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {

    private final Collection<Circle> mapCircles;
    private boolean visible = true;

    /** Stand-in only: made by GoogleMap.addCircle, which passes the map's circle list. */
    public Circle(CircleOptions options, Collection<Circle> mapCircles) {
        this.mapCircles = mapCircles;
    }

    public void remove() {
        mapCircles.remove(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

/*
 * Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.CircleOptions. Only the
 * type is needed: android-maps-utils' CircleManager passes it on to GoogleMap.addCircle.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {

    public CircleOptions() {
    }
}

/*
 * Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.BitmapDescriptor. It
 * only holds what it was made from (see BitmapDescriptorFactory); no image is loaded.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final String kind;
    private final Object source;

    BitmapDescriptor(String kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    /** Stand-in only: "defaultMarker", "bitmap", "resource", "asset" or "path". */
    public String getKind() {
        return kind;
    }

    /** Stand-in only: the hue, Bitmap, resource id, asset name or path it was made from. */
    public Object getSource() {
        return source;
    }
}

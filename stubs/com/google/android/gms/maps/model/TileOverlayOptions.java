/*
 * Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.TileOverlayOptions, with
 * the SDK's defaults (visible, z-index 0, transparency 0).
 */
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    private TileProvider tileProvider;

    public TileOverlayOptions() {
    }

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}

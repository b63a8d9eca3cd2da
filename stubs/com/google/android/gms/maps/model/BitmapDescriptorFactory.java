/*
 * Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.BitmapDescriptorFactory:
 * each descriptor just holds what it was made from. Nothing is loaded or drawn.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static final float HUE_AZURE = 210.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor("defaultMarker", hue);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor("bitmap", image);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor("resource", resourceId);
    }

    public static BitmapDescriptor fromAsset(String assetName) {
        return new BitmapDescriptor("asset", assetName);
    }

    public static BitmapDescriptor fromPath(String absolutePath) {
        return new BitmapDescriptor("path", absolutePath);
    }
}

/*
 * Stand-in for the Google Maps SDK interface com.google.android.gms.maps.OnMapReadyCallback
 * (play-services-maps is not on the class path; see SupportMapFragment).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}

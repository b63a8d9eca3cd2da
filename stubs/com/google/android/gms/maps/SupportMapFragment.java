/*
 * Stand-in for the Google Maps SDK class com.google.android.gms.maps.SupportMapFragment.
 * The real fragment renders through Google Play services; this one shows an empty FrameLayout and
 * only holds an in-memory GoogleMap. Nothing is drawn.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map is created with the fragment's first view and kept for later views.
        if (map == null) {
            map = new GoogleMap();
        }
        deliverMap();
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Like the real SDK, the callback runs later on the main thread (posted to the main looper),
     * once the map exists, so the hosting view is attached by the time it runs.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        pendingCallbacks.add(callback);
        if (map != null) {
            deliverMap();
        }
    }

    private void deliverMap() {
        GoogleMap readyMap = map;
        Handler handler = new Handler(Looper.getMainLooper());
        for (OnMapReadyCallback callback : pendingCallbacks) {
            handler.post(() -> callback.onMapReady(readyMap));
        }
        pendingCallbacks.clear();
    }
}

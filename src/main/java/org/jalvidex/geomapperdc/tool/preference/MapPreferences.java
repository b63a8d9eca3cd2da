/*
 * Holds the map camera state (target, zoom, tilt, bearing) and the map type, read from and written
 * to SharedPreferences. Defaults are set once when the class loads: from the "map" object of the
 * config JSON file, or from fixed values when that file gives no JSON. The constructor reads the
 * saved values and builds the LatLng and then the CameraPosition from them. setMapValues copies
 * the live GoogleMap state, and savePreferences writes the fields back.
 */
package org.jalvidex.geomapperdc.tool.preference;

import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.jalvidex.geomapperdc.recorder.reader.JSONFileReader;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;

class MapPreferences {
    /**
     * These static defaults are shared by every instance and are filled by the static block before
     * any constructor runs.
     */
    private static float DEF_LAT, DEF_LON, DEF_ZOOM, DEF_TILT, DEF_BEARING;
    private static int DEF_TYPE;
    private final String LAT_KEY = "latitude";
    private final String LON_KEY = "longitude";
    private final String ZOOM_KEY = "zoom_num";
    private final String TILT_KEY = "tilt";
    private final String BEARING_KEY = "bearing";
    private final String TYPE_KEY = "mapType";

    private LatLng target;
    private CameraPosition position;
    private float lat, lon, zoom, tilt, bearing;
    private int mapType;

    static {
        JSONFileReader jsonFileReader = new JSONFileReader(PathFinder.getInstance().getConfigFile());
        if (jsonFileReader.getJson() != null) {
            DEF_LAT = jsonFileReader.getFloatFromObject("map", "latitude");
            DEF_LON = jsonFileReader.getFloatFromObject("map", "longitude");
            DEF_ZOOM = jsonFileReader.getFloatFromObject("map", "zoom_num");
            DEF_TILT = jsonFileReader.getFloatFromObject("map", "tilt");
            DEF_BEARING = jsonFileReader.getFloatFromObject("map", "bearing");
            DEF_TYPE = jsonFileReader.getIntFromObject("map", "mapType");
        } else {
            DEF_LAT = 44.81791f;
            DEF_LON = 20.45683f;
            DEF_ZOOM = 13f;
            DEF_TILT = 0f;
            DEF_BEARING = 0f;
            DEF_TYPE = GoogleMap.MAP_TYPE_SATELLITE;
        }
    }

    MapPreferences(SharedPreferences pref) {
        // A saved value wins; each default applies only when its key is absent.
        lat = pref.getFloat(LAT_KEY, DEF_LAT);
        lon = pref.getFloat(LON_KEY, DEF_LON);
        zoom = pref.getFloat(ZOOM_KEY, DEF_ZOOM);
        tilt = pref.getFloat(TILT_KEY, DEF_TILT);
        bearing = pref.getFloat(BEARING_KEY, DEF_BEARING);
        mapType = pref.getInt(TYPE_KEY, DEF_TYPE);
        // set target and position
        setTarget();
        // setPosition reads target, so setTarget has to run before it.
        setPosition();
    }

    void savePreferences(SharedPreferences pref) {
        // Each value uses its own editor and apply(), giving six separate asynchronous writes.
        pref.edit().putFloat(LAT_KEY, lat).apply();
        pref.edit().putFloat(LON_KEY, lon).apply();
        pref.edit().putFloat(ZOOM_KEY, zoom).apply();
        pref.edit().putFloat(TILT_KEY, tilt).apply();
        pref.edit().putFloat(BEARING_KEY, bearing).apply();
        pref.edit().putInt(TYPE_KEY, mapType).apply();
    }

    private void setTarget() {
        target = new LatLng(lat, lon);
    }

    private void setPosition() {
        position = new CameraPosition.Builder()
                .target(target)
                .zoom(zoom)
                .tilt(tilt)
                .bearing(bearing)
                .build();
    }

    /**
     * Call this before savePreferences to capture the current view; until then the fields hold the
     * values read in the constructor.
     */
    void setMapValues(GoogleMap map) {
        // get target and position based on GoogleMap object
        position = map.getCameraPosition();
        target = position.target;

        // Coordinates are narrowed to float to match the putFloat storage used in savePreferences.
        lat = (float) target.latitude;
        lon = (float) target.longitude;
        zoom = position.zoom;
        tilt = position.tilt;
        bearing = position.bearing;

        mapType = map.getMapType();
    }

    LatLng getTarget() {
        return target;
    }

    CameraPosition getPosition() {
        return position;
    }

    int getMapType() {
        return mapType;
    }
}

/*
 * Handles navigation drawer selections by mapping each menu id to a fragment and handing it to
 * MainActivity.addFragment. The map item reuses the fragment that GeoMap already holds, while the
 * other items build a new fragment on each click. The storage item opens no fragment and calls the
 * activity instead. Every selection then closes the drawer and reports the item as handled.
 */
package org.jalvidex.geomapperdc.tool;

import android.view.Gravity;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.jalvidex.geomapperdc.MainActivity;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.fragment.AboutFragment;
import org.jalvidex.geomapperdc.fragment.DatabaseFragment;
import org.jalvidex.geomapperdc.fragment.MarkersFragment;
import org.jalvidex.geomapperdc.fragment.PositionFragment;
import org.jalvidex.geomapperdc.fragment.SettingsFragment;
import org.jalvidex.geomapperdc.fragment.TrackFragment;
import org.jalvidex.geomapperdc.fragment.compass.CompassFragment;
import org.jalvidex.geomapperdc.fragment.satellite.SatelliteFragment;
import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.tool.helper.Diak;

public class MenuControl implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = MenuControl.class.getSimpleName();

    private Diak logger = Diak.getInstance();

    private MainActivity activity;
    private GeoMap geoMap;

    public MenuControl(MainActivity activity, GeoMap geoMap){
        this.activity = activity;
        this.geoMap = geoMap;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Stays null for the storage item and for unknown ids, so those leave the current fragment
        // in place.
        Fragment newFragment = null;
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Only the map item changes this to "map"; every other fragment is passed as "other".
        String fragmentType = "other";
        if (id == R.id.nav_map) {
            logger.v(TAG, "Opening Map fragment.");
            // The existing map fragment is reused rather than created again, so the map keeps its
            // state.
            newFragment = geoMap.getMapFragment();
            fragmentType = "map";
        } else if (id == R.id.nav_position_details) {
            logger.v(TAG, "Opening Position fragment.");
            newFragment = new PositionFragment();
        } else if (id == R.id.nav_satellite_details) {
            logger.v(TAG, "Opening Satellite fragment.");
            newFragment = new SatelliteFragment();
        } else if (id == R.id.nav_compass) {
            logger.v(TAG, "Opening Compass fragment.");
            newFragment = new CompassFragment();
        } else if (id == R.id.nav_storage) {
            logger.v(TAG, "Display storage info.");
            activity.displayStorageInfo();
        } else if (id == R.id.nav_settings) {
            logger.v(TAG, "Opening Settings fragment.");
            newFragment = new SettingsFragment();
        } else if (id == R.id.nav_about) {
            logger.v(TAG, "Opening About fragment.");
            newFragment = new AboutFragment();
        } else if (id == R.id.nav_db_export) {
            logger.v(TAG, "Opening Database fragment.");
            newFragment = new DatabaseFragment();
        } else if (id == R.id.nav_markers_export) {
            logger.v(TAG, "Opening Markers fragment.");
            newFragment = new MarkersFragment();
        } else if (id == R.id.nav_track_export) {
            logger.v(TAG, "Opening Track fragment.");
            newFragment = new TrackFragment();
        }

        if(newFragment != null){
            // Compared by reference with a fresh getMapFragment() call; this is true for the map
            // item when GeoMap returns the same object both times.
            boolean isMapFrag = (newFragment == geoMap.getMapFragment());
            activity.addFragment(newFragment, isMapFrag, fragmentType);
            logger.v(TAG, "Finished fragment opening.");
        }

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is closed for every item, including storage and unmatched ids.
        drawer.closeDrawer(Gravity.START);

        // Returning true makes NavigationView show the item as selected.
        return true;
    }

    public void setGeoMap(GeoMap map){
        // Later map selections use the fragment of the GeoMap passed here.
        this.geoMap = map;
    }
}

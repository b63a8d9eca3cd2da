/*
 * Keeps process-wide state in one object: preferences, the track recorder, the map, the bound
 * location service and its updater, permission and display flags, a CSV type override and a list
 * of strings. The framework builds it as the Application, and the constructor publishes it through
 * a static field, so every caller of getInstance shares these fields. startService needs setGeoMap
 * to have run first. Location look-ups prefer the bound service and fall back. getCsvType needs
 * setSettings to have run.
 */
package org.jalvidex.geomapperdc;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jalvidex.geomapperdc.locator.LocatorService;
import org.jalvidex.geomapperdc.locator.LocatorUpdater;
import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.recorder.TrackRecorder;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;
import org.jalvidex.geomapperdc.tool.preference.AppSettings;

/**
 * The app's shared state: the Application named in the manifest, reached through getInstance().
 */
public class Hal9000 extends Application {

    /**
     * Volatile so a thread calling getInstance sees the object the constructor stored.
     */
    private static volatile Hal9000 instance;

    private AppSettings settings;
    private TrackRecorder recorder;
    private GeoMap geoMap;
    private LocatorUpdater updater;
    public LocatorService mLocationService;
    /**
     * Null means no override, in which case getCsvType reports the settings' meters type.
     */
    private String csvType;
    /**
     * Strings are kept in the order added, duplicates included. getInformers hands out this same
     * list, so callers see later additions.
     */
    private final List<String> informers = new ArrayList<>();

    private boolean recording;
    private boolean locationPermitted;
    private boolean storagePermitted;
    private boolean locationEnabling;
    private boolean follower;
    private boolean positionVisible;
    private boolean changingConfiguration;

    public Hal9000() {
        // Android constructs the Application itself, so this assignment is what makes getInstance
        // return the framework's object.
        instance = this;
    }

    public static synchronized Hal9000 getInstance() {
        if (instance == null) instance = new Hal9000();
        return instance;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public File getPathInternal() {
        return PathFinder.PATH_INTERNAL;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public void setSettings(SharedPreferences preferences) {
        settings = new AppSettings(preferences);
        // Dropping the override makes getCsvType follow the new settings until setCsvType is
        // called again.
        csvType = null;
    }

    public TrackRecorder getRecorder() {
        return recorder;
    }

    public void setRecorder(TrackRecorder recorder) {
        this.recorder = recorder;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public GeoMap getGeoMap() {
        return geoMap;
    }

    public void setGeoMap(GeoMap geoMap) {
        this.geoMap = geoMap;
    }

    public LocatorService getLocationService() {
        return mLocationService;
    }

    /**
     * Keeps the bound service, joins the updater to the map and asks the service for updates.
     */
    public void startService(LocatorService service) {
        mLocationService = service;
        // The updater is joined to whatever map is set now, or to null if setGeoMap hasn't run, so
        // set the map before binding. getUpdater creates the updater here if it doesn't exist yet.
        getUpdater().initializeUpdater(getGeoMap());
        service.requestLocationUpdates();
    }

    public boolean isLocationServiceActive() {
        return mLocationService != null;
    }

    public LocatorUpdater getUpdater() {
        // Created on first use and then reused, so startService and getLastLocation work with the
        // same updater.
        if (updater == null) updater = new LocatorUpdater();
        return updater;
    }

    public Location getLastLocation() {
        // Does not create the updater, so this gives null until getUpdater or startService has
        // run.
        return updater == null ? null : updater.getLastLocation();
    }

    public Location getCurrentLocation() {
        return mLocationService == null ? null : mLocationService.getCurrentLocation();
    }

    public LocationManager getLocationManager() {
        // The service's manager wins when it has one; otherwise the system service is fetched from
        // the application context.
        if (mLocationService != null && mLocationService.getLocationManager() != null)
            return mLocationService.getLocationManager();
        return (LocationManager) getAppContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isLocationPermitted() {
        return locationPermitted;
    }

    public void setLocationPermitted(boolean locationPermitted) {
        this.locationPermitted = locationPermitted;
    }

    public boolean isStoragePermitted() {
        return storagePermitted;
    }

    public void setStoragePermitted(boolean storagePermitted) {
        this.storagePermitted = storagePermitted;
    }

    public boolean isLocationEnabling() {
        return locationEnabling;
    }

    public void setLocationEnabling(boolean locationEnabling) {
        this.locationEnabling = locationEnabling;
    }

    public boolean isFollower() {
        return follower;
    }

    public void setFollower(boolean follower) {
        this.follower = follower;
    }

    public boolean isPositionVisible() {
        return positionVisible;
    }

    public void setPositionVisible(boolean positionVisible) {
        this.positionVisible = positionVisible;
    }

    public boolean isChangingConfiguration() {
        return changingConfiguration;
    }

    public String getCsvType() {
        // When no override is held, setSettings must already have run, since the fallback reads
        // settings.
        return csvType != null ? csvType : settings.getMetersType();
    }

    public void setCsvType(String csvType) {
        this.csvType = csvType;
    }

    public void addInformer(String informer) {
        informers.add(informer);
    }

    public List<String> getInformers() {
        return informers;
    }
}

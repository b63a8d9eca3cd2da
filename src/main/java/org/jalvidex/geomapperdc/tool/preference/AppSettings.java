/*
 * Keeps the app's settings in memory, backed by Android SharedPreferences. A static block fills
 * the DEF_ defaults from the "main" object of the JSON config file that PathFinder locates, or
 * from fixed values when that file yields no JSON. The constructor then reads each stored key,
 * falling back to its DEF_ value. Most setters change fields only in memory until savePreferences
 * writes every field back and then passes the same preferences to the map and map-layer preference
 * objects. Track export types are held as a list at run time and stored as one ";"-joined string.
 */
package org.jalvidex.geomapperdc.tool.preference;

import android.content.SharedPreferences;
import android.os.Environment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.mapper.layer.MapLayer;
import org.jalvidex.geomapperdc.recorder.reader.JSONFileReader;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field; the
 * hand-written getTrackTypes, setNewsVersion and setObsNo replace the generated ones with the same
 * signatures.
 */
@Data
public class AppSettings {
	/**
	 * Used here only to supply the internal-storage fallback for primaryStorage in the
	 * constructor.
	 */
	private Hal9000 hal9000 = Hal9000.getInstance();
	private SharedPreferences preferences;
    private MapPreferences mapPreferences;
    private MapLayersPreferences mapLayersPreferences;

    private boolean accept;
	private String newsVersion;
	private String user;
	private String project;
	private int obsNo;
	private int session;
	private boolean sessionActive;
	private long sessionLastActive;
	private String metersType;
	private String trackExports;
	/**
	 * List form of trackExports; the two are brought into line only in the constructor (split) and
	 * in savePreferences (join).
	 */
	private List<String> trackTypes;
	private boolean recording;
	private String pathSDString;
	private File primaryStorage;

    private int toleranceAccuracy;
    private int minimumDistance;
    private int minimumDuration;
	private boolean egm96;
	private boolean nmeaAltitude;
    private boolean activeZone;
    private int primaryZone;
    private String coordinateDisplay;
    private boolean notificationDisplay;
    private boolean developerLogging;
    private boolean nmeaLogging;

	/**
	 * Serves as the regex for split and as the literal separator for joining; ";" has no special
	 * regex meaning, so both uses agree.
	 */
	private static final String TRACK_REGEX = ";";
	private static final String ROOT_PATH = "/storage";
	/**
	 * Used as the preference key for primaryStorage, not as a part of any path.
	 */
	private static final String PATH_PRIMARY = "primary";
	private static final String ACCEPT_KEY = "licence";
	private static final String NEWS_VERSION_KEY = "news_version";
	private static final String USER_KEY = "user";
	private static final String PROJECT_KEY = "project";
	private static final String OBS_KEY = "obs";
	private static final String SESSION_KEY = "session";
	private static final String SESSION_ACTIVE_KEY = "session_active";
	private static final String SESSION_LAST_KEY = "session_last";
	private static final String METERS_TYPE_KEY = "meters_type";
	private static final String TRACK_KEY = "track";
	private static final String TRACK_RECORDING_KEY = "recording";
	private static final String PATH_SD_KEY = "pathSD";
	private static final String PRIMARY_ZONE_KEY = "primary_zone";
	private static final String COORDINATE_TYPE_DISPLAY_KEY = "coordinate_type";
	private static final String NOTIFICATION_ON_KEY = "notification_on";
	private static final String DEVELOPER_KEY = "developer";
	private static final String NMEA_LOGGING_KEY = "nmea_logging";
	private static final String ACTIVE_ZONE_KEY = "active_zone";

    private static final String TOLERANCE_KEY = "tolerance";
	private static final String EGM96_KEY = "egm96";
	private static final String DISTANCE_KEY = "distance";
	private static final String DURATION_KEY = "duration";
    private static final String NMEA_KEY = "nmea_altitude";

    /**
     * Static and not final, so they are assigned once, by the static block, when the class is
     * loaded.
     */
    private static boolean DEF_ACCEPT;
    private static String DEF_NEWS_VERSION;
    private static String DEF_USER;
    private static String DEF_PROJECT;
    private static int DEF_OBS_NO;
    private static int DEF_SESSION;
    private static boolean DEF_SESSION_ACTIVE;
    private static String DEF_METERS_TYPE;
    private static String DEF_TRACK_EXPORTS;
    private static boolean DEF_RECORDING;
    private static int DEF_TOLERANCE_ACCURACY;
    private static int DEF_MINIMUM_DISTANCE;
    private static int DEF_MINIMUM_DURATION;
    private static boolean DEF_EGM96;
    private static boolean DEF_NMEA_ALTITUDE;
    private static boolean DEF_ACTIVE_ZONE;
    private static int DEF_PRIMARY_ZONE;
    private static String DEF_COORDINATE_DISPLAY;
    private static boolean DEF_NOTIFICATION_DISPLAY;
    private static boolean DEF_DEVELOPER_LOGGING;
    private static boolean DEF_NMEA_LOGGING;

	static {
		JSONFileReader jsonFileReader = new JSONFileReader(PathFinder.getInstance().getConfigFile());
		// Booleans are read from the config as strings and count as true only when they are
		// exactly "true", so "True" gives false.
		if(jsonFileReader.getJson() != null) {
			String mainObjName = "main";
			DEF_ACCEPT = getBooleanFromString(jsonFileReader.getStringFromObject(mainObjName, ACCEPT_KEY));
			DEF_NEWS_VERSION = jsonFileReader.getStringFromObject(mainObjName, NEWS_VERSION_KEY);
            DEF_USER = jsonFileReader.getStringFromObject(mainObjName, USER_KEY);
            DEF_PROJECT = jsonFileReader.getStringFromObject(mainObjName, PROJECT_KEY);
            DEF_OBS_NO = jsonFileReader.getIntFromObject(mainObjName, OBS_KEY);
            DEF_SESSION = jsonFileReader.getIntFromObject(mainObjName, SESSION_KEY);
			DEF_SESSION_ACTIVE = getBooleanFromString(
					jsonFileReader.getStringFromObject(mainObjName, SESSION_ACTIVE_KEY));
            DEF_METERS_TYPE = jsonFileReader.getStringFromObject(mainObjName, METERS_TYPE_KEY);
            DEF_TRACK_EXPORTS = jsonFileReader.getStringFromObject(mainObjName, TRACK_KEY);
            DEF_RECORDING = getBooleanFromString(jsonFileReader.getStringFromObject(mainObjName, TRACK_RECORDING_KEY));
            DEF_TOLERANCE_ACCURACY = jsonFileReader.getIntFromObject(mainObjName, TOLERANCE_KEY);
            DEF_MINIMUM_DISTANCE = jsonFileReader.getIntFromObject(mainObjName, DISTANCE_KEY);
            DEF_MINIMUM_DURATION = jsonFileReader.getIntFromObject(mainObjName, DURATION_KEY);
            DEF_EGM96 = getBooleanFromString(jsonFileReader.getStringFromObject(mainObjName, EGM96_KEY));
            DEF_NMEA_ALTITUDE = getBooleanFromString(jsonFileReader.getStringFromObject(mainObjName, NMEA_KEY));
			DEF_ACTIVE_ZONE = getBooleanFromString(jsonFileReader.getStringFromObject(mainObjName, ACTIVE_ZONE_KEY));
            DEF_PRIMARY_ZONE = jsonFileReader.getIntFromObject(mainObjName, PRIMARY_ZONE_KEY);
            DEF_COORDINATE_DISPLAY = jsonFileReader.getStringFromObject(mainObjName, COORDINATE_TYPE_DISPLAY_KEY);
            DEF_NOTIFICATION_DISPLAY = getBooleanFromString(
					jsonFileReader.getStringFromObject(mainObjName, NOTIFICATION_ON_KEY));
            DEF_DEVELOPER_LOGGING = getBooleanFromString(jsonFileReader.getStringFromObject(mainObjName, DEVELOPER_KEY));
            DEF_NMEA_LOGGING = getBooleanFromString(jsonFileReader.getStringFromObject(mainObjName, NMEA_LOGGING_KEY));
		} else {
			DEF_ACCEPT = false;
			DEF_NEWS_VERSION = "0";
			DEF_USER = "JustUser";
			DEF_PROJECT = "JustProject";
			DEF_OBS_NO = 7652;
			DEF_SESSION = 6;
			DEF_SESSION_ACTIVE = true;
			DEF_METERS_TYPE = "GK";
			// Uses the same separator as TRACK_REGEX, so the constructor splits it into three
			// types.
			DEF_TRACK_EXPORTS = "KML;GPX;GeoJSON";
			DEF_RECORDING = false;
			DEF_TOLERANCE_ACCURACY = 25;
			DEF_MINIMUM_DISTANCE = 1;
			DEF_MINIMUM_DURATION = 1000;
			DEF_EGM96 = false;
			DEF_NMEA_ALTITUDE = false;
			DEF_ACTIVE_ZONE = false;
			DEF_PRIMARY_ZONE = 7;
			DEF_COORDINATE_DISPLAY = "DMS";
			DEF_NOTIFICATION_DISPLAY = false;
			DEF_DEVELOPER_LOGGING = false;
			DEF_NMEA_LOGGING = false;
		}
	}

    public AppSettings(SharedPreferences pref) {
    	this.preferences = pref;
    	this.mapPreferences = new MapPreferences(pref);
    	this.mapLayersPreferences = new MapLayersPreferences(pref);
		this.accept = pref.getBoolean(ACCEPT_KEY, DEF_ACCEPT);
		this.newsVersion = pref.getString(NEWS_VERSION_KEY, DEF_NEWS_VERSION);
        this.user = pref.getString(USER_KEY, DEF_USER);
        this.project = pref.getString(PROJECT_KEY, DEF_PROJECT);
		this.obsNo = pref.getInt(OBS_KEY, DEF_OBS_NO);
        this.session = pref.getInt(SESSION_KEY, DEF_SESSION);
        this.sessionActive = pref.getBoolean(SESSION_ACTIVE_KEY, DEF_SESSION_ACTIVE);
        // No DEF_ value exists for this key, so it reads 0 until a value is first saved.
        this.sessionLastActive = pref.getLong(SESSION_LAST_KEY, 0);
        this.metersType = pref.getString(METERS_TYPE_KEY, DEF_METERS_TYPE);
        this.trackExports = pref.getString(TRACK_KEY, DEF_TRACK_EXPORTS);
        // For example, "KML;GPX;GeoJSON" becomes [KML, GPX, GeoJSON], and a saved "KML;GPX;"
        // becomes [KML, GPX] because String.split drops trailing empty strings. An empty string
        // gives a single empty entry. The list is wrapped in an ArrayList because the fixed-size
        // Arrays.asList list would throw on add or remove.
        this.trackTypes = new ArrayList<>(Arrays.asList(trackExports.split(TRACK_REGEX)));
        this.recording = pref.getBoolean(TRACK_RECORDING_KEY, DEF_RECORDING);
        // Defaults to a GeoMapperDC folder under the external storage directory.
        this.pathSDString = pref.getString(PATH_SD_KEY,
				Environment.getExternalStorageDirectory() + File.separator + "GeoMapperDC");
		this.primaryStorage = new File(pref.getString(PATH_PRIMARY, hal9000.getPathInternal().getPath()));
		// Shared with resetRecording, so both read the same three keys with the same fallbacks.
		loadRecordingSettings(pref);
		this.egm96 = pref.getBoolean(EGM96_KEY, DEF_EGM96);
		this.nmeaAltitude = pref.getBoolean(NMEA_KEY, DEF_NMEA_ALTITUDE);
		this.activeZone = pref.getBoolean(ACTIVE_ZONE_KEY, DEF_ACTIVE_ZONE);
		this.primaryZone = pref.getInt(PRIMARY_ZONE_KEY, DEF_PRIMARY_ZONE);
		this.coordinateDisplay = pref.getString(COORDINATE_TYPE_DISPLAY_KEY, DEF_COORDINATE_DISPLAY);
		this.notificationDisplay = pref.getBoolean(NOTIFICATION_ON_KEY, DEF_NOTIFICATION_DISPLAY);
		this.developerLogging = pref.getBoolean(DEVELOPER_KEY, DEF_DEVELOPER_LOGGING);
		this.nmeaLogging = pref.getBoolean(NMEA_LOGGING_KEY, DEF_NMEA_LOGGING);
    }

    /**
     * Rebuilds the stored string by putting a separator after each type, so [KML, GPX] becomes
     * "KML;GPX;" and an empty list becomes "".
     */
    public void savePreferences() {
		this.trackExports = "";
		for(String type: trackTypes) {
			trackExports += type + TRACK_REGEX;
		}
		// Each value is written through its own editor and apply call. The change is visible in
		// memory at once, and the disk write is queued in the background.
		preferences.edit().putBoolean(ACCEPT_KEY, accept).apply();
		preferences.edit().putString(NEWS_VERSION_KEY, newsVersion).apply();
        preferences.edit().putString(USER_KEY, user).apply();
        preferences.edit().putString(PROJECT_KEY, project).apply();
        preferences.edit().putInt(OBS_KEY, obsNo).apply();
        preferences.edit().putInt(SESSION_KEY, session).apply();
        preferences.edit().putBoolean(SESSION_ACTIVE_KEY, sessionActive).apply();
        preferences.edit().putLong(SESSION_LAST_KEY, sessionLastActive).apply();
        preferences.edit().putString(METERS_TYPE_KEY, metersType).apply();
        preferences.edit().putString(TRACK_KEY, trackExports).apply();
        preferences.edit().putBoolean(TRACK_RECORDING_KEY, recording).apply();
        preferences.edit().putString(PATH_SD_KEY, pathSDString).apply();
        preferences.edit().putString(PATH_PRIMARY, primaryStorage.toString()).apply();
		preferences.edit().putInt(TOLERANCE_KEY, toleranceAccuracy).apply();
		preferences.edit().putInt(DISTANCE_KEY, minimumDistance).apply();
		preferences.edit().putInt(DURATION_KEY, minimumDuration).apply();
		preferences.edit().putBoolean(EGM96_KEY, egm96).apply();
		preferences.edit().putBoolean(NMEA_KEY, nmeaAltitude).apply();
		preferences.edit().putBoolean(ACTIVE_ZONE_KEY, activeZone).apply();
		preferences.edit().putInt(PRIMARY_ZONE_KEY, primaryZone).apply();
		preferences.edit().putString(COORDINATE_TYPE_DISPLAY_KEY, coordinateDisplay).apply();
		preferences.edit().putBoolean(NOTIFICATION_ON_KEY, notificationDisplay).apply();
		preferences.edit().putBoolean(DEVELOPER_KEY, developerLogging).apply();
		preferences.edit().putBoolean(NMEA_LOGGING_KEY, nmeaLogging).apply();
        // The map objects save their own keys into the same preferences after the fields above.
        mapPreferences.savePreferences(preferences);
        mapLayersPreferences.savePreferences(preferences);
    }

    /**
     * Copies the map's current state into mapPreferences, then persists all settings, not only the
     * map values.
     */
    public void setMapValues(GoogleMap googleMap) {
        mapPreferences.setMapValues(googleMap);
		savePreferences();
    }

	/**
	 * The three keys are removed before they are read again. apply updates the in-memory
	 * preferences at once, so loadRecordingSettings sees the fallbacks straight away.
	 */
	public void resetRecording() {
		// A single editor makes the three removals take effect together in one apply.
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(TOLERANCE_KEY);
		editor.remove(DISTANCE_KEY);
		editor.remove(DURATION_KEY);
		editor.apply();
		loadRecordingSettings(preferences);
	}

	/**
	 * Unsaved values fall back to the DEF_ values, which the config file sets.
	 */
	private void loadRecordingSettings(SharedPreferences pref) {
		this.toleranceAccuracy = pref.getInt(TOLERANCE_KEY, DEF_TOLERANCE_ACCURACY);
		this.minimumDistance = pref.getInt(DISTANCE_KEY, DEF_MINIMUM_DISTANCE);
		this.minimumDuration = pref.getInt(DURATION_KEY, DEF_MINIMUM_DURATION);
	}

	/**
	 * Delegates to mapPreferences, which keeps the camera values separately from the fields here.
	 */
	public CameraPosition getPosition(){
        return mapPreferences.getPosition();
    }

    public int getMapType(){
        return mapPreferences.getMapType();
    }

    /**
     * Returns the live list, not a copy, so a caller's changes are what savePreferences will
     * write.
     */
    public List<String> getTrackTypes() {
		return trackTypes;
    }

    /**
     * Prevents new duplicates, but duplicates already present in the stored string, as in
     * "KML;KML", stay in the list.
     */
    public void addTrackType(String type) {
		if(!trackTypes.contains(type)) {
			trackTypes.add(type);
		}
    }

    /**
     * Removes only the first equal entry; a type that is absent leaves the list unchanged.
     */
    public void removeTrackType(String type) {
		if(trackTypes.contains(type)) {
			trackTypes.remove(type);
		}
    }

    /**
     * Matches by String.equals, so the check is case-sensitive.
     */
    public boolean hasTrackType(String type) {
		return trackTypes.contains(type);
	}

    /**
     * For example, dirName "sdcard1" gives "/storage/sdcard1/GeoMapperDC". The value is only in
     * memory until savePreferences is called.
     */
    public void setSD(String dirName) {
		pathSDString = ROOT_PATH + File.separator + dirName + File.separator + "GeoMapperDC";
	}

	/**
	 * Unlike the generated setters, this writes to preferences immediately.
	 */
	public void setNewsVersion(String newsVersion) {
		this.newsVersion = newsVersion;
		preferences.edit().putString(NEWS_VERSION_KEY, this.newsVersion).apply();
	}

	/**
	 * Persists immediately, so the new number survives even if savePreferences is never called.
	 */
	public void setObsNo(int obsNo) {
		this.obsNo = obsNo;
		preferences.edit().putInt(OBS_KEY, this.obsNo).apply();
	}

	/**
	 * Pushes the layer maps and point visibility into mapLayersPreferences, then savePreferences
	 * persists every setting along with them.
	 */
	public void saveMapLayersState(Map<String, MapLayer> rasterLayers,
								   Map<String, MapLayer> vectorLayers,
								   boolean geoPointsVisible) {
		mapLayersPreferences.setRasterLayersValues(rasterLayers);
		mapLayersPreferences.setVectorLayersValues(vectorLayers);
		mapLayersPreferences.setGeoPointsVisibility(geoPointsVisible);
		savePreferences();
	}

	/**
	 * Compares exactly with "true", so any other text, including a different letter case, yields
	 * false.
	 */
	private static boolean getBooleanFromString(String stringFromObject) {
		return stringFromObject.equals("true");
	}
}

/*
 * Singleton that works out the app's directory and file names from paths.json through
 * JSONFileReader. Directory names fall back to built-in defaults one key at a time when a value is
 * empty, and all at once when the JSON cannot be read. File names have no defaults and stay null
 * in that case. setSDCardPath reads the sd_path file from the config directory under PATH_INTERNAL
 * and stores its path in AppSettings unless it is the "unknown" marker. All values are fixed once
 * the first getInstance call builds the object.
 */
package org.jalvidex.geomapperdc.tool.helper;

import android.os.Environment;

import java.io.File;

import org.jalvidex.geomapperdc.recorder.reader.JSONFileReader;
import org.jalvidex.geomapperdc.tool.preference.AppSettings;

public class PathFinder {
    /**
     * Root folder GeoMapperDC on external storage; setSDCardPath builds the config directory path
     * by appending configPath to it.
     */
    public static final File PATH_INTERNAL = new File(Environment.getExternalStorageDirectory() + File.separator + "GeoMapperDC");

    /**
     * Marker value in the SD path file meaning no card path is recorded; setSDCardPath skips it.
     */
    public static final String SD_PATH_UNKNOWN = "unknown";

    /**
     * Name handed to the single-argument JSONFileReader constructor when the singleton is built.
     */
    private static final String PATHS_FILE = "paths.json";

    /*
        default directory names
     */
    public static final String MAPS_PATH = "Maps";
    public static final String MAPS_DB_PATH = "MapsDB";
    public static final String TRACKS_PATH = "Tracks";
    public static final String GPS_TRACKS_PATH = "GPSTracks";
    public static final String DB_PATH = "Database";
    public static final String LOG_PATH = "Logs";
    public static final String CONFIG_PATH = "Config";
    public static final String ICONS_PATH = "Icons";
    public static final String MANUALS_PATH = "Manuals";

    /**
     * Directory names read from the "dirs" object of paths.json, or the defaults above. They are
     * names, not full paths.
     */
    private String mapsPath;
    private String mapsDBPath;
    private String tracksPath;
    private String GPSTracksPath;
    private String databasePath;
    private String logsPath;
    private String configPath;
    private String iconsPath;
    private String manualsPath;

    public String getMapsPath() {
        return mapsPath;
    }

    public String getMapsDBPath() {
        return mapsDBPath;
    }

    public String getTracksPath() {
        return tracksPath;
    }

    public String getGPSTracksPath() {
        return GPSTracksPath;
    }

    public String getDatabasePath() {
        return databasePath;
    }

    public String getLogsPath() {
        return logsPath;
    }

    public String getConfigPath() {
        return configPath;
    }

    public String getIconsPath() {
        return iconsPath;
    }

    public String getManualsPath() {
        return manualsPath;
    }

    /**
     * Like all "files" entries, these are set only when paths.json was read and are null
     * otherwise.
     */
    private String licenceFile;
    private String privacyFile;

    public String getLicenceFile() {
        return licenceFile;
    }

    public String getPrivacyFile() {
        return privacyFile;
    }

    private String schemaFile;

    public String getSchemaFile() {
        return schemaFile;
    }

    /**
     * Names of configuration files. setSDCardPath looks for SDPathFile inside the config
     * directory.
     */
    private String configFile;
    private String typeFile;
    private String customTypesFile;
    private String SDPathFile;
    private String exporterFile;
    private String usersFile;
    private String projectsFile;
    private String imageMapsFile;
    private String mapServicesFile;

    public String getConfigFile() {
        return configFile;
    }


    public String getTypeFile() {
        return typeFile;
    }

    public String getCustomTypesFile() {
        return customTypesFile;
    }

    public String getSDPathFile() {
        return SDPathFile;
    }

    public String getExporterFile() {
        return exporterFile;
    }

    public String getUsersFile() {
        return usersFile;
    }

    public String getProjectsFile() {
        return projectsFile;
    }

    public String getImageMapsFile() {
        return imageMapsFile;
    }

    public String getMapServicesFile() {
        return mapServicesFile;
    }

    /**
     * Read from the keys with an "_assets" suffix, next to the matching keys without it.
     */
    private String SDPathAssetsFile;
    private String usersAssetsFile;
    private String projectsAssetsFile;
    private String imageMapsAssetsFile;
    private String mapServicesAssetsFile;

    public String getSDPathAssetsFile() {
        return SDPathAssetsFile;
    }

    public String getUsersAssetsFile() {
        return usersAssetsFile;
    }

    public String getProjectsAssetsFile() {
        return projectsAssetsFile;
    }

    public String getImageMapsAssetsFile() {
        return imageMapsAssetsFile;
    }

    public String getMapServicesAssetsFile() {
        return mapServicesAssetsFile;
    }

    /*
        other miscellaneous files
     */
    private String geoidFile;
    private String manualENFile;
    private String manualSRFile;

    public String getGeoidFile() {
        return geoidFile;
    }

    public String getManualENFile() {
        return manualENFile;
    }

    public String getManualSRFile() {
        return manualSRFile;
    }

    /**
     * Volatile so the object published under the class lock is fully visible to threads that read
     * it outside the lock.
     */
    private static volatile PathFinder instance;

    private PathFinder() {
        JSONFileReader reader = new JSONFileReader(PATHS_FILE);

        // A null JSON object means paths.json could not be used, and every value takes the default
        // branch below.
        if (reader.getJson() != null) {
            // With "dirs": {"maps": ""} this gives "Maps", and with "maps": "MyMaps" it gives
            // "MyMaps".
            this.mapsPath = getValueOrDefault(reader, "dirs", "maps", MAPS_PATH);
            this.mapsDBPath = getValueOrDefault(reader, "dirs", "maps_db", MAPS_DB_PATH);
            this.tracksPath = getValueOrDefault(reader, "dirs", "tracks", TRACKS_PATH);
            this.GPSTracksPath = getValueOrDefault(reader, "dirs", "tracks_gps", GPS_TRACKS_PATH);
            this.databasePath = getValueOrDefault(reader, "dirs", "database", DB_PATH);
            this.logsPath = getValueOrDefault(reader, "dirs", "logs", LOG_PATH);
            // The key here is "config_dir", unlike the single-word keys of the other directories.
            this.configPath = getValueOrDefault(reader, "dirs", "config_dir", CONFIG_PATH);
            this.iconsPath = getValueOrDefault(reader, "dirs", "icons", ICONS_PATH);
            this.manualsPath = getValueOrDefault(reader, "dirs", "manuals", MANUALS_PATH);

            // File names are taken exactly as getStringFromObject returns them, with no empty
            // check and no default.
            this.licenceFile = reader.getStringFromObject("files", "licence");
            this.privacyFile = reader.getStringFromObject("files", "privacy_policy");

            this.schemaFile = reader.getStringFromObject("files", "db_schema");

            this.configFile = reader.getStringFromObject("files", "config_file");
            this.typeFile = reader.getStringFromObject("files", "geopoint_types");
            this.customTypesFile = reader.getStringFromObject("files", "custom_geopoint_types");
            this.SDPathFile = reader.getStringFromObject("files", "sd_path");
            this.exporterFile = reader.getStringFromObject("files", "exporters");
            this.usersFile = reader.getStringFromObject("files", "users");
            this.projectsFile = reader.getStringFromObject("files", "projects");
            this.imageMapsFile = reader.getStringFromObject("files", "image_maps");
            this.mapServicesFile = reader.getStringFromObject("files", "map_services");

            this.SDPathAssetsFile = reader.getStringFromObject("files", "sd_path_assets");
            this.usersAssetsFile = reader.getStringFromObject("files", "users_assets");
            this.projectsAssetsFile = reader.getStringFromObject("files", "projects_assets");
            this.imageMapsAssetsFile = reader.getStringFromObject("files", "image_maps_assets");
            this.mapServicesAssetsFile = reader.getStringFromObject("files", "map_services_assets");

            this.geoidFile = reader.getStringFromObject("files", "geoid");
            this.manualENFile = reader.getStringFromObject("files", "manual_en");
            this.manualSRFile = reader.getStringFromObject("files", "manual_sr");

        } else {  // use default values
            this.mapsPath = MAPS_PATH;
            this.mapsDBPath = MAPS_DB_PATH;
            this.tracksPath = TRACKS_PATH;
            this.GPSTracksPath = GPS_TRACKS_PATH;
            this.databasePath = DB_PATH;
            this.logsPath = LOG_PATH;
            this.configPath = CONFIG_PATH;
            this.iconsPath = ICONS_PATH;
            this.manualsPath = MANUALS_PATH;
        }
    }

    /**
     * Synchronized plus a second check under the class lock; only the first call reads paths.json.
     */
    public static synchronized PathFinder getInstance() {
        if (instance == null)
            synchronized (PathFinder.class) {
                if (instance == null) {
                    instance = new PathFinder();  // lazy loading instance
                }
            }

        return instance;
    }

    public boolean setSDCardPath(AppSettings appSettings) {
        // With the default configPath, this is <external storage>/GeoMapperDC/Config, and
        // SDPathFile is looked up there.
        File path = new File(PATH_INTERNAL + File.separator + this.configPath);
        JSONFileReader reader = new JSONFileReader(path, SDPathFile);

        if (reader.getJson() != null) {
            // The card path sits under the "path" key of the "sd_card" object.
            String sdCardPath = reader.getStringFromObject("sd_card", "path");

            // The "unknown" marker means no path has been recorded yet, so AppSettings is left
            // unchanged.
            if (!sdCardPath.equals(SD_PATH_UNKNOWN)) {
                appSettings.setSD(sdCardPath);
                // True only when a real path was stored; false covers both an unreadable file and
                // the marker.
                return true;
            }
        }

        return false;
    }

    private static String getValueOrDefault(JSONFileReader jsonFileReader, String objName, String name, String defaultValue) {
        String customDir = jsonFileReader.getStringFromObject(objName, name);
        // Only an empty string triggers the default; a whitespace-only value is kept as the
        // directory name.
        return !customDir.equals("") ? customDir : defaultValue;
    }
}

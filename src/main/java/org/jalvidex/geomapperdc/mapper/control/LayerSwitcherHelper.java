/*
 * Lazily created singleton that scans internal storage and the SD card path for raster tile
 * folders, tile database files, KML tracks and GPX files. It also reads the Config JSON files for
 * image maps and TMS/WMS services. It builds maps from display name to relative path or to a
 * service key. Each later list passes its names through NamingTools.shortenName together with
 * lists filled earlier, so the order of the scans matters. The full scan runs once in the
 * constructor when storage is permitted, and refreshLayers rescans only the SD lists.
 */
package org.jalvidex.geomapperdc.mapper.control;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.mapper.layer.MapLayer;
import org.jalvidex.geomapperdc.mapper.layer.tile.option.TMSOptions;
import org.jalvidex.geomapperdc.mapper.layer.tile.option.WMSOptions;
import org.jalvidex.geomapperdc.recorder.reader.JSONFileReader;
import org.jalvidex.geomapperdc.tool.NamingTools;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;
import org.jalvidex.geomapperdc.tool.preference.AppSettings;

public class LayerSwitcherHelper {
    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully built
     * instance.
     */
    private static volatile LayerSwitcherHelper instance = null;

    private Hal9000 hal9000;
    private PathFinder pathFinder;

    private Map<String, String> availableRasterLayers;
    private Map<String, String> availableRasterLayersSD;
    private Map<String, String> availableDBRasterLayers;
    private Map<String, String> availableDBRasterLayersSD;
    private Map<String, String> availableImageMapLayers;
    private Map<String, String> availableMapServiceLayers;
    private Map<String, String> availableVectorLayers;
    private Map<String, String> availableGPXFiles;
    private Map<String, String> availableGPXFilesSD;
    /**
     * Config entries whose names start with this marker are skipped, but they still advance the
     * TMS/WMS index counters.
     */
    private final String EXAMPLE_DIFF = "/*optional*/";

    private LayerSwitcherHelper() {
        hal9000 = Hal9000.getInstance();
        pathFinder = PathFinder.getInstance();
        // All maps start empty, so the getters return empty maps rather than null when storage is
        // not permitted and no scan runs.
        initializeLayerMaps();
        if(hal9000.isStoragePermitted())
            setAvailableLayers();
    }

    public Hal9000 getHal9000() { return hal9000; }

    public PathFinder getPathFinder() {
        return pathFinder;
    }

    public String getEXAMPLE_DIFF() {
        return EXAMPLE_DIFF;
    }

    public Map<String, String> getAvailableRasterLayers() {
        return availableRasterLayers;
    }

    public Map<String, String> getAvailableRasterLayersSD() {
        return availableRasterLayersSD;
    }

    public Map<String, String> getAvailableDBRasterLayers() {
        return availableDBRasterLayers;
    }

    public Map<String, String> getAvailableDBRasterLayersSD() {
        return availableDBRasterLayersSD;
    }

    public Map<String, String> getAvailableImageMapLayers() {
        return availableImageMapLayers;
    }

    public Map<String, String> getAvailableMapServiceLayers() {
        return availableMapServiceLayers;
    }

    public Map<String, String> getAvailableVectorLayers() {
        return availableVectorLayers;
    }

    public Map<String, String> getAvailableGPXFiles() {
        return availableGPXFiles;
    }

    public Map<String, String> getAvailableGPXFilesSD() {
        return availableGPXFilesSD;
    }

    /**
     * The first call builds the instance and, with storage permitted, runs the whole storage and
     * config scan on the calling thread.
     */
    public static synchronized LayerSwitcherHelper getInstance() {
        if(instance == null) {
            synchronized (LayerSwitcherHelper.class) {
                if (instance == null) {
                    instance = new LayerSwitcherHelper();
                }
            }
        }

        return instance;
    }

    private void initializeLayerMaps() {
        availableRasterLayers = new HashMap<>();
        availableRasterLayersSD = new HashMap<>();
        availableDBRasterLayers = new HashMap<>();
        availableDBRasterLayersSD = new HashMap<>();
        availableImageMapLayers = new HashMap<>();
        availableMapServiceLayers = new HashMap<>();
        availableVectorLayers = new HashMap<>();
        availableGPXFiles = new HashMap<>();
        availableGPXFilesSD = new HashMap<>();
    }

    /**
     * Assignment order matters here. availableRasterLayers is filled first, then the SD lists,
     * then the internal database list, then image maps, then services, because each later scan
     * shortens its names against the fields already set.
     */
    private void setAvailableLayers() {
        AppSettings appSettings = hal9000.getSettings();
        // get available MAIN raster layers and vector layers
        availableRasterLayers = getRasterMapsList(new File(hal9000.getPathInternal() + File.separator + "Maps"));
        availableVectorLayers = getVectorLayersList(new File(hal9000.getPathInternal() + File.separator + "Tracks"));
        availableGPXFiles = getGPXFilesList(new File(hal9000.getPathInternal() + File.separator + "GPSTracks"));

        // get available SD raster layers
        if(!hal9000.getPathInternal().toString().equals(appSettings.getPathSDString()) || pathFinder.setSDCardPath(appSettings)) {
            // Reached when the SD path differs from the internal path, or, only when they match,
            // when pathFinder.setSDCardPath returns true. Otherwise the SD lists are reset to
            // empty.
            availableRasterLayersSD = getRasterMapsList(new File(appSettings.getPathSDString() + File.separator + "Maps"));
            availableDBRasterLayersSD = getRasterDBMapsList(new File(appSettings.getPathSDString() + File.separator + "MapsDB"));
            availableGPXFilesSD = getGPXFilesList(new File(appSettings.getPathSDString() + File.separator + "GPSTracks"));
        } else {
            availableRasterLayersSD = new HashMap<>();
            availableDBRasterLayersSD = new HashMap<>();
            availableGPXFilesSD = new HashMap<>();
        }

        // get available raster DB layers
        availableDBRasterLayers = getRasterDBMapsList(new File(hal9000.getPathInternal() + File.separator + "MapsDB"));

        // Image maps and services come last so their names can be checked against every raster and
        // database list above.
        availableImageMapLayers = getImageMapMapsList();
        availableMapServiceLayers = getMapServiceMapsList();
    }

    /**
     * Rescans only the three SD lists, without the path check used in setAvailableLayers. The
     * internal lists keep their earlier contents.
     */
    public void refreshLayers() {
        AppSettings appSettings = hal9000.getSettings();
        // get available SD raster layers
        availableRasterLayersSD = getRasterMapsList(new File(appSettings.getPathSDString() + File.separator + "Maps"));
        // The SD database list is emptied first, so its layers are not shortened against their
        // own entries from the previous scan.
        availableDBRasterLayersSD = new HashMap<>();
        availableDBRasterLayersSD = getRasterDBMapsList(new File(appSettings.getPathSDString() + File.separator + "MapsDB"));
        availableGPXFilesSD = getGPXFilesList(new File(appSettings.getPathSDString() + File.separator + "GPSTracks"));
    }

    /**
     * Each subdirectory is one layer. Its path relative to mapsPath is the value, and that same
     * path, after shortenName with this result and availableRasterLayers, is the key.
     */
    private HashMap<String, String> getRasterMapsList(File mapsPath) {
        HashMap<String, String> resultList = new HashMap<>();
        File[] dirs = mapsPath.listFiles(File::isDirectory);
        if(dirs != null) {
            for (File dir : dirs) {
                // Strips the folder prefix, so mapsPath "/data/Maps" and dir "/data/Maps/Topo"
                // give "Topo".
                String layerPath = dir.toString().replaceFirst(mapsPath.toString() + "/", "");
                String prefixName = NamingTools.shortenName(layerPath, resultList, availableRasterLayers);
                resultList.put(prefixName , layerPath);
            }
        }

        return resultList;
    }

    private HashMap<String, String> getVectorLayersList(File tracksPath) {
        HashMap<String, String> resultList = new HashMap<>();
        // The extension match is case-insensitive, so ".KML" files are listed too.
        File[] kmlFiles = tracksPath.listFiles((dir, filename) -> filename.toLowerCase().endsWith(".kml"));
        if(kmlFiles != null) {
            for (File kmlFile : kmlFiles) {
                String layerPath = kmlFile.toString().replaceFirst(tracksPath.toString() + "/", "");
                // The key is the text before the first dot, so "route.v2.kml" gets the key
                // "route". A later file with the same stem replaces the earlier one in the map,
                // since no shortening is done here.
                String layerName = layerPath.split("\\.")[0];
                resultList.put(layerName, layerPath);
            }
        }

        return resultList;
    }

    private HashMap<String, String> getRasterDBMapsList(File mapsDbPath) {
        HashMap<String, String> resultList = new HashMap<>();
        // Accepts .mbtiles and .sqlitedb files in any letter case.
        File[] dbFiles = mapsDbPath.listFiles((dir, filename) -> filename.toLowerCase().endsWith(".mbtiles") ||
                filename.toLowerCase().endsWith(".sqlitedb"));
        if(dbFiles != null) {
            for (File file : dbFiles) {
                String layerPath = file.toString().replaceFirst(mapsDbPath.toString() + "/", "");
                String layerName = layerPath.split("\\.")[0];
                // Shortened against the folder raster lists and the SD database list. During the
                // SD scan itself, that SD field still holds an empty map, from initializeLayerMaps
                // or from refreshLayers.
                layerName = NamingTools.shortenName(layerName, resultList, availableRasterLayers);
                layerName = NamingTools.shortenName(layerName, resultList, availableRasterLayersSD);
                layerName = NamingTools.shortenName(layerName, resultList, availableDBRasterLayersSD);
                resultList.put(layerName, layerPath);
            }
        }

        return resultList;
    }

    private Map<String, String> getImageMapMapsList() {
        HashMap<String, String> resultList = new HashMap<>();
        File configPath = new File(hal9000.getPathInternal() + File.separator + "Config");
        // The image-maps file is read only if it exists in the internal Config folder; otherwise
        // the result stays empty.
        if(new File(configPath + File.separator + pathFinder.getImageMapsFile()).exists()) {
            JSONFileReader jsonReader = new JSONFileReader(configPath, pathFinder.getImageMapsFile());
            List<JSONObject> imageMapOptions = jsonReader.getMapOptionsFromFile("image_maps", "raster_options");
            if(imageMapOptions != null) {
                // count is the entry's position in the file and also advances for skipped example
                // entries, so the third entry always maps to "TMS2".
                int count = 0;
                for (JSONObject imageMapOption : imageMapOptions) {
                    String name = JSONFileReader.getStringValueOrDefault(imageMapOption, "raster_options", "name", "no name");
                    if(!name.startsWith(EXAMPLE_DIFF)) {
                        String fileName = JSONFileReader.getStringFromObject(imageMapOption, "raster_options", "file_name");
                        // An entry without a name gets the default "no name" and then a display
                        // name built from its file name.
                        if (name.equals("no name"))
                            name = MapLayer.getDisplayNameFromFileName(fileName);

                        name = NamingTools.shortenName(name, resultList, availableRasterLayers);
                        name = NamingTools.shortenName(name, resultList, availableRasterLayersSD);
                        name = NamingTools.shortenName(name, resultList, availableDBRasterLayers);
                        name = NamingTools.shortenName(name, resultList, availableDBRasterLayersSD);
                        resultList.put(name, "TMS" + count);
                    }
                    ++count;
                }
            }
        }

        return resultList;
    }

    private Map<String, String> getMapServiceMapsList() {
        HashMap<String, String> resultList = new HashMap<>();
        File mapServicesPath = new File(hal9000.getPathInternal() + File.separator + "Config");
        // Without a services file, no TMS or WMS entries are listed.
        if(!new File(mapServicesPath + File.separator + pathFinder.getMapServicesFile()).exists()) {
            return resultList;
        } else {
            JSONFileReader jsonReader = new JSONFileReader(mapServicesPath, pathFinder.getMapServicesFile());
            List<JSONObject> tmsOptionsList = jsonReader.getMapOptionsFromFile("map_services", "tms_options");
            if(tmsOptionsList != null) {
                int count = 0;
                for (JSONObject tmsOptions : tmsOptionsList) {
                    TMSOptions options = new TMSOptions(tmsOptions);
                    String serviceName = options.getServiceName();
                    if(!serviceName.startsWith(EXAMPLE_DIFF)) {
                        serviceName = NamingTools.shortenName(serviceName, resultList, availableRasterLayers);
                        serviceName = NamingTools.shortenName(serviceName, resultList, availableRasterLayersSD);
                        serviceName = NamingTools.shortenName(serviceName, resultList, availableDBRasterLayers);
                        serviceName = NamingTools.shortenName(serviceName, resultList, availableDBRasterLayersSD);
                        // TMS names are also checked against image-map names; the WMS names below
                        // are not.
                        serviceName = NamingTools.shortenName(serviceName, resultList, availableImageMapLayers);
                        resultList.put(serviceName, "TMS" + count);
                    }
                    ++count;
                }
            }

            List<JSONObject> wmsOptionsList = jsonReader.getMapOptionsFromFile("map_services", "wms_options");
            if(wmsOptionsList != null) {
                // The WMS counter restarts at 0, so keys such as "TMS0" and "WMS0" can both
                // appear; the prefix tells them apart.
                int count = 0;
                for (JSONObject wmsOptions : wmsOptionsList) {
                    WMSOptions options = new WMSOptions(wmsOptions);
                    String serviceName = options.getServiceName();
                    if(!serviceName.startsWith(EXAMPLE_DIFF)) {
                        serviceName = NamingTools.shortenName(serviceName, resultList, availableRasterLayers);
                        serviceName = NamingTools.shortenName(serviceName, resultList, availableRasterLayersSD);
                        serviceName = NamingTools.shortenName(serviceName, resultList, availableDBRasterLayers);
                        serviceName = NamingTools.shortenName(serviceName, resultList, availableDBRasterLayersSD);
                        resultList.put(serviceName, "WMS" + count);
                    }
                    ++count;
                }
            }
        }

        return resultList;
    }

    private HashMap<String, String> getGPXFilesList(File gpxPath) {
        HashMap<String, String> resultList = new HashMap<>();
        File[] gpxFiles = gpxPath.listFiles((dir, filename) -> filename.toLowerCase().endsWith(".gpx"));
        if(gpxFiles != null) {
            for (File gpxFile : gpxFiles) {
                String fileName = gpxFile.toString().replaceFirst(gpxPath.toString() + "/", "");
                String displayName = fileName.split("\\.")[0];

                // Shortened against KML track names and the internal GPX list. On the internal
                // scan that list is still the empty initial map, and for SD scans it holds the
                // internal files.
                displayName = NamingTools.shortenName(displayName, resultList, availableVectorLayers);
                displayName = NamingTools.shortenName(displayName, resultList, availableGPXFiles);
                resultList.put(displayName, fileName);
            }
        }

        return resultList;
    }
}

package org.jalvidex.geomapperdc.tool.preference;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jalvidex.geomapperdc.mapper.layer.MapLayer;

/**
 * Saves the raster and vector layer lists in SharedPreferences as ";"-separated strings. The
 * visibility and transparency strings run in parallel, so item i in each belongs to the same
 * layer. A ";" inside an item is saved as "%3B", so names read back whole. Renaming any key string
 * means values already saved can no longer be read.
 */
public class MapLayersPreferences {
    private final String RASTERS_NUMBER_KEY = "rasters_number";
    private final String VECTORS_NUMBER_KEY = "vectors_number";
    private final String RASTERS_KEY = "rasters";
    private final String VECTORS_KEY = "vectors";
    private final String RASTERS_VISIBILITY_KEY = "rasters_visibility";
    private final String RASTERS_TRANSPARENCY_KEY = "rasters_transparency";
    private final String VECTORS_VISIBILITY_KEY = "vectors1_visibility";
    private final String GEOPOINTS_VISIBILITY_KEY = "geopoints_visibility";
    private final String DATA_REGEX = ";";
    private int rasterLayersNumber;
    private int vectorLayersNumber;
    private String rasterLayers;
    private String vectorLayers;
    private String rasterLayersVisibility;
    private List<String> rasterLayersList;
    private String rasterLayersTransparency;
    private List<Float> rasterLayersTransparencyList;
    private List<Boolean> rasterLayersVisibilityList;
    private String vectorLayersVisibility;
    private List<Boolean> vectorLayersVisibilityList;
    private boolean geoPointsVisibility;

    private List<String> vectorLayersList;

    MapLayersPreferences(SharedPreferences pref) {
        // get number of raster layers
        rasterLayersNumber = pref.getInt(RASTERS_NUMBER_KEY, 0);

        // get number of vector layers
        vectorLayersNumber = pref.getInt(VECTORS_NUMBER_KEY, 0);

        // get info about raster layers
        if (rasterLayersNumber > 0) {
            // get list of raster layers
            rasterLayers = pref.getString(RASTERS_KEY, "");
            // The lists are read only when the stored count is above 0, otherwise they stay null.
            // Stored strings end with ";", and split drops the trailing empty item, so "A;B;"
            // gives [A, B].
            rasterLayersList = new ArrayList<>(Arrays.asList(rasterLayers.split(DATA_REGEX)));
            rasterLayersList.replaceAll(name -> name.replace("%3B", DATA_REGEX));
            // get list of visibility of raster layers
            rasterLayersVisibility = pref.getString(RASTERS_VISIBILITY_KEY, "");
            rasterLayersVisibilityList = getBooleanFromString(rasterLayersVisibility);
            // get list of transparency of raster layers
            rasterLayersTransparency = pref.getString(RASTERS_TRANSPARENCY_KEY, "");
            rasterLayersTransparencyList = getFloatFromString(rasterLayersTransparency);
        }

        // get info about vector layers
        if (vectorLayersNumber > 0) {
            // get list of vector layers
            vectorLayers = pref.getString(VECTORS_KEY, "");
            vectorLayersList = new ArrayList<>(Arrays.asList(vectorLayers.split(DATA_REGEX)));
            vectorLayersList.replaceAll(name -> name.replace("%3B", DATA_REGEX));
            // get list of visibility for vector layers
            vectorLayersVisibility = pref.getString(VECTORS_VISIBILITY_KEY, "");
            vectorLayersVisibilityList = getBooleanFromString(vectorLayersVisibility);
        }

        // get visibility of GeoPoints
        geoPointsVisibility = pref.getBoolean(GEOPOINTS_VISIBILITY_KEY, true);
    }

    /**
     * Only the exact text "true" becomes true, and every other item becomes false. A null string
     * gives an empty list, while "" gives one false item.
     */
    private List<Boolean> getBooleanFromString(String stringData) {
        List<Boolean> result = new ArrayList<>();
        if (stringData != null) {
            // split data into separate items
            List<String> data = new ArrayList<>(Arrays.asList(stringData.split(DATA_REGEX)));
            for (String item : data) {
                // create boolean
                result.add(item.equals("true"));
            }
        }
        return result;
    }

    /**
     * Every item has to be numeric, because Float.parseFloat throws NumberFormatException
     * otherwise. This includes "", which splits into one empty item. A null string gives an empty
     * list.
     */
    private List<Float> getFloatFromString(String stringData) {
        List<Float> result = new ArrayList<>();
        if (stringData != null) {
            // split data into separate items
            List<String> data = new ArrayList<>(Arrays.asList(stringData.split(DATA_REGEX)));
            for (String item : data) {
                // create float
                result.add(Float.parseFloat(item));
            }
        }
        return result;
    }

    /**
     * Each key is written with its own edit and apply, so the writes are independent asynchronous
     * commits.
     */
    void savePreferences(SharedPreferences pref) {
        pref.edit().putInt(RASTERS_NUMBER_KEY, rasterLayersNumber).apply();
        pref.edit().putInt(VECTORS_NUMBER_KEY, vectorLayersNumber).apply();
        pref.edit().putString(RASTERS_KEY, rasterLayers).apply();
        pref.edit().putString(VECTORS_KEY, vectorLayers).apply();
        pref.edit().putString(RASTERS_VISIBILITY_KEY, rasterLayersVisibility).apply();
        pref.edit().putString(RASTERS_TRANSPARENCY_KEY, rasterLayersTransparency).apply();
        pref.edit().putString(VECTORS_VISIBILITY_KEY, vectorLayersVisibility).apply();
        pref.edit().putBoolean(GEOPOINTS_VISIBILITY_KEY, geoPointsVisibility).apply();
    }

    /**
     * The order of the lists follows the iteration order of the map.
     */
    void setRasterLayersValues(Map<String, MapLayer> rasterLayersMap) {
        rasterLayersNumber = rasterLayersMap.size();

        if (rasterLayersNumber > 0) {
            rasterLayersList = new ArrayList<>();
            rasterLayersVisibilityList = new ArrayList<>();
            rasterLayersTransparencyList = new ArrayList<>();
            for (Map.Entry<String, MapLayer> entry : rasterLayersMap.entrySet()) {
                // for every entry get MapLayer object
                MapLayer layer = entry.getValue();

                // add values from MapLayer to lists
                rasterLayersList.add(layer.getDisplayName());
                // All three lists are filled in the same pass, which keeps index i pointing at the
                // same layer in each.
                rasterLayersVisibilityList.add(layer.isVisible());
                rasterLayersTransparencyList.add(layer.getTransparency());
            }
            // create Strings form lists
            rasterLayers = createStringFromList(rasterLayersList);
            // For example, visibilities [true, false] become "true;false;".
            rasterLayersVisibility = createStringFromList(rasterLayersVisibilityList);
            // Float.toString output such as "0.5;" is what getFloatFromString parses back.
            rasterLayersTransparency = createStringFromList(rasterLayersTransparencyList);
        }
    }

    /**
     * Same as the raster version, without transparency. The order follows the map's iteration.
     */
    void setVectorLayersValues(Map<String, MapLayer> vectorLayersMap) {
        vectorLayersNumber = vectorLayersMap.size();

        if (vectorLayersNumber > 0) {
            vectorLayersList = new ArrayList<>();
            vectorLayersVisibilityList = new ArrayList<>();
            for (Map.Entry<String, MapLayer> entry : vectorLayersMap.entrySet()) {
                // for every entry get MapLayer object
                MapLayer layer = entry.getValue();

                // add values from MapLayer to lists
                vectorLayersList.add(layer.getDisplayName());
                vectorLayersVisibilityList.add(layer.isVisible());
            }
            // create Strings form lists
            vectorLayers = createStringFromList(vectorLayersList);
            vectorLayersVisibility = createStringFromList(vectorLayersVisibilityList);
        }
    }

    void setGeoPointsVisibility(boolean visibility) {
        geoPointsVisibility = visibility;
    }

    public boolean isGeoPointsVisibility() {
        return geoPointsVisibility;
    }

    /**
     * A separator is added after every item, including the last. For example, [A, B] becomes
     * "A;B;", and an empty list becomes "".
     */
    private <E> String createStringFromList (List<E> list) {
        // adds separator token after each data item
        String resultString = "";

        for (E item : list) {
            // A ";" inside an item is kept as "%3B", so the item is not split when read back.
            resultString += item.toString().replace(DATA_REGEX, "%3B") + DATA_REGEX;
        }

        return resultString;
    }

    public int getRasterLayersNumber() {
        return rasterLayersNumber;
    }

    public int getVectorLayersNumber() {
        return vectorLayersNumber;
    }

    /**
     * Null when no raster layers were stored at load and none have been set since.
     */
    public List<String> getRasterLayersList() {
        return rasterLayersList;
    }

    /**
     * Null when no vector layers were stored at load and none have been set since.
     */
    public List<String> getVectorLayersList() {
        return vectorLayersList;
    }

    public List<Boolean>getRasterLayersVisibilityList() {
        return rasterLayersVisibilityList;
    }

    public List<Float>getRasterLayersTransparencyList() {
        return rasterLayersTransparencyList;
    }

    public List<Boolean> getVectorLayersVisibilityList() {
        return vectorLayersVisibilityList;
    }
}

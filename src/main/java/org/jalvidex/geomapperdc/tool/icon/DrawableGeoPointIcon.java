/*
 * Resolves geo point marker icons that are drawable resources in the app package, looked up by
 * resource name. Point types map to icon names through a map that is built on the first type
 * lookup and then kept. It starts from the type JSON file, or from a built-in default set when
 * that yields nothing, and custom types from a config file in internal storage are laid over it.
 * Icon names with no matching drawable fall back to the generic marker ICO_OTHER.
 */
package org.jalvidex.geomapperdc.tool.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.recorder.reader.JSONFileReader;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;

class DrawableGeoPointIcon extends GeoPointIconFactory {
    private final Hal9000 hal9000 = Hal9000.getInstance();
    private final PathFinder pathFinder = PathFinder.getInstance();
    /**
     * Type-to-icon-name cache for this instance; it stays null until the first
     * getGeoPointIconInString call fills it, and later calls reuse it.
     */
    private Map<String, String> types;

    @Override
    public void setImageViewIcon(ImageView imageV, String icoString, Map<String, String> types, Resources res) {
        // If provided String icoString contain only icon name (without extension) load drawable resource.
        // Check if provided icon string is in provided set of types first.

        int id = ICO_OTHER;

        // A name is resolved only if it appears as a value in the given type map; any other name
        // keeps the generic marker.
        if (types.containsValue(icoString)) {
            id = res.getIdentifier(icoString,"drawable","org.jalvidex.geomapperdc");
        }

        imageV.setImageResource(id);
    }

    @Override
    public Drawable getDrawableGeoPointIcon(Context context, String icoString) {
        int id = context.getResources().getIdentifier(icoString,"drawable","org.jalvidex.geomapperdc");
        // A name with no drawable, such as "" for a type missing from the map, gets the generic
        // marker.
        return ContextCompat.getDrawable(context, id != 0 ? id : ICO_OTHER);
    }


    @Override
    public Drawable getDrawableGeoPointIconFromType(Context context, String pointType) {
        // An unknown type maps to "" here, which then resolves to the generic marker.
        return getDrawableGeoPointIcon(context, getGeoPointIconInString(pointType));
    }

    private String getGeoPointIconInString(String typeString){
        if (types == null) {
            types = getTypesDataFromJSON();
            // Adding the device map last lets custom entries replace loaded ones with the same
            // key, e.g. a device entry "Peak" -> "my_peak" overrides "ic_marker_peak".
            types.putAll(getTypeDataFromDevice());
        }

        String icon = "";
        if (types.containsKey(typeString)) {
            icon = types.get(typeString);
        }
        return icon;
    }

    private Map<String, String> getTypesDataFromJSON() {
        Map<String, String> result = new LinkedHashMap<>();
        JSONFileReader jsonFileReader = new JSONFileReader(pathFinder.getTypeFile());

        if (jsonFileReader.getJson() != null) {
            result = jsonFileReader.getGeoPointTypes();
        }

        // Covers both a type file that gives no JSON and one that holds no types.
        if (result.isEmpty()) {
            // in the case that there is no data in the type file assign default key-value data
            result = getDefaultTypeValues();
        }
        return result;
    }




    private Map<String, String> getTypeDataFromDevice() {
        Map<String, String> result = new LinkedHashMap<>();
        // The custom types file is looked up in the config folder under the internal storage root.
        File configPath = new File(hal9000.getPathInternal() + File.separator + pathFinder.getConfigPath());

        JSONFileReader jsonFileReader = new JSONFileReader(configPath, pathFinder.getCustomTypesFile());
        if (jsonFileReader.getJson() != null) {
            result = jsonFileReader.getGeoPointTypes();
        }
        // With no readable custom file this is an empty map, so the putAll in
        // getGeoPointIconInString adds nothing.
        return result;
    }

    private  Map<String, String> getDefaultTypeValues() {
        Map<String, String> result = new LinkedHashMap<>();

        result.put("Start", "ic_marker_start");
        result.put("End", "ic_marker_end");
        result.put("Crossroad", "ic_marker_crossroad");
        result.put("RestPlace", "ic_marker_restplace");
        result.put("Spring", "ic_marker_spring");
        result.put("Viewpoint", "ic_marker_viewpoint");
        result.put("Peak", "ic_marker_peak");
        // Uses ICO_OTHER_STRING so the "Other" type names the same resource as the generic marker.
        result.put("Other", ICO_OTHER_STRING);

        return result;
    }

}

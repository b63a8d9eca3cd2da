/*
 * Holds the settings for one tile map service: display name, tile URL, zoom range, tile size, and
 * whether tiles are PNG, with the file extension kept alongside that flag. Values come either
 * straight from constructor arguments, with defaults filling the gaps, or from JSON read through
 * JSONFileReader, where the index-th entry of the map services array is parsed into the fields. A
 * missing name is replaced by the host of the URL. Lombok generates the accessors, equals,
 * hashCode and toString, but setPng is written by hand so that ext changes together with png.
 */
package org.jalvidex.geomapperdc.mapper.layer.tile.option;

import android.content.Context;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.jalvidex.geomapperdc.recorder.reader.JSONFileReader;

import lombok.Data;

/**
 * Options for TMS type web map service (online tile map)
 */
@Data
public class TMSOptions {

    /**
     * Key passed to JSONFileReader to select this type's entries and to look up values inside an
     * entry; WMSOptions hides it with its own key.
     */
    public static final String OBJECT_NAME = "tms_options";
    /**
     * Name of the JSON array holding the service entries; WMSOptions reads from the same array.
     */
    public static final String ARRAY_NAME = "map_services";

    /**
     * Fallbacks used by the short constructors and by parseJSONFile when a key is absent: zoom 0
     * to 21 and tile size 256.
     */
    protected final int DEF_MIN_ZOOM = 0;
    protected final int DEF_MAX_ZOOM = 21;
    protected final int DEF_TILE_SIZE = 256;
    private final String EXT_PNG = ".png";
    private final String EXT_JPG = ".jpg";

    /*
      name of map service
     */
    protected String serviceName;
    /*
      URL string of map service
     */
    protected String urlString;
    /*
        min zoom to display map service
     */
    protected int minZoom;
    /*
        max zoom to display map service
     */
    protected int maxZoom;
    /*
     tile size of map service
     */
    protected int tileSize;
    /**
     * is map service tile png?
     */
    protected boolean png;
    /**
     * default extension of map tiles
     */
    private String ext;

    /**
     * Leaves every field at its Java default (null strings, zero zooms and tile size, png false);
     * the JSON constructors of WMSOptions start from it.
     */
    public TMSOptions() {

    }

    /**
     * Stores every value as given; ext is not derived from png here, so the caller must pass a
     * matching pair.
     */
    public TMSOptions(String serviceName, String urlString, int minZoom, int maxZoom, int tileSize, boolean png, String ext) {
        this.serviceName = serviceName;
        this.urlString = urlString;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.tileSize = tileSize;
        this.png = png;
        this.ext = ext;
    }

    /**
     * Shortcut for a PNG service with the "no name" placeholder and default zooms and tile size.
     */
    public TMSOptions(String url) {
        this(url, true);
    }

    public TMSOptions(String url, boolean png) {
        this.serviceName = "no name";
        this.urlString = url;
        this.minZoom = DEF_MIN_ZOOM;
        this.maxZoom = DEF_MAX_ZOOM;
        this.tileSize = DEF_TILE_SIZE;
        this.png = png;
        this.ext = png ? EXT_PNG : EXT_JPG;
    }

    /**
     * Always treats tiles as PNG, whatever the URL ends with.
     */
    public TMSOptions(String url, int minZoom, int maxZoom) {
        this.serviceName = "no name";
        this.urlString = url;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.tileSize = DEF_TILE_SIZE;
        this.png = true;
        this.ext = EXT_PNG;
    }

    public TMSOptions(String url, int minZoom, int maxZoom, boolean png) {
        this.serviceName = "no name";
        this.urlString = url;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.tileSize = DEF_TILE_SIZE;
        this.png = png;
        this.ext = png ? EXT_PNG : EXT_JPG;
    }

    public TMSOptions(String url, int minZoom, int maxZoom, int tileSize, boolean png) {
        this.serviceName = "no name";
        this.urlString = url;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.tileSize = tileSize;
        this.png = png;
        this.ext = png ? EXT_PNG : EXT_JPG;
    }

    /**
     * Takes the zero-based index-th entry of the list; if there is no such entry, nothing is
     * parsed and the object keeps Java defaults, including a null urlString.
     */
    public TMSOptions(JSONFileReader file, int index) {
        List<JSONObject> tmsOptionsList = file.getMapOptionsFromFile(ARRAY_NAME, OBJECT_NAME);
        if (tmsOptionsList.size() > index) {
            JSONObject tmsOptions = tmsOptionsList.get(index);
            parseJSONFile(tmsOptions);
        }
    }

    public TMSOptions(JSONObject json) {
        parseJSONFile(json);
    }

    /**
     * This and the next three constructors open the JSON from an Android raw resource, an asset,
     * or a directory and file name; all but the last read the first entry.
     */
    public TMSOptions(Context context, int rawJSONFile) {
        this(new JSONFileReader(context, rawJSONFile), 0);
    }

    public TMSOptions(Context context, String assetJSONFile) {
        this(new JSONFileReader(context, assetJSONFile), 0);
    }

    public TMSOptions(File path, String JSONFile) {
        this(new JSONFileReader(path, JSONFile), 0);
    }

    public TMSOptions(File path, String JSONFile, int index) {
        this(new JSONFileReader(path, JSONFile), index);
    }

    /**
     * Missing name, zooms, tile size and ext fall back to defaults, while url has no fallback.
     */
    private void parseJSONFile(JSONObject json) {
        serviceName = JSONFileReader.getStringValueOrDefault(json, OBJECT_NAME, "name", "no name");
        urlString = JSONFileReader.getStringFromObject(json, OBJECT_NAME, "url");
        minZoom = JSONFileReader.getIntValueOrDefault(json, OBJECT_NAME, "min_zoom", DEF_MIN_ZOOM);
        maxZoom = JSONFileReader.getIntValueOrDefault(json, OBJECT_NAME, "max_zoom", DEF_MAX_ZOOM);
        tileSize = JSONFileReader.getIntValueOrDefault(json, OBJECT_NAME, "tile_size", DEF_TILE_SIZE);
        ext = JSONFileReader.getStringValueOrDefault(json, OBJECT_NAME, "ext", EXT_PNG);
        // png is true only for an exact ".png" match, so ".PNG" or ".webp" both give false.
        png = ext.equals(EXT_PNG);

        if (serviceName.equals("no name")) {
            serviceName = getServiceNameFromURL();
        }
    }

    /**
     * Returns the host part of urlString, or the fixed label "Map service" when java.net.URL
     * rejects the string, for example one without a protocol.
     */
    protected String getServiceNameFromURL() {
        try {
            URL url = new URL(urlString);
            return url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "Map service";
        }

    }

    public int getDEF_MAX_ZOOM() {
        return DEF_MAX_ZOOM;
    }

    public int getDEF_MIN_ZOOM() {
        return DEF_MIN_ZOOM;
    }

    public String getEXT_PNG() {
        return EXT_PNG;
    }

    public String getEXT_JPG() {
        return EXT_JPG;
    }

    public int getDEF_TILE_SIZE() {
        return DEF_TILE_SIZE;
    }

    /**
     * Replaces the generated setter so ext follows the flag: true gives ".png" and false gives
     * ".jpg".
     */
    public void setPng(boolean png) {
        this.png = png;
        this.ext = png ? EXT_PNG : EXT_JPG;
    }

    /**
     * Sets both bounds together, with no check that minZoom does not exceed maxZoom.
     */
    public void setZooms(int minZoom, int maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }
}

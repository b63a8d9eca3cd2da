/*
 * Extends the tile service settings with the parameters of a WMS request: protocol version, layer
 * list, EPSG coordinate code, image MIME format and transparency. Value constructors begin with
 * the URL-only parent constructor, which sets the "no name" placeholder, default zooms and PNG
 * tiles, then add the WMS values. JSON constructors go through the parent's no-argument
 * constructor and fill the fields in this class's own parseJSONFile, which reads "wms_options"
 * entries from the same "map_services" array as the parent.
 */
package org.jalvidex.geomapperdc.mapper.layer.tile.option;

import android.content.Context;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.jalvidex.geomapperdc.recorder.reader.JSONFileReader;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper = false, equals and hashCode cover only the fields declared here, so two options
 * with the same WMS values compare equal even if their URLs, names or zooms differ.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class WMSOptions extends TMSOptions {

    /**
     * Hides the parent's key, so the JSON lookups in this class target WMS entries.
     */
    public static final String OBJECT_NAME = "wms_options";

    /**
     * Defaults are WMS version 1.1.1 and EPSG code 3857; the two format strings are the MIME types
     * stored in format.
     */
    private final String DEF_VERSION = "1.1.1";
    private final int DEF_SRS = 3857;
    private final String FORMAT_PNG = "image/png";
    private final String FORMAT_JPG = "image/jpeg";

    // web map service version
    private String version;
    // service layers to display on map
    private String layers;
    // service image coordinate system (srs code EPSG)
    private int srs;
    // map image format (jpg or png)
    private String format;
    // transparent option
    private boolean transparent;

    public WMSOptions() {

    }

    /**
     * Calls the parent's no-argument constructor, so URL, name, zooms and tile size stay unset.
     */
    public WMSOptions(String version, String layers, int srs, String format, boolean transparent) {
        this.version = version;
        this.layers = layers;
        this.srs = srs;
        this.format = format;
        this.transparent = transparent;
    }

    /**
     * Format is PNG and transparent stays false.
     */
    public WMSOptions(String url, String layers) {
        super(url);
        this.version = this.DEF_VERSION;
        this.layers = layers;
        this.tileSize = this.DEF_TILE_SIZE;
        this.srs = this.DEF_SRS;
        this.format = this.FORMAT_PNG;
    }

    /**
     * The png argument sets only format; the inherited png flag and ext keep the PNG values set by
     * super(url).
     */
    public WMSOptions(String url, String layers, boolean png) {
        super(url);
        this.version = this.DEF_VERSION;
        this.layers = layers;
        this.tileSize = this.DEF_TILE_SIZE;
        this.srs = this.DEF_SRS;
        this.format = png ? this.FORMAT_PNG : this.FORMAT_JPG;
    }

    public WMSOptions(String url, String layers, int srs, boolean png) {
        super(url);
        this.version = this.DEF_VERSION;
        this.layers = layers;
        this.tileSize = this.DEF_TILE_SIZE;
        this.srs = srs;
        this.format = png ? this.FORMAT_PNG : this.FORMAT_JPG;
    }

    /**
     * Only the placeholder name and the zoom range come from parent defaults; everything else is
     * taken from the arguments.
     */
    public WMSOptions(String url, String version, String layers, int tileSize, int srs, boolean png, boolean transparent) {
        super(url);
        this.version = version;
        this.layers = layers;
        this.tileSize = tileSize;
        this.srs = srs;
        this.format = png ? this.FORMAT_PNG : this.FORMAT_JPG;
        this.transparent = transparent;
    }

    /**
     * Same index rule as the parent: an index past the end of the list leaves every field at its
     * Java default.
     */
    public WMSOptions(JSONFileReader file, int index) {
        List<JSONObject> wmsOptionsList = file.getMapOptionsFromFile(TMSOptions.ARRAY_NAME, OBJECT_NAME);
        if (wmsOptionsList.size() > index) {
            JSONObject wmsOptions = wmsOptionsList.get(index);
            parseJSONFile(wmsOptions);
        }
    }

    public WMSOptions(JSONObject json) {
        parseJSONFile(json);
    }

    /**
     * These four constructors delegate like the parent's, reading the first WMS entry unless an
     * index is given.
     */
    public WMSOptions(Context context, int rawJSONFile) {
        this(new JSONFileReader(context, rawJSONFile), 0);
    }

    public WMSOptions(Context context, String assetJSONFile) {
        this(new JSONFileReader(context, assetJSONFile), 0);
    }

    public WMSOptions(File path, String JSONFile) {
        this(new JSONFileReader(path, JSONFile), 0);
    }

    public WMSOptions(File path, String JSONFile, int index) {
        this(new JSONFileReader(path, JSONFile), index);
    }

    /**
     * Mirrors the parent's parser with extra keys; url and layers have no fallback, and
     * transparent is read with no default value.
     */
    private void parseJSONFile(JSONObject json) {
        serviceName = JSONFileReader.getStringValueOrDefault(json, OBJECT_NAME, "name", "no name");
        urlString = JSONFileReader.getStringFromObject(json, OBJECT_NAME, "url");
        version = JSONFileReader.getStringValueOrDefault(json, OBJECT_NAME, "version", DEF_VERSION);
        layers = JSONFileReader.getStringFromObject(json, OBJECT_NAME, "layers");
        minZoom = JSONFileReader.getIntValueOrDefault(json, OBJECT_NAME, "min_zoom", DEF_MIN_ZOOM);
        maxZoom = JSONFileReader.getIntValueOrDefault(json, OBJECT_NAME, "max_zoom", DEF_MAX_ZOOM);
        tileSize = JSONFileReader.getIntValueOrDefault(json, OBJECT_NAME, "tile_size", DEF_TILE_SIZE);
        srs = JSONFileReader.getIntValueOrDefault(json, OBJECT_NAME, "srs", DEF_SRS);
        format = JSONFileReader.getStringValueOrDefault(json, OBJECT_NAME, "format", FORMAT_PNG);
        transparent = JSONFileReader.getBooleanFromObject(json, OBJECT_NAME, "transparent");

        // Unnamed entries get the URL host through the inherited getServiceNameFromURL, or "Map
        // service" if the URL does not parse.
        if (serviceName.equals("no name")) {
            serviceName = getServiceNameFromURL();
        }
    }

    public String getDEF_VERSION() {
        return DEF_VERSION;
    }

    public String getFORMAT_PNG() {
        return FORMAT_PNG;
    }

    public String getFORMAT_JPG() {
        return FORMAT_JPG;
    }

    public int getDEF_SRS() {
        return DEF_SRS;
    }
}

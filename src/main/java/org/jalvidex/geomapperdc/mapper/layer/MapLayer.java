package org.jalvidex.geomapperdc.mapper.layer;

import java.io.File;

import lombok.Data;

import org.jalvidex.geomapperdc.mapper.GeoMap;

/**
 * <p>General reference of a layer for managing features (vector data and tiles) displayed on the map.</p>
 *
 */
@Data
public abstract class MapLayer {

    /**
     * GeoMap containing this layer
     */
    GeoMap geoMap;

    /**
     * Default display name when a new instance is created without being provided.
     */
    public static final String DEF_NO_NAME = "no name";

    /**
     * Name of the map layer
     */
    String name;

    /**
     * Name that identifies the layer inside the layer collection in a certain geomapper instance
     */
    protected String displayName;

    /**
     * Value for removing the ambiguity of 0 about the float value of a method for getting the transparency of a tile overlay
     */
    protected static final float NO_FLOAT_VALUE = -17f;

    /**
     * Path reference to the place where the layer is stored
     */
    File path;

    /**
     * Constructor
     * @param geoMap {@link GeoMap} containing this layer
     */
    public MapLayer(GeoMap geoMap){
        // name, displayName and path stay null unless another constructor sets them.
        this.geoMap = geoMap;
    }

    /**
     * Constructor
     * @param geoMap {@link GeoMap} containing this layer
     * @param displayName display name of the layer used for representing it in any widget using it
     */
    public MapLayer(GeoMap geoMap, String displayName){
        this(geoMap);
        // name and path stay null here, so this form suits layers that are not backed by a file.
        this.displayName = displayName;
    }

    /**
     * Constructor
     * @param geoMap {@link GeoMap} containing this layer
     * @param path path to the layer
     */
    MapLayer(GeoMap geoMap, File path){
        this(geoMap);
        this.path = path;

    }

    /**
     * Constructor
     * @param geoMap {@link GeoMap} containing this layer
     * @param name name of the layer
     * @param path path to the layer
     */
    MapLayer(GeoMap geoMap, File path, String name){
        this(geoMap, path);
        this.name = name;
        // With no separate display name given, the layer shows its own name.
        displayName = name;
    }

    /**
     * Constructor
     * @param geoMap {@link GeoMap} containing this layer
     * @param name name of the layer
     * @param path path to the layer
     * @param displayName display name of the layer used for representing it in any widget using it
     */
    MapLayer(GeoMap geoMap, File path, String name, String displayName){
        this(geoMap, path);
        this.name = name;
        this.displayName = displayName;
    }

    /**
     * Set display name of the layer
     * @param displayName display name of the layer used for representing it in any widget using it
     */
    public void setDisplayName(String displayName){
        // Lombok @Data does not generate a setter that is already declared, so this one is used.
        this.displayName = displayName;
    }

    /**
     * Add layer to the map
     * @return true if the layer was added successfully, false otherwise
     */
    public abstract boolean addLayerToMap();

    /**
     * Remove layer from the map
     * @return true if the layer was removed successfully, false otherwise
     */
    public abstract boolean removeLayerFromMap();

    /**
     * Get visibility of the layer
     * @return true if the layer is visible on the map, false otherwise
     */
    public abstract boolean isVisible();

    /**
     * Set the layer visibility
     * @param visible true for displaying it, false for hiding it
     */
    public abstract void setVisible(boolean visible);

    /**
     * Get the transparency value of the layer. The transparency is a value in the range of 0-1
     * @return the transparency value of the layer
     */
    public abstract float getTransparency();

    /**
     * Set the transparency value of the layer. 0 means completly opaque while 1 means completly transparent
     */
    public abstract void setTransparency(float transparency);

    /**
     * Get z values index of the layer. This value represents the position of this layer compared to others
     * @return the z value index
     */
    public abstract float getZIndex();

    /**
     * Set the z value of the layer. This value represents the position of this layer compared to others.
     * @param zIndex the z value index
     */
    public abstract void setZIndex(float zIndex);

    /**
     * Check the transparency value and clamp it to the range 0-1 if needed
     */
    protected float checkTransparencyValue(float transparency){
        // Float.compare also orders -0.0 below 0 and NaN above 1, so -0.5 and -0.0 become 0, 1.5
        // and NaN become 1, and 0.3 is kept.
        int lower = Float.compare(0, transparency);
        int upper = Float.compare(transparency, 1);
        if(lower > 0){

            transparency = 0;

        }else{
            if(upper > 0){
                transparency = 1;
            }
        }
        return transparency;
    }

    /**
     * Get a default display name for a {@link MapLayer} created from a file full path without extension.
     * The file name is taken from the absolute path and its extension is discarded.
     * @param fullPath path to the file
     * @return the display name
     */
    protected static String getDisplayNameFromFullPath(File fullPath){
        String path = fullPath.getAbsolutePath();
        // An absolute path always has a separator, so only the last segment is kept, e.g.
        // "/sdcard/maps/roads.v2.db" becomes "roads.v2.db".
        String fileName = path.substring(path.lastIndexOf(File.separator) + 1).trim();
        return getDisplayNameFromFileName(fileName);
    }

    /**
     * Get a default display name for a {@link MapLayer} created from a file name.
     * The returned name is the part of the file name before the first dot.
     * @param fileName name of the file
     * @return the display name
     */
    public static String getDisplayNameFromFileName(String fileName){
        // split takes a regex, hence the escaped dot. "roads.v2.db" gives "roads" and ".hidden"
        // gives "". A name made only of dots gives an empty array, so the lookup throws
        // ArrayIndexOutOfBoundsException.
        String[] nameParts = fileName.split("\\.");
        return nameParts[0];
    }

}

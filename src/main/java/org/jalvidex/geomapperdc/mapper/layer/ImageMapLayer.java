/*
 * Wraps one raster image as a Google Maps ground overlay. The constructors build a
 * GroundOverlayOptions from a resource, an asset, a file, or one entry of a JSON options file.
 * They then position the image by bounds, or by a point with a width, an optional height and an
 * optional anchor. A missing or unreadable image source sets noImage. addLayerToMap creates the
 * overlay only when the image was found and a position was given, and it adds the overlay hidden.
 * The getters and setters act on that overlay, and while it is null they return NO_FLOAT_VALUE or
 * false, or do nothing.
 */
package org.jalvidex.geomapperdc.mapper.layer;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.recorder.reader.JSONFileReader;

public class ImageMapLayer extends MapLayer
{
    private static final String DEFAULT_NAME = "Raster map layer";
    /**
     * Marks a height that was not given, so setPosition uses the width-only form, and the library
     * then derives the height from the image's aspect ratio. An explicit height of 0 is treated
     * the same way.
     */
    private static final float NO_HEIGHT = 0.0f;
    /**
     * Key of the options object inside each entry, used in every JSON lookup below.
     */
    public static final String OBJECT_NAME = "raster_options";
    /**
     * Key of the array of entries in the options file, passed to the reader with OBJECT_NAME.
     */
    public static final String ARRAY_NAME = "image_maps";

    private GroundOverlayOptions overlayOptions;
    private GroundOverlay imageOverlay;
    /**
     * Defaults to false. It is set only when an asset or file source cannot be found or read, and
     * it blocks addLayerToMap.
     */
    private boolean noImage;

    public ImageMapLayer(GeoMap geoMap, GroundOverlayOptions overlayOptions)
    {
        // The caller supplies complete options, so noImage stays false and addLayerToMap depends
        // only on the options having a position.
        this(geoMap, DEFAULT_NAME, overlayOptions);
    }

    public ImageMapLayer(GeoMap geoMap, String name, GroundOverlayOptions overlayOptions)
    {
        super(geoMap, name);
        this.overlayOptions = overlayOptions;
    }

    /* Constructors for the resources */

    public ImageMapLayer(GeoMap geoMap, int resID)
    {
        // The layer name is the full name returned by Resources.getResourceName for resID.
        super(geoMap, geoMap.getContext().getResources().getResourceName(resID));
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resID);
        // No position is set here, so a layer built only with this constructor is refused by
        // addLayerToMap. The chained constructors below add the position after this one has set
        // the image.
        overlayOptions = new GroundOverlayOptions().image(bitmap);
    }

    public ImageMapLayer(GeoMap geoMap, int resID, LatLngBounds layerBounds)
    {
        this(geoMap, resID);
        overlayOptions.positionFromBounds(layerBounds);
    }

    public ImageMapLayer(
            GeoMap geoMap, int resID, LatLng boundsSouthWest, LatLng boundsNorthEast)
    {
        this(geoMap, resID, new LatLngBounds(boundsSouthWest, boundsNorthEast));
    }

    public ImageMapLayer(GeoMap geoMap, int resID, LatLng position, float width)
    {
        // Delegates with NO_HEIGHT, so setPosition chooses the width-only form.
        this(geoMap, resID, position, width, NO_HEIGHT);
    }

    public ImageMapLayer(GeoMap geoMap, int resID, LatLng position, float width, float hAnchor, float vAnchor)
    {
        this(geoMap, resID, position, width, NO_HEIGHT, hAnchor, vAnchor);
    }

    public ImageMapLayer(
            GeoMap geoMap, int resID, LatLng position, float width, float height)
    {
        this(geoMap, resID);
        setPosition(position, width, height);
    }

    public ImageMapLayer(
            GeoMap geoMap, int resID, LatLng position, float width, float height, float hAnchor, float vAnchor)
    {
        this(geoMap, resID, position, width, height);
        // The anchor is applied after the position. Its values are fractions of the image, from
        // 0,0 at the top-left to 1,1 at the bottom-right.
        overlayOptions.anchor(hAnchor, vAnchor);
    }

    /* Constructors for the assets */

    public ImageMapLayer(GeoMap geoMap, String assetPath)
    {
        super(geoMap, getDisplayNameFromFileName(assetPath));
        overlayOptions = new GroundOverlayOptions();
        try
        {
            // Only the root of the assets folder is listed, so assetPath must match a file name at
            // that root exactly.
            List<String> assets = Arrays.asList(geoMap.getContext().getResources().getAssets().list(""));
            if (assets.contains(assetPath))
            {
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromAsset(assetPath);
                overlayOptions.image(bitmap);
            }
            else
            {
                noImage = true;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public ImageMapLayer(GeoMap geoMap, String assetPath, LatLngBounds layerBounds)
    {
        this(geoMap, assetPath);
        overlayOptions.positionFromBounds(layerBounds);
    }

    /* Constructors for the files */

    public ImageMapLayer(GeoMap geoMap, File pathFull)
    {
        super(geoMap, getDisplayNameFromFullPath(pathFull));
        overlayOptions = new GroundOverlayOptions();
        // The file must both exist and be readable; otherwise the options keep no image and
        // noImage blocks adding the layer.
        if (!pathFull.exists() || !pathFull.canRead())
        {
            noImage = true;
        }
        else
        {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromPath(pathFull.getAbsolutePath());
            overlayOptions.image(bitmap);
        }
    }

    public ImageMapLayer(GeoMap geoMap, File pathFull, LatLngBounds layerBounds)
    {
        this(geoMap, pathFull);
        overlayOptions.positionFromBounds(layerBounds);
    }

    public ImageMapLayer(GeoMap geoMap, File pathToDir, String fileName)
    {
        super(geoMap, getDisplayNameFromFileName(fileName));
        overlayOptions = new GroundOverlayOptions();
        // Joins the directory and the file name. For example, dir and "m.png" give dir/m.png.
        File rasterFile = new File(pathToDir + File.separator + fileName);
        if (!rasterFile.exists() || !rasterFile.canRead())
        {
            noImage = true;
        }
        else
        {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromPath(rasterFile.getAbsolutePath());
            overlayOptions.image(bitmap);
        }
    }

    public ImageMapLayer(GeoMap geoMap, File pathToDir, String fileName, LatLngBounds layerBounds)
    {
        this(geoMap, pathToDir, fileName);
        overlayOptions.positionFromBounds(layerBounds);
    }

    /* Constructor using JSON file reader */

    public ImageMapLayer(GeoMap geoMap, JSONFileReader jsonFileReader, int index, File pathToDir)
    {
        // No name is passed to the superclass; displayName is filled in by parseJSONFile. When the
        // JSON is null or the index is out of range, the options keep no position, and
        // addLayerToMap returns false.
        super(geoMap);
        overlayOptions = new GroundOverlayOptions();
        if (jsonFileReader.getJson() != null)
        {
            List<JSONObject> objects = jsonFileReader.getMapOptionsFromFile(ARRAY_NAME, OBJECT_NAME);
            // index is zero-based. With two entries, index 2 fails this check and leaves the layer
            // unpositioned.
            if (objects.size() > index)
            {
                JSONObject object = objects.get(index);
                parseJSONFile(object, pathToDir);
            }
        }
    }

    public ImageMapLayer(GeoMap geoMap, File pathToJson, String fileName, File pathToImage)
    {
        // Always reads the first entry. The image directory can differ from the directory that
        // holds the JSON file.
        this(geoMap, new JSONFileReader(pathToJson, fileName), 0, pathToImage);
    }

    private void parseJSONFile(JSONObject object, File pathToDir)
    {
        String fileName = JSONFileReader.getStringFromObject(object, OBJECT_NAME, "file_name");
        displayName = JSONFileReader.getStringValueOrDefault(object, OBJECT_NAME, "name", "no name");
        // "no name" acts as the default marker, so an entry whose name is literally "no name" also
        // falls back to the name derived from the file.
        if (displayName.equals("no name"))
        {
            displayName = getDisplayNameFromFileName(fileName);
        }
        File file = new File(pathToDir + File.separator + fileName);
        if (file.exists() && file.canRead())
        {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromPath(file.getAbsolutePath());
            // Replaces the empty options from the constructor. When the file is missing or
            // unreadable, the options keep neither image nor position, so addLayerToMap returns
            // false even though noImage stays false.
            overlayOptions = new GroundOverlayOptions().image(bitmap);
            try
            {
                // The first key found decides the placement form: bounds, then centre, then point.
                // For example, an entry that holds both lat_sw and lat_center is placed by bounds.
                if (object.getJSONObject(OBJECT_NAME).has("lat_sw"))
                {
                    createOptionsWithBounds(object);
                }
                else if (object.getJSONObject(OBJECT_NAME).has("lat_center"))
                {
                    createOptionsFromCenter(object, true);
                }
                else if (object.getJSONObject(OBJECT_NAME).has("latitude"))
                {
                    createOptionsFromPoint(object);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs all four corner keys. The values are read as floats and widened to doubles by LatLng.
     */
    private void createOptionsWithBounds(JSONObject object)
    {
        float southSWLatitude = JSONFileReader.getFloatFromObject(object, OBJECT_NAME, "lat_sw");
        float westSWLongitude = JSONFileReader.getFloatFromObject(object, OBJECT_NAME, "lon_sw");
        LatLng southWest = new LatLng(southSWLatitude, westSWLongitude);
        float northNELatitude = JSONFileReader.getFloatFromObject(object, OBJECT_NAME, "lat_ne");
        float eastNELongitude = JSONFileReader.getFloatFromObject(object, OBJECT_NAME, "lon_ne");
        LatLng northEast = new LatLng(northNELatitude, eastNELongitude);
        LatLngBounds bounds = new LatLngBounds(southWest, northEast);
        overlayOptions.positionFromBounds(bounds);
    }

    /**
     * isCenter picks the key pair: lat_center and lon_center, or latitude and longitude. map_width
     * is always read, while map_height is optional; when it is absent, NO_HEIGHT selects the
     * width-only position.
     */
    private void createOptionsFromCenter(JSONObject object, boolean isCenter)
    {
        float latitude, longitude;
        String longitudeTitle;
        if (isCenter)
        {
            longitudeTitle = "lon_center";
            latitude = JSONFileReader.getFloatFromObject(object, OBJECT_NAME, "lat_center");
        }
        else
        {
            longitudeTitle = "longitude";
            latitude = JSONFileReader.getFloatFromObject(object, OBJECT_NAME, "latitude");
        }
        longitude = JSONFileReader.getFloatFromObject(object, OBJECT_NAME, longitudeTitle);
        LatLng center = new LatLng(latitude, longitude);
        float mapWidth = JSONFileReader.getFloatFromObject(object, OBJECT_NAME, "map_width");
        float mapHeight = NO_HEIGHT;
        try
        {
            if (object.getJSONObject(OBJECT_NAME).has("map_height"))
            {
                mapHeight = JSONFileReader.getFloatFromObject(object, OBJECT_NAME, "map_height");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        setPosition(center, mapWidth, mapHeight);
    }

    /**
     * Same as the centre form, but with the latitude and longitude keys, followed by an anchor
     * that states which point of the image sits on the coordinate.
     */
    private void createOptionsFromPoint(JSONObject object)
    {
        createOptionsFromCenter(object, false);
        float hAnchor = JSONFileReader.getFloatFromObject(object, OBJECT_NAME, "anchor_horizontal");
        float vAnchor = JSONFileReader.getFloatFromObject(object, OBJECT_NAME, "anchor_vertical");
        overlayOptions.anchor(hAnchor, vAnchor);
    }

    private void setPosition(LatLng latLng, float mapWidth, float mapHeight)
    {
        // The height is compared with the NO_HEIGHT marker: when it equals that value the
        // width-only form is used, otherwise both dimensions are set.
        if (mapHeight == NO_HEIGHT)
        {
            overlayOptions.position(latLng, mapWidth);
        }
        else
        {
            overlayOptions.position(latLng, mapWidth, mapHeight);
        }
    }

    /* Methods to operate the map layer */

    @Override
    public boolean addLayerToMap()
    {
        // Both a position (bounds or location) and a found image source are required.
        if ((overlayOptions.getBounds() != null || overlayOptions.getLocation() != null) && !noImage)
        {
            imageOverlay = geoMap.getMap().addGroundOverlay(overlayOptions);
            // The overlay starts hidden, so the caller must call setVisible(true) to show it.
            imageOverlay.setVisible(false);
            return true;
        }
        else
        {
            // Resetting the overlay to null makes the getters and setters below fall back to their
            // defaults.
            imageOverlay = null;
            return false;
        }
    }

    @Override
    public boolean removeLayerFromMap()
    {
        if (imageOverlay != null)
        {
            imageOverlay.remove();
            return imageOverlay.isVisible();
        }
        else
        {
            return false;
        }
    }

    public GroundOverlayOptions getOverlayOptions()
    {
        return overlayOptions;
    }

    @Override
    public float getZIndex()
    {
        if (imageOverlay != null)
        {
            return imageOverlay.getZIndex();
        }
        else
        {
            // NO_FLOAT_VALUE comes from MapLayer and is returned while there is no overlay.
            return NO_FLOAT_VALUE;
        }
    }

    @Override
    public void setZIndex(float zIndex)
    {
        if (imageOverlay != null)
        {
            imageOverlay.setZIndex(zIndex);
        }
    }

    @Override
    public float getTransparency()
    {
        if (imageOverlay != null)
        {
            return imageOverlay.getTransparency();
        }
        else
        {
            return NO_FLOAT_VALUE;
        }
    }

    @Override
    public void setTransparency(float transparency)
    {
        if (imageOverlay != null)
        {
            // The value passes through MapLayer's checkTransparencyValue before it reaches the
            // overlay.
            imageOverlay.setTransparency(checkTransparencyValue(transparency));
        }
    }

    @Override
    public boolean isVisible()
    {
        if (imageOverlay != null) return imageOverlay.isVisible();
        else
        {
            return false;
        }
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (imageOverlay != null) imageOverlay.setVisible(visible);
    }
}

/*
 * Loads a KML document into a KmlLayer from the maps-utils library, reading it from a raw resource
 * or from a file in a directory when the object is constructed. File-based layers share the
 * GeoMap's marker manager and get new polygon, polyline and ground-overlay managers for the map.
 * addLayerToMap draws the layer and centres the map on a location taken from the first container's
 * placemarks. That same scan sets groundOverlay, which then stops removal and hiding from taking
 * the layer off the map. Missing files and parse failures leave kmlLayer null, and the add, remove
 * and visibility methods then return false or do nothing. Two AsyncTask inner classes build a
 * KmlLayer off the main thread and add it once it is ready.
 */
package org.jalvidex.geomapperdc.mapper.layer;

import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.collections.GroundOverlayManager;
import com.google.maps.android.collections.PolygonManager;
import com.google.maps.android.collections.PolylineManager;
import com.google.maps.android.data.kml.KmlContainer;
import com.google.maps.android.data.kml.KmlLayer;
import com.google.maps.android.data.kml.KmlLineString;
import com.google.maps.android.data.kml.KmlPlacemark;
import com.google.maps.android.data.kml.KmlPoint;
import com.google.maps.android.data.kml.KmlPolygon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.tool.helper.Diak;
import org.xmlpull.v1.XmlPullParserException;

public class KMLMapLayer extends VectorMapLayer
{
    /**
     * Null until a constructor or one of the tasks has built the layer successfully.
     */
    public KmlLayer kmlLayer;
    private static final String TAG = "KMLMapLayer";
    private Diak logger = Diak.getInstance();
    /**
     * Set only by getLayerLocation, so it takes effect after the first successful addLayerToMap.
     */
    private boolean groundOverlay = false;
    /**
     * Set when the file does not exist, or when parsing throws ArrayIndexOutOfBoundsException.
     */
    private boolean emptyFile = false;

    public KMLMapLayer(GeoMap geoMap, int resID)
    {
        super(geoMap);
        createLayerFromResource(resID);
    }

    public KMLMapLayer(GeoMap geoMap, File pathToDir, String fileName)
    {
        super(geoMap, pathToDir, fileName);
        createLayerFromFile();
    }

    public KMLMapLayer(GeoMap geoMap, File pathToDir, String fileName, String displayName)
    {
        super(geoMap, pathToDir, fileName, displayName);
        createLayerFromFile();
    }

    /* Creating the kmlLayer for the further use */

    private void createLayerFromResource(int resID)
    {
        // Keeps the entry part after the slash. For example, a resource name of the form
        // "pkg:raw/route" yields "route".
        name = geoMap.getContext().getResources().getResourceName(resID).split("/")[1];
        try
        {
            // Parse and read errors are printed and leave kmlLayer null, so the layer reports
            // nothing to add.
            kmlLayer = new KmlLayer(geoMap.getMap(), resID, geoMap.getContext());
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void createLayerFromFile()
    {
        GoogleMap map = geoMap.getMap();
        FileInputStream fileInputStream = null;
        File kmlFile = new File(path + File.separator + name);

        if (!kmlFile.exists())
        {
            emptyFile = true;
        }
        else
        {
            // Without a map, kmlLayer stays null and emptyFile stays false.
            if (map != null)
            {
                try
                {
                    fileInputStream = new FileInputStream(kmlFile);
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                if (fileInputStream != null)
                {
                    try
                    {
                        // The GeoMap's marker manager is shared, while new polygon, polyline and
                        // ground-overlay managers are made for this map.
                        kmlLayer = new KmlLayer(geoMap.getMap(),
                                fileInputStream, geoMap.getContext(), geoMap.getMarkerManager(),
                                new PolygonManager(map), new PolylineManager(map), new GroundOverlayManager(map), null);
                    }
                    catch (XmlPullParserException | OutOfMemoryError | IOException e)
                    {
                        e.printStackTrace();
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                        // This failure is treated as an empty file, and the full stack trace is
                        // also written through the Diak logger.
                        emptyFile = true;
                        StringWriter stringWriter = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(stringWriter);
                        e.printStackTrace(printWriter);
                        logger.e(TAG, "Error: " + e.getMessage());
                        logger.e(TAG, stringWriter.toString());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /* Methods to interact with the layer */

    @Override
    public boolean addLayerToMap()
    {
        // kmlLayer is null when the file could not be read or parsed, or there was no map.
        if (!emptyFile && kmlLayer != null)
        {
            kmlLayer.addLayerToMap();
            // Must follow the add, because this scan also sets groundOverlay for the later remove
            // and hide calls.
            LatLng location = getLayerLocation();
            centerMap(location);
            return kmlLayer.isLayerOnMap();
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean removeLayerFromMap()
    {
        // Layers holding a ground overlay are not removed here, and false is returned while the
        // layer is still on the map. A layer that was never built has nothing to remove.
        if (kmlLayer == null)
        {
            return false;
        }
        if (!groundOverlay)
        {
            kmlLayer.removeLayerFromMap();
        }
        // Reports success as the layer no longer being on the map, so a layer holding a ground
        // overlay returns false.
        return !kmlLayer.isLayerOnMap();
    }

    @Override
    public boolean isVisible()
    {
        if (kmlLayer == null)
        {
            return false;
        }
        return kmlLayer.isLayerOnMap();
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (kmlLayer == null)
        {
            return;
        }
        // Showing the layer re-adds it through addLayerToMap, which also recentres the map. Hiding
        // it is skipped for layers holding a ground overlay.
        if (visible)
        {
            if (!kmlLayer.isLayerOnMap())
            {
                addLayerToMap();
            }
        }
        else if (!groundOverlay)
        {
            kmlLayer.removeLayerFromMap();
        }
    }

    /**
     * Looks only at the first top-level container, and descends one level into its first child if
     * it has one. Without a container the top-level placemarks are used. The location comes from
     * the last matching placemark: a point, the first vertex of a line, or the first vertex of a
     * polygon. It is null when no placemark matches.
     */
    private LatLng getLayerLocation()
    {
        KmlContainer container = kmlLayer.hasContainers() ? kmlLayer.getContainers().iterator().next() : null;
        LatLng location = null;

        if (container != null && container.getContainers().iterator().hasNext())
        {
            container = container.getContainers().iterator().next();
        }

        // Remember whether the container holds a ground overlay.
        if (container != null && container.getGroundOverlays().iterator().hasNext())
        {
            groundOverlay = true;
        }

        for (KmlPlacemark placemark : container != null ? container.getPlacemarks() : kmlLayer.getPlacemarks())
        {
            if (placemark.getGeometry() instanceof KmlPoint)
            {
                location = ((KmlPoint) placemark.getGeometry()).getGeometryObject();
            }
            else if (placemark.getGeometry() instanceof KmlLineString)
            {
                location = ((KmlLineString) placemark.getGeometry()).getGeometryObject().get(0);
            }
            else if (placemark.getGeometry() instanceof KmlPolygon)
            {
                List<List<LatLng>> polyCoords = ((KmlPolygon) placemark.getGeometry()).getGeometryObject();
                location = polyCoords.get(0).get(0); // first point of the first ring
            }
        }
        return location;
    }

    /**
     * Used by the tasks' onPostExecute to install the layer they built.
     */
    private void setKmlLayer(KmlLayer kmlLayer)
    {
        this.kmlLayer = kmlLayer;
    }

    public boolean isEmptyFile()
    {
        return emptyFile;
    }

    /* Asynctasks to load KML layer */

    private class LoadKmlFileLocal extends AsyncTask<String, Void, KmlLayer>
    {
        private final int mResourceId;

        LoadKmlFileLocal(int resourceId)
        {
            mResourceId = resourceId;
        }

        @Override
        protected KmlLayer doInBackground(String... args)
        {
            FileInputStream stream = null;
            try
            {
                stream = new FileInputStream(path + File.separator + name);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            if (stream != null)
            {
                try
                {
                    return new KmlLayer(geoMap.getMap(), stream, geoMap.getContext());
                }
                catch (XmlPullParserException e)
                {
                    e.printStackTrace();
                    return null;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(KmlLayer kmlLayer)
        {
            // Runs on the main thread after the background work. A null result leaves the current
            // layer untouched.
            if (kmlLayer != null)
            {
                setKmlLayer(kmlLayer);
                addLayerToMap();
            }
        }
    }

    private class LoadKmlFileResource extends AsyncTask<String, Void, KmlLayer>
    {
        private final int mResourceId;

        LoadKmlFileResource(int resourceId)
        {
            mResourceId = resourceId;
        }

        @Override
        protected KmlLayer doInBackground(String... args)
        {
            try
            {
                // Builds the layer from the raw resource held in mResourceId. Errors are printed,
                // and the method falls through to return null.
                return new KmlLayer(geoMap.getMap(), mResourceId, geoMap.getContext());
            }
            catch (XmlPullParserException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(KmlLayer kmlLayer)
        {
            if (kmlLayer != null)
            {
                setKmlLayer(kmlLayer);
                addLayerToMap();
            }
        }
    }
}

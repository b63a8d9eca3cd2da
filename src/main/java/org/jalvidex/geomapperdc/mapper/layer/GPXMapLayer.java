/*
 * Builds a map layer from a GPX track, read either from an Android resource or from a file in a
 * directory. The constructor has GPXFileReader parse the track into polyline and marker options.
 * addLayerToMap turns those options into a Polyline and Markers on the GoogleMap and keeps them,
 * so that hiding, showing and removing act on the same objects. The map is centred on the last
 * marker added, or on the first polyline point when there are no markers. A missing file sets
 * emptyFile, and adding the layer is then refused.
 */
package org.jalvidex.geomapperdc.mapper.layer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.recorder.reader.GPXFileReader;

public class GPXMapLayer extends VectorMapLayer
{

    /**
     * Holds the parsed track geometry. It stays null when the file is missing, and addLayerToMap
     * guards against that case through emptyFile.
     */
    private PolylineOptions polylineOptions;
    /**
     * Starts as an empty list and is replaced by the reader's list once a track is parsed.
     */
    private List<MarkerOptions> markerOptions = new ArrayList<>();
    private Polyline polyline;
    /**
     * Collects the Marker objects created in addLayerToMap, so that setVisible and
     * removeLayerFromMap can reach them.
     */
    private List<Marker> markers = new ArrayList<>();
    private boolean emptyFile = false;

    public GPXMapLayer(GeoMap geoMap, int resID)
    {
        super(geoMap);
        createLayerFromResource(resID);
    }

    public GPXMapLayer(GeoMap geoMap, File path, String name)
    {
        super(geoMap, path, name);
        createLayerFromFile();
    }

    public GPXMapLayer(GeoMap geoMap, File path, String name, String displayName)
    {
        super(geoMap, path, name, displayName);
        createLayerFromFile();
    }

    private void createLayerFromResource(int resID)
    {
        GPXFileReader gpxFileReader = new GPXFileReader(geoMap, resID);
        gpxFileReader.parseGPX();
        polylineOptions = gpxFileReader.getPolyline();
        markerOptions = gpxFileReader.getMarkers();
    }

    private void createLayerFromFile()
    {
        // path and name are set by the VectorMapLayer constructor. For the directory "dir" and the
        // name "a.gpx", the file checked is dir/a.gpx.
        File gpxFile = new File(path + File.separator + name);
        if (!gpxFile.exists())
        {
            emptyFile = true;
        }
        else
        {
            GPXFileReader gpxFileReader = new GPXFileReader(geoMap, path, name);
            gpxFileReader.parseGPX();
            polylineOptions = gpxFileReader.getPolyline();
            markerOptions = gpxFileReader.getMarkers();
        }
    }

    @Override
    public boolean addLayerToMap()
    {
        if (!emptyFile)
        {
            GoogleMap map = geoMap.getMap();
            LatLng centerLocation = null;
            // polyline is assigned only here, so removeLayerFromMap, isVisible and setVisible need
            // this method to have run first.
            polyline = map.addPolyline(polylineOptions);
            for (MarkerOptions mOpt : markerOptions)
            {
                Marker marker = map.addMarker(mOpt);
                // This is overwritten on every pass, so the last marker added becomes the centre.
                // With no markers it stays null.
                centerLocation = marker.getPosition();
                markers.add(marker);
            }
            centerMapOnLayer(centerLocation);
            // The polyline's visible flag is returned as the result of adding the layer.
            return polyline.isVisible();
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean removeLayerFromMap()
    {
        polyline.remove();
        for (Marker marker : markers)
        {
            marker.remove();
        }
        return polyline.isVisible();
    }

    @Override
    public boolean isVisible()
    {
        return polyline.isVisible();
    }

    @Override
    public void setVisible(boolean visible)
    {
        polyline.setVisible(visible);
        LatLng centerLocation = null;

        for (Marker marker : markers)
        {
            centerLocation = marker.getPosition();
            marker.setVisible(visible);
        }
        // The map is recentred only when the layer is shown; hiding it leaves the camera where it
        // is.
        if (visible)
        {
            centerMapOnLayer(centerLocation);
        }
    }

    /**
     * Uses the given marker position when there is one, otherwise the first polyline point. When
     * there is neither, centerMap receives null.
     */
    private void centerMapOnLayer(LatLng lastLocation)
    {
        LatLng centerLocation = null;

        if (lastLocation == null)
        {
            if (polyline.getPoints().size() > 0)
            {
                centerLocation = polyline.getPoints().get(0);
            }
        }
        else
        {
            centerLocation = lastLocation;
        }
        centerMap(centerLocation);
    }
}

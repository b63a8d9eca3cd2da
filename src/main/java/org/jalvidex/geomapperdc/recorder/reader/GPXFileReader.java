/*
 * Reads a GPX document and turns it into map drawing options: one polyline through the track
 * points and one marker per waypoint. The source is a raw resource when resourceID is non-zero,
 * and otherwise the file `name` inside directory `path`. The parsed document is walked once, in
 * document order. Callers must run parseGPX before getPolyline or getMarkers return anything
 * useful.
 */
package org.jalvidex.geomapperdc.recorder.reader;

import android.graphics.Color;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import io.ticofab.androidgpxparser.parser.GPXParser;
import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.model.Track;
import org.xmlpull.v1.XmlPullParserException;

public class GPXFileReader { 
	
	private GeoMap geoMap;
	private PolylineOptions polyline;
	private Track track;
	/**
	 * Created once and never cleared, so each parseGPX call appends its waypoint markers to the
	 * ones from earlier calls.
	 */
	private List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private int resourceID;
	private File path; 
	private String name;
	private final static String TAG_GPX = "gpx",
							   TAG_METADATA = "metadata",
							   TAG_CREATOR = "creator",
							   TAG_VERSION = "version",
							   TAG_TRACK = "trk",
							   TAG_SEGMENT = "trkseg",
							   TAG_TRACK_POINT = "trkpt",
							   TAG_WAY_POINT = "wpt",
							   TAG_ELEVATION = "ele",
							   TAG_TIME = "time",
							   TAG_LAT = "lat",
							   TAG_LON = "lon";
	
	public GPXFileReader(GeoMap geoMap, int resourceID){
		this.geoMap = geoMap;
		this.resourceID = resourceID;
	}
	
	/**
	 * resourceID stays 0 here, which makes parseGPXSource choose the file branch.
	 */
	public GPXFileReader(GeoMap geoMap, File path, String name){
		this.geoMap = geoMap;
		this.path = path;
		this.name = name;
	}
	
	/**
	 * On an I/O or XML error the stack trace is printed and null is returned, so parseGPX builds
	 * nothing.
	 */
	private Gpx parseGPXFile(){
		GPXParser parser = new GPXParser();
		File gpxFile = new File(path + File.separator + name);
		Gpx parsedGpx = null;
		try {
			parsedGpx = parser.parse(new FileInputStream(gpxFile));
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
		return parsedGpx;
	} 
	    
	private Gpx parseGPXResource(){
		GPXParser parser = new GPXParser();
		Gpx parsedGpx = null;
		try {
			InputStream is = geoMap.getContext().getResources().openRawResource(resourceID);
			int size = is.available();
			byte[] buffer = new byte[size];
			parsedGpx = parser.parse(is);
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
		return parsedGpx;
	}
	
	private Gpx parseGPXSource(){
		// A zero id selects the file. For example, an instance built from (geoMap, path, name) has
		// resourceID 0 and reads path/name.
		return resourceID == 0 ? parseGPXFile() : parseGPXResource();
	}
	
	public void parseGPX(){  
		Gpx parsedGpx = parseGPXSource();
		if(parsedGpx != null){ 
			// A new polyline is built on each successful parse. When parsing fails, the previous
			// value stays, which is null if no parse has succeeded yet.
			polyline = new PolylineOptions().width(10).color(Color.GREEN).geodesic(true).zIndex(1);
			int tracksCount = parsedGpx.getTracks().size();
			// Points from every track and every segment go into this single polyline, so the last
			// point of one segment is joined to the first point of the next.
			for (int i=0; i < tracksCount; i++) {
				List<TrackSegment> segments = parsedGpx.getTracks().get(i).getTrackSegments();
				for (int j=0; j<segments.size(); j++) {
					TrackSegment segment = segments.get(j);
					for (TrackPoint trackPoint : segment.getTrackPoints()) {
						LatLng coordinate = new LatLng(trackPoint.getLatitude(), trackPoint.getLongitude());
						polyline.add(coordinate);
					}
				}
			}
			for (WayPoint point : parsedGpx.getWayPoints()) {
				double latitude = point.getLatitude(),
					   longitude = point.getLongitude();
				LatLng coordinate = new LatLng(latitude, longitude);
				// A missing elevation is shown as 0 and a missing time as an empty string, so the
				// snippet always has all five lines.
				String name = point.getName(), 
					   desc = "Latitude: " + latitude + "\n" + "Longitude: " + longitude + "\n" +
							  "Elevation: " + (point.getElevation() == null ? 0 : point.getElevation().doubleValue()) + "\n" + 
							  "Date: " + (point.getTime() == null ? "" : point.getTime().toString()) + "\n" + 
							  "Description: " + point.getDesc();
				markers.add(new MarkerOptions().position(coordinate).title(name).snippet(desc).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
			}
		}
	}
	
	/**
	 * Null until parseGPX has parsed a document.
	 */
	public PolylineOptions getPolyline(){
		return polyline;
	}
	
	public List<MarkerOptions> getMarkers(){
		return markers;
	}

}

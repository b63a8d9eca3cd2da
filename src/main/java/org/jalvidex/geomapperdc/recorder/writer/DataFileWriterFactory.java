/*
 * Base class for the track and marker writers, and the place that hands them out. getDFWFactory
 * maps a format name to one of four writer instances created once in static fields, so every
 * caller for a format shares the same object. Subclasses set the target through createNames, which
 * generates a name, or setFile, which takes a given one. They then open fw on file and call their
 * writeMarkers and writeTrackPoints, which write into that open writer. file, trackName and fw
 * hold the state of the write in progress.
 */
package org.jalvidex.geomapperdc.recorder.writer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.model.GeoPoint;
import org.jalvidex.geomapperdc.model.Track;
import org.jalvidex.geomapperdc.model.room.TrackPoint;
import org.jalvidex.geomapperdc.tool.NamingTools;

public abstract  class DataFileWriterFactory {

    /**
     * Instance fields initialise in textual order, so this must stay above primaryStorage, which
     * reads it.
     */
    private final Hal9000 hal9000 = Hal9000.getInstance();

    protected File file;
    /**
     * The default folder is "Tracks" under the internal path; setPrimaryStorage replaces it for
     * all later files.
     */
    private File primaryStorage = new File(hal9000.getPathInternal() + File.separator + "Tracks");

    static final String MARKERS_NAME = "Markers";
    static final String LOCATION_NAME = "MyLocation";
    public static final String TRACK_NAME = "Track";

    static final String CSV_EXT = ".csv";
    public static final String GPX_EXT = ".gpx";
    static final String GEOJSON_EXT = ".geojson";
    public static final String KML_EXT = ".kml";

    public static final String KML_DAO = "KML";
    public static final String GEOJSON_DAO = "GeoJSON";
    public static final String GPX_DAO = "GPX";
    public static final String CSV_DAO = "CSV";

    /**
     * One instance per format, shared by every caller, so anything a writer keeps in fields
     * carries over from one call to the next.
     */
    private static CSVDataFileWriter csvDataFileWriter = new CSVDataFileWriter();
    private static KMLDataFileWriter kmlDataFileWriter = new KMLDataFileWriter();
    private static GeoJSONDataFileWriter geoJSONDataFileWriter = new GeoJSONDataFileWriter();
    private static GPXDataFileWriter gpxDataFileWriter = new GPXDataFileWriter();

    String trackName;
    FileWriter fw;

    // Factory settings
    public static DataFileWriterFactory getDFWFactory(String variant) {
        // Names are matched exactly. Any unknown name falls through to the CSV writer, and a null
        // name throws NullPointerException because switch on a String does.
        switch(variant){
            case KML_DAO:
                return kmlDataFileWriter;
            case GEOJSON_DAO:
                return geoJSONDataFileWriter;
            case GPX_DAO:
                return gpxDataFileWriter;
            case CSV_DAO:
            default:
                return csvDataFileWriter;
        }
    }

    public abstract boolean writeTrackFile(Track track, String fileName) throws IOException;
    abstract void writeTrackPoints(List<TrackPoint> trackPoints) throws IOException;

    public abstract boolean writeMarkersFile(List<GeoPoint> geoPoints) throws IOException;
    abstract void writeMarkers(List<GeoPoint> geoPoints) throws IOException;

    void createNames(String name, String extension){
        // The generated name becomes both the file name and trackName; setFile then assigns
        // trackName again with that same value.
        trackName = NamingTools.generateFileName(name, extension, primaryStorage);
        setFile(trackName, extension);
    }

    void setFile(String fileName, String extension) {
        // E.g. "T1" with ".gpx" gives <primaryStorage>/T1.gpx, and "T1" is the name written inside.
        trackName = fileName;
        file = new File(primaryStorage + File.separator + fileName + extension);
    }

    public void setPrimaryStorage(File storageDir) {
        // A "Tracks" subfolder is always appended, so /data gives /data/Tracks; only files named
        // after this call land there.
        primaryStorage = new File(storageDir + File.separator + "Tracks");
    }

}

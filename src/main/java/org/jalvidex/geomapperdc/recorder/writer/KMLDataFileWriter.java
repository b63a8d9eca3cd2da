/*
 * Exports field data as KML documents: a track file with its waypoints and path, a markers file of
 * geopoints, and a single current-location file. Each public write method first sets the inherited
 * file target, opens the inherited writer fw on it, and writes the XML declaration, the kml root
 * and a Document holding style metadata. It then delegates to writeMarkers and/or
 * writeTrackPoints, which append Folder elements to that same open writer, and finally closes the
 * document and the writer. Because fw and file are fields reused by every call, one instance
 * should not run two writes at once, and the two helper methods only produce valid output while a
 * public write has fw open.
 */
package org.jalvidex.geomapperdc.recorder.writer;

import android.location.Location;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.jalvidex.geomapperdc.model.GeoPoint;
import org.jalvidex.geomapperdc.model.Track;
import org.jalvidex.geomapperdc.model.room.TrackPoint;
import org.jalvidex.geomapperdc.tool.TimeTools;

/**
 * Creates subfolders with geopoint observations, geopoint comments and / or
 * recorded track points. This class overrides or implements all methods of its
 * superclass DataFileWriterFactory.
 */
public class KMLDataFileWriter extends DataFileWriterFactory {

    private static final String KML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
    /**
     * Root element in the KML 2.2 namespace; every document written here closes it with </kml> as
     * its final write.
     */
    private static final String TAG_KML = "<kml xmlns=\"http://www.opengis.net/kml/2.2\">";
    /**
     * Document name, description and the two styles shared by marker and track output; the ids
     * markerIcon and trackPath must match the styleUrl values written in writeMarkers and
     * writeTrackPoints.
     */
    private static final String METADATA_KML = "\t\t<name>GeoMapperDC Data</name>\n " +
            "\t\t<open>1</open>\n" +
            "\t\t<description>Data gathered with android based GeoMapperDC v1.4</description>\n" +
            "\t\t<Style id=\"markerIcon\">\n" +
            "\t\t\t<IconStyle>\n" +
            "\t\t\t\t<color>99f0b629</color>\n" +
            "\t\t\t</IconStyle>\n" +
            "\t\t</Style>\n" +
            "\t\t<Style id=\"trackPath\">\n" +
            "\t\t\t<LineStyle>\n" +
            "\t\t\t\t<color>7f00ffff</color>\n" +
            "\t\t\t\t<width>10</width>\n" +
            "\t\t\t</LineStyle>\n" +
            "\t\t</Style>";

    /**
     * Used only for the location file: it defines just the locationIcon style, and it already ends
     * with a newline, so writeMyLocationFile writes it without appending one.
     */
    private static final String METADATA_LOCATION_KML = "\t\t<name>GeoMapperDC Data</name>\n " +
            "\t\t<open>1</open>\n" +
            "\t\t<description>Data gathered with android based GeoMapperDC v1.4</description>\n" +
            "\t\t<Style id=\"locationIcon\">\n" +
            "\t\t\t<IconStyle>\n" +
            "\t\t\t\t<color>99f0b629</color>\n" +
            "\t\t\t\t<Icon>\n" +
            "\t\t\t\t\t<href>http://maps.google.com/mapfiles/kml/shapes/man.png</href>\n" +
            "\t\t\t\t</Icon>\n" +
            "\t\t\t</IconStyle>\n" +
            "\t\t</Style>\n";

    /**
     * @param track    Track to be written.
     * @param fileName Name used for the output file.
     * @throws IOException Throws Exception when writing data to file
     */
    @Override
    public boolean writeTrackFile(Track track, String fileName) throws IOException {
        // setFile must run first because it assigns the inherited file (and trackName) that the
        // FileWriter then opens; opening a FileWriter this way replaces any existing content of
        // that file.
        setFile(fileName, KML_EXT);
        fw = new FileWriter(file);
        fw.write(KML_HEADER + "\n");
        fw.write(TAG_KML + "\n");
        fw.write("\t<Document>\n");
        fw.write(METADATA_KML + "\n");
        // Waypoints are written before the track line, so the Document holds two Folder elements
        // in that order.
        writeMarkers(track.getWaypoints());
        writeTrackPoints(track.getTrackPoints());
        fw.write("\t</Document>\n");
        fw.write("</kml>");
        fw.close();
        return file.exists();
    }

    /**
     * @param geoPoints List of geopoints from database.
     * @throws IOException Throws Exception when writing to file.
     */
    @Override
    public boolean writeMarkersFile(List<GeoPoint> geoPoints) throws IOException {
        // Here the target comes from createNames with the fixed markers base name and the KML
        // extension, not from a caller-supplied name.
        createNames(MARKERS_NAME, KML_EXT);
        fw = new FileWriter(file);
        fw.write(KML_HEADER + "\n");
        fw.write(TAG_KML + "\n");
        fw.write("\t<Document>\n");
        fw.write(METADATA_KML + "\n");
        writeMarkers(geoPoints);
        fw.write("\t</Document>\n");
        fw.write("</kml>");
        fw.close();
        return file.exists();
    }

    /**
     * @param geoPoints List of geoPoints.
     * @throws IOException Throws Exception when writing to file.
     */
    @Override
    public void writeMarkers(List<GeoPoint> geoPoints) throws IOException {
        // Appends exactly one Folder and never opens or closes fw, so a caller must already have
        // written the document header and must write the footer afterwards.
        fw.write("\t\t<Folder>\n");
        fw.write("\t\t\t<name>ObsPoints</name>\n");
        fw.write("\t\t\t<description>ObsPoints gathered on the field.</description>\n");
        for (GeoPoint geoPoint : geoPoints) {
            StringBuffer sb = new StringBuffer();
            sb.append("\t\t\t<Placemark>\n");
            sb.append("\t\t\t\t<name>GeoPoint " + geoPoint.getObsPoint() + "</name>\n");
            sb.append("\t\t\t\t<description>\n");
            sb.append("\t\t\t\t\t<![CDATA[\n");
            // An ObsPoint value of 0 takes the comment-only branch: the comment is split on
            // semicolons and each part becomes its own line, so "dry;rocky" yields two <br> lines.
            // Any other value gets the full attribute list instead.
            if (geoPoint.getObsPoint() == 0) {
                // getComment must be non-null here, since split is called on it directly.
                List<String> list = Arrays.asList(geoPoint.getComment().split(";"));
                for (String text : list) {
                    sb.append("\t\t\t\t\t\t<br>" +  text+ "\n");
                }
            } else {
                sb.append("\t\t\t\t\t\t<h1>ObsPoint " + geoPoint.getObsPoint() + "</h1>\n");
                sb.append("\t\t\t\t\t\t<br><b>SubItem:</b> " + geoPoint.getSubItem() + " " + geoPoint.getSubItemA() + "\n");
                sb.append("\t\t\t\t\t\t<br><b>Type:</b> " + geoPoint.getType() + "\n");
                sb.append("\t\t\t\t\t\t<br><b>Elevation:</b> " + geoPoint.getElevation() + "\n");
                sb.append("\t\t\t\t\t\t<br><b>Speed:</b> " + geoPoint.getSpeed() + "\n");
                sb.append("\t\t\t\t\t\t<br><b>Accuracy:</b> " + geoPoint.getAccuracy() + "\n");
                sb.append("\t\t\t\t\t\t<br><b>Date:</b> " + geoPoint.getDate() + "\n");
                sb.append("\t\t\t\t\t\t<br><b>Time:</b> " + geoPoint.getTime() + "\n");
                sb.append("\t\t\t\t\t\t<br><b>Comment:</b> " + geoPoint.getComment() + "\n");
            }
            sb.append("\t\t\t\t\t]]>\n");
            sb.append("\t\t\t\t</description>\n");
            sb.append("\t\t\t\t<styleUrl>#markerIcon</styleUrl>\n");
            sb.append("\t\t\t\t<Point>\n");
            // KML coordinate tuples put longitude before latitude; no altitude is written for
            // markers.
            sb.append("\t\t\t\t\t<coordinates>" + geoPoint.getLon() + "," + geoPoint.getLat() + "</coordinates>\n");
            sb.append("\t\t\t\t</Point>\n");
            sb.append("\t\t\t</Placemark>\n");
            fw.write(sb.toString());
        }
        fw.write("\t\t</Folder>\n");
    }

    /**
     * @param trackPoints List of track points
     * @throws IOException Throws Exception when writing to file.
     */
    @Override
    public void writeTrackPoints(List<TrackPoint> trackPoints) throws IOException {
        //Write a continuous line
        fw.write("\t\t<Folder>\n");
        fw.write("\t\t\t<name>Track</name>\n");
        fw.write("\t\t\t<description>Track recorded on the field.</description>\n");
        fw.write("\t\t\t<Placemark>\n");
        // trackName is inherited and is set by setFile before this runs.
        fw.write("\t\t\t\t<name>" + this.trackName + "</name>\n");
        fw.write("\t\t\t\t<description><![CDATA[GPS track recorded on the field.]]></description>\n");
        fw.write("\t\t\t\t<styleUrl>#trackPath</styleUrl>\n");
        fw.write("\t\t\t\t<LineString>\n");
        // Tessellation lets viewers drape the line over the terrain instead of drawing straight
        // segments through it.
        fw.write("\t\t\t\t\t<tessellate>1</tessellate>\n");
        fw.write("\t\t\t\t\t<coordinates>");
        for (TrackPoint trkpt : trackPoints) {
            // Each point becomes one lon,lat,altitude tuple with altitude fixed at 0, and tuples
            // are separated by whitespace as KML requires; an empty list yields an empty
            // coordinates element.
            fw.write(trkpt.getLon() + "," + trkpt.getLat() + ",0 \n");
        }
        fw.write("\t\t\t\t\t</coordinates>\n");
        fw.write("\t\t\t\t</LineString>\n");
        fw.write("\t\t\t</Placemark>\n");
        fw.write("\t\t</Folder>\n");
    }

    /**
     * Writes current user location to file.
     *
     * @param location : Location object to be stored.
     * @throws IOException : Throws FileWriter exception.
     */
    public boolean writeMyLocationFile(Location location) throws IOException {
        // As with the markers file, createNames picks the target from a fixed base name, so each
        // call writes to the name it returns.
        createNames(LOCATION_NAME, KML_EXT);
        fw = new FileWriter(file);
        fw.write(KML_HEADER + "\n");
        fw.write(TAG_KML + "\n");
        fw.write("\t<Document>\n");
        fw.write(METADATA_LOCATION_KML);
        StringBuffer sb = new StringBuffer();
        sb.append("\t\t<Placemark>\n");
        sb.append("\t\t\t<name>My Location</name>\n");
        sb.append("\t\t\t<description>\n");
        sb.append("\t\t\t\t<![CDATA[\n");
        sb.append("\t\t\t\t\t<br>My current location details.\n");
        sb.append("\t\t\t\t\t<br><b>Longitude:</b> " + location.getLongitude() + "\n");
        sb.append("\t\t\t\t\t<br><b>Latitude:</b> " + location.getLatitude() + "\n");
        // Android reports altitude in meters, hence the m suffix.
        sb.append("\t\t\t\t\t<br><b>Elevation:</b> " + location.getAltitude() + " m\n");
        // location.getTime() is epoch milliseconds; the same instant is formatted twice by the
        // shared TimeTools formatters, once into the date field and once into the time field.
        sb.append("\t\t\t\t\t<br><b>Date:</b> " + TimeTools.POINT_DATE_FORMATTER.format(location.getTime()) + "\n");
        sb.append("\t\t\t\t\t<br><b>Time:</b> " + TimeTools.POINT_TIME_FORMATTER.format(location.getTime()) + "\n");
        sb.append("\t\t\t\t]]>\n");
        sb.append("\t\t\t</description>\n");
        // Refers to locationIcon, which only METADATA_LOCATION_KML defines, so this placemark
        // depends on that header having been written above.
        sb.append("\t\t\t<styleUrl>#locationIcon</styleUrl>\n");
        sb.append("\t\t\t<Point>\n");
        sb.append("\t\t\t\t<coordinates>" + location.getLongitude() + "," + location.getLatitude() + "</coordinates>\n");
        sb.append("\t\t\t</Point>\n");
        sb.append("\t\t</Placemark>\n");
        fw.write(sb.toString());
        fw.write("\t</Document>\n");
        fw.write("</kml>");
        fw.close();
        // Reports only that the file is present after closing; write errors surface as the thrown
        // IOException rather than a false result.
        return file.exists();
    }
}

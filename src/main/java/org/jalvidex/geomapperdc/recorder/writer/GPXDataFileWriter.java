/*
 * Writes tracks and markers as GPX 1.1 XML by concatenating text into the shared FileWriter.
 * writeTrackFile uses the given name and writes the XML header, the gpx root, a metadata block
 * with the export time and bounding box, one wpt per marker, then one trk with a single trkseg of
 * all track points. writeMarkersFile does the same for markers alone under a generated name,
 * wrapping them in a new Track so the bounds can be worked out. writeMarkers and writeTrackPoints
 * assume fw is already open and positioned inside the gpx element.
 */
package org.jalvidex.geomapperdc.recorder.writer;

import android.text.TextUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.util.Calendar;
import java.util.List;

import org.jalvidex.geomapperdc.model.GeoPoint;
import org.jalvidex.geomapperdc.model.Track;
import org.jalvidex.geomapperdc.model.room.TrackPoint;
import org.jalvidex.geomapperdc.tool.TimeTools;

public class GPXDataFileWriter extends DataFileWriterFactory {

    private static final String GPX_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
    /**
     * Opening root tag only; each file-level method writes the closing "</gpx>" itself, so
     * everything written in between sits inside the root.
     */
    private static final String TAG_GPX = "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" creator=\"FieldmarkDC v1.4\" version=\"1.1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">";

    @Override
    public boolean writeTrackFile(Track track, String fileName) throws IOException {
        // The caller's name is used as given, and trackName becomes that name, which later appears
        // as the trk name.
        setFile(fileName, GPX_EXT);
        fw = new FileWriter(file);
        fw.write(GPX_HEADER + "\n");
        fw.write(TAG_GPX + "\n");

        // The GPX 1.1 schema requires the order metadata, wpt, rte, trk inside gpx, and these
        // three calls follow it.
        writeMetaData(track);

        writeMarkers(track.getWaypoints());

        writeTrackPoints(track.getTrackPoints());

        fw.write("</gpx>");
        fw.close();
        return file.exists();
    }

    @Override
    public boolean writeMarkersFile(List<GeoPoint> geoPoints) throws IOException {
        // This Track only carries the markers for calcBounds; it is not written itself.
        Track track = new Track();
        track.setWaypoints(geoPoints);
        createNames(MARKERS_NAME, GPX_EXT);

        fw = new FileWriter(file);
        fw.write(GPX_HEADER + "\n");
        fw.write(TAG_GPX + "\n");

        writeMetaData(track);

        writeMarkers(geoPoints);

        fw.write("</gpx>");
        fw.close();
        return file.exists();
    }

    private void writeMetaData(Track track) throws IOException {
        StringBuffer sb;
        // Indices 0 to 3 hold maxlat, maxlon, minlat and minlon, the same order the bounds
        // attributes are written below.
        double[] bounds = calcBounds(track);
        sb = new StringBuffer();
        sb.append("	<metadata>\n")
                .append("		<name>NoName</name>\n")
                .append("		<desc>NoDesc</desc>\n")
                .append("		<author>\n")
                .append("			<name>Fieldmark Data Collector</name>\n")
                .append("			<email id=\"office\" domain=\"fieldmark.example\" />\n")
                .append("			<link href=\"http://www.fieldmark.example\">\n")
                .append("				<text>Fieldmark</text>\n")
                .append("			</link>\n")
                .append("		</author>\n")
                .append("		<copyright>Fieldmark Data Collector</copyright>\n")
                .append("		<link href=\"http://www.fieldmark.example\">\n")
                .append("			<text>Fieldmark</text>\n")
                .append("		</link>\n");

        // The metadata time is the moment of export, not the time of any point.
        sb.append("		<time>"+ TimeTools.POINT_DATETIME_FORMATTER.format(Calendar.getInstance().getTime())+"</time>\n");
        sb.append("		<bounds maxlat=\"").append(bounds[0]).append("\" maxlon=\"").append(bounds[1]).append("\" minlat=\"").append(bounds[2]).append("\" minlon=\"").append(bounds[3]).append("\" />")
                .append("\n")
                .append("		<extensions></extensions>")
                .append("\n")
                .append("	</metadata>")
                .append("\n");
        fw.write(sb.toString());
    }

    private double[] calcBounds(Track track) {
        // Each extreme starts at the opposite end of the valid range, so the first point replaces
        // all four. For points (10, 20) and (12, 18): maxlat 12, maxlon 20, minlat 10, minlon 18.
        double maxlat = -90.0;
        double maxlon = -180.0;
        double minlat = 90.0;
        double minlon = 180.0;
        for (GeoPoint geoPoint : track.getWaypoints()) {
            maxlat = Math.max(geoPoint.getLat(), maxlat);
            maxlon = Math.max(geoPoint.getLon(), maxlon);
            minlat = Math.min(geoPoint.getLat(), minlat);
            minlon = Math.min(geoPoint.getLon(), minlon);
        }
        // Track points are included too, so the box covers both markers and track.
        for (TrackPoint trackPoint : track.getTrackPoints()) {
            maxlat = Math.max(trackPoint.getLat(), maxlat);
            maxlon = Math.max(trackPoint.getLon(), maxlon);
            minlat = Math.min(trackPoint.getLat(), minlat);
            minlon = Math.min(trackPoint.getLon(), minlon);
        }
        return new double[]{maxlat, maxlon, minlat, minlon};
    }

    @Override
    public void writeMarkers(List<GeoPoint> geoPoints) throws IOException {
        StringBuffer sb;
        // Numbering starts at 1 on each call, so the first waypoint reads, for example, "1.
        // ObsPoint=7".
        int pointNumber = 0;
        for (GeoPoint geoPoint : geoPoints) {
            // Called before any getter below reads the point, so the values written are those
            // after this call.
            geoPoint.fixDataForGPX();
            sb = new StringBuffer();
            pointNumber++;
            sb.append("		<wpt lat=\"" + geoPoint.getLat() + "\" lon=\"" + geoPoint.getLon() + "\">\n")
                    .append("			<num>" + pointNumber + ". ObsPoint=" + geoPoint.getObsPoint() + "</num>\n")
                    .append("			<ele>" + geoPoint.getElevation() + "</ele>\n")
                    .append("			<time>" + TimeTools.POINT_DATETIME_FORMATTER.format(new Date(geoPoint.getTimeInMillis()))+"</time>\n")
                    // The free text is escaped, so "&" or "<" in it keeps the file valid XML.
                    .append("			<cmt>" + TextUtils.htmlEncode(geoPoint.getType()) + "</cmt>\n")
                    .append("			<desc>" + TextUtils.htmlEncode(geoPoint.getComment()) + "</desc>\n")
                    .append("			<type>" + TextUtils.htmlEncode(geoPoint.getType()) + "</type>\n")
                    .append("			<hdop>" + geoPoint.getAccuracy() + "</hdop>\n")
                    .append("			<sym>Blue Flag</sym>\n")
                    .append("			<extensions>\n")
                    .append("				<gpxx:WaypointExtension xmlns:gpxx=\"http://www.garmin.com/xmlschemas/GpxExtensions/v3\">\n")
                    .append("					<gpxx:DisplayMode>SymbolAndName</gpxx:DisplayMode>\n")
                    .append("				</gpxx:WaypointExtension>\n")
                    .append("			</extensions>")
                    .append("\n")
                    .append("		</wpt>")
                    .append("\n");
            fw.write(sb.toString());
        }
    }

    @Override
    public void writeTrackPoints(List<TrackPoint> trackPoints) throws IOException {
        StringBuffer sb;
        // One trk with one trkseg per file, whatever the point count; with no points an empty
        // trkseg is still written.
        fw.write("	<trk>\n");
        fw.write("		<name>" + trackName + "</name>\n");
        fw.write("		<trkseg>\n");
        // Track point numbers restart at 1, independent of the waypoint numbering.
        int pointNumber = 0;
        for (TrackPoint trackPoint : trackPoints) {
            sb = new StringBuffer();
            pointNumber++;
            sb.append("			<trkpt lat=\"" + trackPoint.getLat() + "\" lon=\"" + trackPoint.getLon() + "\">\n")
                    .append("				<num>" + pointNumber + "</num>\n")
                    .append("				<ele>" + trackPoint.getElevation() + "</ele>\n")
                    .append("				<time>" + TimeTools.POINT_DATETIME_FORMATTER.format(new Date(trackPoint.getTime()))+"</time>\n")
                    .append("				<cmt>speed=" + trackPoint.getSpeed() + "</cmt>\n")
                    .append("				<hdop>" + trackPoint.getAccuracy() + "</hdop>\n")
                    .append("			</trkpt>\n");
            fw.write(sb.toString());
        }
        fw.write("		</trkseg>\n");
        fw.write("	</trk>\n");
    }

}

/*
 * Writes markers and tracks as a GeoJSON FeatureCollection, assembled from text pieces written to
 * the shared FileWriter. Each marker becomes a Point feature with its attributes as properties,
 * and the track becomes one LineString feature named after trackName. writeTrackFile writes
 * markers and then the track; writeMarkersFile writes markers only. Because features are written
 * piece by piece, commas between them are placed by counting positions, and writeMarkers and
 * writeTrackPoints need the header already written.
 */
package org.jalvidex.geomapperdc.recorder.writer;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;
import org.jalvidex.geomapperdc.model.GeoPoint;
import org.jalvidex.geomapperdc.model.Track;
import org.jalvidex.geomapperdc.model.room.TrackPoint;

public class GeoJSONDataFileWriter extends DataFileWriterFactory {

    /**
     * The header leaves the features array open and GEOJSON_FOOTER closes both it and the object,
     * so every file write pairs the two.
     */
    private static final String GEOJSON_HEADER = "{\n" +
            " 	\"type\": \"FeatureCollection\",\n"
            + "	\"features\": [";

    private static final String GEOJSON_FOOTER = "	]\n"
            + "}";

    @Override
    public boolean writeTrackFile(Track track, String fileName) throws IOException {
        // The caller's name is used as given, and trackName becomes that name, which is written as
        // the LineString's name.
        setFile(fileName, GEOJSON_EXT);
        fw = new FileWriter(file);
        fw.write(GEOJSON_HEADER + "\n");

        writeMarkers(track.getWaypoints());
        // The comma joins the track feature to the point features written before it.
        if (!track.getWaypoints().isEmpty()) {
            fw.write("		,\n");
        }
        writeTrackPoints(track.getTrackPoints());

        fw.write(GEOJSON_FOOTER);
        fw.close();
        return file.exists();
    }

    @Override
    public boolean writeMarkersFile(List<GeoPoint> geoPoints) throws IOException {
        createNames(MARKERS_NAME, GEOJSON_EXT);
        fw = new FileWriter(file);
        fw.write(GEOJSON_HEADER + "\n");

        writeMarkers(geoPoints);

        fw.write(GEOJSON_FOOTER);
        fw.close();
        return file.exists();
    }

    @Override
    public void writeMarkers(List<GeoPoint> geoPoints) throws IOException {
        StringBuffer sb;
        int k = 0;
        // k is counted against max to leave the comma off the last feature; with 3 points the
        // first two end "}," and the third ends "}".
        int max = geoPoints.size();
        for (GeoPoint geoPoint : geoPoints) {
            k++;
            sb = new StringBuffer();
            sb.append("		{\n")
                    .append("			\"type\": \"Feature\",\n")
                    .append("			\"geometry\": {\n")
                    .append("				\"type\": \"Point\",\n");
            // GeoJSON puts longitude first, so latitude 48.1 and longitude 11.5 give [11.5,48.1].
            sb.append("				\"coordinates\": [" + geoPoint.getLon() + "," + geoPoint.getLat() + "]\n");
            sb.append("			},\n")
                    .append("			\"properties\": {\n")
                    .append("				\"name\": \"NoName\",\n");
            // This and the numeric fields below are written as quoted text, not as JSON numbers.
            sb.append("				\"obspoint\": \"" + geoPoint.getObsPoint() + "\",\n");
            // quote escapes the typed text, so a quote, backslash or line break in it keeps the file
            // valid.
            sb.append("				\"subitem\": " + JSONObject.quote(geoPoint.getSubItem() + " " + geoPoint.getSubItemA()) + ",\n");
            sb.append("				\"type\": " + JSONObject.quote(geoPoint.getType()) + ",\n");
            sb.append("				\"elevation\": \"" + geoPoint.getElevation() + "\",\n");
            sb.append("				\"speed\": \"" + geoPoint.getSpeed() + "\",\n");
            sb.append("				\"accuracy\": \"" + geoPoint.getAccuracy() + "\",\n");
            sb.append("				\"date\": \"" + geoPoint.getDate() + "\",\n");
            sb.append("				\"time\": \"" + geoPoint.getTime() + "\",\n");
            // comment is the last property, so it gets no trailing comma.
            sb.append("				\"comment\": " + JSONObject.quote(geoPoint.getComment()) + "\n");
            sb.append("			}\n");
            if (k == max) {
                sb.append("		}\n");
            } else {
                sb.append("		},\n");
            }
            fw.write(sb.toString());
        }
    }

    @Override
    public void writeTrackPoints(List<TrackPoint> trackPoints) throws IOException {
        StringBuffer sb;
        // The track is always written as one feature, even with no points, in which case its
        // coordinates array is empty.
        fw.write("		{\n");
        fw.write("			\"type\": \"Feature\",\n");
        fw.write("			\"geometry\": {\n");
        fw.write("				\"type\": \"LineString\",\n");
        fw.write("				\"coordinates\": [\n");

        int k = 0;
        int max = trackPoints.size();

        for (TrackPoint trackPoint : trackPoints) {
            k++;
            sb = new StringBuffer();
            // Each position is [lon, lat], with a comma after every position but the last, counted
            // the same way as in writeMarkers.
            sb.append("[" + trackPoint.getLon() + ", " + trackPoint.getLat());
            if (k == max) {
                sb.append("		]\n");
            } else {
                sb.append("		], \n");
            }
            fw.write(sb.toString());
        }
        fw.write("				]\n");
        fw.write("			},\n");
        fw.write("			\"properties\": {\n");
        // trackName was set by setFile before this runs.
        fw.write("				\"name\": \"" + trackName + "\"\n");
        fw.write("			}\n");
        fw.write("		}\n");
    }

}

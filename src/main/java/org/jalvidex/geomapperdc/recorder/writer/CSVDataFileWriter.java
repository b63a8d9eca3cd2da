/*
 * Writes markers as a comma-separated text file whose columns come from a list of field names: a
 * built-in default list, replaced by a list read from the exporter JSON file for the configured
 * CSV type whenever that file can be read. writeMarkersFile picks the file name, loads the
 * columns, opens the writer, writes one header line with the names, then one row per point through
 * writeMarkers, which turns each name into a cell value with getDataValue. The column list and the
 * open writer are fields, so writeMarkers needs fw opened first, and the column list stays as last
 * loaded for later calls.
 */
package org.jalvidex.geomapperdc.recorder.writer;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateDMS;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateGK;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateMGRS;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateUTM;
import org.jalvidex.geomapperdc.model.GeoPoint;
import org.jalvidex.geomapperdc.model.Track;
import org.jalvidex.geomapperdc.model.room.TrackPoint;
import org.jalvidex.geomapperdc.recorder.reader.JSONFileReader;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;

public class CSVDataFileWriter extends DataFileWriterFactory {

    /**
     * Default columns, used until a loaded list replaces them; each name must match a case in
     * getDataValue, or its cells come out empty.
     */
    private List<String> exports = Arrays.asList("ObsPoint", "Type", "Latitude", "Longitude", "Elevation", "Speed",
            "Accuracy", "Timestamp", "TimeZone", "Date", "Time", "Comment", "User", "Project", "LatitudeD",
            "LatitudeM", "LatitudeS", "LongitudeD", "LongitudeM", "LongitudeS", "X", "Y");

    private PathFinder pathFinder = PathFinder.getInstance();

    @Override
    public void writeTrackPoints(List<TrackPoint> trackPoints) throws IOException {
    }

    @Override
    public boolean writeTrackFile(Track track, String fileName) throws IOException {
        return false;
    }


    @Override
    public boolean writeMarkersFile(List<GeoPoint> geoPoints) throws IOException {
        // createNames sets both file and trackName in the base class, and the file is only opened
        // afterwards, so this call has to come first.
        createNames(MARKERS_NAME, CSV_EXT);

        // Columns are swapped in before the header is built, so the header and every row use the
        // same list.
        loadJSONData(pathFinder.getExporterFile(), Hal9000.getInstance().getCsvType());

        fw = new FileWriter(file);
        // With the default columns the header reads "ObsPoint, Type, Latitude, ..., X, Y", which
        // is 22 names joined by a comma and a space.
        fw.write(createHeader() + "\n");

        writeMarkers(geoPoints);

        fw.close();
        // Reports whether the file is present after closing; an IOException from opening or
        // writing propagates to the caller instead.
        return file.exists();
    }

    /**
     * When the reader yields no JSON, exports keeps its current value, which is the default on
     * first use or the last loaded list after that, because the factory hands out one shared
     * instance.
     */
    private void loadJSONData(String fileName, String type) {
        JSONFileReader jsonFileReader = new JSONFileReader(fileName, false);
        if (jsonFileReader.getJson() != null) {
            exports = jsonFileReader.getCSVExport(type);
        }
    }

    private String createHeader() {
        String header = "";
        // The separator goes only between names, so ["A", "B"] gives "A, B" with nothing trailing.
        for (int i=0; i<exports.size(); i++) {
            header += exports.get(i);
            if (i < (exports.size()-1)) header += ", ";
        }
        return header;
    }

    @Override
    public void writeMarkers(List<GeoPoint> geoPoints) throws IOException {
        // Each point becomes one line, with ", " between cells and a newline after the last. With
        // columns [Latitude, Longitude] and a point at 1.5, 2.5 the row is "1.5, 2.5\n". An empty
        // list leaves a header-only file.
        for (GeoPoint geoPoint : geoPoints) {
            String data = "";
            for (int i=0; i<exports.size(); i++) {
                data += getDataValue(geoPoint, exports.get(i));
                if (i < (exports.size() - 1)) data += ", ";
                else data += "\n";
            }
            fw.write(data);
        }
    }

    private String getDataValue(GeoPoint geoPoint, String dataName) {
        // All four coordinate conversions are built from latitude, longitude and elevation for
        // every single cell, whichever field is asked for.
        CoordinateDMS coordinateDMS = new CoordinateDMS(geoPoint.getLat(), geoPoint.getLon(), geoPoint.getElevation());
        CoordinateGK coordinateGK = new CoordinateGK(geoPoint.getLat(), geoPoint.getLon(), geoPoint.getElevation());
        CoordinateUTM coordinateUTM = new CoordinateUTM(geoPoint.getLat(), geoPoint.getLon(), geoPoint.getElevation());
        CoordinateMGRS coordinateMGRS = new CoordinateMGRS(geoPoint.getLat(), geoPoint.getLon(), geoPoint.getElevation());

        String result;
        switch (dataName) {
            case "Latitude":
                result = String.valueOf(geoPoint.getLat());
                break;
            case "Longitude":
                result = String.valueOf(geoPoint.getLon());
                break;
            // "Z" and "Elevation" give the same value.
            case "Z":
            case "Elevation":
                result = String.valueOf(geoPoint.getElevation());
                break;
            case "ObsPoint":
                result = String.valueOf(geoPoint.getObsPoint());
                break;
            case "SubItem":
                result = String.valueOf(geoPoint.getSubItem());
                break;
            case "SubItemA":
                // Text getters are returned as they are, and string concatenation at the caller
                // turns a null result into the literal text "null".
                result = geoPoint.getSubItemA();
                break;
            case "Type":
                result = geoPoint.getType();
                break;
            case "Accuracy":
                result = String.valueOf(geoPoint.getAccuracy());
                break;
            case "Timestamp":
                result = String.valueOf(geoPoint.getTimeInMillis());
                break;
            case "TimeZone":
                result = geoPoint.getTimeZone();
                break;
            case "Date":
                result = geoPoint.getDate();
                break;
            case "Time":
                result = geoPoint.getTime();
                break;
            case "Comment":
                result = formatCommentData(geoPoint.getComment());
                break;
            case "User":
                result = geoPoint.getUser();
                break;
            case "Project":
                result = geoPoint.getProject();
                break;
            case "Zone":
                result = coordinateGK.getFullZone();
                break;
            // X, Y and Zone come from the GK conversion; the UTM and MGRS values have names of
            // their own.
            case "X":
                result = String.valueOf(coordinateGK.getEasting());
                break;
            case "Y":
                result = String.valueOf(coordinateGK.getNorthing());
                break;
            case "LatitudeD":
                result = String.valueOf(coordinateDMS.getLatD());
                break;
            case "LatitudeM":
                result = String.valueOf(coordinateDMS.getLatM());
                break;
            case "LatitudeS":
                result = String.valueOf(coordinateDMS.getLatS());
                break;
            case "LongitudeD":
                result = String.valueOf(coordinateDMS.getLonD());
                break;
            case "LongitudeM":
                result = String.valueOf(coordinateDMS.getLonM());
                break;
            case "LongitudeS":
                result = String.valueOf(coordinateDMS.getLonS());
                break;
            case "EastingUTM":
                result = String.valueOf(coordinateUTM.getEasting());
                break;
            case "NorthingUTM":
                result = String.valueOf(coordinateUTM.getNorthing());
                break;
            case "ZoneUTM":
                result = coordinateUTM.getFullZone();
                break;
            case "ZoneMGRS":
                result = coordinateMGRS.getFullZone();
                break;
            case "Square":
                result = coordinateMGRS.getSquare();
                break;
            case "EastingMGRS":
                result = String.valueOf(coordinateMGRS.getEasting());
                break;
            case "NorthingMGRS":
                result = String.valueOf(coordinateMGRS.getNorthing());
                break;
            case "Speed":
                result = String.valueOf(geoPoint.getSpeed());
                break;
            // A name that is not listed, such as a typo in the loaded list, gives an empty cell
            // rather than an error, so the row keeps its column count.
            default:
                result = "";
        }
        return result;
    }

    /**
     * Only the comment is quoted, so a comma in it stays in one cell, and a quote in it is doubled;
     * a null comment gives "\"null\"".
     */
    private String formatCommentData(String comment) {
        // Example: the comment a "b" becomes "a ""b""" with the surrounding quotes added.
        return "\"" + String.valueOf(comment).replace("\"", "\"\"") + "\"";
    }
}

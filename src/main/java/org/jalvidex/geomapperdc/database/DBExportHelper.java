/*
 * Keeps a separate export SQLite database, "geoData.db", whose single table geo_points holds a
 * flattened copy of GeoPoint objects, and copies that database file into the app's internal
 * "Database" folder. insertAllGeoPoints empties the table through deleteAllGeoPoints and then
 * writes each point through insertGeoPoint, which maps fields with geoPoint2Values. importDatabase
 * closes the helper before copying the file found at DatabaseTools.DB_FILEPATH to a generated file
 * name.
 */
package org.jalvidex.geomapperdc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.model.GeoPoint;
import org.jalvidex.geomapperdc.tool.FileTools;
import org.jalvidex.geomapperdc.tool.NamingTools;
import org.jalvidex.geomapperdc.tool.helper.Diak;

public class DBExportHelper extends SQLiteOpenHelper {
    private final static String TAG = DBExportHelper.class.getSimpleName();
    private Diak logger = Diak.getInstance();
    private final Hal9000 hal9000 = Hal9000.getInstance();
    private static final int DB_VERSION = 1;
    /**
     * Column order and names here must match the keys written in geoPoint2Values; id is assigned
     * by SQLite and never written by this class.
     */
    private static final String CREATE_TABLE_GEO_POINTS =
            "CREATE TABLE IF NOT EXISTS geo_points"
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "obs_point INTEGER,"
                    + "sub_item INTEGER,"
                    + "sub_item_a TEXT,"
                    + "type TEXT,"
                    + "comment TEXT,"
                    + "latitude REAL,"
                    + "longitude REAL,"
                    + "elevation REAL,"
                    + "accuracy REAL,"
                    + "time TEXT,"
                    + "time_zone TEXT,"
                    + "date TEXT,"
                    + "user TEXT,"
                    + "project TEXT,"
                    + "zone TEXT,"
                    + "easting REAL,"
                    + "northing REAL)";
    private static final String DELETE_FROM_TABLE_GEO_POINTS =
            "DELETE FROM geo_points";

    public DBExportHelper(Context context) {
        super(context, "geoData.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        logger.i(TAG, "OnCreate (Name: " + db + ").");
        db.execSQL(CREATE_TABLE_GEO_POINTS);
    }

    /**
     * Only logs, so the schema stays as created at DB_VERSION 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.dev("INFO", TAG, "OnUpgrade (Name: " + db + ") from " + oldVersion + " to " + newVersion + ".");
    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade; here a
     * downgrade is only logged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.dev("INFO", TAG, "OnDowngrade (Name: " + db + ") from " + oldVersion + " to " + newVersion + ".");
    }

    /**
     * Replaces the whole table contents, so an empty list leaves the table empty and returns an
     * empty list. The returned ids follow the input order, and a failed insert shows up as -1 in
     * its slot.
     */
    public List<Long> insertAllGeoPoints(List<GeoPoint> geoPointList) {
        logger.dev("INFO", TAG, "Inserting " + geoPointList.size() + " GeoPoints into Database.");
        deleteAllGeoPoints();
        List<Long> insertedIds = new ArrayList<>();
        for (GeoPoint geoPoint : geoPointList) {
            // Each call opens and closes the database, so a list of n points opens it n times.
            insertedIds.add(insertGeoPoint(geoPoint));
        }
        return insertedIds;
    }

    public Long insertGeoPoint(GeoPoint geoPoint) {
        logger.dev("INFO", TAG, "Inserting GeoPoint (ObsPoint: " + geoPoint.getObsPoint() + ") into Database.");
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be written.
        long id = sqLiteDatabase.insert("geo_points", null, geoPoint2Values(geoPoint));
        sqLiteDatabase.close();
        return id;
    }

    /**
     * Maps each GeoPoint getter to the geo_points column of the same meaning; eastingX and
     * northingY go to easting and northing.
     */
    private ContentValues geoPoint2Values(GeoPoint geoPoint) {
        ContentValues values = new ContentValues();
        values.put("obs_point", geoPoint.getObsPoint());
        values.put("sub_item", geoPoint.getSubItem());
        values.put("sub_item_a", geoPoint.getSubItemA());
        values.put("type", geoPoint.getType());
        values.put("comment", geoPoint.getComment());
        values.put("latitude", geoPoint.getLat());
        values.put("longitude", geoPoint.getLon());
        values.put("elevation", geoPoint.getElevation());
        values.put("accuracy", geoPoint.getAccuracy());
        values.put("time", geoPoint.getTime());
        values.put("time_zone", geoPoint.getTimeZone());
        values.put("date", geoPoint.getDate());
        values.put("user", geoPoint.getUser());
        values.put("project", geoPoint.getProject());
        values.put("zone", geoPoint.getZone());
        values.put("easting", geoPoint.getEastingX());
        values.put("northing", geoPoint.getNorthingY());
        return values;
    }

    public boolean deleteAllGeoPoints() {
        logger.dev("INFO", TAG, "Deleting all GeoPoints from Database.");
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // A where clause of "1" matches every row and makes delete report how many rows it
        // removed, which is logged below.
        int rows = sqLiteDatabase.delete("geo_points", "1", null);
        // Success is judged by recounting the table rather than by the deleted count, so a table
        // that was already empty still returns true.
        boolean finished = getGeoPointsTableSize() == 0;
        logger.dev("INFO", TAG, "Deleted " + rows + " records from Database and deleting all GeoPoints is finished with " + finished + ".");
        return finished;
    }

    public long getGeoPointsTableSize() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        long tableSize = DatabaseUtils.queryNumEntries(sqLiteDatabase, "geo_points");
        logger.dev("INFO", TAG, "GeoPoints table have " + tableSize + " records in Database.");
        return tableSize;
    }

    private String createDBPath() {
        // mkdir creates only the last folder, so the internal path from Hal9000 must already
        // exist.
        File dbPathFile = new File(hal9000.getPathInternal() + File.separator + "Database");
        if (!dbPathFile.exists()) {
            dbPathFile.mkdir();
        }
        // NamingTools gets the base name, extension and folder; ".db" is appended to what it
        // returns.
        return dbPathFile.getPath() + File.separator + NamingTools.generateFileName("geoData", ".db", dbPathFile) + ".db";
    }

    public boolean importDatabase() throws IOException {
        logger.dev("INFO", TAG, "Copy/export Database.");
        // Closes this helper's connection first, so the copied file is not being written to by
        // this helper during the copy.
        this.close();
        File fileDestination = new File(createDBPath());
        FileTools.copyFile(DatabaseTools.DB_FILEPATH, fileDestination);
        // Returns true when the destination file exists after the copy.
        return fileDestination.exists();
    }

}

/*
 * Owns the main SQLite database "geoDataMain.db" with the points table, reads its rows back as
 * GeoPoint objects, and copies the database file to a fixed name in the app's internal "Database"
 * folder. getAll walks a cursor over the table and builds each point with getGeoPointFromCursor.
 * Two private routines run SQL from asset files, one treating every line as a statement and one
 * splitting statements on a trailing ';'. importDatabase closes the helper before copying the file
 * at DatabaseTools.DB_FILEPATH.
 */
package org.jalvidex.geomapperdc.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.model.GeoPoint;
import org.jalvidex.geomapperdc.tool.FileTools;
import org.jalvidex.geomapperdc.tool.helper.Diak;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;

public class DBHelper extends SQLiteOpenHelper {
    private final static String TAG = DBHelper.class.getSimpleName();
    private Diak logger = Diak.getInstance();
    private final Hal9000 hal9000 = Hal9000.getInstance();
    private static final int DB_VERSION = 1;
    /**
     * Many columns, such as timestamp, datetime, the degree, minute and second fields and the UTM
     * and MGRS fields, are never read back by getGeoPointFromCursor.
     */
    private static final String CREATE_TABLE_POINTS =
            "CREATE TABLE IF NOT EXISTS points"
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "obs_point INTEGER,"
                    + "type TEXT,"
                    + "latitude REAL,"
                    + "longitude REAL,"
                    + "elevation REAL,"
                    + "speed REAL,"
                    + "accuracy REAL,"
                    + "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP,"
                    + "activeZone TEXT,"
                    + "datetime TEXT,"
                    + "date TEXT,"
                    + "time TEXT,"
                    + "comment TEXT,"
                    + "user TEXT,"
                    + "project TEXT,"
                    + "lat_d INTEGER,"
                    + "lat_m INTEGER,"
                    + "lat_s REAL,"
                    + "lon_d INTEGER,"
                    + "lon_m INTEGER,"
                    + "lon_s REAL,"
                    + "x REAL,"
                    + "y REAL,"
                    + "zone_utm TEXT,"
                    + "easting_utm REAL,"
                    + "northing_utm REAL,"
                    + "zone_mgrs TEXT,"
                    + "square_mgrs TEXT,"
                    + "easting_mgrs REAL,"
                    + "northing_mgrs REAL)";

    public DBHelper(Context context) {
        super(context, "geoDataMain.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        logger.i(TAG, "OnCreate (Name: " + db + ").");
        db.execSQL(CREATE_TABLE_POINTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.dev("INFO", TAG, "OnUpgrade (Name: " + db + ") from " + oldVersion + " to " + newVersion + ".");
    }

    /**
     * Empty on purpose of replacing the default, which throws on a downgrade; here a downgrade is
     * silently accepted.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns rows in the order SQLite yields them for a plain SELECT; an empty table gives an
     * empty list.
     */
    public List<GeoPoint> getAll() {
        logger.dev("INFO", TAG, "Getting all GeoPoints from Database.");
        List<GeoPoint> geoPointList = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  * FROM points", null);

        // moveToFirst returns false when there are no rows, so the do-while body runs only when at
        // least one row exists.
        if (cursor.moveToFirst()) {
            do {
                geoPointList.add(getGeoPointFromCursor(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        // Closes the shared connection, so the next call on this helper reopens it.
        sqLiteDatabase.close();
        logger.dev("INFO", TAG, "Finished getting all GeoPoints (" + geoPointList.size() + " records) from Database.");

        return geoPointList;
    }

    private GeoPoint getGeoPointFromCursor(Cursor cursor) {
        GeoPoint geoPoint = new GeoPoint();
        geoPoint.setObsPoint(cursor.getInt(cursor.getColumnIndex("obs_point")));
        geoPoint.setType(cursor.getString(cursor.getColumnIndex("type")));
        geoPoint.setLat(cursor.getDouble(cursor.getColumnIndex("latitude")));
        geoPoint.setLon(cursor.getDouble(cursor.getColumnIndex("longitude")));
        // Built from the two values set just above, so the LatLng always matches lat and lon.
        geoPoint.setLatLng(new LatLng(geoPoint.getLat(), geoPoint.getLon()));
        geoPoint.setElevation(cursor.getDouble(cursor.getColumnIndex("elevation")));
        geoPoint.setSpeed(cursor.getDouble(cursor.getColumnIndex("speed")));
        geoPoint.setAccuracy(cursor.getDouble(cursor.getColumnIndex("accuracy")));
        geoPoint.setDate(cursor.getString(cursor.getColumnIndex("date")));
        geoPoint.setTime(cursor.getString(cursor.getColumnIndex("time")));
        // The activeZone column feeds the time zone field.
        geoPoint.setTimeZone(cursor.getString(cursor.getColumnIndex("activeZone")));
        geoPoint.setComment(cursor.getString(cursor.getColumnIndex("comment")));
        // getColumnIndex returns -1 when the result has no such column; user and project are then
        // left unset instead of throwing.
        if (cursor.getColumnIndex("user") != -1) {
            geoPoint.setUser(cursor.getString(cursor.getColumnIndex("user")));
        }
        if (cursor.getColumnIndex("project") != -1) {
            geoPoint.setProject(cursor.getString(cursor.getColumnIndex("project")));
        }
        // x and y are REAL columns but are read with getLong, so any fractional part is dropped.
        geoPoint.setEastingX(cursor.getLong(cursor.getColumnIndex("x")));
        geoPoint.setNorthingY(cursor.getLong(cursor.getColumnIndex("y")));
        return geoPoint;
    }

    public long getPointsTableSize() {
        long tableSize = 0;
        // Returns 0 when the database is not open; the count path closes the connection
        // afterwards.
        if (getReadableDatabase().isOpen()) {
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            tableSize = DatabaseUtils.queryNumEntries(sqLiteDatabase, "points");
            sqLiteDatabase.close();
        }
        return tableSize;
    }

    /**
     * Runs every line of the asset schema file as its own SQL statement, so a statement must not
     * span lines. If the asset cannot be opened it logs the stack trace and returns without
     * running anything.
     */
    private void readSchemaFile(SQLiteDatabase sqLiteDatabase) {
        logger.dev("INFO", TAG, "Opening DataBase Schema file.");

        Hal9000 hal9000 = Hal9000.getInstance();
        PathFinder pathFinder = PathFinder.getInstance();
        AssetManager am = hal9000.getAppContext().getAssets();
        InputStream inputStream;
        try {
            inputStream = am.open(pathFinder.getSchemaFile());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String line;
            // Each line is executed as a separate SQL command
            while ((line = reader.readLine()) != null) {
                logger.dev("INFO", TAG, "Executing SQL command " + line + " from Schema file.");
                // execSQL throws an unchecked SQLException on bad SQL, which is not caught here
                // and leaves the stream open.
                sqLiteDatabase.execSQL(line);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void readAndExecuteSQLScript(SQLiteDatabase db, Context ctx, String fileName) {
        // TextUtils.isEmpty also treats null as empty, so a null name returns here.
        if (TextUtils.isEmpty(fileName)) {
            logger.d(TAG, "SQL script file name is empty");
            return;
        }

        logger.d(TAG, "Script found. Executing...");
        AssetManager assetManager = ctx.getAssets();
        BufferedReader reader = null;

        try {
            InputStream is = assetManager.open(fileName);
            InputStreamReader isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);
            executeSQLScript(db, reader);
        } catch (IOException e) {
            logger.e(TAG, "IOException: " + e);
        } finally {
            if (reader != null) {
                try {
                    // Closing the BufferedReader also closes the wrapped reader and asset stream.
                    reader.close();
                } catch (IOException e) {
                    logger.e(TAG, "IOException: " + e);
                }
            }
        }
    }

    // Executes statements that may span several lines; each ends with ';'
    private void executeSQLScript(SQLiteDatabase db, BufferedReader reader) throws IOException {
        String line;
        StringBuilder statement = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            statement.append(line);
            // The newline keeps joined lines apart, so words are not merged and a "--" comment
            // ends at its own line. For example, "CREATE TABLE t(" then "a INTEGER);" runs as
            // "CREATE TABLE t(\na INTEGER);\n".
            statement.append("\n");
            // Only a line whose last character is ';' ends a statement, so trailing spaces after
            // the ';' keep collecting lines, and text left after the final ';' is never executed.
            if (line.endsWith(";")) {
                db.execSQL(statement.toString());
                statement = new StringBuilder();
            }
        }
    }

    /**
     * Unlike the export helper, the name is fixed, so every copy targets the same geoDataFinal.db
     * path; mkdir creates only the last folder.
     */
    public File getDBPathFile() {
        File dbPath = new File(hal9000.getPathInternal() + File.separator + "Database");
        if (!dbPath.exists()) {
            dbPath.mkdir();
        }
        return new File(dbPath.getPath() + File.separator + "geoDataFinal.db");
    }

    public boolean importDatabase() throws IOException {
        logger.dev("INFO", TAG, "Copy/export Database.");
        // Closes this helper's connection before the file is copied, so later calls reopen the
        // database.
        this.close();
        File fileDestination = getDBPathFile();
        FileTools.copyFile(DatabaseTools.DB_FILEPATH, fileDestination);
        return fileDestination.exists();
    }

}

/*
 * Stores survey points, track locations, waypoints and export counters in an SQLite database
 * through SQLiteOpenHelper, and converts between table rows and GeoPoint or Location objects. The
 * constructor that is used picks the file, either geoDataMain.db or geoData.db, and onCreate
 * builds only the points table, so the other three tables exist only after addTables has run on
 * that database. Most public operations open the database with getWritableDatabase, run one
 * statement or query and close it before returning, so no cursor or handle is kept between calls.
 * Points are found by the triple of obs_point, user and project; geoPoint2Values turns a GeoPoint
 * into a row with derived DMS and GK columns, and getGeoPointFromCursor maps rows from points or
 * waypoints back. importDatabase copies the geoData.db file into a new file in an internal
 * Database directory.
 */
package org.jalvidex.geomapperdc.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateDMS;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateGK;
import org.jalvidex.geomapperdc.model.GeoPoint;
import org.jalvidex.geomapperdc.tool.FileTools;
import org.jalvidex.geomapperdc.tool.NamingTools;
import org.jalvidex.geomapperdc.tool.helper.Diak;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;

/**
 * Each instance is bound to the one database file its constructor names, and every method below
 * works on that file.
 */
public class DBHelperPreRoom extends SQLiteOpenHelper {

    /**
     * Shared logging singleton; its dev calls trace every database operation under TAG.
     */
    private Diak logger = Diak.getInstance();

    private static final String TAG = "DBHelper";

    // The Android's default system path of your application database.
    public static final File DB_FILEPATH = new File("/data/data/org.jalvidex.geomapperdc/databases/geoData.db");
    /**
     * Journal paths sit beside each database file; DB_FILEPATH, the work file, is the source that
     * importDatabase copies.
     */
    public static final File DBJ_FILEPATH = new File("/data/data/org.jalvidex.geomapperdc/databases/geoData.db-journal");
    /**
     * Matches the file name the one-argument constructor passes to SQLiteOpenHelper.
     */
    public static final File DB_FILEPATH_MAIN = new File("/data/data/org.jalvidex.geomapperdc/databases/geoDataMain.db");
    public static final File DBJ_FILEPATH_MAIN = new File("/data/data/org.jalvidex.geomapperdc/databases/geoDataMain.db-journal");
    /**
     * Appended to the base names in both constructors and in createDBPath.
     */
    private static final String DB_EXT = ".db";
    private static final String DBJ_EXT = ".db-journal";
    private static final String DB_NAME_WORK = "geoData";
    private static final String DB_NAME_MAIN = "geoDataMain";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
     * drops and rebuilds the points table.
     */
    private static final int DB_VERSION = 1;

    /**
     * Target directory for database copies, built under the internal path that Hal9000 supplies.
     */
    private File pathDirInternal;

    /**
     * IF EXISTS lets a drop of a table that was never created succeed instead of raising
     * SQLException.
     */
    private static final String DROP_TABLE_POINTS = "DROP TABLE IF EXISTS points";
    private static final String DROP_TABLE_LOCATIONS = "DROP TABLE IF EXISTS locations";
    private static final String DROP_TABLE_WAYPOINTS = "DROP TABLE IF EXISTS waypoints";
    private static final String DROP_TABLE_EXPORTS = "DROP TABLE IF EXISTS exports";

    /**
     * The timestamp column is filled by SQLite with the UTC insert time whenever a row is inserted
     * without it, and geoPoint2Values never sets it.
     */
    private static final String CREATE_TABLE_POINTS = "CREATE TABLE IF NOT EXISTS points(id INTEGER PRIMARY KEY AUTOINCREMENT,obs_point INTEGER,type TEXT,latitude REAL,longitude REAL,elevation REAL,speed REAL,accuracy REAL,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP,activeZone TEXT,datetime TEXT,date TEXT,time TEXT,comment TEXT,user TEXT,project TEXT,lat_d INTEGER,lat_m INTEGER,lat_s REAL,lon_d INTEGER,lon_m INTEGER,lon_s REAL,x REAL,y REAL,zone_utm TEXT,easting_utm REAL,northing_utm REAL,zone_mgrs TEXT,square_mgrs TEXT,easting_mgrs REAL,northing_mgrs REAL)";
    /**
     * Holds only fix values; the timestamp default supplies the time that getLocationFromCursor
     * reads back.
     */
    private static final String CREATE_TABLE_LOCATIONS = "CREATE TABLE IF NOT EXISTS locations(id INTEGER PRIMARY KEY AUTOINCREMENT,latitude REAL,longitude REAL,elevation REAL,speed REAL,accuracy REAL,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)";
    /**
     * Shares the leading columns of points but has no user or project, which is why
     * getGeoPointFromCursor checks for those two columns before reading them.
     */
    private static final String CREATE_TABLE_WAYPOINTS = "CREATE TABLE IF NOT EXISTS waypoints(id INTEGER PRIMARY KEY AUTOINCREMENT,obs_point INTEGER,type TEXT,latitude REAL,longitude REAL,elevation REAL,speed REAL,accuracy REAL,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP,activeZone TEXT,datetime TEXT,date TEXT,time TEXT,comment TEXT)";
    /**
     * One integer column per export format; insertExports fills a single column per row and leaves
     * the others NULL.
     */
    private static final String CREATE_TABLE_EXPORTS = "CREATE TABLE IF NOT EXISTS exports(id INTEGER PRIMARY KEY AUTOINCREMENT,gpx INTEGER,kml INTEGER,csv INTEGER,geojson INTEGER)";

    /**
     * The quoted 'Z' is a literal letter, so formatting with this pattern adds no UTC offset of
     * its own. SimpleDateFormat instances are not thread-safe, so shared static ones need
     * single-threaded use.
     */
    public static final DateFormat POINT_DATETIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
    public static final SimpleDateFormat POINT_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat POINT_TIME_FORMATTER = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * Singleton that provides the internal storage path used for pathDirInternal.
     */
    private final Hal9000 hal9000 = Hal9000.getInstance();

    /**
     * Opens nothing yet; SQLiteOpenHelper creates or opens geoDataMain.db on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public DBHelperPreRoom(Context context) {
        super(context, DB_NAME_MAIN + DB_EXT, null, DB_VERSION);
        pathDirInternal = new File(hal9000.getPathInternal() + File.separator + "Database");
    }

    /**
     * Only the presence of the second argument matters here: it selects geoData.db, the file that
     * importDatabase copies.
     */
    public DBHelperPreRoom(Context context, boolean empty) {
        super(context, DB_NAME_WORK + DB_EXT, null, DB_VERSION);
        pathDirInternal = new File(hal9000.getPathInternal() + File.separator + "Database");

    }

    /**
     * Runs once when the database file is first created, and it creates only points; locations,
     * waypoints and exports require a later addTables call.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        logger.i(TAG, "OnCreate (Name: " + db + ").");
        db.execSQL(CREATE_TABLE_POINTS);
    }


    /**
     * Every stored point is lost on an upgrade, because points is dropped and rebuilt empty; the
     * other tables are left untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.dev("INFO", TAG, "OnUpgrade (Name: " + db + ").");
        db.execSQL(DROP_TABLE_POINTS);
        onCreate(db);
    }

    /**
     * The caller supplies an open database; IF NOT EXISTS makes repeat calls harmless and keeps
     * existing rows.
     */
    public void addTables(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_LOCATIONS);
        db.execSQL(CREATE_TABLE_WAYPOINTS);
        db.execSQL(CREATE_TABLE_EXPORTS);
    }

    /**
     * Returns the result of dropTable, so true means the DROP ran without an SQLException.
     */
    public boolean dropTableFromDB(String tableName) {
        logger.dev("INFO", TAG, "Dropping " + tableName + " table from Database.");
        switch (tableName) {
            case "locations":
                return dropTable(DROP_TABLE_LOCATIONS);
            case "waypoints":
                return dropTable(DROP_TABLE_WAYPOINTS);
            case "points":
                return dropTable(DROP_TABLE_POINTS);
            case "exports":
                return dropTable(DROP_TABLE_EXPORTS);
            default:
                // Any other name falls back to dropping the points table
                return dropTable(DROP_TABLE_POINTS);
        }
    }

    /**
     * Opens, executes and closes in one call; result becomes false only when execSQL throws
     * SQLException, which is logged and not rethrown.
     */
    private boolean dropTable(String command) {
        boolean result = true;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL(command);
            result = true;
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        db.close();
        return result;
    }


    private void readSchemaFile(SQLiteDatabase db) {
        logger.dev("INFO", TAG, "Opening DataBase Schema file.");
        Hal9000 hal9000 = Hal9000.getInstance();
        PathFinder pathFinder = PathFinder.getInstance();
        AssetManager assetManager = hal9000.getAppContext().getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open(pathFinder.getSchemaFile());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                logger.dev("INFO", TAG, "Executing SQL command " + line + " from Schema file.");
                db.execSQL(line);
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

    /**
     * A null where clause removes every row while keeping the table; the name goes straight to
     * delete, so an unknown table raises an SQLException that is caught and logged.
     */
    public void deleteDataFromTable(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(tableName, null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * True as soon as the query returns at least one row matching the obs_point, user and project
     * triple; the sort order has no effect on the answer.
     */
    public boolean checkIfPointExists(GeoPoint geoPoint) {
        logger.dev("INFO", TAG, "Checking if GeoPoint (ObsPoint: " + geoPoint.getObsPoint() + " exists in Database.");
        boolean res = false;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("points", new String[]{"obs_point", "user", "project"}, "obs_point = ? AND user = ? AND project = ?", new String[]{Integer.toString(geoPoint.getObsPoint()), geoPoint.getUser(), geoPoint.getProject()}, null, null, "type DESC");
        if (cursor.moveToFirst()) {
            res = true;
        }
        cursor.close();
        db.close();
        return res;
    }

    /**
     * Starts from the point's own number and raises it to the largest obs_point stored for the
     * same user and project, then adds one. Example: a point with number 3 and stored numbers 1, 5
     * and 4 gives 6; with no stored rows the result is 4.
     */
    public int getNextObsPoint(GeoPoint geoPoint) {
        logger.dev("INFO", TAG, "Searching for next available ObsPoint for GeoPoint from Database.");
        int highest = geoPoint.getObsPoint();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("points", new String[]{"obs_point", "user", "project"}, "user = ? AND project = ?", new String[]{geoPoint.getUser(), geoPoint.getProject()}, null, null, "type DESC");
        if (cursor.moveToFirst()) {
            do {
                int current = cursor.getInt(cursor.getColumnIndex("obs_point"));
                if (current > highest)
                    highest = current;
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return highest + 1;
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
     */
    public long insertPoint(GeoPoint geoPoint) {
        logger.dev("INFO", TAG, "Inserting GeoPoint (ObsPoint: " + geoPoint.getObsPoint() + " into Database.");
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert("points", null, geoPoint2Values(geoPoint));
        db.close();
        return res;
    }

    /**
     * Rewrites every column from geoPoint2Values, including recomputed DMS and GK values, on rows
     * matching the triple; returns how many rows changed, and 0 when none match.
     */
    public int updatePoint(GeoPoint geoPoint) {
        logger.dev("INFO", TAG, "Updating GeoPoint (ObsPoint: " + geoPoint.getObsPoint() + " into Database.");
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update("points", geoPoint2Values(geoPoint), "obs_point = ? AND user = ? AND project = ?", new String[]{Integer.toString(geoPoint.getObsPoint()), geoPoint.getUser(), geoPoint.getProject()});
    }

    /**
     * activeZone records the device's default time zone name at the moment of writing. The lat and
     * lon columns come from getLat and getLon, but the DMS and GK columns are derived from
     * getLatLng, so both must describe the same position.
     */
    private ContentValues geoPoint2Values(GeoPoint geoPoint) {
        ContentValues point = new ContentValues();
        //TODO: Put these somehow to MainActivity/Util and leave this class independent
        SimpleDateFormat POINT_DATETIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        SimpleDateFormat POINT_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat POINT_TIME_FORMATTER = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        point.put("obs_point", geoPoint.getObsPoint());
        point.put("type", geoPoint.getType());
        point.put("latitude", geoPoint.getLat());
        point.put("longitude", geoPoint.getLon());
        point.put("elevation", geoPoint.getElevation());
        point.put("speed", geoPoint.getSpeed());
        point.put("accuracy", geoPoint.getAccuracy());
        point.put("activeZone", TimeZone.getDefault().getDisplayName());
        point.put("comment", geoPoint.getComment());
        point.put("user", geoPoint.getUser());
        point.put("project", geoPoint.getProject());

        // Splits the position into degree, minute and second parts for the lat_ and lon_ columns.
        CoordinateDMS coordinateDMS = new CoordinateDMS(geoPoint.getLatLng(), geoPoint.getElevation());
        point.put("lat_d", coordinateDMS.getLatD());
        point.put("lat_m", coordinateDMS.getLatM());
        point.put("lat_s", coordinateDMS.getLatS());
        point.put("lon_d", coordinateDMS.getLonD());
        point.put("lon_m", coordinateDMS.getLonM());
        point.put("lon_s", coordinateDMS.getLonS());

        // Gauss-Krüger easting goes into x and northing into y.
        CoordinateGK coordinateGK = new CoordinateGK(geoPoint.getLatLng(), geoPoint.getElevation());
        point.put("x", coordinateGK.getEasting());
        point.put("y", coordinateGK.getNorthing());

        return point;
    }

    /**
     * Returns null when no row matches the triple. If several rows match, the first one under type
     * DESC ordering is mapped.
     */
    public GeoPoint getPoint(int obsPoint, String user, String project) {
        logger.dev("INFO", TAG, "Getting GeoPoint (ObsPoint: " + obsPoint + ") from Database.");
        GeoPoint geoPoint = new GeoPoint();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("points", new String[]{"id", "obs_point", "type", "latitude", "longitude", "elevation", "speed", "accuracy", "timestamp", "activeZone", "datetime", "date", "time", "comment", "user", "project"}, "obs_point = ? AND user = ? AND project = ?", new String[]{Integer.toString(obsPoint), user, project}, null, null, "type DESC");
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            geoPoint = getGeoPointFromCursor(cursor);
        } else {
            geoPoint = null;
        }
        cursor.close();
        db.close();
        return geoPoint;
    }

    /**
     * Reads every row of points regardless of user or project, in SQLite's order for a query
     * without ORDER BY; an empty table gives an empty list.
     */
    public List<GeoPoint> getAll() {
        logger.dev("INFO", TAG, "Getting all GeoPoints from Database.");
        List<GeoPoint> geoPoints = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM points", null);
        if (cursor.moveToFirst()) {
            do {
                GeoPoint geoPoint = getGeoPointFromCursor(cursor);
                geoPoints.add(geoPoint);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        logger.dev("INFO", TAG, "Finished getting all GeoPoints (" + geoPoints.size() + " records) from Database.");
        return geoPoints;
    }

    /**
     * LatLng is rebuilt from the stored latitude and longitude. The DMS and GK columns are not
     * read back, and user and project are set only when the cursor has those columns, so rows from
     * waypoints keep the GeoPoint defaults for them.
     */
    private GeoPoint getGeoPointFromCursor(Cursor cursor) {
        GeoPoint geoPoint = new GeoPoint();
        geoPoint.setObsPoint(cursor.getInt(cursor.getColumnIndex("obs_point")));
        geoPoint.setType(cursor.getString(cursor.getColumnIndex("type")));
        geoPoint.setLat(cursor.getDouble(cursor.getColumnIndex("latitude")));
        geoPoint.setLon(cursor.getDouble(cursor.getColumnIndex("longitude")));
        geoPoint.setLatLng(new LatLng(geoPoint.getLat(), geoPoint.getLon()));
        geoPoint.setElevation(cursor.getDouble(cursor.getColumnIndex("elevation")));
        geoPoint.setSpeed(cursor.getDouble(cursor.getColumnIndex("speed")));
        geoPoint.setAccuracy(cursor.getDouble(cursor.getColumnIndex("accuracy")));
        geoPoint.setComment(cursor.getString(cursor.getColumnIndex("comment")));
        if (cursor.getColumnIndex("user") != -1) geoPoint.setUser(cursor.getString(cursor.getColumnIndex("user")));
        if (cursor.getColumnIndex("project") != -1) geoPoint.setProject(cursor.getString(cursor.getColumnIndex("project")));
        return geoPoint;
    }

    /**
     * DatabaseUtils.queryNumEntries counts rows with a COUNT query; the result stays 0 when the
     * readable database reports itself not open.
     */
    private long getTableSize(String tableName) {
        long count = 0;
        if (this.getReadableDatabase().isOpen()) {
            SQLiteDatabase db = this.getReadableDatabase();
            count = DatabaseUtils.queryNumEntries(db, tableName);
            db.close();
        }
        return count;
    }

    /**
     * Always returns two elements: the obs_point values of the first and last rows of an unordered
     * select, or 0 and 0 when points is empty. Example: rows stored with numbers 7, 8 and 9 in
     * that scan order give [7, 9].
     */
    public List<Integer> getFirstLast() {
        logger.dev("INFO", TAG, "Getting ObsPoint numbers for first and last GeoPoint from Database.");
        List<Integer> firstLast = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + "points", null);
        if (cursor.moveToFirst()) {
            firstLast.add(getGeoPointFromCursor(cursor).getObsPoint());
            cursor.moveToLast();
            firstLast.add(getGeoPointFromCursor(cursor).getObsPoint());
        } else {
            firstLast.add(0);
            firstLast.add(0);
        }
        cursor.close();
        db.close();
        logger.dev("INFO", TAG, "Finished getting ObsPoint numbers for first and last (" + firstLast.get(0) + "; " + firstLast.get(1) + ") GeoPoint from Database.");
        return firstLast;
    }

    /**
     * Matches on the number alone, so rows with that obs_point are removed for every user and
     * project; returns the count deleted.
     */
    public int deletePoint(int obsPoint) {
        logger.dev("INFO", TAG, "Deleting GeoPoints (ObsPoint: " + obsPoint + ") from Database.");
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("points", "obs_point = ?", new String[]{Integer.toString(obsPoint)});
    }

    /**
     * The row's timestamp is SQLite's insert time, not location.getTime(); speed and accuracy
     * widen from float into the REAL columns.
     */
    public long insertLocation(Location location) {
        logger.dev("INFO", TAG, "Inserting track location into Database.");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues point = new ContentValues();
        point.put("latitude", location.getLatitude());
        point.put("longitude", location.getLongitude());
        point.put("elevation", location.getAltitude());
        point.put("speed", location.getSpeed());
        point.put("accuracy", location.getAccuracy());
        long res = db.insert("locations", null, point);
        db.close();
        return res;
    }

    /**
     * Each row becomes a new Location through getLocationFromCursor, so the timestamp rules
     * documented there apply to every row.
     */
    public List<Location> getAllLocations() {
        logger.dev("INFO", TAG, "Getting all Locations from Database.");
        List<Location> locations = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM locations", null);
        if (cursor.moveToFirst()) {
            do {
                Location location = getLocationFromCursor(cursor);
                locations.add(location);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        logger.dev("INFO", TAG, "Finished getting all Locations (" + locations.size() + " records) from Database.");
        return locations;
    }

    /**
     * CURRENT_TIMESTAMP writes the form yyyy-MM-dd HH:mm:ss in UTC, so it is read back in UTC. A
     * null or differently formatted value throws NullPointerException.
     */
    private Location getLocationFromCursor(Cursor cursor) {
        // The provider string only marks these objects as rebuilt from stored rows.
        Location location = new Location("Database");
        location.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        location.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        location.setAltitude(cursor.getDouble(cursor.getColumnIndex("elevation")));
        // Speed and accuracy are stored as REAL and cast back to the float that Location expects.
        location.setSpeed((float) cursor.getDouble(cursor.getColumnIndex("speed")));
        location.setAccuracy((float) cursor.getDouble(cursor.getColumnIndex("accuracy")));
        SimpleDateFormat utcFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        location.setTime(utcFormatter.parse(cursor.getString(cursor.getColumnIndex("timestamp")), new ParsePosition(0)).getTime());
        return location;
    }

    /**
     * Writes to waypoints without user, project or coordinate columns; type goes through toString,
     * so a null type throws NullPointerException before anything is inserted.
     */
    public long insertWaypoint(GeoPoint geoPoint) {
        logger.dev("INFO", TAG, "Inserting waypoint (ObsPoint: " + geoPoint.getObsPoint() + " into Database.");
        SQLiteDatabase db = this.getWritableDatabase();
        //TODO: Put these somehow to MainActivity/Util and leave this class independent
        SimpleDateFormat POINT_DATETIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        SimpleDateFormat POINT_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat POINT_TIME_FORMATTER = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        ContentValues point = new ContentValues();
        point.put("obs_point", geoPoint.getObsPoint());
        point.put("type", geoPoint.getType().toString());
        point.put("latitude", geoPoint.getLat());
        point.put("longitude", geoPoint.getLon());
        point.put("elevation", geoPoint.getElevation());
        point.put("speed", geoPoint.getSpeed());
        point.put("accuracy", geoPoint.getAccuracy());
        point.put("activeZone", TimeZone.getDefault().getDisplayName());
        point.put("comment", geoPoint.getComment());

        long res = db.insert("waypoints", null, point);
        db.close();
        return res;
    }

    /**
     * Reuses the points mapper; since waypoints has no user or project columns, those fields keep
     * their GeoPoint defaults.
     */
    public List<GeoPoint> getAllWaypoints() {
        logger.dev("INFO", TAG, "Getting all Waypoints from Database.");
        List<GeoPoint> geoPoints = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM waypoints", null);
        if (cursor.moveToFirst()) {
            do {
                GeoPoint geoPoint = getGeoPointFromCursor(cursor);
                geoPoints.add(geoPoint);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        logger.dev("INFO", TAG, "Finished getting all Waypoints (" + geoPoints.size() + " records) from Database.");
        return geoPoints;
    }

    /**
     * The format argument is used as the column name, so only gpx, kml, csv or geojson can be
     * stored, and any other name makes insert return -1. Example: insertExports("kml", 1) adds a
     * row with kml = 1 and the other three columns NULL.
     */
    public long insertExports(String format, int value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues export = new ContentValues();
        export.put(format, value);
        long res = db.insert("exports", null, export);
        db.close();
        return res;
    }

    /**
     * mkdir creates only the final Database directory, not missing parents; NamingTools chooses a
     * base name within that directory, and the extension is appended here.
     */
    private String createDBPath() {
        if (!pathDirInternal.exists()) pathDirInternal.mkdir();
        return pathDirInternal.getPath() + File.separator + NamingTools.generateFileName(DB_NAME_WORK, DB_EXT, pathDirInternal) + DB_EXT;
    }

    /**
     * close() releases this helper's open connection before the file copy starts. The source is
     * always the geoData.db path, whichever constructor built the helper. The result reports
     * whether the target file exists, and an IOException from the copy propagates to the caller.
     */
    public boolean importDatabase() throws IOException {
        logger.dev("INFO", TAG, "Copy/export Database.");
        close();
        File newDB = new File(createDBPath());
        FileTools.copyFile(DB_FILEPATH, newDB);
        return newDB.exists();
    }

    public File getPathDirInternal() {
        return pathDirInternal;
    }

    /**
     * Reports the row count of the points table through getTableSize.
     */
    public long getDataInfo() {
        return getTableSize("points");
    }


}

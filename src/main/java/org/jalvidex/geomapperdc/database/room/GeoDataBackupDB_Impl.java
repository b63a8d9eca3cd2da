/*
 * Builds and manages the SQLite file behind GeoDataBackupDB through Room. createOpenHelper wraps a
 * version-1 delegate that creates the tables on a new file, drops them on a destructive migration,
 * turns on foreign keys at each open, and checks every table's columns, keys and indices against
 * the expected ones. The invalidation tracker watches all nine tables so observers hear of writes.
 * clearAllTables empties every table in one transaction, then checkpoints and vacuums the file.
 * Each DAO getter builds its implementation once and returns that same object for the life of this
 * database.
 */
package org.jalvidex.geomapperdc.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jalvidex.geomapperdc.database.room.dao.CoordinateDao;
import org.jalvidex.geomapperdc.database.room.dao.CoordinateDao_Impl;
import org.jalvidex.geomapperdc.database.room.dao.GeoPointDao;
import org.jalvidex.geomapperdc.database.room.dao.GeoPointDao_GeoDataBackupDB_Impl;
import org.jalvidex.geomapperdc.database.room.dao.ObservationDao;
import org.jalvidex.geomapperdc.database.room.dao.ObservationDao_Impl;
import org.jalvidex.geomapperdc.database.room.dao.ObservationTimesDao;
import org.jalvidex.geomapperdc.database.room.dao.ObservationTimesDao_Impl;
import org.jalvidex.geomapperdc.database.room.dao.ProjectDao;
import org.jalvidex.geomapperdc.database.room.dao.ProjectDao_Impl;
import org.jalvidex.geomapperdc.database.room.dao.TrackDao;
import org.jalvidex.geomapperdc.database.room.dao.TrackDao_Impl;
import org.jalvidex.geomapperdc.database.room.dao.TrackPointDao;
import org.jalvidex.geomapperdc.database.room.dao.TrackPointDao_GeoDataBackupDB_Impl;
import org.jalvidex.geomapperdc.database.room.dao.UserDao;
import org.jalvidex.geomapperdc.database.room.dao.UserDao_Impl;
import org.jalvidex.geomapperdc.database.room.dao.WaypointDao;
import org.jalvidex.geomapperdc.database.room.dao.WaypointDao_GeoDataBackupDB_Impl;

/**
 * Room implementation of GeoDataBackupDB (geoDataBackup.db) with its nine tables. `main` has the
 * same schema as in GeoDataExportDB_Impl. Only waypoints' key to tracks is declared: the entity's
 * key to observations is left out, as a waypoint's obsID holds its session point ID.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GeoDataBackupDB_Impl extends GeoDataBackupDB {
  // Each DAO field starts null and is filled once by its getter. It is volatile so that the
  // getter's unlocked first check sees a fully built object.
  private volatile UserDao _userDao;

  private volatile GeoPointDao _geoPointDao;

  private volatile WaypointDao _waypointDao;

  private volatile TrackDao _trackDao;

  private volatile TrackPointDao _trackPointDao;

  private volatile CoordinateDao _coordinateDao;

  private volatile ProjectDao _projectDao;

  private volatile ObservationDao _observationDao;

  private volatile ObservationTimesDao _observationTimesDao;

  // Called by Room when the database is built. The helper it returns opens the file only when a
  // database is first requested, and the delegate's callbacks run during that open.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1. The two strings after the delegate are the identity
    // hash and the legacy hash. The identity hash must match the value createAllTables stores.
    // Room accepts the legacy hash from files written before room_master_table held one. If the
    // stored hash matches neither, Room stops the open with an error.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // Runs on a brand-new file, and again after dropAllTables during a destructive migration. IF
      // NOT EXISTS keeps a rerun from failing on tables that are already there.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // observation_times has the columns ObservationTimesDao_Impl writes; a NOT NULL column it
        // never fills would make its OR IGNORE inserts skip every row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`userID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `surname` TEXT)");
        // Primitive fields become NOT NULL columns and strings become nullable ones.
        // AUTOINCREMENT, here and in every table, makes SQLite record the highest key in
        // sqlite_sequence, so keys are not reused even after clearAllTables deletes all rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `main` (`mainID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `obsPoint` INTEGER NOT NULL, `subItem` INTEGER NOT NULL, `subItemA` TEXT, `type` TEXT, `comment` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `elevation` REAL NOT NULL, `accuracy` REAL NOT NULL, `time` TEXT, `timeZone` TEXT, `date` TEXT, `user` TEXT, `project` TEXT, `zone` TEXT, `eastingX` INTEGER NOT NULL, `northingY` INTEGER NOT NULL)");
        // The times and durationL are INTEGER columns. duration is a separate nullable TEXT column
        // that SQLite does not derive from durationL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tracks` (`trackID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `startLat` REAL NOT NULL, `startLon` REAL NOT NULL, `startTime` INTEGER NOT NULL, `endLat` REAL NOT NULL, `endLon` REAL NOT NULL, `endTime` INTEGER NOT NULL, `durationL` INTEGER NOT NULL, `duration` TEXT, `length` REAL NOT NULL)");
        // trackID here is a plain column with no declared key, so SQLite neither checks it against
        // tracks nor removes points when a track is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrackPoint` (`trackPointID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trackID` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `elevation` REAL NOT NULL, `speed` REAL NOT NULL, `accuracy` REAL NOT NULL, `time` INTEGER NOT NULL)");
        // The declared key makes a deleted track take its waypoints with it and rejects a waypoint
        // whose trackID names no track. This holds only on connections where onOpen has turned
        // foreign keys on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `waypoints` (`waypointID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `obsID` INTEGER NOT NULL, `trackID` INTEGER NOT NULL, `obsPoint` INTEGER NOT NULL, `subItem` INTEGER NOT NULL, `subItemA` TEXT, `project` TEXT, FOREIGN KEY(`trackID`) REFERENCES `tracks`(`trackID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Each position is stored three ways: as decimal degrees, as degree, minute and second
        // parts, and as zone text with integer northing and easting for each of GK, UTM and MGRS.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `coordinates` (`coordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `obsID` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `elevation` REAL NOT NULL, `latitudeD` INTEGER NOT NULL, `latitudeM` INTEGER NOT NULL, `latitudeS` REAL NOT NULL, `longitudeD` INTEGER NOT NULL, `longitudeM` INTEGER NOT NULL, `longitudeS` REAL NOT NULL, `zoneGK` TEXT, `northingGK` INTEGER NOT NULL, `eastingGK` INTEGER NOT NULL, `zoneUTM` TEXT, `northingUTM` INTEGER NOT NULL, `eastingUTM` INTEGER NOT NULL, `zoneMGRS` TEXT, `northingMGRS` INTEGER NOT NULL, `eastingMGRS` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `projects` (`projectID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectName` TEXT)");
        // mainID, coordID, timeID, userID and projectID are plain INTEGER columns with no declared
        // keys, so SQLite checks none of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `observations` (`observationID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `obsPoint` INTEGER NOT NULL, `subItem` INTEGER NOT NULL, `subItemA` TEXT, `type` TEXT, `comment` TEXT, `mainID` INTEGER NOT NULL, `coordID` INTEGER NOT NULL, `timeID` INTEGER NOT NULL, `userID` INTEGER NOT NULL, `projectID` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `observation_times` (`obsTimesID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `obsID` INTEGER NOT NULL, `fullTime` TEXT, `time` TEXT, `timeZone` TEXT, `date` TEXT, `offsetS` TEXT, `timeInMillis` INTEGER NOT NULL)");
        // Room's bookkeeping table holds one row, with id 42. Room compares its identity_hash with
        // the hashes given to RoomOpenHelper when the file is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here must equal the first hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f1c9a7e52d84b06a9e1c7d25b40f8e3')");
      }

      // Runs only when Room falls back to destructive migration. Every table's rows are lost, and
      // createAllTables runs afterwards to rebuild the tables empty.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `main`");
        _db.execSQL("DROP TABLE IF EXISTS `tracks`");
        _db.execSQL("DROP TABLE IF EXISTS `TrackPoint`");
        _db.execSQL("DROP TABLE IF EXISTS `waypoints`");
        _db.execSQL("DROP TABLE IF EXISTS `coordinates`");
        _db.execSQL("DROP TABLE IF EXISTS `projects`");
        _db.execSQL("DROP TABLE IF EXISTS `observations`");
        _db.execSQL("DROP TABLE IF EXISTS `observation_times`");
        // mCallbacks is null when the builder registered no callbacks, hence the check. Callbacks
        // hear of the wipe only after all nine tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file and only forwards to registered callbacks, which
      // see the tables empty.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first so the RoomDatabase's own queries use this connection, even while the
        // callbacks below run.
        mDatabase = _db;
        // SQLite enforces the waypoints -> tracks key only with this pragma, per connection.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracker's change logging on this connection. Without it, observers of the
        // nine tables would not be told of writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // None of the nine tables is an FTS table, so there are no sync triggers to remove.
        // onPostMigrate is empty for the same reason.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Called after creation or migration. It builds the expected description of each table,
      // reads the actual one from the file, and returns at the first table that differs.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(3);
        // Column takes the name, declared type, NOT NULL flag, position in the primary key (1 for
        // the key column, 0 otherwise), default value and origin. For example, userID is an
        // INTEGER NOT NULL column and comes first in the key.
        _columnsUsers.put("userID", new TableInfo.Column("userID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("surname", new TableInfo.Column("surname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        // TableInfo equality compares name, columns, foreign keys and indices. A failure message
        // names the table and entity class and prints both descriptions, and Room aborts with it.
        if (! _infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "users(org.jalvidex.geomapperdc.model.GeoMapperUser).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // Sized to main's 18 columns. The size sets only the initial capacity and plays no part in
        // the comparison.
        final HashMap<String, TableInfo.Column> _columnsMain = new HashMap<String, TableInfo.Column>(18);
        _columnsMain.put("mainID", new TableInfo.Column("mainID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("obsPoint", new TableInfo.Column("obsPoint", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("subItem", new TableInfo.Column("subItem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("subItemA", new TableInfo.Column("subItemA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Each NOT NULL flag must agree with the CREATE statement. Marking lat nullable in one
        // place but not the other makes validation fail when the file is created or migrated.
        _columnsMain.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("elevation", new TableInfo.Column("elevation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("user", new TableInfo.Column("user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("project", new TableInfo.Column("project", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("zone", new TableInfo.Column("zone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("eastingX", new TableInfo.Column("eastingX", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("northingY", new TableInfo.Column("northingY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMain = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMain = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMain = new TableInfo("main", _columnsMain, _foreignKeysMain, _indicesMain);
        final TableInfo _existingMain = TableInfo.read(_db, "main");
        if (! _infoMain.equals(_existingMain)) {
          return new RoomOpenHelper.ValidationResult(false, "main(org.jalvidex.geomapperdc.model.GeoPoint).\n"
                  + " Expected:\n" + _infoMain + "\n"
                  + " Found:\n" + _existingMain);
        }
        final HashMap<String, TableInfo.Column> _columnsTracks = new HashMap<String, TableInfo.Column>(11);
        _columnsTracks.put("trackID", new TableInfo.Column("trackID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("startLat", new TableInfo.Column("startLat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("startLon", new TableInfo.Column("startLon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // startTime and endTime are checked as INTEGER, unlike main, whose time column is TEXT.
        _columnsTracks.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("endLat", new TableInfo.Column("endLat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("endLon", new TableInfo.Column("endLon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("durationL", new TableInfo.Column("durationL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("length", new TableInfo.Column("length", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTracks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTracks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTracks = new TableInfo("tracks", _columnsTracks, _foreignKeysTracks, _indicesTracks);
        final TableInfo _existingTracks = TableInfo.read(_db, "tracks");
        if (! _infoTracks.equals(_existingTracks)) {
          return new RoomOpenHelper.ValidationResult(false, "tracks(org.jalvidex.geomapperdc.database.room.entity.TrackEntity).\n"
                  + " Expected:\n" + _infoTracks + "\n"
                  + " Found:\n" + _existingTracks);
        }
        final HashMap<String, TableInfo.Column> _columnsTrackPoint = new HashMap<String, TableInfo.Column>(8);
        _columnsTrackPoint.put("trackPointID", new TableInfo.Column("trackPointID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Checked as a NOT NULL integer, with the empty foreign-key set below matching the keyless
        // CREATE statement for TrackPoint.
        _columnsTrackPoint.put("trackID", new TableInfo.Column("trackID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("elevation", new TableInfo.Column("elevation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackPoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackPoint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackPoint = new TableInfo("TrackPoint", _columnsTrackPoint, _foreignKeysTrackPoint, _indicesTrackPoint);
        final TableInfo _existingTrackPoint = TableInfo.read(_db, "TrackPoint");
        if (! _infoTrackPoint.equals(_existingTrackPoint)) {
          return new RoomOpenHelper.ValidationResult(false, "TrackPoint(org.jalvidex.geomapperdc.model.room.TrackPoint).\n"
                  + " Expected:\n" + _infoTrackPoint + "\n"
                  + " Found:\n" + _existingTrackPoint);
        }
        final HashMap<String, TableInfo.Column> _columnsWaypoints = new HashMap<String, TableInfo.Column>(7);
        _columnsWaypoints.put("waypointID", new TableInfo.Column("waypointID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoints.put("obsID", new TableInfo.Column("obsID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoints.put("trackID", new TableInfo.Column("trackID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoints.put("obsPoint", new TableInfo.Column("obsPoint", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoints.put("subItem", new TableInfo.Column("subItem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoints.put("subItemA", new TableInfo.Column("subItemA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoints.put("project", new TableInfo.Column("project", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWaypoints = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey takes the parent table, ON DELETE, ON UPDATE, child columns and parent
        // columns. So this reads as trackID pointing to tracks.trackID, with CASCADE on delete and
        // NO ACTION on update, as in the CREATE statement.
        _foreignKeysWaypoints.add(new TableInfo.ForeignKey("tracks", "CASCADE", "NO ACTION",Arrays.asList("trackID"), Arrays.asList("trackID")));
        final HashSet<TableInfo.Index> _indicesWaypoints = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWaypoints = new TableInfo("waypoints", _columnsWaypoints, _foreignKeysWaypoints, _indicesWaypoints);
        final TableInfo _existingWaypoints = TableInfo.read(_db, "waypoints");
        if (! _infoWaypoints.equals(_existingWaypoints)) {
          return new RoomOpenHelper.ValidationResult(false, "waypoints(org.jalvidex.geomapperdc.database.room.entity.WaypointEntity).\n"
                  + " Expected:\n" + _infoWaypoints + "\n"
                  + " Found:\n" + _existingWaypoints);
        }
        // Sized to the 20 columns of coordinates, the widest table here.
        final HashMap<String, TableInfo.Column> _columnsCoordinates = new HashMap<String, TableInfo.Column>(20);
        _columnsCoordinates.put("coordID", new TableInfo.Column("coordID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("obsID", new TableInfo.Column("obsID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("elevation", new TableInfo.Column("elevation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("latitudeD", new TableInfo.Column("latitudeD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("latitudeM", new TableInfo.Column("latitudeM", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("latitudeS", new TableInfo.Column("latitudeS", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("longitudeD", new TableInfo.Column("longitudeD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("longitudeM", new TableInfo.Column("longitudeM", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("longitudeS", new TableInfo.Column("longitudeS", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("zoneGK", new TableInfo.Column("zoneGK", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("northingGK", new TableInfo.Column("northingGK", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("eastingGK", new TableInfo.Column("eastingGK", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("zoneUTM", new TableInfo.Column("zoneUTM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("northingUTM", new TableInfo.Column("northingUTM", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("eastingUTM", new TableInfo.Column("eastingUTM", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("zoneMGRS", new TableInfo.Column("zoneMGRS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("northingMGRS", new TableInfo.Column("northingMGRS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoordinates.put("eastingMGRS", new TableInfo.Column("eastingMGRS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCoordinates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCoordinates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCoordinates = new TableInfo("coordinates", _columnsCoordinates, _foreignKeysCoordinates, _indicesCoordinates);
        final TableInfo _existingCoordinates = TableInfo.read(_db, "coordinates");
        if (! _infoCoordinates.equals(_existingCoordinates)) {
          return new RoomOpenHelper.ValidationResult(false, "coordinates(org.jalvidex.geomapperdc.database.room.entity.CoordinateEntity).\n"
                  + " Expected:\n" + _infoCoordinates + "\n"
                  + " Found:\n" + _existingCoordinates);
        }
        final HashMap<String, TableInfo.Column> _columnsProjects = new HashMap<String, TableInfo.Column>(2);
        _columnsProjects.put("projectID", new TableInfo.Column("projectID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjects.put("projectName", new TableInfo.Column("projectName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProjects = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProjects = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProjects = new TableInfo("projects", _columnsProjects, _foreignKeysProjects, _indicesProjects);
        final TableInfo _existingProjects = TableInfo.read(_db, "projects");
        if (! _infoProjects.equals(_existingProjects)) {
          return new RoomOpenHelper.ValidationResult(false, "projects(org.jalvidex.geomapperdc.model.GeoMapperProject).\n"
                  + " Expected:\n" + _infoProjects + "\n"
                  + " Found:\n" + _existingProjects);
        }
        final HashMap<String, TableInfo.Column> _columnsObservations = new HashMap<String, TableInfo.Column>(11);
        _columnsObservations.put("observationID", new TableInfo.Column("observationID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservations.put("obsPoint", new TableInfo.Column("obsPoint", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservations.put("subItem", new TableInfo.Column("subItem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservations.put("subItemA", new TableInfo.Column("subItemA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservations.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservations.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The five ID columns are checked only as NOT NULL integers. The foreign-key set below
        // must stay empty to match the CREATE statement.
        _columnsObservations.put("mainID", new TableInfo.Column("mainID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservations.put("coordID", new TableInfo.Column("coordID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservations.put("timeID", new TableInfo.Column("timeID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservations.put("userID", new TableInfo.Column("userID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservations.put("projectID", new TableInfo.Column("projectID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysObservations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesObservations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoObservations = new TableInfo("observations", _columnsObservations, _foreignKeysObservations, _indicesObservations);
        final TableInfo _existingObservations = TableInfo.read(_db, "observations");
        if (! _infoObservations.equals(_existingObservations)) {
          return new RoomOpenHelper.ValidationResult(false, "observations(org.jalvidex.geomapperdc.database.room.entity.ObservationEntity).\n"
                  + " Expected:\n" + _infoObservations + "\n"
                  + " Found:\n" + _existingObservations);
        }
        final HashMap<String, TableInfo.Column> _columnsObservationTimes = new HashMap<String, TableInfo.Column>(8);
        // These eight entries mirror the CREATE statement for observation_times. Adding a NOT NULL
        // column to one without the other fails validation.
        _columnsObservationTimes.put("obsTimesID", new TableInfo.Column("obsTimesID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservationTimes.put("obsID", new TableInfo.Column("obsID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservationTimes.put("fullTime", new TableInfo.Column("fullTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservationTimes.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservationTimes.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservationTimes.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservationTimes.put("offsetS", new TableInfo.Column("offsetS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservationTimes.put("timeInMillis", new TableInfo.Column("timeInMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysObservationTimes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesObservationTimes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoObservationTimes = new TableInfo("observation_times", _columnsObservationTimes, _foreignKeysObservationTimes, _indicesObservationTimes);
        final TableInfo _existingObservationTimes = TableInfo.read(_db, "observation_times");
        if (! _infoObservationTimes.equals(_existingObservationTimes)) {
          return new RoomOpenHelper.ValidationResult(false, "observation_times(org.jalvidex.geomapperdc.database.room.entity.ObservationTimesEntity).\n"
                  + " Expected:\n" + _infoObservationTimes + "\n"
                  + " Found:\n" + _existingObservationTimes);
        }
        // Reached only when all nine tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3f1c9a7e52d84b06a9e1c7d25b40f8e3", "c84e1b2f09a7d35e6f21b0c9d4a83e57");
    // config.name is the database name from the builder. The callback connects the delegate above
    // to the helper's create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the Room configuration, and the helper it makes does not touch the
    // file until a database is first requested.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here is FTS and the database defines no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables named here are tracked, so a new table must be added to this list or
    // observers of it will not be notified.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "users","main","tracks","TrackPoint","waypoints","coordinates","projects","observations","observation_times");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because clearing and vacuuming can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Deferred foreign-key checks are used from API 21 on. Older devices instead turn key checking
    // off for the whole clear.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // Must run before beginTransaction, because SQLite ignores changes to foreign_keys inside
        // a transaction.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `main`");
      // With keys on, deleting tracks removes their waypoints at once through the cascade. The
      // later DELETE on waypoints clears whatever the cascade did not reach, such as on older
      // devices where keys are off here.
      _db.execSQL("DELETE FROM `tracks`");
      _db.execSQL("DELETE FROM `TrackPoint`");
      _db.execSQL("DELETE FROM `waypoints`");
      _db.execSQL("DELETE FROM `coordinates`");
      _db.execSQL("DELETE FROM `projects`");
      _db.execSQL("DELETE FROM `observations`");
      _db.execSQL("DELETE FROM `observation_times`");
      // Marks the deletes for commit. If any statement throws first, endTransaction in finally
      // rolls all nine back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Turns key checking back on for older devices, even when the clear failed.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Copies committed pages from the write-ahead log into the main file. The returned cursor is
      // closed at once since no result is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller already had one open
      // around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Pairs each DAO interface with the converter classes its implementation lists, so Room can
  // check that the builder supplied them. The GeoPoint, Waypoint and TrackPoint entries name the
  // _GeoDataBackupDB_Impl classes, the same ones their getters construct.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GeoPointDao.class, GeoPointDao_GeoDataBackupDB_Impl.getRequiredConverters());
    _typeConvertersMap.put(WaypointDao.class, WaypointDao_GeoDataBackupDB_Impl.getRequiredConverters());
    _typeConvertersMap.put(TrackDao.class, TrackDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TrackPointDao.class, TrackPointDao_GeoDataBackupDB_Impl.getRequiredConverters());
    _typeConvertersMap.put(CoordinateDao.class, CoordinateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProjectDao.class, ProjectDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ObservationDao.class, ObservationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ObservationTimesDao.class, ObservationTimesDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Empty because, at schema version 1, there are no automatic migrations and so no specs to
  // supply.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked locking: the unlocked read serves every call after the first. The second check
  // inside the lock stops two threads from each building a UserDao_Impl. Every getter below
  // repeats this pattern, each locking on this database.
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  // Builds GeoPointDao_GeoDataBackupDB_Impl, the class getRequiredTypeConverters also names for
  // GeoPointDao. Changing one without the other checks converters against a different class.
  @Override
  public GeoPointDao geoPointDao() {
    if (_geoPointDao != null) {
      return _geoPointDao;
    } else {
      synchronized(this) {
        if(_geoPointDao == null) {
          _geoPointDao = new GeoPointDao_GeoDataBackupDB_Impl(this);
        }
        return _geoPointDao;
      }
    }
  }

  // Builds WaypointDao_GeoDataBackupDB_Impl once, with this database, so its statements work on
  // this file's waypoints table and its cascade key.
  @Override
  public WaypointDao waypointDao() {
    if (_waypointDao != null) {
      return _waypointDao;
    } else {
      synchronized(this) {
        if(_waypointDao == null) {
          _waypointDao = new WaypointDao_GeoDataBackupDB_Impl(this);
        }
        return _waypointDao;
      }
    }
  }

  // Returns one TrackDao_Impl for the life of this object. The lock on this is shared with the
  // other getters, so their first calls run one at a time.
  @Override
  public TrackDao trackDao() {
    if (_trackDao != null) {
      return _trackDao;
    } else {
      synchronized(this) {
        if(_trackDao == null) {
          _trackDao = new TrackDao_Impl(this);
        }
        return _trackDao;
      }
    }
  }

  // Like the geo point and waypoint getters, this builds the _GeoDataBackupDB_Impl variant that
  // getRequiredTypeConverters names for TrackPointDao.
  @Override
  public TrackPointDao trackPointDao() {
    if (_trackPointDao != null) {
      return _trackPointDao;
    } else {
      synchronized(this) {
        if(_trackPointDao == null) {
          _trackPointDao = new TrackPointDao_GeoDataBackupDB_Impl(this);
        }
        return _trackPointDao;
      }
    }
  }

  @Override
  public CoordinateDao coordinateDao() {
    if (_coordinateDao != null) {
      return _coordinateDao;
    } else {
      synchronized(this) {
        if(_coordinateDao == null) {
          _coordinateDao = new CoordinateDao_Impl(this);
        }
        return _coordinateDao;
      }
    }
  }

  @Override
  public ProjectDao projectDao() {
    if (_projectDao != null) {
      return _projectDao;
    } else {
      synchronized(this) {
        if(_projectDao == null) {
          _projectDao = new ProjectDao_Impl(this);
        }
        return _projectDao;
      }
    }
  }

  // Returns the one ObservationDao_Impl, created on the first call under the shared lock.
  @Override
  public ObservationDao observationDao() {
    if (_observationDao != null) {
      return _observationDao;
    } else {
      synchronized(this) {
        if(_observationDao == null) {
          _observationDao = new ObservationDao_Impl(this);
        }
        return _observationDao;
      }
    }
  }

  // The last of the nine getters. Each getter pairs with a volatile field above and an entry in
  // getRequiredTypeConverters.
  @Override
  public ObservationTimesDao observationTimesDao() {
    if (_observationTimesDao != null) {
      return _observationTimesDao;
    } else {
      synchronized(this) {
        if(_observationTimesDao == null) {
          _observationTimesDao = new ObservationTimesDao_Impl(this);
        }
        return _observationTimesDao;
      }
    }
  }
}

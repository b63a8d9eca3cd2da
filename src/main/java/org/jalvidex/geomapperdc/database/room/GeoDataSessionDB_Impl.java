/*
 * Builds the SQLite store for a data session, holding observation points, waypoints and track
 * points, and serves one DAO object per table. During initialisation Room calls createOpenHelper
 * and createInvalidationTracker. The open-helper delegate then creates tables on a new file,
 * validates the live schema when Room's open helper asks, and forwards lifecycle events to
 * registered callbacks. All DAOs share this database object. The invalidation tracker watches the
 * three tables so that observers hear of writes. clearAllTables empties all three tables in one
 * transaction and then compacts the file.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jalvidex.geomapperdc.database.room.dao.GeoPointDao;
import org.jalvidex.geomapperdc.database.room.dao.GeoPointDao_GeoDataSessionDB_Impl;
import org.jalvidex.geomapperdc.database.room.dao.TrackPointDao;
import org.jalvidex.geomapperdc.database.room.dao.TrackPointDao_GeoDataSessionDB_Impl;
import org.jalvidex.geomapperdc.database.room.dao.WaypointDao;
import org.jalvidex.geomapperdc.database.room.dao.WaypointDao_GeoDataSessionDB_Impl;

/**
 * Room implementation of GeoDataSessionDB (geoDataSession.db): `main`, `waypoints` and
 * `TrackPoint`. `main` has the same schema as in GeoDataExportDB_Impl. The session database has no
 * parent tables, so waypoints carry no foreign keys here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GeoDataSessionDB_Impl extends GeoDataSessionDB {
  // Built lazily by geoPointDao(). It is volatile so that the unlocked first read in the
  // double-checked lock sees a fully constructed instance.
  private volatile GeoPointDao _geoPointDao;

  // Built lazily by waypointDao(), under the same volatile double-checked pattern.
  private volatile WaypointDao _waypointDao;

  // Built lazily by trackPointDao(), under the same volatile double-checked pattern.
  private volatile TrackPointDao _trackPointDao;

  // Wraps a RoomOpenHelper delegate for schema version 1 in the SQLite open helper made by the
  // configured factory. The delegate supplies table creation, teardown and validation. The two
  // hash strings let Room tell whether an existing file was built from a different schema.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names, types and NOT NULL flags must match _columnsMain in onValidateSchema
        // exactly, or validation fails for this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `main` (`mainID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `obsPoint` INTEGER NOT NULL, `subItem` INTEGER NOT NULL, `subItemA` TEXT, `type` TEXT, `comment` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `elevation` REAL NOT NULL, `accuracy` REAL NOT NULL, `time` TEXT, `timeZone` TEXT, `date` TEXT, `user` TEXT, `project` TEXT, `zone` TEXT, `eastingX` INTEGER NOT NULL, `northingY` INTEGER NOT NULL)");
        // obsID and trackID are plain NOT NULL integers. Deleting a main or TrackPoint row
        // therefore leaves its waypoints in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `waypoints` (`waypointID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `obsID` INTEGER NOT NULL, `trackID` INTEGER NOT NULL, `obsPoint` INTEGER NOT NULL, `subItem` INTEGER NOT NULL, `subItemA` TEXT, `project` TEXT)");
        // time is stored as INTEGER here, whereas main stores its time as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrackPoint` (`trackPointID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trackID` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `elevation` REAL NOT NULL, `speed` REAL NOT NULL, `accuracy` REAL NOT NULL, `time` INTEGER NOT NULL)");
        // This is Room's bookkeeping table. Its single row with id 42 holds the identity hash that
        // later opens compare against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here must equal the first hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7d2e5b8c14f09a63e0b7c5d29a1f4e86')");
      }

      // Runs on destructive migration. It drops the three entity tables and then tells each
      // callback through onDestructiveMigration. room_master_table is not dropped, but
      // createAllTables overwrites its row with INSERT OR REPLACE.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `main`");
        _db.execSQL("DROP TABLE IF EXISTS `waypoints`");
        _db.execSQL("DROP TABLE IF EXISTS `TrackPoint`");
        // The null check covers a database built without any callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once, after the tables exist in a fresh file. It only forwards to the callbacks, in
      // the order they were registered.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Callbacks run last, after mDatabase holds the handle and the invalidation tracker is
      // initialised. A callback's onOpen can therefore already use the DAOs and have its writes
      // observed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before any migration step runs. The DBUtil call drops Room's FTS content-sync
      // triggers.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is rebuilt after migrating, because this schema declares no FTS tables or views.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table and compares it with the one read from the
      // live database, one table at a time. It returns at the first mismatch, so one failure
      // reports only one table. Room turns an invalid result into an exception.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMain = new HashMap<String, TableInfo.Column>(18);
        // The arguments are name, declared type, notNull, primary-key position (1 for the key
        // column, 0 otherwise), default value and origin. For example, mainID gets true and 1
        // because its DDL is PRIMARY KEY ... NOT NULL.
        _columnsMain.put("mainID", new TableInfo.Column("mainID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("obsPoint", new TableInfo.Column("obsPoint", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("subItem", new TableInfo.Column("subItem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("subItemA", new TableInfo.Column("subItemA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMain.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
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
        // These sets are empty, so the live table must also have no foreign keys or indices. An
        // index added by hand makes validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMain = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMain = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMain = new TableInfo("main", _columnsMain, _foreignKeysMain, _indicesMain);
        final TableInfo _existingMain = TableInfo.read(_db, "main");
        // The message names the table and its entity class, then prints the expected and found
        // layouts, so a difference such as changed nullability shows up.
        if (! _infoMain.equals(_existingMain)) {
          return new RoomOpenHelper.ValidationResult(false, "main(org.jalvidex.geomapperdc.model.GeoPoint).\n"
                  + " Expected:\n" + _infoMain + "\n"
                  + " Found:\n" + _existingMain);
        }
        // The waypoints check follows the same pattern, with seven columns.
        final HashMap<String, TableInfo.Column> _columnsWaypoints = new HashMap<String, TableInfo.Column>(7);
        _columnsWaypoints.put("waypointID", new TableInfo.Column("waypointID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoints.put("obsID", new TableInfo.Column("obsID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoints.put("trackID", new TableInfo.Column("trackID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoints.put("obsPoint", new TableInfo.Column("obsPoint", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoints.put("subItem", new TableInfo.Column("subItem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoints.put("subItemA", new TableInfo.Column("subItemA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoints.put("project", new TableInfo.Column("project", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWaypoints = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWaypoints = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWaypoints = new TableInfo("waypoints", _columnsWaypoints, _foreignKeysWaypoints, _indicesWaypoints);
        final TableInfo _existingWaypoints = TableInfo.read(_db, "waypoints");
        if (! _infoWaypoints.equals(_existingWaypoints)) {
          return new RoomOpenHelper.ValidationResult(false, "waypoints(org.jalvidex.geomapperdc.database.room.entity.WaypointEntity).\n"
                  + " Expected:\n" + _infoWaypoints + "\n"
                  + " Found:\n" + _existingWaypoints);
        }
        // The TrackPoint check follows the same pattern, with eight columns.
        final HashMap<String, TableInfo.Column> _columnsTrackPoint = new HashMap<String, TableInfo.Column>(8);
        _columnsTrackPoint.put("trackPointID", new TableInfo.Column("trackPointID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("trackID", new TableInfo.Column("trackID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("elevation", new TableInfo.Column("elevation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // time is INTEGER here, matching the TrackPoint DDL rather than main's TEXT time column.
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
        // Reached only when all three tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7d2e5b8c14f09a63e0b7c5d29a1f4e86", "e9a04c71b3d82f5a6c1e07b94d3f28a5");
    // The helper takes config.name as its file name. A null name, as used for in-memory builders,
    // gives a database with no file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the builder, so the SQLite implementation can be swapped without
    // changing this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the tables whose writes the tracker watches. Both maps are empty because there are no
  // FTS shadow tables and no views. A table left out of this list would never notify observers.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "main","waypoints","TrackPoint");
  }

  // Deletes every row from all three tables inside one transaction, so on failure none of the
  // tables is left partly cleared.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, the checkpoint and VACUUM all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE does not reset the AUTOINCREMENT counters in sqlite_sequence, so new rows keep
      // numbering from before the clear.
      _db.execSQL("DELETE FROM `main`");
      _db.execSQL("DELETE FROM `waypoints`");
      _db.execSQL("DELETE FROM `TrackPoint`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a DELETE throws. Without setTransactionSuccessful, the transaction is
      // rolled back.
      super.endTransaction();
      // A full WAL checkpoint first moves committed pages into the main file so that VACUUM can
      // shrink it. The returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped when the caller held an outer
      // transaction and this one was nested inside it.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation needs, so Room can check
  // them against the converters given to the builder.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(GeoPointDao.class, GeoPointDao_GeoDataSessionDB_Impl.getRequiredConverters());
    _typeConvertersMap.put(WaypointDao.class, WaypointDao_GeoDataSessionDB_Impl.getRequiredConverters());
    _typeConvertersMap.put(TrackPointDao.class, TrackPointDao_GeoDataSessionDB_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared, so the set is always empty.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto-migrations are declared, so any version change depends on migrations or fallback
  // options set on the builder.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Uses double-checked locking. The volatile read serves later calls without locking, and the
  // second null check inside synchronized(this) stops two threads from each building a DAO on
  // first use.
  @Override
  public GeoPointDao geoPointDao() {
    if (_geoPointDao != null) {
      return _geoPointDao;
    } else {
      synchronized(this) {
        if(_geoPointDao == null) {
          _geoPointDao = new GeoPointDao_GeoDataSessionDB_Impl(this);
        }
        return _geoPointDao;
      }
    }
  }

  // Same once-only lazy creation as geoPointDao, locked on this database object.
  @Override
  public WaypointDao waypointDao() {
    if (_waypointDao != null) {
      return _waypointDao;
    } else {
      synchronized(this) {
        if(_waypointDao == null) {
          _waypointDao = new WaypointDao_GeoDataSessionDB_Impl(this);
        }
        return _waypointDao;
      }
    }
  }

  // Same once-only lazy creation as geoPointDao, locked on this database object.
  @Override
  public TrackPointDao trackPointDao() {
    if (_trackPointDao != null) {
      return _trackPointDao;
    } else {
      synchronized(this) {
        if(_trackPointDao == null) {
          _trackPointDao = new TrackPointDao_GeoDataSessionDB_Impl(this);
        }
        return _trackPointDao;
      }
    }
  }
}

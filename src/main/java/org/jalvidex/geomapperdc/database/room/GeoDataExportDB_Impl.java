/*
 * Concrete GeoDataExportDB that Room instantiates. It opens the file through RoomOpenHelper at
 * schema version 1, creates the single table main plus Room's bookkeeping table, and checks on
 * open that the existing main table has the expected columns. The invalidation tracker watches
 * main, so observers learn when its rows change. clearAllTables empties main, checkpoints the
 * write-ahead log and compacts the file. The GeoPointDao is created on first request and cached in
 * a volatile field shared by all later callers.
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
import org.jalvidex.geomapperdc.database.room.dao.GeoPointDao_GeoDataExportDB_Impl;

public final class GeoDataExportDB_Impl extends GeoDataExportDB {
  /**
   * Cached DAO; volatile so that the unlocked read in geoPointDao sees a fully constructed object.
   */
  private volatile GeoPointDao _geoPointDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 1 is the schema version RoomOpenHelper compares with the file's stored version to
    // decide whether to create, migrate or only validate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Primitive entity fields become NOT NULL columns and object fields become nullable TEXT.
        // mainID autoincrements, so an insert that leaves it 0 gets a new id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `main` (`mainID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `obsPoint` INTEGER NOT NULL, `subItem` INTEGER NOT NULL, `subItemA` TEXT, `type` TEXT, `comment` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `elevation` REAL NOT NULL, `accuracy` REAL NOT NULL, `time` TEXT, `timeZone` TEXT, `date` TEXT, `user` TEXT, `project` TEXT, `zone` TEXT, `eastingX` INTEGER NOT NULL, `northingY` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This row stores the same identity hash passed to RoomOpenHelper below; on open, Room
        // compares the two to tell whether the file's schema matches. INSERT OR REPLACE keeps it
        // to a single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '94492c2aeb2af4bc9e0e736243cb38ef')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `main`");
        // Room calls dropAllTables for a destructive migration, so registered callbacks are told
        // after main has been dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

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
        // The database handle and invalidation tracker are set up before the user onOpen callbacks
        // run, so those callbacks can already query the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's FTS sync triggers are dropped before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected columns with their SQL type, NOT NULL flag and primary-key position: mainID is
        // position 1, every other column is 0, and none has a default.
        final HashMap<String, TableInfo.Column> _columnsMain = new HashMap<String, TableInfo.Column>(18);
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
        // The expected table has no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMain = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMain = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMain = new TableInfo("main", _columnsMain, _foreignKeysMain, _indicesMain);
        // TableInfo.read builds the same description from the file's actual schema. Any difference
        // in name, type, nullability or key makes the comparison fail, and the message lists both
        // sides.
        final TableInfo _existingMain = TableInfo.read(_db, "main");
        if (! _infoMain.equals(_existingMain)) {
          return new RoomOpenHelper.ValidationResult(false, "main(org.jalvidex.geomapperdc.model.GeoPoint).\n"
                  + " Expected:\n" + _infoMain + "\n"
                  + " Found:\n" + _existingMain);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "94492c2aeb2af4bc9e0e736243cb38ef", "dea57e0e5803c21017673f1b58081945");
    // The helper is built from Room's configured factory, using the name given to the builder
    // (geoDataExport.db) and the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only main is tracked; there are no FTS shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "main");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the delete and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside Room's transaction so that the invalidation tracker learns main
      // changed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `main`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a FULL checkpoint writes the write-ahead log back into the
      // main file so VACUUM can shrink it. VACUUM is skipped while an outer transaction is open,
      // because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO class to the type converters it needs; Room checks these against the converters
    // registered on the builder.
    _typeConvertersMap.put(GeoPointDao.class, GeoPointDao_GeoDataExportDB_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist for this single-version schema.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public GeoPointDao geoPointDao() {
    // Double-checked creation: the unlocked read serves the common case, and the locked recheck
    // makes sure only one DAO is built per database instance.
    if (_geoPointDao != null) {
      return _geoPointDao;
    } else {
      synchronized(this) {
        if(_geoPointDao == null) {
          _geoPointDao = new GeoPointDao_GeoDataExportDB_Impl(this);
        }
        return _geoPointDao;
      }
    }
  }
}

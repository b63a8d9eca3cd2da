/*
 * Stores and reads TrackPoint rows in a Room database. The constructor prepares an insert, a
 * delete and an update keyed on trackPointID, plus a shared delete of all rows. Each write method
 * runs one of them between beginTransaction and endTransaction and marks success only once it
 * returns, so a throw undoes it. Each read method takes a pooled RoomSQLiteQuery, runs it through
 * DBUtil.query, and closes the cursor and releases the query in finally. Two of them copy rows
 * into new TrackPoint objects by column name, while getTrackPointTableSize reads one count.
 */
package org.jalvidex.geomapperdc.database.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jalvidex.geomapperdc.model.room.TrackPoint;

/**
 * TrackPointDao for GeoDataBackupDB's `TrackPoint` table. Each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackPointDao_GeoDataBackupDB_Impl implements TrackPointDao {
  // The database every statement here is compiled against; all transactions begin and end on it.
  private final RoomDatabase __db;

  // Binds a TrackPoint's eight fields, its parent trackID among them, in the INSERT's column
  // order.
  private final EntityInsertionAdapter<TrackPoint> __insertionAdapterOfTrackPoint;

  // Deletes by key: only the bound trackPointID picks the row.
  private final EntityDeletionOrUpdateAdapter<TrackPoint> __deletionAdapterOfTrackPoint;

  // Overwrites all eight columns of the row whose trackPointID matches, trackID included, so an
  // update can move a point to another track.
  private final EntityDeletionOrUpdateAdapter<TrackPoint> __updateAdapterOfTrackPoint;

  // DELETE with no arguments; each acquire must be paired with a release so the compiled statement
  // can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTrackPoints;

  // Only creates the statement holders; SQL is compiled later, when a method first acquires a
  // statement.
  public TrackPointDao_GeoDataBackupDB_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackPoint = new EntityInsertionAdapter<TrackPoint>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) sends NULL instead of a trackPointID of 0, so SQLite assigns the next rowid.
        // The column order fixes bind indexes 1 to 8.
        return "INSERT OR ABORT INTO `TrackPoint` (`trackPointID`,`trackID`,`lat`,`lon`,`elevation`,`speed`,`accuracy`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final TrackPoint value) {
        // A nonzero trackPointID is kept as given, e.g. 42 is stored as 42 rather than replaced by
        // a generated key.
        stmt.bindLong(1, value.getTrackPointID());
        // The parent track id is written as is; nothing here checks that such a track exists.
        stmt.bindLong(2, value.getTrackID());
        stmt.bindDouble(3, value.getLat());
        stmt.bindDouble(4, value.getLon());
        stmt.bindDouble(5, value.getElevation());
        stmt.bindDouble(6, value.getSpeed());
        // speed and accuracy are stored with bindDouble but read back with getFloat, which narrows
        // them to float precision.
        stmt.bindDouble(7, value.getAccuracy());
        stmt.bindLong(8, value.getTime());
      }
    };
    this.__deletionAdapterOfTrackPoint = new EntityDeletionOrUpdateAdapter<TrackPoint>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `TrackPoint` WHERE `trackPointID` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final TrackPoint value) {
        // The row is chosen by trackPointID alone; the other fields have no effect.
        stmt.bindLong(1, value.getTrackPointID());
      }
    };
    this.__updateAdapterOfTrackPoint = new EntityDeletionOrUpdateAdapter<TrackPoint>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT: a constraint failure throws and undoes this statement's changes.
        return "UPDATE OR ABORT `TrackPoint` SET `trackPointID` = ?,`trackID` = ?,`lat` = ?,`lon` = ?,`elevation` = ?,`speed` = ?,`accuracy` = ?,`time` = ? WHERE `trackPointID` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final TrackPoint value) {
        stmt.bindLong(1, value.getTrackPointID());
        stmt.bindLong(2, value.getTrackID());
        stmt.bindDouble(3, value.getLat());
        stmt.bindDouble(4, value.getLon());
        stmt.bindDouble(5, value.getElevation());
        stmt.bindDouble(6, value.getSpeed());
        stmt.bindDouble(7, value.getAccuracy());
        stmt.bindLong(8, value.getTime());
        // Index 9 repeats trackPointID for WHERE, so an update never changes a row's key.
        stmt.bindLong(9, value.getTrackPointID());
      }
    };
    this.__preparedStmtOfDeleteAllTrackPoints = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TrackPoint";
        return _query;
      }
    };
  }

  @Override
  public Long insertTrackPoint(final TrackPoint trackPoint) {
    // Room throws here if this blocking call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid; the entity's own id field is left unchanged.
      final Long _result = __insertionAdapterOfTrackPoint.insertAndReturnId(trackPoint);
      // Reached only when the insert didn't throw; endTransaction below commits only after this
      // call.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Reports no generated ids; an empty list runs an empty transaction.
  @Override
  public void insertAllTrackPoints(final List<TrackPoint> trackPoints) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole list: a failing row undoes all of them.
      __insertionAdapterOfTrackPoint.insert(trackPoints);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrackPoint(final TrackPoint trackPoint) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The deleted-row count from handle is dropped, so an unknown trackPointID deletes nothing
      // and throws nothing.
      __deletionAdapterOfTrackPoint.handle(trackPoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTrackPoint(final TrackPoint trackPoint) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An unmatched trackPointID updates zero rows without an error.
      __updateAdapterOfTrackPoint.handle(trackPoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllTrackPoints() {
    __db.assertNotSuspendingTransaction();
    // Reuses the cached compiled statement when it is free, else compiles a new one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTrackPoints.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes the points of every track, not just those of one track.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally so the shared statement returns even when the
      // transaction throws.
      __preparedStmtOfDeleteAllTrackPoints.release(_stmt);
    }
  }

  @Override
  public TrackPoint getTrackPoint(final long id) {
    final String _sql = "SELECT * FROM TrackPoint WHERE trackPointID = ?";
    // Pooled query with room for one argument, returned to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false: Room doesn't copy the cursor; null: no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Lookup by name, so a renamed or missing column throws before any row is read.
      final int _cursorIndexOfTrackPointID = CursorUtil.getColumnIndexOrThrow(_cursor, "trackPointID");
      final int _cursorIndexOfTrackID = CursorUtil.getColumnIndexOrThrow(_cursor, "trackID");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final TrackPoint _result;
      // An empty result yields null; only the first row is read.
      if (_cursor.moveToFirst()) {
        _result = new TrackPoint();
        final long _tmpTrackPointID;
        _tmpTrackPointID = _cursor.getLong(_cursorIndexOfTrackPointID);
        _result.setTrackPointID(_tmpTrackPointID);
        final long _tmpTrackID;
        _tmpTrackID = _cursor.getLong(_cursorIndexOfTrackID);
        _result.setTrackID(_tmpTrackID);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _result.setLat(_tmpLat);
        final double _tmpLon;
        _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
        _result.setLon(_tmpLon);
        final double _tmpElevation;
        _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        _result.setElevation(_tmpElevation);
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        _result.setSpeed(_tmpSpeed);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _result.setAccuracy(_tmpAccuracy);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result.setTime(_tmpTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closed before the query is released, even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Points of all tracks come back in one list, sorted by trackPointID only; e.g. stored ids 3, 1,
  // 2 come back as 1, 2, 3.
  @Override
  public List<TrackPoint> getAllTrackPoints() {
    final String _sql = "SELECT * FROM TrackPoint ORDER BY trackPointID ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTrackPointID = CursorUtil.getColumnIndexOrThrow(_cursor, "trackPointID");
      final int _cursorIndexOfTrackID = CursorUtil.getColumnIndexOrThrow(_cursor, "trackID");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // Keys only grow (AUTOINCREMENT), so this order is the insertion order.
      final List<TrackPoint> _result = new ArrayList<TrackPoint>(_cursor.getCount());
      // Each row is visited once, starting from before the first.
      while (_cursor.moveToNext()) {
        final TrackPoint _item;
        _item = new TrackPoint();
        final long _tmpTrackPointID;
        _tmpTrackPointID = _cursor.getLong(_cursorIndexOfTrackPointID);
        _item.setTrackPointID(_tmpTrackPointID);
        final long _tmpTrackID;
        _tmpTrackID = _cursor.getLong(_cursorIndexOfTrackID);
        _item.setTrackID(_tmpTrackID);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final double _tmpLon;
        _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
        _item.setLon(_tmpLon);
        final double _tmpElevation;
        _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        _item.setElevation(_tmpElevation);
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        _result.add(_item);
      }
      // An empty table returns an empty list, not null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // COUNT(*) returns one row with one unnamed column, so the value is read at index 0 rather than
  // by name.
  @Override
  public Long getTrackPointTableSize() {
    final String _sql = "SELECT COUNT(*) FROM TrackPoint";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // For an empty table COUNT(*) still gives a row holding 0, so this branch is taken.
      if (_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every TrackPoint column is a number.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

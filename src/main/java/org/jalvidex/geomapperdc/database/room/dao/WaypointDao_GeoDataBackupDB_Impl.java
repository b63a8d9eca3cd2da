/*
 * Carries out WaypointDao's operations on the `waypoints` table of the RoomDatabase passed to the
 * constructor, with the same SQL and mapping as WaypointDao_GeoDataSessionDB_Impl. The constructor
 * prepares, once per instance, an insert, a delete by ID, an update by ID and a delete-all. Each
 * write method runs its statement inside a transaction that commits only if the statement returns
 * normally. getAllWaypoints compiles a fresh query on each call, turns every cursor row into a new
 * WaypointEntity, and releases the cursor and query in a finally block.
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

import org.jalvidex.geomapperdc.database.room.entity.WaypointEntity;

@SuppressWarnings("unchecked")
public final class WaypointDao_GeoDataBackupDB_Impl implements WaypointDao {
  /**
   * Every statement and query below runs against this database only.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WaypointEntity> __insertionAdapterOfWaypointEntity;

  private final EntityDeletionOrUpdateAdapter<WaypointEntity> __deletionAdapterOfWaypointEntity;

  private final EntityDeletionOrUpdateAdapter<WaypointEntity> __updateAdapterOfWaypointEntity;

  /**
   * Reused by repeated deleteAllWaypoints calls; each acquire is matched by a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllWaypoints;

  public WaypointDao_GeoDataBackupDB_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWaypointEntity = new EntityInsertionAdapter<WaypointEntity>(__db) {
      @Override
      protected String createQuery() {
        // The seven columns map in order to seven parameters. nullif(?, 0) stores a waypointID of
        // 0 as NULL, and OR IGNORE turns a constraint conflict into a skipped row rather than an
        // exception.
        return "INSERT OR IGNORE INTO `waypoints` (`waypointID`,`obsID`,`trackID`,`obsPoint`,`subItem`,`subItemA`,`project`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final WaypointEntity value) {
        stmt.bindLong(1, value.getWaypointID());
        stmt.bindLong(2, value.getObsID());
        stmt.bindLong(3, value.getTrackID());
        // obsPoint and subItem are ints widened to long for binding; getAllWaypoints reads them
        // back with getInt.
        stmt.bindLong(4, value.getObsPoint());
        stmt.bindLong(5, value.getSubItem());
        // subItemA and project are the only nullable columns, so only they need a bindNull branch.
        if (value.getSubItemA() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubItemA());
        }
        if (value.getProject() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProject());
        }
      }
    };
    this.__deletionAdapterOfWaypointEntity = new EntityDeletionOrUpdateAdapter<WaypointEntity>(__db) {
      @Override
      protected String createQuery() {
        // Only waypointID picks the row; the entity's other fields are ignored.
        return "DELETE FROM `waypoints` WHERE `waypointID` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final WaypointEntity value) {
        stmt.bindLong(1, value.getWaypointID());
      }
    };
    this.__updateAdapterOfWaypointEntity = new EntityDeletionOrUpdateAdapter<WaypointEntity>(__db) {
      @Override
      protected String createQuery() {
        // Parameter 8 repeats the ID for the WHERE clause, so a waypoint keeps its key. Under OR
        // ABORT a conflicting update throws.
        return "UPDATE OR ABORT `waypoints` SET `waypointID` = ?,`obsID` = ?,`trackID` = ?,`obsPoint` = ?,`subItem` = ?,`subItemA` = ?,`project` = ? WHERE `waypointID` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final WaypointEntity value) {
        stmt.bindLong(1, value.getWaypointID());
        stmt.bindLong(2, value.getObsID());
        stmt.bindLong(3, value.getTrackID());
        stmt.bindLong(4, value.getObsPoint());
        stmt.bindLong(5, value.getSubItem());
        if (value.getSubItemA() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubItemA());
        }
        if (value.getProject() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProject());
        }
        stmt.bindLong(8, value.getWaypointID());
      }
    };
    this.__preparedStmtOfDeleteAllWaypoints = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM waypoints";
        return _query;
      }
    };
  }

  @Override
  public Long insertWaypoint(final WaypointEntity waypointEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This is the SQLite row ID, or -1 when the insert was ignored.
      final Long _result = __insertionAdapterOfWaypointEntity.insertAndReturnId(waypointEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Rolls back unless setTransactionSuccessful ran, and that happens only after the insert
      // returns normally.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteWaypoint(final WaypointEntity waypointEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count from handle is dropped, so a waypoint that is not stored goes unreported.
      __deletionAdapterOfWaypointEntity.handle(waypointEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateWaypoint(final WaypointEntity waypointEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWaypointEntity.handle(waypointEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllWaypoints() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in the outer finally, so it is returned even
    // if the delete or commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllWaypoints.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllWaypoints.release(_stmt);
    }
  }

  @Override
  public List<WaypointEntity> getAllWaypoints() {
    final String _sql = "SELECT * FROM waypoints";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once per call. A table lacking any of these seven
      // columns throws before any row is mapped.
      final int _cursorIndexOfWaypointID = CursorUtil.getColumnIndexOrThrow(_cursor, "waypointID");
      final int _cursorIndexOfObsID = CursorUtil.getColumnIndexOrThrow(_cursor, "obsID");
      final int _cursorIndexOfTrackID = CursorUtil.getColumnIndexOrThrow(_cursor, "trackID");
      final int _cursorIndexOfObsPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "obsPoint");
      final int _cursorIndexOfSubItem = CursorUtil.getColumnIndexOrThrow(_cursor, "subItem");
      final int _cursorIndexOfSubItemA = CursorUtil.getColumnIndexOrThrow(_cursor, "subItemA");
      final int _cursorIndexOfProject = CursorUtil.getColumnIndexOrThrow(_cursor, "project");
      final List<WaypointEntity> _result = new ArrayList<WaypointEntity>(_cursor.getCount());
      // On an empty table the loop body never runs and an empty list is returned.
      while (_cursor.moveToNext()) {
        final WaypointEntity _item;
        _item = new WaypointEntity();
        final long _tmpWaypointID;
        _tmpWaypointID = _cursor.getLong(_cursorIndexOfWaypointID);
        _item.setWaypointID(_tmpWaypointID);
        final long _tmpObsID;
        _tmpObsID = _cursor.getLong(_cursorIndexOfObsID);
        _item.setObsID(_tmpObsID);
        final long _tmpTrackID;
        _tmpTrackID = _cursor.getLong(_cursorIndexOfTrackID);
        _item.setTrackID(_tmpTrackID);
        final int _tmpObsPoint;
        _tmpObsPoint = _cursor.getInt(_cursorIndexOfObsPoint);
        _item.setObsPoint(_tmpObsPoint);
        final int _tmpSubItem;
        _tmpSubItem = _cursor.getInt(_cursorIndexOfSubItem);
        _item.setSubItem(_tmpSubItem);
        final String _tmpSubItemA;
        if (_cursor.isNull(_cursorIndexOfSubItemA)) {
          _tmpSubItemA = null;
        } else {
          _tmpSubItemA = _cursor.getString(_cursorIndexOfSubItemA);
        }
        _item.setSubItemA(_tmpSubItemA);
        final String _tmpProject;
        if (_cursor.isNull(_cursorIndexOfProject)) {
          _tmpProject = null;
        } else {
          _tmpProject = _cursor.getString(_cursorIndexOfProject);
        }
        _item.setProject(_tmpProject);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on failure alike; the cursor is closed before the query returns to
      // RoomSQLiteQuery's pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps straight to a long, int or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Carries out WaypointDao's operations on the `waypoints` table with SQL and row mapping that
 * match WaypointDao_GeoDataBackupDB_Impl line for line. Each instance acts only on the
 * RoomDatabase it was built with, so writes through it do not touch rows in a different database.
 * Inserts, updates and deletes reuse statement holders created once in the constructor and run
 * inside a transaction that is committed only when the statement returns normally. Reads compile a
 * query on each call and copy every cursor row into a fresh WaypointEntity.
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
public final class WaypointDao_GeoDataSessionDB_Impl implements WaypointDao {
  /**
   * Holds the only database this instance reads from or writes to.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WaypointEntity> __insertionAdapterOfWaypointEntity;

  private final EntityDeletionOrUpdateAdapter<WaypointEntity> __deletionAdapterOfWaypointEntity;

  private final EntityDeletionOrUpdateAdapter<WaypointEntity> __updateAdapterOfWaypointEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllWaypoints;

  public WaypointDao_GeoDataSessionDB_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWaypointEntity = new EntityInsertionAdapter<WaypointEntity>(__db) {
      @Override
      protected String createQuery() {
        // A waypointID of 0 is stored as NULL by nullif, and a row that breaks a constraint is
        // skipped by OR IGNORE rather than raising an error.
        return "INSERT OR IGNORE INTO `waypoints` (`waypointID`,`obsID`,`trackID`,`obsPoint`,`subItem`,`subItemA`,`project`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final WaypointEntity value) {
        // Order must match the column list above: ID, obsID, trackID, obsPoint, subItem, subItemA,
        // project.
        stmt.bindLong(1, value.getWaypointID());
        stmt.bindLong(2, value.getObsID());
        stmt.bindLong(3, value.getTrackID());
        stmt.bindLong(4, value.getObsPoint());
        stmt.bindLong(5, value.getSubItem());
        // A null string must go through bindNull, because binding null as a string throws.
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
        // The match is on the key alone; other entity fields play no part.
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
        // The key is written back to itself through parameter 1 and matched through parameter 8.
        // OR ABORT raises an exception on a conflict, and the surrounding transaction is then not
        // committed.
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
        // This is the same ID as parameter 1, so an entity whose ID matches no row changes nothing
        // and raises no error.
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
    // Fails fast when a suspending Room transaction is active on another thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This is -1 if OR IGNORE dropped the row, otherwise the new row ID.
      final Long _result = __insertionAdapterOfWaypointEntity.insertAndReturnId(waypointEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteWaypoint(final WaypointEntity waypointEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The deleted-row count is ignored.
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
      // The updated-row count is ignored, so a missing row is not reported.
      __updateAdapterOfWaypointEntity.handle(waypointEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllWaypoints() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is returned in the outer finally whether or not the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllWaypoints.acquire();
    try {
      __db.beginTransaction();
      try {
        // Deletes every waypoint row; the affected count is discarded.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllWaypoints.release(_stmt);
    }
  }

  /**
   * Returns all stored waypoints in SQLite's row order, or an empty list for an empty table.
   */
  @Override
  public List<WaypointEntity> getAllWaypoints() {
    final String _sql = "SELECT * FROM waypoints";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once per call; a missing column throws before
      // mapping begins.
      final int _cursorIndexOfWaypointID = CursorUtil.getColumnIndexOrThrow(_cursor, "waypointID");
      final int _cursorIndexOfObsID = CursorUtil.getColumnIndexOrThrow(_cursor, "obsID");
      final int _cursorIndexOfTrackID = CursorUtil.getColumnIndexOrThrow(_cursor, "trackID");
      final int _cursorIndexOfObsPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "obsPoint");
      final int _cursorIndexOfSubItem = CursorUtil.getColumnIndexOrThrow(_cursor, "subItem");
      final int _cursorIndexOfSubItemA = CursorUtil.getColumnIndexOrThrow(_cursor, "subItemA");
      final int _cursorIndexOfProject = CursorUtil.getColumnIndexOrThrow(_cursor, "project");
      // Sized from the cursor's row count so the list does not regrow while rows are added.
      final List<WaypointEntity> _result = new ArrayList<WaypointEntity>(_cursor.getCount());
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
        // obsPoint and subItem are read as int to match the setters, although they were bound with
        // bindLong.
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
      // The cursor is closed first, then the query is handed back to RoomSQLiteQuery's pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because no column needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

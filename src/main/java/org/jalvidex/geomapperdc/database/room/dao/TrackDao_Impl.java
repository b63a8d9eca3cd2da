/*
 * Gives Room-backed storage for the summary fields of Track objects, one row per Track. The
 * constructor builds four reusable statements on the RoomDatabase it receives: an insert, a delete
 * by trackID, an update by trackID and a delete of every row. Each write method runs one of them
 * between beginTransaction and endTransaction, marking success only after the statement returns,
 * so a thrown exception rolls that write back. The two read methods take a pooled query, copy each
 * cursor row into a new Track through its setters, and close the cursor and release the query in
 * finally.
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

import org.jalvidex.geomapperdc.model.Track;

/**
 * TrackDao for the backup database's `tracks` table. Only a Track's summary fields are stored;
 * tracks read back come from new Track(), so their point and waypoint lists are empty.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDao_Impl implements TrackDao {
  // The one database that every statement here is compiled against and every transaction runs on;
  // it is supplied by the caller and never replaced.
  private final RoomDatabase __db;

  // Binds a Track's eleven stored fields in the column order of its INSERT; the compiled statement
  // is kept and reused across calls.
  private final EntityInsertionAdapter<Track> __insertionAdapterOfTrack;

  // Deletes by key: only the bound trackID decides which row goes.
  private final EntityDeletionOrUpdateAdapter<Track> __deletionAdapterOfTrack;

  // Writes all eleven columns of the row whose trackID equals the Track's, so every stored field
  // takes the object's current value.
  private final EntityDeletionOrUpdateAdapter<Track> __updateAdapterOfTrack;

  // DELETE with no arguments; it is compiled on first acquire and must be released after each use
  // so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTracks;

  // Only builds the statement holders; no SQL is compiled or run until a DAO method acquires a
  // statement.
  public TrackDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Room calls bind once per Track on the statement built from createQuery, so each bind index
    // must match the position in that column list.
    this.__insertionAdapterOfTrack = new EntityInsertionAdapter<Track>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) sends NULL instead of a trackID of 0, so SQLite assigns the next rowid.
        // The column order fixes bind indexes 1 to 11.
        return "INSERT OR ABORT INTO `tracks` (`trackID`,`name`,`startLat`,`startLon`,`startTime`,`endLat`,`endLon`,`endTime`,`durationL`,`duration`,`length`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final Track value) {
        // A nonzero trackID is written as given, e.g. 7 is stored as 7 rather than replaced by a
        // generated key.
        stmt.bindLong(1, value.getTrackID());
        // name and duration are the two nullable text columns, so each gets bindNull when absent;
        // the numeric getters are bound with no null check.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindDouble(3, value.getStartLat());
        stmt.bindDouble(4, value.getStartLon());
        stmt.bindLong(5, value.getStartTime());
        stmt.bindDouble(6, value.getEndLat());
        stmt.bindDouble(7, value.getEndLon());
        stmt.bindLong(8, value.getEndTime());
        // durationL and duration are stored exactly as the Track holds them; nothing here derives
        // either one from startTime and endTime.
        stmt.bindLong(9, value.getDurationL());
        if (value.getDuration() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDuration());
        }
        stmt.bindDouble(11, value.getLength());
      }
    };
    this.__deletionAdapterOfTrack = new EntityDeletionOrUpdateAdapter<Track>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `tracks` WHERE `trackID` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final Track value) {
        // The row is chosen by trackID alone; the other fields have no effect.
        stmt.bindLong(1, value.getTrackID());
      }
    };
    // Every column is taken from the Track, so a field never set on the object overwrites the
    // stored value rather than keeping it.
    this.__updateAdapterOfTrack = new EntityDeletionOrUpdateAdapter<Track>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT: a constraint failure throws and undoes this statement's changes.
        return "UPDATE OR ABORT `tracks` SET `trackID` = ?,`name` = ?,`startLat` = ?,`startLon` = ?,`startTime` = ?,`endLat` = ?,`endLon` = ?,`endTime` = ?,`durationL` = ?,`duration` = ?,`length` = ? WHERE `trackID` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final Track value) {
        stmt.bindLong(1, value.getTrackID());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindDouble(3, value.getStartLat());
        stmt.bindDouble(4, value.getStartLon());
        stmt.bindLong(5, value.getStartTime());
        stmt.bindDouble(6, value.getEndLat());
        stmt.bindDouble(7, value.getEndLon());
        stmt.bindLong(8, value.getEndTime());
        stmt.bindLong(9, value.getDurationL());
        if (value.getDuration() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDuration());
        }
        stmt.bindDouble(11, value.getLength());
        // Index 12 repeats trackID for WHERE, so an update never changes a row's key.
        stmt.bindLong(12, value.getTrackID());
      }
    };
    // The query has no placeholders, so nothing is bound before it runs.
    this.__preparedStmtOfDeleteAllTracks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tracks";
        return _query;
      }
    };
  }

  @Override
  public Long insertTrack(final Track track) {
    // Room throws here if this blocking call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid; the entity's own id field is left unchanged.
      final Long _result = __insertionAdapterOfTrack.insertAndReturnId(track);
      // Reached only when the insert didn't throw; without it endTransaction would roll the new
      // row back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path, committing if the transaction was marked successful and rolling back
      // otherwise.
      __db.endTransaction();
    }
  }

  // Returns no ids, so the keys generated for a batch aren't reported; an empty list runs an empty
  // transaction.
  @Override
  public void insertAllTracks(final List<Track> tracks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole list: a failing row undoes all of them.
      __insertionAdapterOfTrack.insert(tracks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrack(final Track track) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is dropped, so a Track whose trackID
      // matches no row deletes nothing and raises no error.
      __deletionAdapterOfTrack.handle(track);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTrack(final Track track) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an unmatched trackID changes zero rows and throws nothing.
      __updateAdapterOfTrack.handle(track);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllTracks() {
    __db.assertNotSuspendingTransaction();
    // Hands back the cached compiled statement if no other caller holds it, else compiles a fresh
    // one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTracks.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every row at once; the count of deleted rows is discarded.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally so the shared statement returns even when the
      // transaction throws.
      __preparedStmtOfDeleteAllTracks.release(_stmt);
    }
  }

  @Override
  public Track getTrack(final long id) {
    final String _sql = "SELECT * FROM tracks WHERE trackID = ?";
    // A pooled query sized for one argument; it is returned to the pool in finally and must not be
    // used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false tells Room not to copy the cursor into memory, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name rather than by SELECT * position, so a column missing from the
      // table throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfTrackID = CursorUtil.getColumnIndexOrThrow(_cursor, "trackID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStartLat = CursorUtil.getColumnIndexOrThrow(_cursor, "startLat");
      final int _cursorIndexOfStartLon = CursorUtil.getColumnIndexOrThrow(_cursor, "startLon");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndLat = CursorUtil.getColumnIndexOrThrow(_cursor, "endLat");
      final int _cursorIndexOfEndLon = CursorUtil.getColumnIndexOrThrow(_cursor, "endLon");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfDurationL = CursorUtil.getColumnIndexOrThrow(_cursor, "durationL");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final Track _result;
      // False for an empty result, so an unknown id yields null; only the first matching row is
      // read.
      if (_cursor.moveToFirst()) {
        _result = new Track();
        final long _tmpTrackID;
        _tmpTrackID = _cursor.getLong(_cursorIndexOfTrackID);
        _result.setTrackID(_tmpTrackID);
        final String _tmpName;
        // This check turns SQL NULL in a text column into Java null instead of relying on what
        // getString returns.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final double _tmpStartLat;
        _tmpStartLat = _cursor.getDouble(_cursorIndexOfStartLat);
        _result.setStartLat(_tmpStartLat);
        final double _tmpStartLon;
        _tmpStartLon = _cursor.getDouble(_cursorIndexOfStartLon);
        _result.setStartLon(_tmpStartLon);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final double _tmpEndLat;
        _tmpEndLat = _cursor.getDouble(_cursorIndexOfEndLat);
        _result.setEndLat(_tmpEndLat);
        final double _tmpEndLon;
        _tmpEndLon = _cursor.getDouble(_cursorIndexOfEndLon);
        _result.setEndLon(_tmpEndLon);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _result.setEndTime(_tmpEndTime);
        final long _tmpDurationL;
        _tmpDurationL = _cursor.getLong(_cursorIndexOfDurationL);
        _result.setDurationL(_tmpDurationL);
        final String _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        }
        _result.setDuration(_tmpDuration);
        final double _tmpLength;
        _tmpLength = _cursor.getDouble(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closed before the query is released, and on every path, including a throw from a getter
      // above.
      _cursor.close();
      _statement.release();
    }
  }

  // No ORDER BY, so the row order is whatever SQLite returns; callers that need an order must
  // sort.
  @Override
  public List<Track> getAllTracks() {
    final String _sql = "SELECT * FROM tracks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTrackID = CursorUtil.getColumnIndexOrThrow(_cursor, "trackID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStartLat = CursorUtil.getColumnIndexOrThrow(_cursor, "startLat");
      final int _cursorIndexOfStartLon = CursorUtil.getColumnIndexOrThrow(_cursor, "startLon");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndLat = CursorUtil.getColumnIndexOrThrow(_cursor, "endLat");
      final int _cursorIndexOfEndLon = CursorUtil.getColumnIndexOrThrow(_cursor, "endLon");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfDurationL = CursorUtil.getColumnIndexOrThrow(_cursor, "durationL");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      // Presized from the row count; an empty table gives an empty list, never null.
      final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
      // Starts before the first row, so each row is visited exactly once.
      while (_cursor.moveToNext()) {
        final Track _item;
        _item = new Track();
        final long _tmpTrackID;
        _tmpTrackID = _cursor.getLong(_cursorIndexOfTrackID);
        _item.setTrackID(_tmpTrackID);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final double _tmpStartLat;
        _tmpStartLat = _cursor.getDouble(_cursorIndexOfStartLat);
        _item.setStartLat(_tmpStartLat);
        final double _tmpStartLon;
        _tmpStartLon = _cursor.getDouble(_cursorIndexOfStartLon);
        _item.setStartLon(_tmpStartLon);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final double _tmpEndLat;
        _tmpEndLat = _cursor.getDouble(_cursorIndexOfEndLat);
        _item.setEndLat(_tmpEndLat);
        final double _tmpEndLon;
        _tmpEndLon = _cursor.getDouble(_cursorIndexOfEndLon);
        _item.setEndLon(_tmpEndLon);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final long _tmpDurationL;
        _tmpDurationL = _cursor.getLong(_cursorIndexOfDurationL);
        _item.setDurationL(_tmpDurationL);
        final String _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        }
        _item.setDuration(_tmpDuration);
        final double _tmpLength;
        _tmpLength = _cursor.getDouble(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every Track column is a number or a string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

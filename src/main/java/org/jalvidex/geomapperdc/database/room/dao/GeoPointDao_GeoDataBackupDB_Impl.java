/*
 * Maps GeoPoint objects to and from rows of the SQLite table `main` through Room's statement
 * adapters and pooled queries. The constructor prepares four reusable write statements: insert,
 * delete by mainID, update by mainID, and delete every row. All four share the one RoomDatabase
 * the constructor is given. Each write method opens a transaction, executes its statement (once
 * per point when given a list), marks the transaction successful and ends it, so an exception
 * leaves nothing written. Each read method binds its arguments into a pooled RoomSQLiteQuery,
 * walks the cursor and copies every column by name into a fresh GeoPoint through its setters. All
 * reads except the row count run inside a transaction, and every cursor and query holder is closed
 * and released in finally blocks before the method returns.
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

import org.jalvidex.geomapperdc.model.GeoPoint;

/**
 * GeoPointDao for GeoDataBackupDB's `main` table. Location, latLng, speed and timeInMillis have no
 * column, so points read back leave them unset (getLatLng rebuilds latLng from lat and lon).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GeoPointDao_GeoDataBackupDB_Impl implements GeoPointDao {
  // The database every statement and query here runs against; the adapters below are built with
  // this same instance, so the statements they hold and the transactions this class opens all act
  // on one database.
  private final RoomDatabase __db;

  // Holds the INSERT for `main` and binds one GeoPoint into it; both insertGeoPoint and
  // insertAllGeoPoints go through it, so its column list and bind order decide what every insert
  // writes.
  private final EntityInsertionAdapter<GeoPoint> __insertionAdapterOfGeoPoint;

  // Deletes the row whose mainID equals the given point's mainID; deleteGeoPoint is its only user
  // here.
  private final EntityDeletionOrUpdateAdapter<GeoPoint> __deletionAdapterOfGeoPoint;

  // Rewrites all eighteen columns of the row matching the point's mainID; a partial change still
  // sends every field, so a null String in the point overwrites whatever text was stored.
  private final EntityDeletionOrUpdateAdapter<GeoPoint> __updateAdapterOfGeoPoint;

  // An argument-free DELETE that deleteAllGeoPoints acquires and releases around each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllGeoPoints;

  // Only builds the statement holders; each SQL string is compiled when its statement is first
  // acquired, so an error in one of them shows up at the first call that uses it rather than here.
  public GeoPointDao_GeoDataBackupDB_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the SQL and bind fills it for one point; when a list is inserted, bind
    // runs again for each element on the same compiled statement.
    this.__insertionAdapterOfGeoPoint = new EntityInsertionAdapter<GeoPoint>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) sends NULL instead of a mainID of 0, so SQLite assigns the next rowid.
        // The column order fixes bind indexes 1 to 18.
        return "INSERT OR ABORT INTO `main` (`mainID`,`obsPoint`,`subItem`,`subItemA`,`type`,`comment`,`lat`,`lon`,`elevation`,`accuracy`,`time`,`timeZone`,`date`,`user`,`project`,`zone`,`eastingX`,`northingY`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Indexes must follow the column list in createQuery one for one; each nullable String is
      // tested first because bindString on an Android statement rejects null, so NULL has to go
      // through bindNull.
      @Override
      protected void bind(final SupportSQLiteStatement stmt, final GeoPoint value) {
        // mainID is bound as given: with the nullif wrapper a 0 becomes NULL, while any other
        // value, such as 42, is written as 42. obsPoint and subItem are bound with bindLong and
        // read back with getInt in every loading method.
        stmt.bindLong(1, value.getMainID());
        stmt.bindLong(2, value.getObsPoint());
        stmt.bindLong(3, value.getSubItem());
        // Same pattern for every text field: a null field becomes SQL NULL and the loaders turn
        // NULL back into null, so a null String survives the round trip instead of turning into
        // text.
        if (value.getSubItemA() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubItemA());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getComment() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getComment());
        }
        // lat, lon, elevation and accuracy fill indexes 7 to 10 in that order; since all four are
        // doubles, a swap here would compile and quietly store one value in another's column.
        stmt.bindDouble(7, value.getLat());
        stmt.bindDouble(8, value.getLon());
        stmt.bindDouble(9, value.getElevation());
        stmt.bindDouble(10, value.getAccuracy());
        // time, timeZone and date are stored as the text the getters return; nothing is parsed or
        // formatted here, so their stored format is whatever the GeoPoint holds.
        if (value.getTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTime());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTimeZone());
        }
        if (value.getDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDate());
        }
        if (value.getUser() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUser());
        }
        if (value.getProject() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getProject());
        }
        if (value.getZone() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getZone());
        }
        // eastingX and northingY close the list at 17 and 18 as integers; the SQL has eighteen
        // placeholders, so a new column needs both the column list and this bind sequence
        // extended.
        stmt.bindLong(17, value.getEastingX());
        stmt.bindLong(18, value.getNorthingY());
      }
    };
    // handle runs this for one point and binds only its key.
    this.__deletionAdapterOfGeoPoint = new EntityDeletionOrUpdateAdapter<GeoPoint>(__db) {
      @Override
      protected String createQuery() {
        // A point whose mainID matches no row, for example one still holding 0 when no row has
        // mainID 0, deletes nothing and raises no error.
        return "DELETE FROM `main` WHERE `mainID` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final GeoPoint value) {
        // The row is chosen by mainID alone; the other fields have no effect.
        stmt.bindLong(1, value.getMainID());
      }
    };
    // Binds the whole point, then its key a second time for the WHERE clause.
    this.__updateAdapterOfGeoPoint = new EntityDeletionOrUpdateAdapter<GeoPoint>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement; when no row has the
        // given mainID, SQLite changes zero rows and raises no error.
        return "UPDATE OR ABORT `main` SET `mainID` = ?,`obsPoint` = ?,`subItem` = ?,`subItemA` = ?,`type` = ?,`comment` = ?,`lat` = ?,`lon` = ?,`elevation` = ?,`accuracy` = ?,`time` = ?,`timeZone` = ?,`date` = ?,`user` = ?,`project` = ?,`zone` = ?,`eastingX` = ?,`northingY` = ? WHERE `mainID` = ?";
      }

      // Indexes 1 to 18 mirror the insert adapter's bind; a column added or reordered has to
      // change in both bind bodies and in both SQL strings, or updates and inserts will put values
      // in different columns.
      @Override
      protected void bind(final SupportSQLiteStatement stmt, final GeoPoint value) {
        stmt.bindLong(1, value.getMainID());
        stmt.bindLong(2, value.getObsPoint());
        stmt.bindLong(3, value.getSubItem());
        if (value.getSubItemA() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubItemA());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getComment() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getComment());
        }
        stmt.bindDouble(7, value.getLat());
        stmt.bindDouble(8, value.getLon());
        stmt.bindDouble(9, value.getElevation());
        stmt.bindDouble(10, value.getAccuracy());
        if (value.getTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTime());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTimeZone());
        }
        if (value.getDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDate());
        }
        if (value.getUser() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUser());
        }
        if (value.getProject() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getProject());
        }
        if (value.getZone() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getZone());
        }
        stmt.bindLong(17, value.getEastingX());
        stmt.bindLong(18, value.getNorthingY());
        // Index 19 repeats mainID for WHERE, so an update never changes a row's key.
        stmt.bindLong(19, value.getMainID());
      }
    };
    // Shared across deleteAllGeoPoints calls; it has nothing to bind.
    this.__preparedStmtOfDeleteAllGeoPoints = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so rows of every project are removed together.
        final String _query = "DELETE FROM main";
        return _query;
      }
    };
  }

  // Inserts one point in its own transaction and returns the rowid SQLite reports for the new row,
  // boxed as Long.
  @Override
  public Long insertGeoPoint(final GeoPoint geoPoint) {
    // Room's check that throws if this blocking call is made from inside a suspending (coroutine)
    // transaction, keeping the two styles from being mixed.
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, end: if insertAndReturnId throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the insert back. If the caller already holds a transaction,
    // this one nests in it and a failure here fails the outer one as well.
    __db.beginTransaction();
    try {
      // Returns the new rowid; the entity's own id field is left unchanged.
      final Long _result = __insertionAdapterOfGeoPoint.insertAndReturnId(geoPoint);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Commits if success was marked and rolls back otherwise; being in finally, it runs on both
      // paths, so the transaction is not left open.
      __db.endTransaction();
    }
  }

  // Inserts the list in order inside one transaction. An empty list opens and commits an empty
  // transaction, and unlike insertGeoPoint no rowids come back, so callers get no new keys.
  @Override
  public void insertAllGeoPoints(final List<GeoPoint> geoPoints) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole list: a failing row undoes all of them.
      __insertionAdapterOfGeoPoint.insert(geoPoints);
      // Reached only after every element was inserted.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the stored row that has this point's mainID; only the key is bound, and the object
  // itself is left as it was.
  @Override
  public void deleteGeoPoint(final GeoPoint geoPoint) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, but the count is dropped here, so a caller
      // cannot tell whether a row existed.
      __deletionAdapterOfGeoPoint.handle(geoPoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the row that has this point's mainID with every field of the point, in one
  // transaction.
  @Override
  public void updateGeoPoint(final GeoPoint geoPoint) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is discarded; an update for a mainID that is not stored
      // finishes quietly with zero rows changed.
      __updateAdapterOfGeoPoint.handle(geoPoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties `main` in one transaction.
  @Override
  public void deleteAllGeoPoints() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released after it ends, hence
    // two nested try blocks: the inner one ends the transaction, the outer one returns the
    // statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllGeoPoints.acquire();
    try {
      __db.beginTransaction();
      try {
        // Runs the DELETE; the call returns the number of rows removed, which is not used.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally so the shared statement returns even when the
      // transaction throws.
      __preparedStmtOfDeleteAllGeoPoints.release(_stmt);
    }
  }

  // Loads every row of `main` into a new list, in whatever order SQLite yields them since there is
  // no ORDER BY; an empty table gives an empty list, not null.
  @Override
  public List<GeoPoint> getAllGeoPoints() {
    final String _sql = "SELECT * FROM main";
    // Takes a query holder from Room's shared pool with zero argument slots; it must go back once
    // the cursor is done, which the inner finally does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The whole read happens inside this transaction, which is marked successful only after the
    // loop and ended in the outer finally.
    __db.beginTransaction();
    try {
      // false: the cursor is used directly rather than copied into memory first; null: no
      // cancellation signal, so the query cannot be cancelled from outside.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Columns are found by name, so the order SELECT * returns them in does not matter; a
        // column missing from `main`, for example after a rename, makes getColumnIndexOrThrow
        // throw before any row is read.
        final int _cursorIndexOfMainID = CursorUtil.getColumnIndexOrThrow(_cursor, "mainID");
        final int _cursorIndexOfObsPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "obsPoint");
        final int _cursorIndexOfSubItem = CursorUtil.getColumnIndexOrThrow(_cursor, "subItem");
        final int _cursorIndexOfSubItemA = CursorUtil.getColumnIndexOrThrow(_cursor, "subItemA");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
        final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
        final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
        final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
        final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
        final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
        final int _cursorIndexOfProject = CursorUtil.getColumnIndexOrThrow(_cursor, "project");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfEastingX = CursorUtil.getColumnIndexOrThrow(_cursor, "eastingX");
        final int _cursorIndexOfNorthingY = CursorUtil.getColumnIndexOrThrow(_cursor, "northingY");
        // Sized to the row count up front, so 500 rows fill the list without it having to grow.
        final List<GeoPoint> _result = new ArrayList<GeoPoint>(_cursor.getCount());
        // The cursor starts before the first row, so the first moveToNext lands on row one and the
        // loop stops after the last row.
        while (_cursor.moveToNext()) {
          final GeoPoint _item;
          // Each row gets a new GeoPoint from the no-argument constructor; only the eighteen
          // column fields are set, and the rest keep the constructor's values.
          _item = new GeoPoint();
          final long _tmpMainID;
          // Numeric columns are read without a null check and passed straight to the primitive
          // setters.
          _tmpMainID = _cursor.getLong(_cursorIndexOfMainID);
          _item.setMainID(_tmpMainID);
          final int _tmpObsPoint;
          _tmpObsPoint = _cursor.getInt(_cursorIndexOfObsPoint);
          _item.setObsPoint(_tmpObsPoint);
          final int _tmpSubItem;
          _tmpSubItem = _cursor.getInt(_cursorIndexOfSubItem);
          _item.setSubItem(_tmpSubItem);
          final String _tmpSubItemA;
          // Text columns check isNull first so that a stored NULL reaches the setter as null.
          if (_cursor.isNull(_cursorIndexOfSubItemA)) {
            _tmpSubItemA = null;
          } else {
            _tmpSubItemA = _cursor.getString(_cursorIndexOfSubItemA);
          }
          _item.setSubItemA(_tmpSubItemA);
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          _item.setType(_tmpType);
          final String _tmpComment;
          if (_cursor.isNull(_cursorIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
          }
          _item.setComment(_tmpComment);
          final double _tmpLat;
          // Coordinates come back as the doubles stored by bind, so a point saved with lat 47.5
          // reads back as 47.5.
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
          _item.setLat(_tmpLat);
          final double _tmpLon;
          _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
          _item.setLon(_tmpLon);
          final double _tmpElevation;
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
          _item.setElevation(_tmpElevation);
          final double _tmpAccuracy;
          _tmpAccuracy = _cursor.getDouble(_cursorIndexOfAccuracy);
          _item.setAccuracy(_tmpAccuracy);
          final String _tmpTime;
          if (_cursor.isNull(_cursorIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
          }
          _item.setTime(_tmpTime);
          final String _tmpTimeZone;
          if (_cursor.isNull(_cursorIndexOfTimeZone)) {
            _tmpTimeZone = null;
          } else {
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
          }
          _item.setTimeZone(_tmpTimeZone);
          final String _tmpDate;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
          }
          _item.setDate(_tmpDate);
          final String _tmpUser;
          if (_cursor.isNull(_cursorIndexOfUser)) {
            _tmpUser = null;
          } else {
            _tmpUser = _cursor.getString(_cursorIndexOfUser);
          }
          _item.setUser(_tmpUser);
          final String _tmpProject;
          if (_cursor.isNull(_cursorIndexOfProject)) {
            _tmpProject = null;
          } else {
            _tmpProject = _cursor.getString(_cursorIndexOfProject);
          }
          _item.setProject(_tmpProject);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          _item.setZone(_tmpZone);
          final long _tmpEastingX;
          // eastingX and northingY are read with getLong, matching bindLong on the write side.
          _tmpEastingX = _cursor.getLong(_cursorIndexOfEastingX);
          _item.setEastingX(_tmpEastingX);
          final long _tmpNorthingY;
          _tmpNorthingY = _cursor.getLong(_cursorIndexOfNorthingY);
          _item.setNorthingY(_tmpNorthingY);
          _result.add(_item);
        }
        // Marked successful only after every row was mapped; an exception in the loop skips this,
        // and the outer finally then ends the transaction without success.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the query holder returned to the pool here, before the outer
        // finally ends the transaction, whether or not mapping threw.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Looks up one point by mainID and returns null when no row has that id.
  @Override
  public GeoPoint getGeoPoint(final long id) {
    final String _sql = "SELECT * FROM main WHERE mainID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id goes to the single placeholder; the holder was acquired with one argument slot to
    // match.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfMainID = CursorUtil.getColumnIndexOrThrow(_cursor, "mainID");
        final int _cursorIndexOfObsPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "obsPoint");
        final int _cursorIndexOfSubItem = CursorUtil.getColumnIndexOrThrow(_cursor, "subItem");
        final int _cursorIndexOfSubItemA = CursorUtil.getColumnIndexOrThrow(_cursor, "subItemA");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
        final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
        final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
        final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
        final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
        final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
        final int _cursorIndexOfProject = CursorUtil.getColumnIndexOrThrow(_cursor, "project");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfEastingX = CursorUtil.getColumnIndexOrThrow(_cursor, "eastingX");
        final int _cursorIndexOfNorthingY = CursorUtil.getColumnIndexOrThrow(_cursor, "northingY");
        final GeoPoint _result;
        // moveToFirst is false for an empty result, which leads to the null branch; if several
        // rows matched, only the first would be read.
        if (_cursor.moveToFirst()) {
          _result = new GeoPoint();
          final long _tmpMainID;
          _tmpMainID = _cursor.getLong(_cursorIndexOfMainID);
          _result.setMainID(_tmpMainID);
          final int _tmpObsPoint;
          _tmpObsPoint = _cursor.getInt(_cursorIndexOfObsPoint);
          _result.setObsPoint(_tmpObsPoint);
          final int _tmpSubItem;
          _tmpSubItem = _cursor.getInt(_cursorIndexOfSubItem);
          _result.setSubItem(_tmpSubItem);
          final String _tmpSubItemA;
          if (_cursor.isNull(_cursorIndexOfSubItemA)) {
            _tmpSubItemA = null;
          } else {
            _tmpSubItemA = _cursor.getString(_cursorIndexOfSubItemA);
          }
          _result.setSubItemA(_tmpSubItemA);
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          _result.setType(_tmpType);
          final String _tmpComment;
          if (_cursor.isNull(_cursorIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
          }
          _result.setComment(_tmpComment);
          final double _tmpLat;
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
          _result.setLat(_tmpLat);
          final double _tmpLon;
          _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
          _result.setLon(_tmpLon);
          final double _tmpElevation;
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
          _result.setElevation(_tmpElevation);
          final double _tmpAccuracy;
          _tmpAccuracy = _cursor.getDouble(_cursorIndexOfAccuracy);
          _result.setAccuracy(_tmpAccuracy);
          final String _tmpTime;
          if (_cursor.isNull(_cursorIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
          }
          _result.setTime(_tmpTime);
          final String _tmpTimeZone;
          if (_cursor.isNull(_cursorIndexOfTimeZone)) {
            _tmpTimeZone = null;
          } else {
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
          }
          _result.setTimeZone(_tmpTimeZone);
          final String _tmpDate;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
          }
          _result.setDate(_tmpDate);
          final String _tmpUser;
          if (_cursor.isNull(_cursorIndexOfUser)) {
            _tmpUser = null;
          } else {
            _tmpUser = _cursor.getString(_cursorIndexOfUser);
          }
          _result.setUser(_tmpUser);
          final String _tmpProject;
          if (_cursor.isNull(_cursorIndexOfProject)) {
            _tmpProject = null;
          } else {
            _tmpProject = _cursor.getString(_cursorIndexOfProject);
          }
          _result.setProject(_tmpProject);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          _result.setZone(_tmpZone);
          final long _tmpEastingX;
          _tmpEastingX = _cursor.getLong(_cursorIndexOfEastingX);
          _result.setEastingX(_tmpEastingX);
          final long _tmpNorthingY;
          _tmpNorthingY = _cursor.getLong(_cursorIndexOfNorthingY);
          _result.setNorthingY(_tmpNorthingY);
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every point whose project column equals projectName, or an empty list when none does.
  @Override
  public List<GeoPoint> getAllGeoPointsFromProject(final String projectName) {
    final String _sql = "SELECT * FROM main WHERE project = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and `project = NULL` is never true in SQL, so passing null returns
    // an empty list rather than the points that have no project.
    if (projectName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectName);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfMainID = CursorUtil.getColumnIndexOrThrow(_cursor, "mainID");
        final int _cursorIndexOfObsPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "obsPoint");
        final int _cursorIndexOfSubItem = CursorUtil.getColumnIndexOrThrow(_cursor, "subItem");
        final int _cursorIndexOfSubItemA = CursorUtil.getColumnIndexOrThrow(_cursor, "subItemA");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
        final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
        final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
        final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
        final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
        final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
        final int _cursorIndexOfProject = CursorUtil.getColumnIndexOrThrow(_cursor, "project");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfEastingX = CursorUtil.getColumnIndexOrThrow(_cursor, "eastingX");
        final int _cursorIndexOfNorthingY = CursorUtil.getColumnIndexOrThrow(_cursor, "northingY");
        final List<GeoPoint> _result = new ArrayList<GeoPoint>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final GeoPoint _item;
          _item = new GeoPoint();
          final long _tmpMainID;
          _tmpMainID = _cursor.getLong(_cursorIndexOfMainID);
          _item.setMainID(_tmpMainID);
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
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          _item.setType(_tmpType);
          final String _tmpComment;
          if (_cursor.isNull(_cursorIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
          }
          _item.setComment(_tmpComment);
          final double _tmpLat;
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
          _item.setLat(_tmpLat);
          final double _tmpLon;
          _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
          _item.setLon(_tmpLon);
          final double _tmpElevation;
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
          _item.setElevation(_tmpElevation);
          final double _tmpAccuracy;
          _tmpAccuracy = _cursor.getDouble(_cursorIndexOfAccuracy);
          _item.setAccuracy(_tmpAccuracy);
          final String _tmpTime;
          if (_cursor.isNull(_cursorIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
          }
          _item.setTime(_tmpTime);
          final String _tmpTimeZone;
          if (_cursor.isNull(_cursorIndexOfTimeZone)) {
            _tmpTimeZone = null;
          } else {
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
          }
          _item.setTimeZone(_tmpTimeZone);
          final String _tmpDate;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
          }
          _item.setDate(_tmpDate);
          final String _tmpUser;
          if (_cursor.isNull(_cursorIndexOfUser)) {
            _tmpUser = null;
          } else {
            _tmpUser = _cursor.getString(_cursorIndexOfUser);
          }
          _item.setUser(_tmpUser);
          final String _tmpProject;
          if (_cursor.isNull(_cursorIndexOfProject)) {
            _tmpProject = null;
          } else {
            _tmpProject = _cursor.getString(_cursorIndexOfProject);
          }
          _item.setProject(_tmpProject);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          _item.setZone(_tmpZone);
          final long _tmpEastingX;
          _tmpEastingX = _cursor.getLong(_cursorIndexOfEastingX);
          _item.setEastingX(_tmpEastingX);
          final long _tmpNorthingY;
          _tmpNorthingY = _cursor.getLong(_cursorIndexOfNorthingY);
          _item.setNorthingY(_tmpNorthingY);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every point whose obsPoint and project both match: with obsPoint 3 and project "A",
  // rows 3/"A" come back but not 3/"B" or 4/"A".
  @Override
  public List<GeoPoint> getAllGeoPointsWithObsPoint(final int obsPoint, final String projectName) {
    final String _sql = "SELECT * FROM main WHERE obsPoint = ? AND project = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // obsPoint fills the first placeholder and projectName the second, matching their order in the
    // WHERE clause; swapping the indexes would compare obsPoint with the project name.
    _statement.bindLong(_argIndex, obsPoint);
    _argIndex = 2;
    // As in getAllGeoPointsFromProject, a null projectName matches no row, so the result is empty.
    if (projectName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectName);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfMainID = CursorUtil.getColumnIndexOrThrow(_cursor, "mainID");
        final int _cursorIndexOfObsPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "obsPoint");
        final int _cursorIndexOfSubItem = CursorUtil.getColumnIndexOrThrow(_cursor, "subItem");
        final int _cursorIndexOfSubItemA = CursorUtil.getColumnIndexOrThrow(_cursor, "subItemA");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
        final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
        final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
        final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
        final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
        final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
        final int _cursorIndexOfProject = CursorUtil.getColumnIndexOrThrow(_cursor, "project");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfEastingX = CursorUtil.getColumnIndexOrThrow(_cursor, "eastingX");
        final int _cursorIndexOfNorthingY = CursorUtil.getColumnIndexOrThrow(_cursor, "northingY");
        // Sized to the number of matching rows; with no match the empty list is returned, not
        // null.
        final List<GeoPoint> _result = new ArrayList<GeoPoint>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final GeoPoint _item;
          _item = new GeoPoint();
          final long _tmpMainID;
          _tmpMainID = _cursor.getLong(_cursorIndexOfMainID);
          _item.setMainID(_tmpMainID);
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
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          _item.setType(_tmpType);
          final String _tmpComment;
          if (_cursor.isNull(_cursorIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
          }
          _item.setComment(_tmpComment);
          final double _tmpLat;
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
          _item.setLat(_tmpLat);
          final double _tmpLon;
          _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
          _item.setLon(_tmpLon);
          final double _tmpElevation;
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
          _item.setElevation(_tmpElevation);
          final double _tmpAccuracy;
          _tmpAccuracy = _cursor.getDouble(_cursorIndexOfAccuracy);
          _item.setAccuracy(_tmpAccuracy);
          final String _tmpTime;
          if (_cursor.isNull(_cursorIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
          }
          _item.setTime(_tmpTime);
          final String _tmpTimeZone;
          if (_cursor.isNull(_cursorIndexOfTimeZone)) {
            _tmpTimeZone = null;
          } else {
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
          }
          _item.setTimeZone(_tmpTimeZone);
          final String _tmpDate;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
          }
          _item.setDate(_tmpDate);
          final String _tmpUser;
          if (_cursor.isNull(_cursorIndexOfUser)) {
            _tmpUser = null;
          } else {
            _tmpUser = _cursor.getString(_cursorIndexOfUser);
          }
          _item.setUser(_tmpUser);
          final String _tmpProject;
          if (_cursor.isNull(_cursorIndexOfProject)) {
            _tmpProject = null;
          } else {
            _tmpProject = _cursor.getString(_cursorIndexOfProject);
          }
          _item.setProject(_tmpProject);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          _item.setZone(_tmpZone);
          final long _tmpEastingX;
          _tmpEastingX = _cursor.getLong(_cursorIndexOfEastingX);
          _item.setEastingX(_tmpEastingX);
          final long _tmpNorthingY;
          _tmpNorthingY = _cursor.getLong(_cursorIndexOfNorthingY);
          _item.setNorthingY(_tmpNorthingY);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Finds one point by the combination of obsPoint, subItem, subItemA and project; returns null
  // when no row matches all four.
  @Override
  public GeoPoint getGeoPoint(final int obsPoint, final int subItem, final String subItemA, final String projectName) {
    // Every condition uses =, so a null subItemA or projectName binds NULL and matches nothing; a
    // point stored with a null subItemA cannot be found through this method.
    final String _sql = "SELECT * FROM main WHERE obsPoint = ? AND subItem = ? AND subItemA = ? AND project = ?";
    // Acquired with four argument slots, filled at indexes 1 to 4 in the order of the WHERE
    // clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, obsPoint);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subItem);
    _argIndex = 3;
    if (subItemA == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subItemA);
    }
    _argIndex = 4;
    if (projectName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectName);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfMainID = CursorUtil.getColumnIndexOrThrow(_cursor, "mainID");
        final int _cursorIndexOfObsPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "obsPoint");
        final int _cursorIndexOfSubItem = CursorUtil.getColumnIndexOrThrow(_cursor, "subItem");
        final int _cursorIndexOfSubItemA = CursorUtil.getColumnIndexOrThrow(_cursor, "subItemA");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
        final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
        final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
        final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
        final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
        final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
        final int _cursorIndexOfProject = CursorUtil.getColumnIndexOrThrow(_cursor, "project");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfEastingX = CursorUtil.getColumnIndexOrThrow(_cursor, "eastingX");
        final int _cursorIndexOfNorthingY = CursorUtil.getColumnIndexOrThrow(_cursor, "northingY");
        // Only the first matching row is read; no match returns null.
        final GeoPoint _result;
        if (_cursor.moveToFirst()) {
          _result = new GeoPoint();
          final long _tmpMainID;
          _tmpMainID = _cursor.getLong(_cursorIndexOfMainID);
          _result.setMainID(_tmpMainID);
          final int _tmpObsPoint;
          _tmpObsPoint = _cursor.getInt(_cursorIndexOfObsPoint);
          _result.setObsPoint(_tmpObsPoint);
          final int _tmpSubItem;
          _tmpSubItem = _cursor.getInt(_cursorIndexOfSubItem);
          _result.setSubItem(_tmpSubItem);
          final String _tmpSubItemA;
          if (_cursor.isNull(_cursorIndexOfSubItemA)) {
            _tmpSubItemA = null;
          } else {
            _tmpSubItemA = _cursor.getString(_cursorIndexOfSubItemA);
          }
          _result.setSubItemA(_tmpSubItemA);
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          _result.setType(_tmpType);
          final String _tmpComment;
          if (_cursor.isNull(_cursorIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
          }
          _result.setComment(_tmpComment);
          final double _tmpLat;
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
          _result.setLat(_tmpLat);
          final double _tmpLon;
          _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
          _result.setLon(_tmpLon);
          final double _tmpElevation;
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
          _result.setElevation(_tmpElevation);
          final double _tmpAccuracy;
          _tmpAccuracy = _cursor.getDouble(_cursorIndexOfAccuracy);
          _result.setAccuracy(_tmpAccuracy);
          final String _tmpTime;
          if (_cursor.isNull(_cursorIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
          }
          _result.setTime(_tmpTime);
          final String _tmpTimeZone;
          if (_cursor.isNull(_cursorIndexOfTimeZone)) {
            _tmpTimeZone = null;
          } else {
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
          }
          _result.setTimeZone(_tmpTimeZone);
          final String _tmpDate;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
          }
          _result.setDate(_tmpDate);
          final String _tmpUser;
          if (_cursor.isNull(_cursorIndexOfUser)) {
            _tmpUser = null;
          } else {
            _tmpUser = _cursor.getString(_cursorIndexOfUser);
          }
          _result.setUser(_tmpUser);
          final String _tmpProject;
          if (_cursor.isNull(_cursorIndexOfProject)) {
            _tmpProject = null;
          } else {
            _tmpProject = _cursor.getString(_cursorIndexOfProject);
          }
          _result.setProject(_tmpProject);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          _result.setZone(_tmpZone);
          final long _tmpEastingX;
          _tmpEastingX = _cursor.getLong(_cursorIndexOfEastingX);
          _result.setEastingX(_tmpEastingX);
          final long _tmpNorthingY;
          _tmpNorthingY = _cursor.getLong(_cursorIndexOfNorthingY);
          _result.setNorthingY(_tmpNorthingY);
        } else {
          _result = null;
        }
        // Committed whether or not a row was found; a null result is a normal outcome, not an
        // error.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Counts the rows in `main`; for an empty table the result is 0, not null.
  @Override
  public Long getGeoPointTableSize() {
    final String _sql = "SELECT COUNT(*) FROM main";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Unlike the other readers, this query runs without opening a transaction; the cursor and
    // query holder are still closed and released in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // COUNT(*) without GROUP BY yields one row, so column 0 of the first row holds the count,
      // for example 12 for twelve stored points.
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

  // Returns no converter classes: every column maps to a long, int, double or String, which these
  // methods bind and read directly without a TypeConverter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

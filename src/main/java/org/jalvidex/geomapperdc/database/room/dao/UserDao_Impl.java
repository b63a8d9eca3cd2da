/*
 * Reads and writes rows of the `users` table through the RoomDatabase passed to the constructor.
 * The constructor builds four statement holders once, all tied to that database: an insert, a
 * delete by ID, an update by ID and a delete-all. Each write method runs one of them inside a
 * transaction that is marked successful only after the statement returns normally, so a thrown
 * error rolls the write back. The two read methods compile a query on each call and copy each
 * cursor row into a new GeoMapperUser. They close the cursor and release the query in a finally
 * block, so this happens even when mapping throws.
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

import org.jalvidex.geomapperdc.model.GeoMapperUser;

public final class UserDao_Impl implements UserDao {
  /**
   * Every transaction and query in this class goes through this one database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GeoMapperUser> __insertionAdapterOfGeoMapperUser;

  private final EntityDeletionOrUpdateAdapter<GeoMapperUser> __deletionAdapterOfGeoMapperUser;

  private final EntityDeletionOrUpdateAdapter<GeoMapperUser> __updateAdapterOfGeoMapperUser;

  /**
   * Reused across calls; acquire must be paired with release, as deleteAllUsers does in its outer
   * finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUsers;

  public UserDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeoMapperUser = new EntityInsertionAdapter<GeoMapperUser>(__db) {
      @Override
      protected String createQuery() {
        // OR IGNORE skips a row that breaks a constraint instead of throwing. nullif(?, 0) stores
        // a userID of 0 as NULL, so a user whose ID is still 0 is not inserted under key 0.
        return "INSERT OR IGNORE INTO `users` (`userID`,`name`,`surname`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final GeoMapperUser value) {
        // Indexes are 1-based and follow the column list. The nullable strings go through bindNull
        // because binding a null string throws.
        stmt.bindLong(1, value.getUserID());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSurname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSurname());
        }
      }
    };
    this.__deletionAdapterOfGeoMapperUser = new EntityDeletionOrUpdateAdapter<GeoMapperUser>(__db) {
      @Override
      protected String createQuery() {
        // Only the ID picks the row, so the passed user's name and surname do not affect what is
        // removed.
        return "DELETE FROM `users` WHERE `userID` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final GeoMapperUser value) {
        stmt.bindLong(1, value.getUserID());
      }
    };
    this.__updateAdapterOfGeoMapperUser = new EntityDeletionOrUpdateAdapter<GeoMapperUser>(__db) {
      @Override
      protected String createQuery() {
        // The ID is bound twice: the SET writes it back unchanged and the WHERE selects the row.
        // OR ABORT makes a constraint failure throw, which leaves the caller's transaction
        // uncommitted.
        return "UPDATE OR ABORT `users` SET `userID` = ?,`name` = ?,`surname` = ? WHERE `userID` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final GeoMapperUser value) {
        stmt.bindLong(1, value.getUserID());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSurname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSurname());
        }
        // This is the same value as parameter 1, so a row never moves to another key. A user whose
        // ID matches no row updates nothing and raises no error.
        stmt.bindLong(4, value.getUserID());
      }
    };
    this.__preparedStmtOfDeleteAllUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM users";
        return _query;
      }
    };
  }

  @Override
  public Long insertUser(final GeoMapperUser geomapperUser) {
    // Fails fast if a suspending Room transaction is running on another thread, so this blocking
    // write cannot interleave with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This is the new row ID, or -1 when OR IGNORE skipped the row.
      final Long _result = __insertionAdapterOfGeoMapperUser.insertAndReturnId(geomapperUser);
      // If the insert throws, this call is skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUser(final GeoMapperUser geomapperUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the count of rows deleted, which is dropped, so deleting a user that is not
      // stored passes silently.
      __deletionAdapterOfGeoMapperUser.handle(geomapperUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUser(final GeoMapperUser geomapperUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfGeoMapperUser.handle(geomapperUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllUsers() {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction begins and handed back in the outer finally, even when the
    // delete or commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUsers.acquire();
    try {
      __db.beginTransaction();
      try {
        // With no WHERE clause this removes every row; the affected count is discarded.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllUsers.release(_stmt);
    }
  }

  /**
   * Returns the first user whose name and surname both equal the arguments, or null if none does.
   * The query has no ORDER BY, so with several matches the row returned is whichever SQLite yields
   * first.
   */
  @Override
  public GeoMapperUser getUser(final String userName, final String userSurname) {
    final String _sql = "SELECT * FROM users WHERE name =? AND surname =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, and `name = NULL` is never true, so a null name or
    // surname always makes this method return null.
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex = 2;
    if (userSurname == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userSurname);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column throws IllegalArgumentException here, before any row is read.
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "surname");
      final GeoMapperUser _result;
      // Only the first row is mapped; later matches are not read.
      if (_cursor.moveToFirst()) {
        _result = new GeoMapperUser();
        final long _tmpUserID;
        _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
        _result.setUserID(_tmpUserID);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpSurname;
        if (_cursor.isNull(_cursorIndexOfSurname)) {
          _tmpSurname = null;
        } else {
          _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
        }
        _result.setSurname(_tmpSurname);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first, then the query goes back to RoomSQLiteQuery's pool; after that
      // _statement must not be used.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every stored user in the order SQLite yields them. An empty table gives an empty list,
   * not null.
   */
  @Override
  public List<GeoMapperUser> getAllUsers() {
    final String _sql = "SELECT * FROM users";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "surname");
      // Sized from the row count, so adding the mapped rows needs no regrowth.
      final List<GeoMapperUser> _result = new ArrayList<GeoMapperUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GeoMapperUser _item;
        _item = new GeoMapperUser();
        final long _tmpUserID;
        _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
        _item.setUserID(_tmpUserID);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpSurname;
        if (_cursor.isNull(_cursorIndexOfSurname)) {
          _tmpSurname = null;
        } else {
          _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
        }
        _item.setSurname(_tmpSurname);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps straight to a long or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Maps GeoMapperProject objects to and from rows of the projects table, which has two columns,
 * projectID and projectName. The constructor builds one statement holder for each kind of write:
 * insert, delete by id, update by id, and a shared statement that empties the table. Each public
 * method then runs one of these holders, or a read query, inside its own transaction on the
 * RoomDatabase passed in. Reads rebuild each object through setProjectID and setName, and a SQL
 * NULL name comes back as null.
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

import org.jalvidex.geomapperdc.model.GeoMapperProject;

/**
 * ProjectDao for the backup database's `projects` table. The model's name field is stored in the
 * projectName column, which getProject queries.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProjectDao_Impl implements ProjectDao {
  // Every adapter and query here runs against this database, and each method first asserts that no
  // suspending transaction is open on it.
  private final RoomDatabase __db;

  // INSERT OR ABORT makes a clash with an existing projectID fail the statement instead of
  // replacing the row, so the error reaches the caller.
  private final EntityInsertionAdapter<GeoMapperProject> __insertionAdapterOfGeoMapperProject;

  private final EntityDeletionOrUpdateAdapter<GeoMapperProject> __deletionAdapterOfGeoMapperProject;

  private final EntityDeletionOrUpdateAdapter<GeoMapperProject> __updateAdapterOfGeoMapperProject;

  // The compiled DELETE is reused across calls, so it must be acquired and released around each
  // use, as deleteAllProjects does.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllProjects;

  public ProjectDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeoMapperProject = new EntityInsertionAdapter<GeoMapperProject>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) sends NULL instead of a projectID of 0, so SQLite assigns the next rowid.
        return "INSERT OR ABORT INTO `projects` (`projectID`,`projectName`) VALUES (nullif(?, 0),?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final GeoMapperProject value) {
        // An id of 0 becomes NULL through nullif, so it gets a fresh rowid, while an id of 7 is
        // stored as 7.
        stmt.bindLong(1, value.getProjectID());
        // bindString rejects null, so a missing name is bound as SQL NULL instead.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    this.__deletionAdapterOfGeoMapperProject = new EntityDeletionOrUpdateAdapter<GeoMapperProject>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `projects` WHERE `projectID` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final GeoMapperProject value) {
        // The row is chosen by projectID alone; the other fields have no effect.
        stmt.bindLong(1, value.getProjectID());
      }
    };
    this.__updateAdapterOfGeoMapperProject = new EntityDeletionOrUpdateAdapter<GeoMapperProject>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `projects` SET `projectID` = ?,`projectName` = ? WHERE `projectID` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final GeoMapperProject value) {
        // The same projectID is written back in SET, so only projectName actually changes.
        stmt.bindLong(1, value.getProjectID());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // Index 3 repeats projectID for WHERE, so an update never changes a row's key.
        stmt.bindLong(3, value.getProjectID());
      }
    };
    this.__preparedStmtOfDeleteAllProjects = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM projects";
        return _query;
      }
    };
  }

  @Override
  public Long insertProject(final GeoMapperProject project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid; the entity's own id field is left unchanged.
      final Long _result = __insertionAdapterOfGeoMapperProject.insertAndReturnId(project);
      // If this call is never reached, endTransaction rolls back, so a failed insert leaves no row
      // and its exception propagates instead of an id being returned.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteProject(final GeoMapperProject project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An id that matches no row deletes nothing and raises no error.
      __deletionAdapterOfGeoMapperProject.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateProject(final GeoMapperProject project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A projectID that is not in the table matches nothing, so the call changes no row and never
      // inserts one.
      __updateAdapterOfGeoMapperProject.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllProjects() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins, which pairs with the release in the
    // outer finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllProjects.acquire();
    try {
      __db.beginTransaction();
      try {
        // The count of removed rows is discarded.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally so the shared statement returns even when the
      // transaction throws.
      __preparedStmtOfDeleteAllProjects.release(_stmt);
    }
  }

  @Override
  public List<GeoMapperProject> getAllProjects() {
    final String _sql = "SELECT * FROM projects";
    // The 0 is the bind-argument count, since this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // SELECT * gives no fixed column order, so the indexes are looked up by name once before
        // the loop, and this throws if a column is absent.
        final int _cursorIndexOfProjectID = CursorUtil.getColumnIndexOrThrow(_cursor, "projectID");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "projectName");
        // An empty table yields an empty list, never null.
        final List<GeoMapperProject> _result = new ArrayList<GeoMapperProject>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final GeoMapperProject _item;
          _item = new GeoMapperProject();
          final long _tmpProjectID;
          _tmpProjectID = _cursor.getLong(_cursorIndexOfProjectID);
          _item.setProjectID(_tmpProjectID);
          final String _tmpName;
          // The isNull check keeps a NULL name as null in the rebuilt object.
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _item.setName(_tmpName);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The query object goes back to Room's pool here, so it must not be used after this point.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public GeoMapperProject getProject(final String projectName) {
    final String _sql = "SELECT * FROM projects WHERE projectName = ?";
    // The 1 matches the single placeholder bound below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // NULL = NULL is not true in SQL, so a null projectName matches no row and the method returns
    // null, even when some projects have no name.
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
        final int _cursorIndexOfProjectID = CursorUtil.getColumnIndexOrThrow(_cursor, "projectID");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "projectName");
        // Only the first matching row is read; no match returns null.
        final GeoMapperProject _result;
        // The query has no ORDER BY, so when several projects share a name, which of them is read
        // first is not fixed.
        if (_cursor.moveToFirst()) {
          _result = new GeoMapperProject();
          final long _tmpProjectID;
          _tmpProjectID = _cursor.getLong(_cursorIndexOfProjectID);
          _result.setProjectID(_tmpProjectID);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _result.setName(_tmpName);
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

  // An empty list means neither column needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

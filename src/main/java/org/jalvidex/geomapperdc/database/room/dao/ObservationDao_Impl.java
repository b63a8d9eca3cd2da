/*
 * Implements ObservationDao on Room through four statement objects created once in the constructor
 * on a single RoomDatabase: insert, delete and update adapters plus a reusable delete-all
 * statement. Every public method asserts it is outside a suspending transaction, then wraps its
 * statement in begin, set-successful and a finally-guarded end. A failure before the success mark
 * therefore rolls the change back. Each bind routine maps ObservationEntity getters onto
 * placeholders in the exact order of the column names in its SQL.
 */
package org.jalvidex.geomapperdc.database.room.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import org.jalvidex.geomapperdc.database.room.entity.ObservationEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ObservationDao_Impl implements ObservationDao {
  // Database whose transactions and compiled statements every method here uses.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ObservationEntity> __insertionAdapterOfObservationEntity;

  private final EntityDeletionOrUpdateAdapter<ObservationEntity> __deletionAdapterOfObservationEntity;

  private final EntityDeletionOrUpdateAdapter<ObservationEntity> __updateAdapterOfObservationEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllObservations;

  public ObservationDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfObservationEntity = new EntityInsertionAdapter<ObservationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // When observationID is 0, nullif stores NULL so SQLite can assign the key; any other
        // value is kept (0 → NULL, 12 → 12). OR IGNORE skips a conflicting row instead of
        // throwing.
        return "INSERT OR IGNORE INTO `observations` (`observationID`,`obsPoint`,`subItem`,`subItemA`,`type`,`comment`,`mainID`,`coordID`,`timeID`,`userID`,`projectID`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final ObservationEntity value) {
        // Indexes 1 to 11 line up with observationID, obsPoint, subItem, subItemA, type, comment,
        // mainID, coordID, timeID, userID and projectID.
        stmt.bindLong(1, value.getObservationID());
        stmt.bindLong(2, value.getObsPoint());
        stmt.bindLong(3, value.getSubItem());
        // subItemA, type and comment may be null and are bound as SQL NULL, since bindString
        // rejects null.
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
        // The link IDs are stored as plain numbers; nothing in this statement checks that the
        // referenced rows exist.
        stmt.bindLong(7, value.getMainID());
        stmt.bindLong(8, value.getCoordID());
        stmt.bindLong(9, value.getTimeID());
        stmt.bindLong(10, value.getUserID());
        stmt.bindLong(11, value.getProjectID());
      }
    };
    this.__deletionAdapterOfObservationEntity = new EntityDeletionOrUpdateAdapter<ObservationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only observationID picks the row. A missing ID deletes nothing and does not throw.
        return "DELETE FROM `observations` WHERE `observationID` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final ObservationEntity value) {
        stmt.bindLong(1, value.getObservationID());
      }
    };
    this.__updateAdapterOfObservationEntity = new EntityDeletionOrUpdateAdapter<ObservationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT throws and undoes this statement on a constraint violation. observationID is
        // both set and matched from the same getter, so the key cannot change through this update.
        return "UPDATE OR ABORT `observations` SET `observationID` = ?,`obsPoint` = ?,`subItem` = ?,`subItemA` = ?,`type` = ?,`comment` = ?,`mainID` = ?,`coordID` = ?,`timeID` = ?,`userID` = ?,`projectID` = ? WHERE `observationID` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final ObservationEntity value) {
        stmt.bindLong(1, value.getObservationID());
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
        stmt.bindLong(7, value.getMainID());
        stmt.bindLong(8, value.getCoordID());
        stmt.bindLong(9, value.getTimeID());
        stmt.bindLong(10, value.getUserID());
        stmt.bindLong(11, value.getProjectID());
        // Placeholder 12 is the WHERE value and repeats index 1.
        stmt.bindLong(12, value.getObservationID());
      }
    };
    // One compiled DELETE shared between calls through acquire and release.
    this.__preparedStmtOfDeleteAllObservations = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM observations";
        return _query;
      }
    };
  }

  @Override
  public Long insertObservation(final ObservationEntity observation) {
    // Room's guard against calling this blocking method from inside one of its suspending
    // (coroutine) transactions.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives the new row ID, or -1 when OR IGNORE skipped the row.
      final Long _result = __insertionAdapterOfObservationEntity.insertAndReturnId(observation);
      // Skipped when the insert throws, which makes endTransaction roll back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteObservation(final ObservationEntity observation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded.
      __deletionAdapterOfObservationEntity.handle(observation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateObservation(final ObservationEntity observation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An observationID with no matching row changes nothing and raises no error.
      __updateAdapterOfObservationEntity.handle(observation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllObservations() {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction and given back in the outer finally, so the statement is
    // released even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllObservations.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllObservations.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No TypeConverter is needed, because every column is bound with a built-in bind method.
    return Collections.emptyList();
  }
}

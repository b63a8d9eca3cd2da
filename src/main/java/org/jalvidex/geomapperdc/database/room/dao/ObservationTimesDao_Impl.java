/*
 * Implements ObservationTimesDao on Room with statement objects built once in the constructor
 * against one RoomDatabase: an insertion adapter, a deletion adapter, an update adapter and a
 * shared delete-all statement. Each public method asserts it is not inside a suspending
 * transaction and runs its statement in a transaction. The transaction is marked successful only
 * after the statement returns and is ended in finally, so errors roll back. The bind routines
 * store the five time-related text fields and timeInMillis in placeholder order matching the SQL
 * column lists.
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

import org.jalvidex.geomapperdc.database.room.entity.ObservationTimesEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ObservationTimesDao_Impl implements ObservationTimesDao {
  // Database providing the transactions and compiled statements for all four operations.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ObservationTimesEntity> __insertionAdapterOfObservationTimesEntity;

  private final EntityDeletionOrUpdateAdapter<ObservationTimesEntity> __deletionAdapterOfObservationTimesEntity;

  private final EntityDeletionOrUpdateAdapter<ObservationTimesEntity> __updateAdapterOfObservationTimesEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllObservationTimes;

  public ObservationTimesDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfObservationTimesEntity = new EntityInsertionAdapter<ObservationTimesEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif stores NULL for an obsTimesID of 0, so SQLite can assign one, and keeps any other
        // ID (0 → NULL, 5 → 5). OR IGNORE drops a conflicting row without an exception.
        return "INSERT OR IGNORE INTO `observation_times` (`obsTimesID`,`obsID`,`fullTime`,`time`,`timeZone`,`date`,`offsetS`,`timeInMillis`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final ObservationTimesEntity value) {
        // Order is obsTimesID, obsID, fullTime, time, timeZone, date, offsetS, timeInMillis,
        // matching indexes 1 to 8.
        stmt.bindLong(1, value.getObsTimesID());
        stmt.bindLong(2, value.getObsID());
        // fullTime, time, timeZone, date and offsetS are stored as text and bound as SQL NULL when
        // missing, because bindString rejects null.
        if (value.getFullTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFullTime());
        }
        if (value.getTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTime());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTimeZone());
        }
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
        if (value.getOffsetS() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOffsetS());
        }
        // timeInMillis is the only time value stored as a number; the other time fields stay as
        // the strings the entity holds.
        stmt.bindLong(8, value.getTimeInMillis());
      }
    };
    this.__deletionAdapterOfObservationTimesEntity = new EntityDeletionOrUpdateAdapter<ObservationTimesEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The row is chosen by obsTimesID alone. A missing ID deletes nothing and raises no error.
        return "DELETE FROM `observation_times` WHERE `obsTimesID` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final ObservationTimesEntity value) {
        stmt.bindLong(1, value.getObsTimesID());
      }
    };
    this.__updateAdapterOfObservationTimesEntity = new EntityDeletionOrUpdateAdapter<ObservationTimesEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT throws and undoes this statement on a constraint violation. Because obsTimesID
        // is set and matched from one getter, the key never changes here.
        return "UPDATE OR ABORT `observation_times` SET `obsTimesID` = ?,`obsID` = ?,`fullTime` = ?,`time` = ?,`timeZone` = ?,`date` = ?,`offsetS` = ?,`timeInMillis` = ? WHERE `obsTimesID` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final ObservationTimesEntity value) {
        stmt.bindLong(1, value.getObsTimesID());
        stmt.bindLong(2, value.getObsID());
        if (value.getFullTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFullTime());
        }
        if (value.getTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTime());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTimeZone());
        }
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
        if (value.getOffsetS() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOffsetS());
        }
        stmt.bindLong(8, value.getTimeInMillis());
        // Index 9 is the WHERE value and repeats index 1.
        stmt.bindLong(9, value.getObsTimesID());
      }
    };
    // Compiled once and reused between calls through acquire and release.
    this.__preparedStmtOfDeleteAllObservationTimes = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM observation_times";
        return _query;
      }
    };
  }

  @Override
  public Long insertObservationTime(final ObservationTimesEntity time) {
    // Room's check that this blocking call is not made from inside one of its suspending
    // (coroutine) transactions.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row ID, or -1 when the OR IGNORE insert was skipped.
      final Long _result = __insertionAdapterOfObservationTimesEntity.insertAndReturnId(time);
      // Not reached if the insert throws, so endTransaction then rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteObservationTime(final ObservationTimesEntity time) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's affected-row count is not used.
      __deletionAdapterOfObservationTimesEntity.handle(time);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateObservationTime(final ObservationTimesEntity time) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An obsTimesID with no matching row leaves the table unchanged and does not throw.
      __updateAdapterOfObservationTimesEntity.handle(time);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllObservationTimes() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in the outer finally, so the shared statement
    // returns for reuse even after a failed delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllObservationTimes.acquire();
    try {
      __db.beginTransaction();
      try {
        // Clears every time row regardless of obsID.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllObservationTimes.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty, since no column passes through a TypeConverter.
    return Collections.emptyList();
  }
}

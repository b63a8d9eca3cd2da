/*
 * Implements CoordinateDao on Room by building four statement objects once in the constructor, all
 * tied to the same RoomDatabase: an insertion adapter, a deletion adapter, an update adapter and a
 * shared statement that deletes every row. Each public method first asserts that it is not running
 * inside a suspending transaction. It then opens a transaction, runs its statement, marks the
 * transaction successful and ends it in a finally block, so an exception before the success mark
 * rolls the change back. The bind methods copy CoordinateEntity getters into numbered placeholders
 * whose order must match the column lists in the SQL text.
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

import org.jalvidex.geomapperdc.database.room.entity.CoordinateEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CoordinateDao_Impl implements CoordinateDao {
  // Database that owns every adapter below and whose begin/end transaction calls wrap each
  // operation.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CoordinateEntity> __insertionAdapterOfCoordinateEntity;

  private final EntityDeletionOrUpdateAdapter<CoordinateEntity> __deletionAdapterOfCoordinateEntity;

  private final EntityDeletionOrUpdateAdapter<CoordinateEntity> __updateAdapterOfCoordinateEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCoordinates;

  public CoordinateDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoordinateEntity = new EntityInsertionAdapter<CoordinateEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns a coordID of 0 into NULL, so a new entity still at 0 leaves the key
        // for SQLite to assign, while a set ID goes in unchanged (0 → NULL, 7 → 7). The table name
        // is written literally here and must stay equal to CoordinateDao.TABLE_NAME.
        return "INSERT OR IGNORE INTO `coordinates` (`coordID`,`obsID`,`latitude`,`longitude`,`elevation`,`latitudeD`,`latitudeM`,`latitudeS`,`longitudeD`,`longitudeM`,`longitudeS`,`zoneGK`,`northingGK`,`eastingGK`,`zoneUTM`,`northingUTM`,`eastingUTM`,`zoneMGRS`,`northingMGRS`,`eastingMGRS`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final CoordinateEntity value) {
        // Placeholder indexes follow the column list: 1 is coordID, 2 is obsID, and so on up to
        // 20, eastingMGRS. Adding a column means extending both the list and this sequence in
        // step.
        stmt.bindLong(1, value.getCoordID());
        stmt.bindLong(2, value.getObsID());
        stmt.bindDouble(3, value.getLatitude());
        stmt.bindDouble(4, value.getLongitude());
        stmt.bindDouble(5, value.getElevation());
        stmt.bindLong(6, value.getLatitudeD());
        stmt.bindLong(7, value.getLatitudeM());
        stmt.bindDouble(8, value.getLatitudeS());
        stmt.bindLong(9, value.getLongitudeD());
        stmt.bindLong(10, value.getLongitudeM());
        stmt.bindDouble(11, value.getLongitudeS());
        // Zone strings are bound as SQL NULL when absent, because bindString does not accept null;
        // numeric fields are bound directly.
        if (value.getZoneGK() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getZoneGK());
        }
        stmt.bindLong(13, value.getNorthingGK());
        stmt.bindLong(14, value.getEastingGK());
        if (value.getZoneUTM() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getZoneUTM());
        }
        stmt.bindLong(16, value.getNorthingUTM());
        stmt.bindLong(17, value.getEastingUTM());
        if (value.getZoneMGRS() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getZoneMGRS());
        }
        stmt.bindLong(19, value.getNorthingMGRS());
        stmt.bindLong(20, value.getEastingMGRS());
      }
    };
    this.__deletionAdapterOfCoordinateEntity = new EntityDeletionOrUpdateAdapter<CoordinateEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The row is matched only by coordID, so the entity's other fields play no part. An ID
        // that matches nothing deletes zero rows and raises no error.
        return "DELETE FROM `coordinates` WHERE `coordID` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final CoordinateEntity value) {
        stmt.bindLong(1, value.getCoordID());
      }
    };
    this.__updateAdapterOfCoordinateEntity = new EntityDeletionOrUpdateAdapter<CoordinateEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement. The WHERE clause
        // and the SET of coordID take the same getter value, so this update can never change a
        // row's key.
        return "UPDATE OR ABORT `coordinates` SET `coordID` = ?,`obsID` = ?,`latitude` = ?,`longitude` = ?,`elevation` = ?,`latitudeD` = ?,`latitudeM` = ?,`latitudeS` = ?,`longitudeD` = ?,`longitudeM` = ?,`longitudeS` = ?,`zoneGK` = ?,`northingGK` = ?,`eastingGK` = ?,`zoneUTM` = ?,`northingUTM` = ?,`eastingUTM` = ?,`zoneMGRS` = ?,`northingMGRS` = ?,`eastingMGRS` = ? WHERE `coordID` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final CoordinateEntity value) {
        stmt.bindLong(1, value.getCoordID());
        stmt.bindLong(2, value.getObsID());
        stmt.bindDouble(3, value.getLatitude());
        stmt.bindDouble(4, value.getLongitude());
        stmt.bindDouble(5, value.getElevation());
        stmt.bindLong(6, value.getLatitudeD());
        stmt.bindLong(7, value.getLatitudeM());
        stmt.bindDouble(8, value.getLatitudeS());
        stmt.bindLong(9, value.getLongitudeD());
        stmt.bindLong(10, value.getLongitudeM());
        stmt.bindDouble(11, value.getLongitudeS());
        if (value.getZoneGK() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getZoneGK());
        }
        stmt.bindLong(13, value.getNorthingGK());
        stmt.bindLong(14, value.getEastingGK());
        if (value.getZoneUTM() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getZoneUTM());
        }
        stmt.bindLong(16, value.getNorthingUTM());
        stmt.bindLong(17, value.getEastingUTM());
        if (value.getZoneMGRS() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getZoneMGRS());
        }
        stmt.bindLong(19, value.getNorthingMGRS());
        stmt.bindLong(20, value.getEastingMGRS());
        // Placeholder 21 feeds the WHERE clause and repeats the value bound at 1; for coordID 7
        // both are 7.
        stmt.bindLong(21, value.getCoordID());
      }
    };
    // Compiled once and handed out through acquire and release, so repeated clear-all calls reuse
    // one statement.
    this.__preparedStmtOfDeleteAllCoordinates = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM coordinates";
        return _query;
      }
    };
  }

  @Override
  public Long insertCoordinate(final CoordinateEntity coordinate) {
    // Room's check that this blocking call is not made from inside one of its suspending
    // (coroutine) transactions.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row ID. Because the SQL uses OR IGNORE, a skipped row gives -1 instead of
      // an exception.
      final Long _result = __insertionAdapterOfCoordinateEntity.insertAndReturnId(coordinate);
      // Reached only if the insert did not throw; without this call, endTransaction would roll the
      // insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCoordinate(final CoordinateEntity coordinate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of affected rows, which this void method discards.
      __deletionAdapterOfCoordinateEntity.handle(coordinate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCoordinate(final CoordinateEntity coordinate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A coordID with no matching row updates nothing and raises no error.
      __updateAdapterOfCoordinateEntity.handle(coordinate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllCoordinates() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in the outer finally, so the shared
    // statement is returned for reuse even when the delete or the transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCoordinates.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every coordinate row regardless of obsID.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllCoordinates.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

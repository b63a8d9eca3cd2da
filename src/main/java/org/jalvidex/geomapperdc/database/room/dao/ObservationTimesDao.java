/*
 * Declares Room write operations on the observation_times table: inserting one
 * ObservationTimesEntity and getting back its row ID, updating or deleting one entity by its
 * primary key, and clearing the table.
 */
package org.jalvidex.geomapperdc.database.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import org.jalvidex.geomapperdc.database.room.entity.ObservationTimesEntity;

@Dao
public interface ObservationTimesDao {
    String TABLE_NAME = "observation_times";

    /**
     * IGNORE makes a conflicting insert silently skipped, and the returned ID is -1 in that case.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Long insertObservationTime(ObservationTimesEntity time);

    @Delete
    void deleteObservationTime(ObservationTimesEntity time);

    @Update
    void updateObservationTime(ObservationTimesEntity time);

    @Query("DELETE FROM " + TABLE_NAME)
    void deleteAllObservationTimes();
}

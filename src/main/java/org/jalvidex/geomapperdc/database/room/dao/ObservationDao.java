/*
 * Declares Room write operations on the observations table: inserting one ObservationEntity and
 * getting back its row ID, updating or deleting one entity by its primary key, and clearing the
 * table.
 */
package org.jalvidex.geomapperdc.database.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import org.jalvidex.geomapperdc.database.room.entity.ObservationEntity;

@Dao
public interface ObservationDao {

    String TABLE_NAME = "observations";

    /**
     * IGNORE turns a conflicting insert into a no-op that returns -1 rather than throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Long insertObservation(ObservationEntity observation);

    @Delete
    void deleteObservation(ObservationEntity observation);

    @Update
    void updateObservation(ObservationEntity observation);

    @Query("DELETE FROM " + TABLE_NAME)
    void deleteAllObservations();

}

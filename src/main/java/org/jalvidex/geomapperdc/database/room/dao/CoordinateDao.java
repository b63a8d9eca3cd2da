/*
 * Declares Room write operations on the coordinates table: inserting one CoordinateEntity and
 * getting back its row ID, updating or deleting one entity matched by its primary key, and
 * clearing the table.
 */
package org.jalvidex.geomapperdc.database.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import org.jalvidex.geomapperdc.database.room.entity.CoordinateEntity;

@Dao
public interface CoordinateDao {

    String TABLE_NAME = "coordinates";

    /**
     * Under IGNORE a conflicting insert is skipped without an exception, and the returned ID is
     * -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Long insertCoordinate(CoordinateEntity coordinate);

    @Delete
    void deleteCoordinate(CoordinateEntity coordinate);

    @Update
    void updateCoordinate(CoordinateEntity coordinate);

    @Query("DELETE FROM " + TABLE_NAME)
    void deleteAllCoordinates();
}

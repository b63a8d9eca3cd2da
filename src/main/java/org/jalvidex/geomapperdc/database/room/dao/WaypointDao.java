/*
 * Declares insert, update, delete and read operations on the `waypoints` table, which
 * WaypointDao_GeoDataBackupDB_Impl and WaypointDao_GeoDataSessionDB_Impl both implement with the
 * same SQL.
 */
package org.jalvidex.geomapperdc.database.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import org.jalvidex.geomapperdc.database.room.entity.WaypointEntity;

@Dao
public interface WaypointDao {

    /**
     * Concatenated into the query strings at compile time, as annotation values must be constants.
     */
    String TABLE_NAME = "waypoints";

    /**
     * Returns the new row ID, or -1 if a conflict skipped the insert.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Long insertWaypoint(WaypointEntity waypointEntity);

    @Delete
    void deleteWaypoint(WaypointEntity waypointEntity);

    /**
     * A constraint conflict throws instead of being ignored.
     */
    @Update(onConflict = OnConflictStrategy.ABORT)
    void updateWaypoint(WaypointEntity waypointEntity);

    @Query("DELETE FROM " + TABLE_NAME)
    void deleteAllWaypoints();

    @Query("SELECT * FROM "+ TABLE_NAME)
    List<WaypointEntity> getAllWaypoints();
}

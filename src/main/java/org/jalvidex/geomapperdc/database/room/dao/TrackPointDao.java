package org.jalvidex.geomapperdc.database.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import org.jalvidex.geomapperdc.model.room.TrackPoint;

@Dao
public interface TrackPointDao {

    /**
     * TrackPoint's @Entity sets no table name, so the table is named after the class.
     */
    String TABLE_NAME = "TrackPoint";

    /**
     * The default conflict strategy aborts, so a conflicting track point throws.
     */
    @Insert
    Long insertTrackPoint(TrackPoint trackPoint);

    @Insert
    void insertAllTrackPoints(List<TrackPoint> trackPoints);

    /**
     * Returns null when no row has this trackPointID.
     */
    @Query("SELECT * FROM " + TABLE_NAME + " WHERE trackPointID = :id")
    TrackPoint getTrackPoint(long id);

    /**
     * Ordered by the generated key, which grows with every insert, so the points come back in the
     * order they were recorded.
     */
    @Query("SELECT * FROM " + TABLE_NAME + " ORDER BY trackPointID ASC")
    List<TrackPoint> getAllTrackPoints();

    @Update
    void updateTrackPoint(TrackPoint trackPoint);

    @Delete
    void deleteTrackPoint(TrackPoint trackPoint);

    @Query("DELETE FROM " + TABLE_NAME)
    void deleteAllTrackPoints();

    /**
     * Returns 0 for an empty table.
     */
    @Query("SELECT COUNT(*) FROM " + TABLE_NAME)
    Long getTrackPointTableSize();
}

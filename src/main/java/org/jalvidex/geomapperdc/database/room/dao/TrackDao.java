package org.jalvidex.geomapperdc.database.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import org.jalvidex.geomapperdc.model.Track;

@Dao
public interface TrackDao {

    /**
     * The table of TrackEntity. Only the summary fields of a Track are stored; its track point and
     * waypoint lists are not.
     */
    String TABLE_NAME = "tracks";

    /**
     * The default conflict strategy aborts, so a conflicting track throws.
     */
    @Insert
    Long insertTrack(Track track);

    @Insert
    void insertAllTracks(List<Track> tracks);

    /**
     * Returns null when no row has this trackID.
     */
    @Query("SELECT * FROM " + TABLE_NAME + " WHERE trackID = :id")
    Track getTrack(long id);

    @Query("SELECT * FROM " + TABLE_NAME)
    List<Track> getAllTracks();

    @Update
    void updateTrack(Track track);

    /**
     * Waypoints of the deleted track go with it through their cascading foreign key.
     */
    @Delete
    void deleteTrack(Track track);

    @Query("DELETE FROM " + TABLE_NAME)
    void deleteAllTracks();
}

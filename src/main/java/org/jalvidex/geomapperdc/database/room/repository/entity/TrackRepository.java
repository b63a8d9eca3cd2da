/*
 * Handles tracks stored in the backup database, running each DAO call on the given executor.
 * Single and bulk reads and the single insert wait for their result, while bulk insert, update and
 * deletes are queued without waiting. setBackupDB has to be called first.
 */
package org.jalvidex.geomapperdc.database.room.repository.entity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.jalvidex.geomapperdc.database.room.GeoDataBackupDB;
import org.jalvidex.geomapperdc.model.Track;

public class TrackRepository {
    private GeoDataBackupDB backupDB;
    private Executor executor;

    public TrackRepository(Executor executor) {
        this.executor = executor;
    }

    /**
     * Blocks for the row ID; a failed or interrupted task leaves -1.
     */
    public Long insertTrack(final Track track) {
        Long result = -1L;
        try {
            result = new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... params) {
                    return backupDB.trackDao().insertTrack(track);
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns before the rows are written, so no IDs come back; insertTrack is the variant that
     * returns an ID.
     */
    public void insertAllTracks(final List<Track> tracks) {
        executor.execute(() -> backupDB.trackDao().insertAllTracks(tracks));
    }

    /**
     * The new Track is only a fallback for a failed task. A successful query's result, whatever
     * the DAO gives for a missing id, is passed through unchanged.
     */
    public Track getTrack(final long id) {
        Track result = new Track();
        try {
            result = new AsyncTask<Void, Void, Track>() {
                @Override
                protected Track doInBackground(Void... params) {
                    return backupDB.trackDao().getTrack(id);
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An empty list is returned if the query fails or the wait is interrupted.
     */
    public List<Track> getAllTracks() {
        List<Track> result = new ArrayList<>();
        try {
            result = new AsyncTask<Void, Void, List<Track>>() {
                @Override
                protected List<Track> doInBackground(Void... params) {
                    return backupDB.trackDao().getAllTracks();
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void updateTrack(final Track track) {
        executor.execute(() -> backupDB.trackDao().updateTrack(track));
    }

    public void deleteTrack(final Track track) {
        executor.execute(() -> backupDB.trackDao().deleteTrack(track));
    }

    /**
     * Queued; returns before the table is cleared.
     */
    public void deleteAllTracks() {
        executor.execute(() -> backupDB.trackDao().deleteAllTracks());
    }

    public void setBackupDB(GeoDataBackupDB backupDB) {
        this.backupDB = backupDB;
    }
}

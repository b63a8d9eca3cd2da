/*
 * Reads and writes track points in either the session or the backup database, choosing one per
 * call from the dbType string. Each operation switches on dbType against the two databases' type
 * constants and uses that database's track point DAO. Queries, single inserts and the row count
 * block the caller until the executor finishes them. Bulk insert, update and deletes are queued
 * and return at once. setDbType and the setter for the chosen database must be called before use,
 * and the executor can be swapped later with setExecutor.
 */
package org.jalvidex.geomapperdc.database.room.repository.entity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.jalvidex.geomapperdc.database.room.GeoDataBackupDB;
import org.jalvidex.geomapperdc.database.room.GeoDataSessionDB;
import org.jalvidex.geomapperdc.model.room.TrackPoint;

public class TrackPointRepository {
    /**
     * Compared with GeoDataSessionDB.DB_TYPE_SESSION and GeoDataBackupDB.DB_TYPE_BACKUP. A null
     * value makes each switch throw NullPointerException inside the task. The field is read when
     * the task runs, not when it is queued.
     */
    private String dbType;
    private Executor executor;
    /**
     * Only the one of backupDB and sessionDB that matches dbType needs to be set, since only the
     * matching branch dereferences it.
     */
    private GeoDataBackupDB backupDB;
    private GeoDataSessionDB sessionDB;

    public void setDbType(final String dbType) {
        this.dbType = dbType;
    }
    public void setExecutor(final Executor executor) {
        this.executor = executor;
    }
    public void setBackupDB(final GeoDataBackupDB backupDB) {
        this.backupDB = backupDB;
    }
    public void setSessionDB(final GeoDataSessionDB sessionDB) {
        this.sessionDB = sessionDB;
    }

    public TrackPointRepository(Executor executor) {
        this.executor = executor;
    }

    /**
     * Returns the new row ID from the chosen DAO. It returns -1 if the task fails or is
     * interrupted, and null if dbType matches neither constant, because doInBackground then
     * returns null.
     */
    public Long insertTrackPoint(final TrackPoint trackPoint) {
        Long result = -1L;
        try {
            result = new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... params) {
                    switch (dbType) {
                        case GeoDataSessionDB.DB_TYPE_SESSION:
                            return sessionDB.trackPointDao().insertTrackPoint(trackPoint);
                        case GeoDataBackupDB.DB_TYPE_BACKUP:
                            return backupDB.trackPointDao().insertTrackPoint(trackPoint);
                    }
                    return null;
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Queued on the executor. With an unmatched dbType the switch falls through and nothing is
     * written, with no signal to the caller.
     */
    public void insertAllTrackPoints(final List<TrackPoint> trackPoints) {
        executor.execute(() -> {
            switch (dbType) {
                case GeoDataSessionDB.DB_TYPE_SESSION:
                    sessionDB.trackPointDao().insertAllTrackPoints(trackPoints);
                    break;
                case GeoDataBackupDB.DB_TYPE_BACKUP:
                    backupDB.trackPointDao().insertAllTrackPoints(trackPoints);
                    break;
            }
        });
    }

    /**
     * The fresh TrackPoint is returned only when the blocking call fails. Otherwise the caller
     * gets whatever the DAO returned for the id, or null for an unmatched dbType.
     */
    public TrackPoint getTrackPoint(final long id) {
        TrackPoint result = new TrackPoint();
        try {
            result = new AsyncTask<Void, Void, TrackPoint>() {
                @Override
                protected TrackPoint doInBackground(Void... params) {
                    switch (dbType) {
                        case GeoDataSessionDB.DB_TYPE_SESSION:
                            return sessionDB.trackPointDao().getTrackPoint(id);
                        case GeoDataBackupDB.DB_TYPE_BACKUP:
                            return backupDB.trackPointDao().getTrackPoint(id);
                    }
                    return null;
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Falls back to an empty list when the task fails, but an unmatched dbType yields null.
     */
    public List<TrackPoint> getAllTrackPoints() {
        List<TrackPoint> result = new ArrayList<TrackPoint>();
        try {
            result = new AsyncTask<Void, Void, List<TrackPoint>>() {
                @Override
                protected List<TrackPoint> doInBackground(Void... params) {
                    switch (dbType) {
                        case GeoDataSessionDB.DB_TYPE_SESSION:
                            return sessionDB.trackPointDao().getAllTrackPoints();
                        case GeoDataBackupDB.DB_TYPE_BACKUP:
                            return backupDB.trackPointDao().getAllTrackPoints();
                    }
                    return null;
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void updateTrackPoint(final TrackPoint trackPoint) {
        executor.execute(() -> {
            switch (dbType) {
                case GeoDataSessionDB.DB_TYPE_SESSION:
                    sessionDB.trackPointDao().updateTrackPoint(trackPoint);
                    break;
                case GeoDataBackupDB.DB_TYPE_BACKUP:
                    backupDB.trackPointDao().updateTrackPoint(trackPoint);
                    break;
            }
        });
    }

    /**
     * Like update, it returns before the delete runs. A read issued right afterwards may still see
     * the row unless the executor runs tasks in submission order.
     */
    public void deleteTrackPoint(final TrackPoint trackPoint) {
        executor.execute(() -> {
            switch (dbType) {
                case GeoDataSessionDB.DB_TYPE_SESSION:
                    sessionDB.trackPointDao().deleteTrackPoint(trackPoint);
                    break;
                case GeoDataBackupDB.DB_TYPE_BACKUP:
                    backupDB.trackPointDao().deleteTrackPoint(trackPoint);
                    break;
            }
        });
    }

    /**
     * Clears the track point table of only the database chosen by dbType; the other database is
     * left untouched.
     */
    public void deleteAllTrackPoints() {
        executor.execute(() -> {
            switch (dbType) {
                case GeoDataSessionDB.DB_TYPE_SESSION:
                    sessionDB.trackPointDao().deleteAllTrackPoints();
                    break;
                case GeoDataBackupDB.DB_TYPE_BACKUP:
                    backupDB.trackPointDao().deleteAllTrackPoints();
                    break;
            }
        });
    }

    /**
     * Blocking count of rows in the chosen database's track point table. -1 means the task failed
     * or was interrupted, and null means dbType matched neither database.
     */
    public Long getTrackPointTableSize() {
        Long result = -1L;
        try {
            result = new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... params) {
                    switch (dbType) {
                        case GeoDataSessionDB.DB_TYPE_SESSION:
                            return sessionDB.trackPointDao().getTrackPointTableSize();
                        case GeoDataBackupDB.DB_TYPE_BACKUP:
                            return backupDB.trackPointDao().getTrackPointTableSize();
                    }
                    return null;
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Keeps waypoints in the session or backup database, picking the database on each call from the
 * dbType string. Insert and the full listing block until the executor returns the DAO result,
 * while update and deletes are queued and return at once. dbType and the matching database must be
 * set through the setters before use, and the executor may be replaced through setExecutor.
 */
package org.jalvidex.geomapperdc.database.room.repository.entity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.jalvidex.geomapperdc.database.room.GeoDataBackupDB;
import org.jalvidex.geomapperdc.database.room.GeoDataSessionDB;
import org.jalvidex.geomapperdc.database.room.entity.WaypointEntity;

public class WaypointRepository {
    /**
     * Matched against the two database type constants. A value matching neither makes writes do
     * nothing and makes reads return null.
     */
    private String dbType;
    private Executor executor;
    private GeoDataBackupDB backupDB;
    /**
     * Needed only when dbType is the session constant.
     */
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

    public WaypointRepository(Executor executor) {
        this.executor = executor;
    }

    /**
     * Gives the new row ID, -1 if the task fails or is interrupted, or null if dbType matches
     * neither database.
     */
    public Long insertWaypoint(WaypointEntity waypoint) {
        Long result = -1L;
        try {
            result = new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... params) {
                    switch (dbType) {
                        case GeoDataSessionDB.DB_TYPE_SESSION:
                            return sessionDB.waypointDao().insertWaypoint(waypoint);
                        case GeoDataBackupDB.DB_TYPE_BACKUP:
                            return backupDB.waypointDao().insertWaypoint(waypoint);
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
     * A failed task leaves the empty list; an unmatched dbType replaces it with null.
     */
    public List<WaypointEntity> getAllWaypoints() {
        List<WaypointEntity> result = new ArrayList<>();
        try {
            result = new AsyncTask<Void, Void, List<WaypointEntity>>() {
                @Override
                protected List<WaypointEntity> doInBackground(Void... params) {
                    switch (dbType) {
                        case GeoDataSessionDB.DB_TYPE_SESSION:
                            return sessionDB.waypointDao().getAllWaypoints();
                        case GeoDataBackupDB.DB_TYPE_BACKUP:
                            return backupDB.waypointDao().getAllWaypoints();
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
     * Runs on the executor after this returns. Only the database selected by dbType at run time is
     * touched, so changing dbType before the task runs redirects it.
     */
    public void updateWaypoint(WaypointEntity waypoint) {
        executor.execute(() -> {
            switch (dbType) {
                case GeoDataSessionDB.DB_TYPE_SESSION:
                    sessionDB.waypointDao().updateWaypoint(waypoint);
                    break;
                case GeoDataBackupDB.DB_TYPE_BACKUP:
                    backupDB.waypointDao().updateWaypoint(waypoint);
                    break;
            }
        });
    }

    /**
     * Same routing as updateWaypoint; nothing happens for an unmatched dbType.
     */
    public void deleteWaypoint(WaypointEntity waypoint) {
        executor.execute(() -> {
            switch (dbType) {
                case GeoDataSessionDB.DB_TYPE_SESSION:
                    sessionDB.waypointDao().deleteWaypoint(waypoint);
                    break;
                case GeoDataBackupDB.DB_TYPE_BACKUP:
                    backupDB.waypointDao().deleteWaypoint(waypoint);
                    break;
            }
        });
    }

    /**
     * Empties the waypoint table of only the chosen database, without waiting for it to finish.
     */
    public void deleteAllWaypoints() {
        executor.execute(() -> {
            switch (dbType) {
                case GeoDataSessionDB.DB_TYPE_SESSION:
                    sessionDB.waypointDao().deleteAllWaypoints();
                    break;
                case GeoDataBackupDB.DB_TYPE_BACKUP:
                    backupDB.waypointDao().deleteAllWaypoints();
                    break;
            }
        });
    }
}

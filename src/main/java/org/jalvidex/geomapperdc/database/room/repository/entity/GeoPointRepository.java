/*
 * Routes every geo-point operation to one of three Room databases, chosen by matching the dbType
 * string against the session, backup and export type constants. The holder repositories set one
 * database and its type once after construction, leaving the other two fields null. Reads and
 * insertGeoPoint run as an AsyncTask on the executor and block in get() for the result, while
 * insertAll, update and delete calls are queued with execute and return immediately. Because the
 * holders pass single-thread executors, queued writes finish before any later blocking read.
 */
package org.jalvidex.geomapperdc.database.room.repository.entity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.jalvidex.geomapperdc.database.room.GeoDataBackupDB;
import org.jalvidex.geomapperdc.database.room.GeoDataExportDB;
import org.jalvidex.geomapperdc.database.room.GeoDataSessionDB;
import org.jalvidex.geomapperdc.model.GeoPoint;

public class GeoPointRepository {
    /**
     * Only the field that matches dbType is used; the others can stay null.
     */
    private GeoDataSessionDB sessionDB;
    private GeoDataBackupDB backupDB;
    private GeoDataExportDB exportDB;

    private Executor executor;

    /**
     * Should equal one of the three DB_TYPE constants; a non-null value that matches none makes
     * every switch fall through, so reads return null and writes do nothing.
     */
    private String dbType;

    public GeoPointRepository(Executor executor){
        this.executor = executor;
    }

    /**
     * Each setter only stores a reference and nothing checks it against dbType, so the database
     * and type must be set as a matching pair.
     */
    public void setSessionDB(final GeoDataSessionDB dataSessionDB){
        this.sessionDB = dataSessionDB;
    }

    public void setBackupDB(final GeoDataBackupDB dataBackupDB){
        this.backupDB = dataBackupDB;
    }

    public void setExportDB(final GeoDataExportDB dataExportDB){
        this.exportDB = dataExportDB;
    }

    public void setDbType(String dbType){
        this.dbType = dbType;
    }

    /**
     * Affects only work submitted after the call; tasks already queued stay on the old executor.
     */
    public void setExecutor(Executor executor){
        this.executor = executor;
    }

    /**
     * Blocks the calling thread until the insert has run on the executor, then returns the Long
     * the selected DAO gives back.
     */
    public Long insertGeoPoint(final GeoPoint geoPoint) {

        // Kept at -1 when the task throws or the wait is interrupted; an unmatched dbType instead
        // yields null from doInBackground.
        Long geoPointID = -1L;

        try {
            geoPointID = new AsyncTask<Void, Void, Long>() {
                // Runs on the executor's thread while the caller waits in get().
                @Override
                protected Long doInBackground(Void... voids) {

                    switch (dbType){
                        case GeoDataSessionDB.DB_TYPE_SESSION:
                            return sessionDB.geoPointDao().insertGeoPoint(geoPoint);
                        case GeoDataBackupDB.DB_TYPE_BACKUP:
                            return backupDB.geoPointDao().insertGeoPoint(geoPoint);
                        case GeoDataExportDB.DB_TYPE_EXPORT:
                            return exportDB.geoPointDao().insertGeoPoint(geoPoint);
                    }

                    return null;
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return geoPointID;
    }

    /**
     * Queues the whole list and returns at once, so the caller gets no IDs and no signal of
     * completion; with a single-thread executor, as the holders use, later blocking reads still
     * see the rows.
     */
    public void insertAllGeoPoints(final List<GeoPoint> geoPoints) {

        executor.execute(() -> {

            switch (dbType){
                case GeoDataSessionDB.DB_TYPE_SESSION:
                    sessionDB.geoPointDao().insertAllGeoPoints(geoPoints);
                    break;
                case GeoDataBackupDB.DB_TYPE_BACKUP:
                    backupDB.geoPointDao().insertAllGeoPoints(geoPoints);
                    break;
                case GeoDataExportDB.DB_TYPE_EXPORT:
                    exportDB.geoPointDao().insertAllGeoPoints(geoPoints);
                    break;
            }
        });
    }

    /**
     * Looks up by ID on the executor and blocks for the result; the new empty GeoPoint is returned
     * only when the task fails or is interrupted, while a missing row gives whatever the DAO
     * returns.
     */
    public GeoPoint getGeoPoint(long geoPointID) {

        GeoPoint geoPoint = new GeoPoint();

        try {
            geoPoint = new AsyncTask<Void, Void, GeoPoint>() {
                @Override
                protected GeoPoint doInBackground(Void... voids) {

                    switch (dbType){
                        case GeoDataSessionDB.DB_TYPE_SESSION:
                            return sessionDB.geoPointDao().getGeoPoint(geoPointID);
                        case GeoDataBackupDB.DB_TYPE_BACKUP:
                            return backupDB.geoPointDao().getGeoPoint(geoPointID);
                        case GeoDataExportDB.DB_TYPE_EXPORT:
                            return exportDB.geoPointDao().getGeoPoint(geoPointID);
                    }

                    return null;

                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return geoPoint;
    }

    /**
     * Same blocking lookup keyed by the obsPoint, subItem, subItemA and project combination, the
     * four values a WaypointEntity copies from a GeoPoint.
     */
    public GeoPoint getGeoPoint(int obsPoint, int subItem, String subItemA, String project) {

        GeoPoint geoPoint = new GeoPoint();

        try {
            geoPoint = new AsyncTask<Void, Void, GeoPoint>() {
                @Override
                protected GeoPoint doInBackground(Void... voids) {

                    switch (dbType){
                        case GeoDataSessionDB.DB_TYPE_SESSION:
                            return sessionDB.geoPointDao().getGeoPoint(obsPoint, subItem, subItemA, project);
                        case GeoDataBackupDB.DB_TYPE_BACKUP:
                            return backupDB.geoPointDao().getGeoPoint(obsPoint, subItem, subItemA, project);
                        case GeoDataExportDB.DB_TYPE_EXPORT:
                            return exportDB.geoPointDao().getGeoPoint(obsPoint, subItem, subItemA, project);
                    }

                    return null;

                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return geoPoint;
    }

    /**
     * Blocks for the whole table of the selected database; the empty ArrayList comes back only if
     * the task fails, and an unmatched dbType gives null.
     */
    public List<GeoPoint> getAllGeoPoints() {

        List<GeoPoint> geoPoints = new ArrayList<>();

        try {
            geoPoints = new AsyncTask<Void, Void, List<GeoPoint>>() {
                @Override
                protected List<GeoPoint> doInBackground(Void... voids) {

                    switch (dbType){
                        case GeoDataSessionDB.DB_TYPE_SESSION:
                            return sessionDB.geoPointDao().getAllGeoPoints();
                        case GeoDataBackupDB.DB_TYPE_BACKUP:
                            return backupDB.geoPointDao().getAllGeoPoints();
                        case GeoDataExportDB.DB_TYPE_EXPORT:
                            return exportDB.geoPointDao().getAllGeoPoints();
                    }

                    return null;

                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return geoPoints;
    }

    /**
     * Passes obsPoint and project straight to the selected DAO and blocks as getAllGeoPoints does.
     */
    public List<GeoPoint> getAllGeoPointsWithObsPoint(int obsPoint, String project) {

        List<GeoPoint> geoPoints = new ArrayList<>();

        try {
            geoPoints = new AsyncTask<Void, Void, List<GeoPoint>>() {
                @Override
                protected List<GeoPoint> doInBackground(Void... voids) {

                    switch (dbType){
                        case GeoDataSessionDB.DB_TYPE_SESSION:
                            return sessionDB.geoPointDao().getAllGeoPointsWithObsPoint(obsPoint, project);
                        case GeoDataBackupDB.DB_TYPE_BACKUP:
                            return backupDB.geoPointDao().getAllGeoPointsWithObsPoint(obsPoint, project);
                        case GeoDataExportDB.DB_TYPE_EXPORT:
                            return exportDB.geoPointDao().getAllGeoPointsWithObsPoint(obsPoint, project);
                    }

                    return null;

                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return geoPoints;
    }

    /**
     * Project-scoped form of the same blocking list query.
     */
    public List<GeoPoint> getAllGeoPointsFromProject(String project) {

        List<GeoPoint> geoPoints = new ArrayList<>();

        try {
            geoPoints = new AsyncTask<Void, Void, List<GeoPoint>>() {
                @Override
                protected List<GeoPoint> doInBackground(Void... voids) {

                    switch (dbType){
                        case GeoDataSessionDB.DB_TYPE_SESSION:
                            return sessionDB.geoPointDao().getAllGeoPointsFromProject(project);
                        case GeoDataBackupDB.DB_TYPE_BACKUP:
                            return backupDB.geoPointDao().getAllGeoPointsFromProject(project);
                        case GeoDataExportDB.DB_TYPE_EXPORT:
                            return exportDB.geoPointDao().getAllGeoPointsFromProject(project);
                    }

                    return null;

                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return geoPoints;
    }

    /**
     * Queued, not awaited: a read made after this call on the same single-thread executor runs
     * after the update, but the caller never sees a failure.
     */
    public void updateGeoPoint(final GeoPoint geoPoint) {
        executor.execute(() -> {

            switch (dbType){
                case GeoDataSessionDB.DB_TYPE_SESSION:
                    sessionDB.geoPointDao().updateGeoPoint(geoPoint);
                    break;
                case GeoDataBackupDB.DB_TYPE_BACKUP:
                    backupDB.geoPointDao().updateGeoPoint(geoPoint);
                    break;
                case GeoDataExportDB.DB_TYPE_EXPORT:
                    exportDB.geoPointDao().updateGeoPoint(geoPoint);
                    break;
            }
        });
    }

    /**
     * Queued like updateGeoPoint; it runs after any work already waiting on the executor.
     */
    public void deleteGeoPoint(final GeoPoint geoPoint) {
        executor.execute(() -> {

            switch (dbType){
                case GeoDataSessionDB.DB_TYPE_SESSION:
                    sessionDB.geoPointDao().deleteGeoPoint(geoPoint);
                    break;
                case GeoDataBackupDB.DB_TYPE_BACKUP:
                    backupDB.geoPointDao().deleteGeoPoint(geoPoint);
                    break;
                case GeoDataExportDB.DB_TYPE_EXPORT:
                    exportDB.geoPointDao().deleteGeoPoint(geoPoint);
                    break;
            }
        });
    }

    /**
     * SessionDBRepository.clearRecordingData uses this to empty the session table; it returns
     * before the delete runs.
     */
    public void deleteAllGeoPoints() {
        executor.execute(() -> {

            switch (dbType){
                case GeoDataSessionDB.DB_TYPE_SESSION:
                    sessionDB.geoPointDao().deleteAllGeoPoints();
                    break;
                case GeoDataBackupDB.DB_TYPE_BACKUP:
                    backupDB.geoPointDao().deleteAllGeoPoints();
                    break;
                case GeoDataExportDB.DB_TYPE_EXPORT:
                    exportDB.geoPointDao().deleteAllGeoPoints();
                    break;
            }
        });
    }


    /**
     * Blocks for the DAO's size query; -1 marks a failed or interrupted task and null an unmatched
     * dbType, and neither is a count.
     */
    public Long getGeoPointTableSize() {

        Long size = -1L;

        try {
            size = new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... voids) {

                    switch (dbType){
                        case GeoDataSessionDB.DB_TYPE_SESSION:
                            return sessionDB.geoPointDao().getGeoPointTableSize();
                        case GeoDataBackupDB.DB_TYPE_BACKUP:
                            return backupDB.geoPointDao().getGeoPointTableSize();
                        case GeoDataExportDB.DB_TYPE_EXPORT:
                            return exportDB.geoPointDao().getGeoPointTableSize();
                    }

                    return null;
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return size;
    }

}

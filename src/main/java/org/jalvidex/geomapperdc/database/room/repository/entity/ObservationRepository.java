/*
 * Wraps the backup database's observation DAO around the executor it is given. insertObservation
 * runs on that executor and blocks for the Long the DAO returns, while update and delete calls are
 * queued and return immediately. setBackupDB must be called before any of them.
 */
package org.jalvidex.geomapperdc.database.room.repository.entity;

import android.os.AsyncTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.jalvidex.geomapperdc.database.room.GeoDataBackupDB;
import org.jalvidex.geomapperdc.database.room.entity.ObservationEntity;

public class ObservationRepository {
    private GeoDataBackupDB backupDB;

    private Executor executor;

    public ObservationRepository(Executor executor){
        this.executor = executor;
    }

    public void setBackupDB(GeoDataBackupDB dataBackupDB) {
        this.backupDB = dataBackupDB;
    }

    public Long insertObservation(ObservationEntity observation) {

        // Returned unchanged when the task fails or the wait is interrupted, since the exception
        // is only printed.
        Long observationID = -1L;

        try {
            observationID = new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... voids) {
                    return backupDB.observationDao().insertObservation(observation);
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return observationID;
    }

    public void updateObservation(ObservationEntity observation) {
        executor.execute(() -> backupDB.observationDao().updateObservation(observation));
    }

    public void deleteObservation(ObservationEntity observation) {
        executor.execute(() -> backupDB.observationDao().deleteObservation(observation));
    }

    /**
     * Queued like the other writes; the waypoints foreign key on obsID cascades these deletes to
     * WaypointEntity rows in the same database.
     */
    public void deleteAllObservations() {
        executor.execute(() -> backupDB.observationDao().deleteAllObservations());
    }
}

/*
 * Wraps the observation-time DAO of the backup database so callers need not run database work
 * themselves. Inserting blocks the caller until the row ID comes back, while update and the
 * deletes are handed to the executor and return at once. The database must be supplied through
 * setBackupDB before any call.
 */
package org.jalvidex.geomapperdc.database.room.repository.entity;

import android.os.AsyncTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.jalvidex.geomapperdc.database.room.GeoDataBackupDB;
import org.jalvidex.geomapperdc.database.room.entity.ObservationTimesEntity;

public class ObservationTimeRepository {
    private GeoDataBackupDB backupDB;
    private Executor executor;

    public ObservationTimeRepository(Executor executor) {
        this.executor = executor;
    }

    /**
     * Runs the insert on the executor and waits on get(). If the wait is interrupted or the DAO
     * throws, the stack trace is printed and -1 is returned.
     */
    public Long insertObservationTime(ObservationTimesEntity time) {
        Long result = -1L;
        try {
            result = new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... params) {
                    return backupDB.observationTimesDao().insertObservationTime(time);
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void updateObservationTime(ObservationTimesEntity time) {
        executor.execute(() -> backupDB.observationTimesDao().updateObservationTime(time));
    }

    public void deleteObservationTime(ObservationTimesEntity time) {
        executor.execute(() -> backupDB.observationTimesDao().deleteObservationTime(time));
    }

    public void deleteAllObservationTimes() {
        executor.execute(() -> backupDB.observationTimesDao().deleteAllObservationTimes());
    }

    public void setBackupDB(GeoDataBackupDB backupDB) {
        this.backupDB = backupDB;
    }
}

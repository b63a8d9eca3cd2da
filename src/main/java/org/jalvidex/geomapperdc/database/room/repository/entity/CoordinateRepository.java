/*
 * Gives the backup database's coordinate DAO a simple API over the executor it is given.
 * insertCoordinate blocks until the insert has run and returns the DAO's Long result, while update
 * and delete calls only queue work and return at once. setBackupDB must be called before any
 * operation.
 */
package org.jalvidex.geomapperdc.database.room.repository.entity;

import android.os.AsyncTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.jalvidex.geomapperdc.database.room.GeoDataBackupDB;
import org.jalvidex.geomapperdc.database.room.entity.CoordinateEntity;

public class CoordinateRepository {
    private GeoDataBackupDB backupDB;

    private Executor executor;

    public CoordinateRepository(Executor executor){
        this.executor = executor;
    }

    public void setBackupDB(GeoDataBackupDB dataBackupDB) {
        this.backupDB = dataBackupDB;
    }

    public Long insertCoordinate(CoordinateEntity coordinate) {

        // Stays -1 when the task throws or the wait is interrupted, because the exception is only
        // printed.
        Long coordinateID = -1L;

        try {
            coordinateID = new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... voids) {
                    return backupDB.coordinateDao().insertCoordinate(coordinate);
                }
            }.executeOnExecutor(executor).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return coordinateID;
    }

    public void updateCoordinate(CoordinateEntity coordinate) {
        executor.execute(() -> backupDB.coordinateDao().updateCoordinate(coordinate));
    }

    public void deleteCoordinate(CoordinateEntity coordinate) {
        executor.execute(() -> backupDB.coordinateDao().deleteCoordinate(coordinate));
    }

    public void deleteAllCoordinates() {
        executor.execute(() -> backupDB.coordinateDao().deleteAllCoordinates());
    }
}

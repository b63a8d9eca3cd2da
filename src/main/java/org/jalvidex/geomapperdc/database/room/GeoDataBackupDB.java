/*
 * Room database stored as geoDataBackup.db that exposes nine DAO accessors. One shared instance is
 * built lazily by getInstance and torn down by destroyInstance, after which the next getInstance
 * opens a fresh one.
 */
package org.jalvidex.geomapperdc.database.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import org.jalvidex.geomapperdc.database.DatabaseTools;
import org.jalvidex.geomapperdc.database.room.dao.CoordinateDao;
import org.jalvidex.geomapperdc.database.room.dao.GeoPointDao;
import org.jalvidex.geomapperdc.database.room.dao.ObservationDao;
import org.jalvidex.geomapperdc.database.room.dao.ObservationTimesDao;
import org.jalvidex.geomapperdc.database.room.dao.ProjectDao;
import org.jalvidex.geomapperdc.database.room.dao.TrackDao;
import org.jalvidex.geomapperdc.database.room.dao.TrackPointDao;
import org.jalvidex.geomapperdc.database.room.dao.UserDao;
import org.jalvidex.geomapperdc.database.room.dao.WaypointDao;

public abstract class GeoDataBackupDB extends RoomDatabase {

    public static final String DB_NAME = "geoDataBackup";
    public static final String DB_TYPE_BACKUP = "Backup";
    /**
     * Volatile so that a non-null value written under the lock is seen by every thread.
     */
    private static volatile GeoDataBackupDB instance;

    public abstract UserDao userDao();

    public abstract GeoPointDao geoPointDao();

    public abstract WaypointDao waypointDao();

    public abstract TrackDao trackDao();

    public abstract TrackPointDao trackPointDao();

    public abstract CoordinateDao coordinateDao();

    public abstract ProjectDao projectDao();

    public abstract ObservationDao observationDao();

    public abstract ObservationTimesDao observationTimesDao();

    /**
     * Because the method is static synchronized, it already holds the GeoDataBackupDB.class lock,
     * and the inner block re-enters that same lock. The application context is passed so the
     * instance does not keep the caller's context.
     */
    public static synchronized GeoDataBackupDB getInstance(final Context context) {
        if (instance == null) {
            synchronized (GeoDataBackupDB.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            GeoDataBackupDB.class, DB_NAME + DatabaseTools.DB_EXT)
                            .build();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the open database and clears the field; references obtained before this call still
     * point at the closed instance.
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            if (instance.isOpen()) {
                instance.close();
            }
            instance = null;
        }
    }

}

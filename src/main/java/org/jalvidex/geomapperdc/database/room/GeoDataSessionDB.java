/*
 * Room database stored as geoDataSession.db that exposes point, waypoint and track-point DAOs
 * through one lazily created shared instance. destroyInstance closes and clears it, and
 * DatabaseTools.deleteAllBackupData removes the same file with its -shm and -wal companions.
 */
package org.jalvidex.geomapperdc.database.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import org.jalvidex.geomapperdc.database.DatabaseTools;
import org.jalvidex.geomapperdc.database.room.dao.GeoPointDao;
import org.jalvidex.geomapperdc.database.room.dao.TrackPointDao;
import org.jalvidex.geomapperdc.database.room.dao.WaypointDao;

public abstract class GeoDataSessionDB extends RoomDatabase {

    public static final String DB_TYPE_SESSION = "Session";
    public static final String DB_NAME = "geoDataSession";
    private static volatile GeoDataSessionDB instance;

    public abstract GeoPointDao geoPointDao();
    public abstract WaypointDao waypointDao();
    public abstract TrackPointDao trackPointDao();


    /**
     * The static synchronized method already holds the GeoDataSessionDB.class lock, so the nested
     * check runs under that same lock. The first caller's application context is the one kept.
     */
    public static synchronized GeoDataSessionDB getInstance(final Context context) {
        if (instance == null) {
            synchronized (GeoDataSessionDB.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            GeoDataSessionDB.class, DB_NAME + DatabaseTools.DB_EXT)
                            .build();
                }
            }
        }
        return instance;
    }

    /**
     * After this call, the next getInstance builds a new instance; callers still holding the old
     * one have a closed database.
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

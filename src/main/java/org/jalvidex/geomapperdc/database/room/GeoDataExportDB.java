/*
 * Room database holding only the GeoPoint table used for export, kept as a lazily built singleton
 * that destroyInstance closes and clears.
 */
package org.jalvidex.geomapperdc.database.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import org.jalvidex.geomapperdc.database.DatabaseTools;
import org.jalvidex.geomapperdc.database.room.dao.GeoPointDao;

public abstract class GeoDataExportDB extends RoomDatabase {

    public static final String DB_TYPE_EXPORT = "Export";
    public static final String DB_NAME_EXPORT = "geoData";
    /**
     * Concatenates to "geoDataExport", so Room opens geoDataExport.db, the same file DatabaseTools
     * copies and deletes.
     */
    public static final String DB_NAME = DB_NAME_EXPORT+DB_TYPE_EXPORT;
    private static volatile GeoDataExportDB instance;

    public abstract GeoPointDao geoPointDao();

    public static synchronized GeoDataExportDB getInstance(final Context context) {
        if (instance == null) {
            synchronized (GeoDataExportDB.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            GeoDataExportDB.class, DB_NAME + DatabaseTools.DB_EXT)
                            .build();
                }
            }
        }
        return instance;
    }

    /**
     * Once this closes and clears the field, the next getInstance builds a new instance against
     * whatever file is then on disk.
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

/*
 * Holds one process-wide GeoPointRepository bound to the export database, with its own
 * single-thread executor, so export work runs serially and on a queue apart from the backup
 * holder's. getInstance builds it on the first call and returns that instance afterwards.
 */
package org.jalvidex.geomapperdc.database.room.repository;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.jalvidex.geomapperdc.database.room.GeoDataExportDB;
import org.jalvidex.geomapperdc.database.room.repository.entity.GeoPointRepository;

public class ExportDBRepository {

    public GeoPointRepository geoPointRepository;

    private static volatile ExportDBRepository instance;
    private Executor executor = Executors.newSingleThreadExecutor();

    private final GeoDataExportDB exportDB;

    private ExportDBRepository(final GeoDataExportDB dataExportDB) {

        exportDB = dataExportDB;

        geoPointRepository = new GeoPointRepository(executor);
        geoPointRepository.setExportDB(exportDB);
        // Without this type, GeoPointRepository's switches would not route to exportDB.
        geoPointRepository.setDbType(GeoDataExportDB.DB_TYPE_EXPORT);
    }

    public static synchronized ExportDBRepository getInstance(final GeoDataExportDB dataExportDB) {
        if(instance == null) {
            synchronized (ExportDBRepository.class){
                if (instance == null)
                    instance = new ExportDBRepository(dataExportDB);
            }
        }
        return instance;
    }
}

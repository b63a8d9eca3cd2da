/*
 * Builds one process-wide set of per-table repositories bound to the backup database and exposes
 * them as public fields. All of them share one single-thread executor, so work queued through any
 * of them runs one task at a time in submission order. Callers get the holder through getInstance,
 * and only the database passed on the first call is kept.
 */
package org.jalvidex.geomapperdc.database.room.repository;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.jalvidex.geomapperdc.database.room.GeoDataBackupDB;
import org.jalvidex.geomapperdc.database.room.repository.entity.CoordinateRepository;
import org.jalvidex.geomapperdc.database.room.repository.entity.GeoPointRepository;
import org.jalvidex.geomapperdc.database.room.repository.entity.ObservationRepository;
import org.jalvidex.geomapperdc.database.room.repository.entity.ObservationTimeRepository;
import org.jalvidex.geomapperdc.database.room.repository.entity.ProjectRepository;
import org.jalvidex.geomapperdc.database.room.repository.entity.TrackPointRepository;
import org.jalvidex.geomapperdc.database.room.repository.entity.TrackRepository;
import org.jalvidex.geomapperdc.database.room.repository.entity.UserRepository;
import org.jalvidex.geomapperdc.database.room.repository.entity.WaypointRepository;

public class BackupDBRepository {

    public GeoPointRepository geoPointRepository;
    public ObservationRepository observationRepository;

    public ObservationTimeRepository observationTimeRepository;
    public CoordinateRepository coordinateRepository;
    public WaypointRepository waypointRepository;
    public TrackRepository trackRepository;
    public TrackPointRepository trackPointRepository;
    public UserRepository userRepository;
    public ProjectRepository projectRepository;

    private static volatile BackupDBRepository instance;
    /**
     * Shared by all nine repositories below, so their database work never overlaps and an insert
     * submitted before a query, through any repository, finishes first.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    private final GeoDataBackupDB backupDB;

    private BackupDBRepository(final GeoDataBackupDB dataBackupDB) {

        backupDB = dataBackupDB;

        geoPointRepository = new GeoPointRepository(executor);
        geoPointRepository.setBackupDB(backupDB);
        // GeoPointRepository switches on dbType to choose which database field to use, so the
        // backup type must be set alongside the backup database.
        geoPointRepository.setDbType(GeoDataBackupDB.DB_TYPE_BACKUP);

        observationRepository = new ObservationRepository(executor);
        observationRepository.setBackupDB(backupDB);

        observationTimeRepository = new ObservationTimeRepository(executor);
        observationTimeRepository.setBackupDB(backupDB);

        coordinateRepository = new CoordinateRepository(executor);
        coordinateRepository.setBackupDB(backupDB);

        waypointRepository = new WaypointRepository(executor);
        waypointRepository.setBackupDB(backupDB);
        waypointRepository.setDbType(GeoDataBackupDB.DB_TYPE_BACKUP);

        trackRepository = new TrackRepository(executor);
        trackRepository.setBackupDB(backupDB);

        trackPointRepository = new TrackPointRepository(executor);
        trackPointRepository.setBackupDB(backupDB);
        trackPointRepository.setDbType(GeoDataBackupDB.DB_TYPE_BACKUP);

        userRepository = new UserRepository(executor);
        userRepository.setBackupDB(backupDB);

        projectRepository = new ProjectRepository(executor);
        projectRepository.setBackupDB(backupDB);
    }

    /**
     * The method is synchronized, so one caller at a time reaches the null checks; the first
     * call's dataBackupDB builds the holder, and every later call returns that same instance
     * whatever database it passes.
     */
    public static synchronized BackupDBRepository getInstance(final GeoDataBackupDB dataBackupDB) {
        if(instance == null) {
            synchronized (BackupDBRepository.class){
                if (instance == null)
                    instance = new BackupDBRepository(dataBackupDB);
            }
        }
        return instance;
    }
}

/*
 * Holds process-wide geo-point, waypoint and track-point repositories bound to the session
 * database, all sharing one single-thread executor. getInstance keeps the first database passed,
 * and clearRecordingData empties all three tables through those repositories.
 */
package org.jalvidex.geomapperdc.database.room.repository;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jalvidex.geomapperdc.database.room.GeoDataSessionDB;
import org.jalvidex.geomapperdc.database.room.repository.entity.GeoPointRepository;
import org.jalvidex.geomapperdc.database.room.repository.entity.TrackPointRepository;
import org.jalvidex.geomapperdc.database.room.repository.entity.WaypointRepository;

public class SessionDBRepository {

    public GeoPointRepository geoPointRepository;
    public WaypointRepository waypointRepository;
    public TrackPointRepository trackPointRepository;

    private static volatile SessionDBRepository instance;

    private final GeoDataSessionDB sessionDB;

    private SessionDBRepository(final GeoDataSessionDB dataSessionDB) {
        sessionDB = dataSessionDB;

        // Kept in no field here; the three repositories hold it, so all session work shares this
        // one thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        geoPointRepository = new GeoPointRepository(executor);
        geoPointRepository.setSessionDB(sessionDB);
        geoPointRepository.setDbType(GeoDataSessionDB.DB_TYPE_SESSION);

        waypointRepository = new WaypointRepository(executor);
        waypointRepository.setSessionDB(sessionDB);
        waypointRepository.setDbType(GeoDataSessionDB.DB_TYPE_SESSION);

        trackPointRepository = new TrackPointRepository(executor);
        trackPointRepository.setSessionDB(sessionDB);
        trackPointRepository.setDbType(GeoDataSessionDB.DB_TYPE_SESSION);
    }

    public static synchronized SessionDBRepository getInstance(final GeoDataSessionDB dataSessionDB) {
        if (instance == null) {
            synchronized (SessionDBRepository.class) {
                if (instance == null)
                    instance = new SessionDBRepository(dataSessionDB);
            }
        }
        return instance;
    }

    /**
     * The geo-point delete is queued with execute, so this can return before it runs; work
     * submitted later on the shared executor runs after it.
     */
    public void clearRecordingData(){
        geoPointRepository.deleteAllGeoPoints();
        waypointRepository.deleteAllWaypoints();
        trackPointRepository.deleteAllTrackPoints();
    }

}

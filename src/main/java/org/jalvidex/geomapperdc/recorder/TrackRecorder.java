/*
 * Records a GPS track and the geo points taken along it. Locations pass an accuracy filter, then
 * are stored as track points in the session database and, tagged with the track ID, in the backup
 * database, while the distance is summed and a red polyline is drawn live on the map. Geo points
 * go to the backup, export and session databases and are linked as waypoints while recording.
 * Stopping a recording, or finishing one left in the session database, builds the Track from
 * stored points and waypoints, draws the final path and exports it per configured track type.
 * setGeoMap must be called before any drawing or point adding, and a recording must be started or
 * continued before addLocation runs, since it reads the track ID.
 */
package org.jalvidex.geomapperdc.recorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.collections.MarkerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.MainActivity;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.database.room.GeoDataBackupDB;
import org.jalvidex.geomapperdc.database.room.GeoDataExportDB;
import org.jalvidex.geomapperdc.database.room.GeoDataSessionDB;
import org.jalvidex.geomapperdc.database.room.entity.CoordinateEntity;
import org.jalvidex.geomapperdc.database.room.entity.ObservationEntity;
import org.jalvidex.geomapperdc.database.room.entity.ObservationTimesEntity;
import org.jalvidex.geomapperdc.database.room.entity.WaypointEntity;
import org.jalvidex.geomapperdc.database.room.repository.BackupDBRepository;
import org.jalvidex.geomapperdc.database.room.repository.ExportDBRepository;
import org.jalvidex.geomapperdc.database.room.repository.SessionDBRepository;
import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.mapper.control.LayerSwitcher;
import org.jalvidex.geomapperdc.model.GeoMapperProject;
import org.jalvidex.geomapperdc.model.GeoMapperUser;
import org.jalvidex.geomapperdc.model.GeoPoint;
import org.jalvidex.geomapperdc.model.Track;
import org.jalvidex.geomapperdc.model.room.TrackPoint;
import org.jalvidex.geomapperdc.recorder.adder.AddGeoPointActivity;
import org.jalvidex.geomapperdc.recorder.writer.DataFileWriterFactory;
import org.jalvidex.geomapperdc.tool.NamingTools;
import org.jalvidex.geomapperdc.tool.helper.Diak;

public class TrackRecorder {
    private static final String TAG = TrackRecorder.class.getSimpleName();
    private Diak logger;
    /**
     * Set by startRecording, finishOldRecording and continueOldRecording; addLocation, and
     * addGeoPoint while recording, read its ID, so one of these must run first.
     */
    private Track track;
    /**
     * Session data is cleared per recording or point load; backup keeps every track point,
     * waypoint and geo point; export only receives geo points.
     */
    private SessionDBRepository sessionRepository;
    private BackupDBRepository backupRepository;
    private ExportDBRepository exportRepository;
    private Hal9000 storageLocator;
    /**
     * Live path of the current recording; null until the first drawn location, and set back to
     * null in stopRecording once the final path replaces it.
     */
    private Polyline polyline;
    private GeoMap geoMap;
    /**
     * start and finish are epoch milliseconds, taken from System.currentTimeMillis or from stored
     * track point times; duration is their difference in milliseconds.
     */
    private long start;
    private long finish;
    private long duration;
    /**
     * Running sum of Location.distanceTo results, so it is in meters.
     */
    private double distance;
    /**
     * Last accepted location used as the reference for the next distance step; null means the next
     * accepted point starts the sum.
     */
    private TrackPoint previousTrackPoint;


    /**
     * geoMap is not set here, so drawing methods fail until setGeoMap is called.
     */
    public TrackRecorder(Context context) {
        logger = Diak.getInstance();
        storageLocator = Hal9000.getInstance();
        polyline = null;
        distance = 0.0;
        setupRepo(context);
        logger.dev("INFO", TAG, "Finished creating new TrackRecorder.");
    }

    /**
     * Each database and repository comes from a getInstance call, so every recorder built with
     * these calls works on the same data.
     */
    private void setupRepo(Context context) {
        GeoDataSessionDB sessionDB = GeoDataSessionDB.getInstance(context);
        GeoDataBackupDB backupDB = GeoDataBackupDB.getInstance(context);
        GeoDataExportDB exportDB = GeoDataExportDB.getInstance(context);
        sessionRepository = SessionDBRepository.getInstance(sessionDB);
        backupRepository = BackupDBRepository.getInstance(backupDB);
        exportRepository = ExportDBRepository.getInstance(exportDB);
        previousTrackPoint = null;
    }

    /**
     * Accuracy is a radius in meters, so smaller is better: with a tolerance of 10, a fix of 12 is
     * dropped entirely, with no storage, distance or drawing. The session copy has no track ID,
     * while the backup copy carries the current track's ID.
     */
    public void addLocation(Location currentLoc) {
        if (currentLoc.getAccuracy() <= storageLocator.getSettings().getToleranceAccuracy()) {
            TrackPoint trackPoint = new TrackPoint(currentLoc);
            sessionRepository.trackPointRepository.insertTrackPoint(trackPoint);
            backupRepository.trackPointRepository.insertTrackPoint(new TrackPoint(track.getTrackID(), currentLoc));
            long tpTableSize = sessionRepository.trackPointRepository.getTrackPointTableSize();
            if (previousTrackPoint == null) {
                previousTrackPoint = new TrackPoint(currentLoc);
            }
            // The table size is read after this point was inserted, so it counts the current
            // point. When previousTrackPoint was null just above, it equals the current location and
            // the added distance is zero.
            if (tpTableSize > 1) {
                // Example: previous point and current point 25 m apart add 25.0 to distance, and
                // the current point becomes the reference for the next step.
                Location previousLocation = previousTrackPoint.getLocationFromTrackPoint();
                distance = distance + currentLoc.distanceTo(previousLocation);
                previousTrackPoint = new TrackPoint(currentLoc);
            }
            // Called only for accepted locations, after the insert, so the session table already
            // contains this point.
            drawLivePath(currentLoc);
        }
    }

    /**
     * The list is written back with setPoints because changing the list returned by getPoints
     * alone does not change the drawn line.
     */
    private void updatePolyLine(LatLng latLng) {
        List<LatLng> points = polyline.getPoints();
        points.add(latLng);
        polyline.setPoints(points);
    }

    /**
     * Rebuilds the live path with the same styling on the map currently returned by geoMap,
     * removing the old line first; does nothing when no live path exists.
     */
    public void redrawRecording() {
        logger.dev("INFO", TAG, "Redraw track path on map.");
        if (polyline != null) {
            List<LatLng> points = polyline.getPoints();
            PolylineOptions polylineOptions = new PolylineOptions()
                    .width(10)
                    .color(Color.RED)
                    .geodesic(true)
                    .zIndex(1);
            polylineOptions.addAll(points);
            polyline.remove();
            polyline = geoMap.getMap().addPolyline(polylineOptions);
        }
    }

    /**
     * On the first call it seeds the line from all session track points, which already include the
     * current one, so a continued recording shows its earlier path too; later calls append only
     * the current point. When the map is null nothing is drawn and polyline stays null, so the
     * next call seeds again.
     */
    private void drawLivePath(Location currentLoc) {
        GoogleMap map = geoMap.getMap();
        PolylineOptions polylineOptions = new PolylineOptions()
                .width(10)
                .color(Color.RED)
                .geodesic(true)
                .zIndex(1);
        List<TrackPoint> trackPoints = sessionRepository.trackPointRepository.getAllTrackPoints();
        if (map != null) {
            LatLng currentPoint = new LatLng(currentLoc.getLatitude(),currentLoc.getLongitude());
            if (polyline == null) {
                if (trackPoints.size() > 0) {
                    for (int i = 0; i < trackPoints.size(); ++i) {
                        LatLng tempLatLng = new LatLng(trackPoints.get(i).getLat(), trackPoints.get(i).getLon());
                        polylineOptions.add(tempLatLng);
                    }
                } else {
                    // Only reached if the session table is empty, which addLocation does not allow
                    // since it inserts first.
                    polylineOptions.add(currentPoint);
                }
                polyline = map.addPolyline(polylineOptions);
            } else {
                updatePolyLine(currentPoint);
            }
            logger.dev("INFO", TAG, "Track path is drawn on map.");
        }
    }

    /**
     * Applies the same accuracy rule as addLocation and addGeoPoint.
     */
    private boolean isLocationGood(Location loc) {
        boolean locGood = false;
        if (loc.getAccuracy() <= storageLocator.getSettings().getToleranceAccuracy()) {
            locGood = true;
        }
        return locGood;
    }

    /**
     * Returns the session geo point count after adding, or 0 when the point fails the accuracy
     * check. prepareForDB runs before every insert, so all database copies get the prepared
     * values. The waypoint link uses the session row ID and is made only while recording.
     */
    public int addGeoPoint(GeoPoint geoPoint) {
        logger.dev("INFO", TAG, "Add GeoPoint method.");
        long wpID;
        boolean isRec = storageLocator.isRecording();
        int allPointsNumber = 0;
        if (geoPoint.getAccuracy() <= storageLocator.getSettings().getToleranceAccuracy()) {
            geoPoint.prepareForDB(getMetersType());
            addGeoPointInMainDB(geoPoint);
            wpID = sessionRepository.geoPointRepository.insertGeoPoint(geoPoint);
            if (isRec) {
                WaypointEntity wpEntity = new WaypointEntity(wpID, track.getTrackID(), geoPoint);
                sessionRepository.waypointRepository.insertWaypoint(wpEntity);
                backupRepository.waypointRepository.insertWaypoint(wpEntity);
            }
            logger.i(TAG, "Added GeoPoint to DB.");
            geoMap.addGeoPointToMap(geoPoint);
            // The next observation number follows the one just used: obsPoint 7 sets 8.
            storageLocator.getSettings().setObsNo(geoPoint.getObsPoint() + 1);
            // The Long count is narrowed to int.
            allPointsNumber = (int) sessionRepository.geoPointRepository.getGeoPointTableSize().longValue();
        }
        return allPointsNumber;
    }

    /**
     * The observation is inserted first to get its ID, which the coordinate, time, user and
     * project rows reference; their IDs are then written back into the observation with an update.
     * The geo point also goes to the export database, but the session copy is left to addGeoPoint.
     */
    public void addGeoPointInMainDB(GeoPoint geoPoint) {
        long geoPointID = backupRepository.geoPointRepository.insertGeoPoint(geoPoint);
        exportRepository.geoPointRepository.insertGeoPoint(geoPoint);
        ObservationEntity obsEntity = new ObservationEntity(geoPoint);
        long obsID = backupRepository.observationRepository.insertObservation(obsEntity);
        obsEntity.setObservationID(obsID);
        long cID = backupRepository.coordinateRepository.insertCoordinate(new CoordinateEntity(obsID, geoPoint));
        long otID = backupRepository.observationTimeRepository.insertObservationTime(new ObservationTimesEntity(obsID, geoPoint));
        long uID = backupRepository.userRepository.upsertUser(new GeoMapperUser(obsID, geoPoint));
        long pID = backupRepository.projectRepository.upsertProject(new GeoMapperProject(obsID, geoPoint));
        obsEntity.setIDs(geoPointID, cID, otID, uID, pID);
        backupRepository.observationRepository.updateObservation(obsEntity);
    }

    /**
     * Any setting other than "UTM" or "MGRS" maps to "GK".
     */
    private String getMetersType() {
        String metersType = "GK";
        String tempType = storageLocator.getSettings().getMetersType();
        switch (tempType) {
            case "UTM":
                metersType = "UTM";
                break;
            case "MGRS":
                metersType = "MGRS";
                break;
        }
        return metersType;
    }

    /**
     * Draws the whole stored track as a separate line that is not kept in polyline, so
     * redrawRecording and later stops do not touch it.
     */
    private void drawPath() {
        GoogleMap map = geoMap.getMap();
        PolylineOptions polylineOptions = new PolylineOptions()
                .width(10)
                .color(Color.RED)
                .geodesic(true)
                .zIndex(1);
        List<TrackPoint> trackPoints = sessionRepository.trackPointRepository.getAllTrackPoints();
        for (int i = 0; i < trackPoints.size(); ++i) {
            LatLng latlng = new LatLng(trackPoints.get(i).getLat(), trackPoints.get(i).getLon());
            polylineOptions.add(latlng);
        }
        if (map != null) {
            map.addPolyline(polylineOptions);
            logger.dev("INFO", TAG, "Track path is drawn on map.");
        }
    }

    /**
     * The track is inserted into backup first so its generated ID exists before addLocation tags
     * backup points with it. The recording flag is set both on the shared locator and in settings.
     */
    public void startRecording() {
        track = new Track();
        long newTrackID = backupRepository.trackRepository.insertTrack(track);
        track.setTrackID(newTrackID);
        storageLocator.setRecording(true);
        storageLocator.getSettings().setRecording(true);
        // Removes the previous session's points and waypoints and resets previousTrackPoint, so
        // distance starts from the first new point.
        clearRecordingData();
        // Both are reset, so a recorder reused after an earlier track starts from zero.
        duration = 0;
        distance = 0.0;
        start = System.currentTimeMillis();
        logger.dev("INFO", TAG, "Track recording started.");
    }

    /**
     * Duration runs from the start set by startRecording, or from the first stored point time
     * after continueOldRecording. The live polyline is removed and replaced by the static path
     * before export.
     */
    public void stopRecording() {
        storageLocator.setRecording(false);
        storageLocator.getSettings().setRecording(false);
        finish = System.currentTimeMillis();
        duration = System.currentTimeMillis() - start;
        List<TrackPoint> trackPoints = sessionRepository.trackPointRepository.getAllTrackPoints();
        List<GeoPoint> trackWaypoints = getTrackWaypoints();
        track.setTrackPoints(trackPoints);
        track.setWaypoints(trackWaypoints);
        track.finishTrack();
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        drawPath();
        exportTrack();
        logger.dev("INFO", TAG, "Track recording finished.");
    }

    /**
     * Resolves each session waypoint to its session geo point by the key obsPoint, subItem,
     * subItemA and project, keeping waypoint order.
     */
    private List<GeoPoint> getTrackWaypoints() {
        List<WaypointEntity> waypointList = sessionRepository.waypointRepository.getAllWaypoints();
        List<GeoPoint> waypointGeoPointList = new ArrayList<>();
        for (WaypointEntity wpEntity : waypointList) {
            int obsPoint = wpEntity.getObsPoint();
            int subItem = wpEntity.getSubItem();
            String subItemA = wpEntity.getSubItemA();
            String project = wpEntity.getProject();
            GeoPoint geoPoint = sessionRepository.geoPointRepository.getGeoPoint(obsPoint, subItem, subItemA, project);
            waypointGeoPointList.add(geoPoint);
        }
        return waypointGeoPointList;
    }

    /**
     * Only session geo points and their markers are removed; backup and export keep theirs. The
     * marker collection may not exist yet, hence the null check.
     */
    public void clearPoints() {
        sessionRepository.geoPointRepository.deleteAllGeoPoints();
        MarkerManager.Collection markerCollection = geoMap.getMarkerManager().getCollection(LayerSwitcher.GEOPOINTS_COLLECTION_NAME);
        if (markerCollection != null) {
            markerCollection.clear();
        }
        logger.dev("INFO", TAG, "Points cleared.");
    }

    /**
     * Resetting previousTrackPoint keeps the new track's first step from measuring against the
     * last point of the old one.
     */
    private void clearRecordingData() {
        sessionRepository.trackPointRepository.deleteAllTrackPoints();
        sessionRepository.waypointRepository.deleteAllWaypoints();
        previousTrackPoint = null;
        logger.dev("INFO", TAG, "Recording data is cleared.");
    }

    /**
     * Writes all session geo points under the Tracks folder of primary storage using the writer
     * chosen by resultType. The mkdir result is ignored and existence checked instead, so an
     * existing folder also works. Any Throwable is logged and the method returns false.
     */
    public boolean exportMarkers(String resultType) {
        String resultFolderName = "Tracks";
        File resultsFolder = new File(storageLocator.getSettings().getPrimaryStorage() + File.separator + resultFolderName);
        resultsFolder.mkdir();
        boolean isExported = false;
        if (resultsFolder.exists()) { // So we can write on folder
            DataFileWriterFactory writer = DataFileWriterFactory.getDFWFactory(resultType);
            writer.setPrimaryStorage(storageLocator.getSettings().getPrimaryStorage());
            List<GeoPoint> geoPoints = sessionRepository.geoPointRepository.getAllGeoPoints();
            try {
                isExported = writer.writeMarkersFile(geoPoints);
            } catch (Throwable e) {
                logger.e(TAG, e.toString());
            }
        }
        logger.dev("INFO", TAG, "Export markers method ended with " + isExported + ".");
        return isExported;
    }

    /**
     * One file name, generated with the KML extension, is shared by every configured track type,
     * and isExported holds the result of the last writer run. The track row in backup is updated
     * whenever the folder exists, whatever the writers returned.
     */
    private boolean exportTrack() {
        String resultFolderName = "Tracks";
        File resultsFolder = new File(storageLocator.getSettings().getPrimaryStorage() + File.separator + resultFolderName);
        resultsFolder.mkdir();
        boolean isExported = false;
        if (resultsFolder.exists()) { // So we can write on folder
            String dataFileName = NamingTools.generateFileName(DataFileWriterFactory.TRACK_NAME, DataFileWriterFactory.KML_EXT, resultsFolder);
            for (String trackType : storageLocator.getSettings().getTrackTypes()) {
                DataFileWriterFactory writer = DataFileWriterFactory.getDFWFactory(trackType);
                writer.setPrimaryStorage(storageLocator.getSettings().getPrimaryStorage());
                try {
                    isExported = writer.writeTrackFile(track, dataFileName);
                } catch (Throwable e) {
                    logger.e(TAG, e.toString());
                }
            }
            backupRepository.trackRepository.updateTrack(track);
        }
        logger.dev("INFO", TAG, "Export track method ended with " + isExported + ".");
        return isExported;
    }

    /**
     * Counts session geo points only.
     */
    public long getDataInfo() {
        return sessionRepository.geoPointRepository.getGeoPointTableSize();
    }

    /**
     * Returns two entries, first and last obsPoint in the order the repository lists them; an
     * empty table gives [0, 0].
     */
    public List<Integer> getFirstLastPointObs() {
        List<Integer> firstLastPointsList = new ArrayList<>();
        List<GeoPoint> geoPoints = sessionRepository.geoPointRepository.getAllGeoPoints();
        int listSize = geoPoints.size();
        if (listSize > 0) {
            int firstPoint = geoPoints.get(0).getObsPoint();
            firstLastPointsList.add(firstPoint);
            int lastPoint = geoPoints.get(listSize - 1).getObsPoint();
            firstLastPointsList.add(lastPoint);
        } else {
            firstLastPointsList.add(0);
            firstLastPointsList.add(0);
        }
        return firstLastPointsList;
    }

    /**
     * Finds the first free observation number from obsPoint upward in backup, checking only
     * entries with subItem 0 and empty subItemA. Example: 5 and 6 exist and 7 does not, so 5 gives
     * 7; if 5 is free, 5 is returned unchanged.
     */
    public int getNextObsPoint(int obsPoint, String projectName) {
        GeoPoint gp = backupRepository.geoPointRepository.getGeoPoint(obsPoint, 0, "", projectName);
        if (gp != null) {
            do {
                obsPoint++;
                gp = backupRepository.geoPointRepository.getGeoPoint(obsPoint, 0, "", projectName);
            } while (gp != null);
        }
        return obsPoint;
    }

    /**
     * Checks the backup database, so points removed from the session by clearPoints still count as
     * existing.
     */
    public boolean checkIfGeoPointExists(int obsPoint, int subItem, String subItemA, String projectName) {
        GeoPoint gp = backupRepository.geoPointRepository.getGeoPoint(obsPoint, subItem, subItemA, projectName);
        return gp != null;
    }


    /**
     * Clears the session table and markers, then copies every backup geo point into the session;
     * no markers are added here.
     */
    public void loadDataFromDatabase() {
        clearPoints();
        List<GeoPoint> geoPoints = backupRepository.geoPointRepository.getAllGeoPoints();
        sessionRepository.geoPointRepository.insertAllGeoPoints(geoPoints);
    }

    /**
     * Closes a recording whose points remain in the session database: recording flags are cleared
     * and saved, times come from the first and last stored points, and a new track row is created,
     * drawn and exported. Does nothing after closeAllDB.
     */
    public void finishOldRecording() {
        logger.dev("INFO", TAG, "Started finishing old track recording process.");
        if (sessionRepository != null) {
            List<TrackPoint> trackPoints = sessionRepository.trackPointRepository.getAllTrackPoints();
            List<GeoPoint> trackWaypoints = getTrackWaypoints();
            storageLocator.setRecording(false);
            storageLocator.getSettings().setRecording(false);
            storageLocator.getSettings().savePreferences();
            // With no stored points, start and finish keep whatever values they held before.
            if (trackPoints.size() > 0) {
                start = trackPoints.get(0).getTime();
                finish = trackPoints.get(trackPoints.size() - 1).getTime();
            }
            distance = calcCurrentDistance(trackPoints);
            duration = finish - start;
            track = new Track();
            long newTrackID = backupRepository.trackRepository.insertTrack(track);
            track.setTrackID(newTrackID);
            track.setTrackPoints(trackPoints);
            track.setWaypoints(trackWaypoints);
            track.finishTrack();
            drawPath();
            exportTrack();
            logger.i(TAG, "Ended finishing old track recording process.");
        }
    }

    /**
     * Resumes only when the session holds points; a new track row is created, so points added from
     * now on go to backup under the new ID. previousTrackPoint stays null, so the gap between the
     * last stored point and the first new one is not added to distance.
     */
    public void continueOldRecording() {
        logger.dev("INFO", TAG, "Started continuing old track recording process.");
        if (sessionRepository != null) {
            List<TrackPoint> trackPoints = sessionRepository.trackPointRepository.getAllTrackPoints();
            if (trackPoints.size() > 0) {
                track = new Track();
                long newTrackID = backupRepository.trackRepository.insertTrack(track);
                track.setTrackID(newTrackID);
                storageLocator.setRecording(true);
                storageLocator.getSettings().setRecording(true);
                storageLocator.getSettings().savePreferences();
                duration = calcCurrentDuration(trackPoints);
                distance = calcCurrentDistance(trackPoints);
                // start is the first stored point time, so stopRecording's duration includes the
                // earlier portion.
                start = trackPoints.get(0).getTime();
                geoMap.setupControlsForContinueRecording();
            }
        }
        logger.i(TAG, "Ended continuing old track recording process.");
    }

    /**
     * Span between first and last point times: times 1000 and 61000 give 60000; an empty list
     * gives 0.
     */
    private long calcCurrentDuration(List<TrackPoint> trackPointList) {
        long duration = 0;
        if (trackPointList.size() > 0) {
            long start = trackPointList.get(0).getTime();
            long finish = trackPointList.get(trackPointList.size() - 1).getTime();
            duration = finish - start;
        }
        return duration;
    }

    /**
     * i is the 1-based position of tp, so the first point is measured against itself (0) and each
     * later point against index i - 2, its predecessor. Points A, B, C give 0 + B-A + C-B; an
     * empty list gives 0.0.
     */
    private double calcCurrentDistance(List<TrackPoint> trackPointList) {
        double distance = 0.0;
        int i = 1;
        for (TrackPoint tp : trackPointList) {
            int refIndex;
            if (i == 1) {
                refIndex = i - 1;
            } else {
                refIndex = i - 2;
            }
            distance = distance + tp.distanceTo(trackPointList.get(refIndex));
            i++;
        }
        return distance;
    }

    /**
     * Opens the add-point screen with the current location only when one exists and passes the
     * accuracy check; otherwise a short toast tells the user which check failed.
     */
    public void startAddGeoPointActivity() {
        Location currentLoc = storageLocator.getCurrentLocation();
        if (currentLoc != null) {
            if (isLocationGood(currentLoc)) {
                Intent addPoint = new Intent(geoMap.getActivity(), AddGeoPointActivity.class);
                addPoint.putExtra(AddGeoPointActivity.EXTRA_NAME_LOCATION, currentLoc);
                // The result comes back to the activity.
                geoMap.getActivity().startActivityForResult(addPoint, MainActivity.CREATE_POINT_DATA);
            } else {
                Toast.makeText(geoMap.getActivity(), R.string.track_recorder_add_point_error_not_accurate, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(geoMap.getActivity(), R.string.track_recorder_add_point_error_no_location, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Epoch milliseconds of the first point of the current recording.
     */
    public long getStart() {
        return start;
    }

    public long getDuration() {
        return duration;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Must be called before any method that draws, adds markers or starts activities.
     */
    public void setGeoMap(GeoMap geoMap) {
        this.geoMap = geoMap;
    }

    public GeoMap getGeoMap() {
        return geoMap;
    }

    public BackupDBRepository getBackupRepository() {
        return backupRepository;
    }

    /**
     * Repositories are dropped before the database instances are destroyed. finishOldRecording and
     * continueOldRecording check for this and do nothing; the other methods use the repositories
     * directly.
     */
    public void closeAllDB() {
        sessionRepository = null;
        backupRepository = null;
        exportRepository = null;

        GeoDataSessionDB.destroyInstance();
        GeoDataBackupDB.destroyInstance();
        GeoDataExportDB.destroyInstance();
    }
}

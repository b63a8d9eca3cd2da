/*
 * Runs the app's start-up work in two phases that share state through the Hal9000 singleton.
 * fireStarter stores the settings, runs the one-time work and installs a TrackRecorder.
 * whenMapIsReady later reads those settings and that recorder to show informers and to resume or
 * end an interrupted recording, so it must run after fireStarter. The one-time work runs only when
 * the configuration is not changing and storage is permitted. It moves points from the old
 * database into the new one, copies missing sample JSON config files from assets, and clears
 * session data after too long an inactivity.
 */
package org.jalvidex.geomapperdc.tool;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.database.DBHelper;
import org.jalvidex.geomapperdc.database.DatabaseTools;
import org.jalvidex.geomapperdc.database.room.GeoDataSessionDB;
import org.jalvidex.geomapperdc.database.room.repository.SessionDBRepository;
import org.jalvidex.geomapperdc.model.GeoPoint;
import org.jalvidex.geomapperdc.recorder.TrackRecorder;
import org.jalvidex.geomapperdc.tool.helper.Diak;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;
import org.jalvidex.geomapperdc.tool.informer.Informer;
import org.jalvidex.geomapperdc.tool.preference.AppSettings;

/**
 * This class is responsible for all procedures needed when GeoMapper app is started in any way. It's divided in two parts:
 *      fireStarter - methods that will be performed when the app is started and
 *      whenMapIsReady - methods that will be performed after Map is ready.
 */
public class AppStarter {

    private static final String TAG = AppStarter.class.getSimpleName();
    /**
     * Limit in whole hours for an inactive session: longer than this and the old recording is
     * finished without asking the user.
     */
    private static final int DEFAULT_H_INACTIVITY = 12;

    private Diak logger = Diak.getInstance();
    private Hal9000 hal9000 = Hal9000.getInstance();
    private PathFinder pathFinder = PathFinder.getInstance();

    /**
     * Constructor
     */
    public AppStarter() {

    }

    public void fireStarter(Context context, SharedPreferences sharedPreferences){
        logger.dev("INFO", TAG, "AppStarter is on fire.");
        // Settings must be in place first, because oneTimeOnly and restoreRecording read them
        // through hal9000.getSettings().
        hal9000.setSettings(sharedPreferences);
        // Skipped on a configuration change such as rotation, so migration and file copies happen
        // once per real start.
        if(!hal9000.isChangingConfiguration()) {
            oneTimeOnly(context);
        }
        // Runs on every call, including configuration changes, and replaces any recorder that
        // updateDBSystem set during the one-time work.
        TrackRecorder trackRecorder = new TrackRecorder(context);
        hal9000.setRecorder(trackRecorder);
    }

    public void whenMapIsReady(Context context){
        logger.dev("INFO", TAG, "When Map is ready.");
        // Same guard as in fireStarter: on a configuration change the informers and the recording
        // restore are not repeated.
        if(!hal9000.isChangingConfiguration()) {
            logger.dev("INFO", TAG, "When Map is ready, first run.");
            new Informer().showInformers(context);
            restoreRecording(context);
        }
    }

    /**
     * Restore recording...
     */
    private void restoreRecording(Context context){
        // Acts only when the recording flag was left on, which means the previous run ended while
        // it was still recording.
        if (hal9000.getSettings().isRecording()) {
            logger.dev("INFO", TAG, "Starting restore track recording procedure.");
            AppSettings settings = hal9000.getSettings();
            TrackRecorder recorder = hal9000.getRecorder();
            long sessionLastActive = settings.getSessionLastActive();
            long currentTime = System.currentTimeMillis();
            long elapsedTimeMillis = currentTime - sessionLastActive;
            //Convert milliseconds to hour
            int elapsedDuration = (int) TimeUnit.HOURS.convert(elapsedTimeMillis, TimeUnit.MILLISECONDS);
            // elapsedDuration is in whole hours, rounded down. An inactive session is judged
            // against the fixed 12-hour limit: 12 h 59 min gives 12, which is not above the limit,
            // so the user is asked, while 13 h ends the recording. An active session is judged
            // against the session limit from the settings instead.
            if (!settings.isSessionActive()){
                //Session is not active ...
                if (elapsedDuration > DEFAULT_H_INACTIVITY) {
                    //Finish
                    recorder.finishOldRecording();
                } else {
                    //Ask if we want to continue
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The dialog cannot be cancelled, so the user must pick one of the two
                    // buttons, and each button closes the dialog itself after acting.
                    builder.setTitle(R.string.app_starter_continue_recording_title)
                            .setMessage(R.string.app_starter_continue_recording_msg)
                            .setCancelable(false)
                            .setPositiveButton(R.string.yes, (dialog, id) -> {
                                //Continue recording
                                recorder.continueOldRecording();
                                dialog.cancel();
                            })
                            .setNegativeButton(R.string.no, (dialog, id) -> {
                                //Finish
                                recorder.finishOldRecording();
                                dialog.cancel();
                            });
                    AlertDialog alertDialog = builder.create();
                    // show() returns at once, so restoreRecording finishes before the user
                    // chooses; the recorder is told to continue or finish only from the button
                    // callbacks.
                    alertDialog.show();
                }
            } else {
                //Session was on, continue with it ...
                if (elapsedDuration > settings.getSession()) {
                    //Go to new session
                    recorder.finishOldRecording();
                } else {
                    //Continue with the same ...
                    recorder.continueOldRecording();
                }
            }
        }
    }

    /**
     * Called on start when configuration is not changing.
     */
    private void oneTimeOnly(Context context) {
        logger.dev("INFO", TAG, "One time only methods are executed.");
        // Without storage permission, all three steps are skipped. The old database is migrated
        // before the config files and the session check run.
        if(hal9000.isStoragePermitted()){
            updateDBSystem(context);
            createSampleJSONFiles(context);
            isNewSessionStarting(context);
        }
    }

    /**
     * If old database system exists, transfers its data to the new one.
     */
    private void updateDBSystem(Context context) {
        logger.dev("INFO", TAG, "Checking if old database system exists.");

        // The mere presence of the old main database file triggers the migration and the deletion
        // that follows.
        File oldMainDbFile = DatabaseTools.DB_FILEPATH_MAIN;

        if (oldMainDbFile.exists()) {

            DBHelper db = new DBHelper(context);
            db.onCreate(db.getReadableDatabase());

            long sizeOld = db.getPointsTableSize();

            logger.i(TAG, "Old database system exists and has " + sizeOld + " saved records.");

            // With zero old rows nothing is transferred, and the old data is only deleted below.
            if (sizeOld != 0) {

                // addGeoPointInMainDB needs a recorder, so one is created and stored in Hal9000
                // here; fireStarter replaces it afterwards.
                TrackRecorder recorder = new TrackRecorder(context);
                hal9000.setRecorder(recorder);
                // Row count of the new table before the transfer, so checkDBUpdate can measure how
                // many rows were added.
                Long sizeMainBefore = recorder.getBackupRepository().geoPointRepository.getGeoPointTableSize();
                // The old points are read into memory before the import and before the old data is
                // deleted below.
                List<GeoPoint> oldPointsList = db.getAll();

                try {
                    //First make DATABASE with all points
                    db.importDatabase();
                } catch (IOException e) {
                    // A failed import is only printed, and the point transfer still goes ahead.
                    e.printStackTrace();
                }

                for (GeoPoint p : oldPointsList) {
                    //second, push old points into new db system
                    recorder.addGeoPointInMainDB(p);
                }

                checkDBUpdate(db, recorder, sizeOld, sizeMainBefore);
                logger.dev("INFO", TAG, "Finished data transfer from old database system to new.");
            }

            // Runs whenever the old file exists, whether sizeOld was zero or the transfer check
            // logged false.
            DatabaseTools.deleteOldDatabaseData();
            logger.dev("INFO", TAG, "Finished updating database system.");
        }
    }

    /**
     * Checks if database update done good. Create informer: inform app.
     */
    private void checkDBUpdate(DBHelper db, TrackRecorder trackRecorder, long sizeOld, long sizeMainBefore) {
        // Checks whether importDatabase left the exported copy of the old database on disk; the
        // result is only logged.
        boolean isExportedOldDB = db.getDBPathFile().exists();
        logger.i(TAG, "Old database exported file exists (" + isExportedOldDB + ").");

        Long sizeMainNow = trackRecorder.getBackupRepository().geoPointRepository.getGeoPointTableSize();
        // Success means the new table grew by exactly the old row count: for example, 100 rows
        // before and 350 after with sizeOld 250 gives true. Both Long values are unboxed here, so
        // a null count would throw.
        boolean successfulTransfer = (sizeMainNow - sizeMainBefore) == sizeOld;
        logger.i(TAG, "All records have been transferred successfully (" + successfulTransfer + ").");

        // The database-update informer is queued whatever the two checks found.
        hal9000.addInformer(Informer.INFORMER_DB_UPDATE);
    }

    private void createSampleJSONFiles(Context context) {
        // All four config files are placed in the config folder under the internal storage path.
        String path = hal9000.getPathInternal() + File.separator + pathFinder.getConfigPath();
        File destDir = new File(path);
        File usersFile = new File(destDir + File.separator + pathFinder.getUsersFile());
        // Each file is copied only when it is absent, so files the user has edited are kept.
        // destDir is not created here: if it is missing, the copy fails and copyAssets only logs
        // the error.
        if (!usersFile.exists()) {
            FileTools.copyAssets(context, pathFinder.getUsersAssetsFile(), destDir, pathFinder.getUsersFile());
        }
        File projectsFile = new File(destDir + File.separator + pathFinder.getProjectsFile());
        if(!projectsFile.exists()){
            FileTools.copyAssets(context, pathFinder.getProjectsAssetsFile(), destDir, pathFinder.getProjectsFile());
        }
        File imgFile = new File(destDir + File.separator + pathFinder.getImageMapsFile());
        if(!imgFile.exists()){
            FileTools.copyAssets(context, pathFinder.getImageMapsAssetsFile(), destDir, pathFinder.getImageMapsFile());
        }
        File mapServicesFile = new File(destDir + File.separator + pathFinder.getMapServicesFile());
        if(!mapServicesFile.exists()){
            FileTools.copyAssets(context, pathFinder.getMapServicesAssetsFile(), destDir, pathFinder.getMapServicesFile());
        }
    }

    /**
     * If recording is off and session is active, clears unsaved records
     * when elapsed time since last activity exceeds the session limit.
     */
    private void isNewSessionStarting(Context context) {
        logger.i(TAG, "isNewSessionStarting method is started.");

        AppSettings settings = hal9000.getSettings();

        // Runs only when recording is off; when recording is on, restoreRecording handles the
        // elapsed time once the map is ready.
        if(!settings.isRecording()) {
            logger.dev("INFO", TAG, "isNewSessionStarting.method: recording is OFF.");
            if (settings.isSessionActive()) {
                logger.dev("INFO", TAG, "isNewSessionStarting.method: session inactivity period is active.");
                long sessionLastActive = settings.getSessionLastActive();
                long currentTime = System.currentTimeMillis();
                long elapsedTimeMillis = currentTime - sessionLastActive;
                //Convert milliseconds to hour
                int elapsedDuration = (int) TimeUnit.HOURS.convert(elapsedTimeMillis, TimeUnit.MILLISECONDS);
                // Whole hours, rounded down, compared with the session limit: with a limit of 8, a
                // gap of 8 h 30 min gives 8, which is not above it, so the data is kept, while 9 h
                // clears it.
                if (elapsedDuration > settings.getSession()) {
                    logger.dev("INFO", TAG, "isNewSessionStarting.method: elapsed time is greater then set limit.");
                    //Clear unsaved data
                    SessionDBRepository sessionDBRepository = SessionDBRepository.getInstance(GeoDataSessionDB.getInstance(context));
                    // Only the session database's recording data is cleared here; the main
                    // database is not touched.
                    sessionDBRepository.clearRecordingData();
                    logger.dev("INFO", TAG, "isNewSessionStarting.method: session database is cleared.");
                }
            }
        }

        logger.i(TAG, "isNewSessionStarting method ended.");
    }



}

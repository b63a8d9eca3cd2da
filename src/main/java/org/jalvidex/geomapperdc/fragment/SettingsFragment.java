/*
 * Drives the settings screen. Each time the fragment resumes, it copies stored values from the
 * settings object held by the Hal9000 singleton into the screen's text views and switches, then
 * attaches click handlers that open edit dialogs or toggle flags. Edits flow from dialog to
 * TextView to settings: each dismiss listener reads its TextView back and writes it to settings,
 * and onPause persists the result. The fragment also picks a storage directory through the system
 * document picker and copies users and projects from the backup database into JSON files. It
 * downloads a geoid file whose completion arrives through a receiver registered in onViewCreated
 * and unregistered in onDestroy.
 */
package org.jalvidex.geomapperdc.fragment;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.database.room.GeoDataBackupDB;
import org.jalvidex.geomapperdc.database.room.repository.BackupDBRepository;
import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.mapper.control.LayerSwitcherHelper;
import org.jalvidex.geomapperdc.model.GeoMapperProject;
import org.jalvidex.geomapperdc.model.GeoMapperUser;
import org.jalvidex.geomapperdc.recorder.reader.JSONFileReader;
import org.jalvidex.geomapperdc.recorder.writer.JSONDataFileWriter;
import org.jalvidex.geomapperdc.tool.FileTools;
import org.jalvidex.geomapperdc.tool.helper.Diak;
import org.jalvidex.geomapperdc.tool.helper.Downloader;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;

/**
 * Fragment with no arguments. All its state comes from the singletons below and from the host
 * activity's views, which every setup method looks up by id through getActivity().
 */
public class SettingsFragment extends Fragment {
    private final static String TAG = "SettingsFragment";
    /**
     * Shared singleton that supplies the settings, paths, location service and recorder. Most
     * handlers read and write through it rather than keeping local copies.
     */
    private Hal9000 storageLocator = Hal9000.getInstance();
    private Diak logger = Diak.getInstance();
    private PathFinder pathFinder = PathFinder.getInstance();
    /**
     * Used only as a null guard in setupLayoutListeners, and fetched again from storageLocator on
     * every resume.
     */
    private GeoMap geoMap;
    /**
     * Request code passed to startActivityForResult for the directory picker. onActivityResult
     * matches it again to tell that result apart from others.
     */
    private final int REQUEST_CODE_SD_PATH = 4517;
    /**
     * Built once in onViewCreated and reused by the download dialog and by the completion
     * receiver, so both work on the same instance.
     */
    private Downloader downloaderEGM96;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings_fragment_title);

        // On Android 14 and later, an app targeting that level must pass an exported flag when it
        // registers a receiver at runtime; older systems take the two-argument call.
        // RECEIVER_EXPORTED fits here because the completion broadcast comes from the system
        // DownloadManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && requireContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            requireActivity().registerReceiver(
                    onDownloadComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    Context.RECEIVER_EXPORTED);
        } else {
            requireActivity().registerReceiver(
                    onDownloadComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        // preparing the EGM96 downloader
        downloaderEGM96 = createEGM96Downloader();
        // Runs after the view is inflated because it may look up the EGM96 switch and turn it off
        // when the stored setting is on but the file is not usable.
        checkEGM96File();
    }

    @Override
    public void onResume() {
        super.onResume();
        // geoMap is fetched before setupLayoutListeners, which skips filling the text fields while
        // it is null. Listeners are reattached on every resume, so the user and project lists are
        // rebuilt from the files on disk each time.
        geoMap = storageLocator.getGeoMap();
        setupLayoutListeners();
    }

    @Override public void onPause() {
        // Writes the values that the handlers changed in memory before the fragment leaves the
        // screen. Without it, edits made since the last save would not be persisted.
        storageLocator.getSettings().savePreferences();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onViewCreated on the same activity, so completion
        // broadcasts stop reaching this fragment once it is destroyed.
        requireActivity().unregisterReceiver(onDownloadComplete);
    }

    /**
     * Fills the summary texts from the stored settings, then wires every section. The TextViews
     * found here are passed to the section setups, so their dismiss listeners read the same views
     * that were filled.
     */
    private void setupLayoutListeners() {
        TextView sdCard = getActivity().findViewById(R.id.tv_nav_settings_sd_card_sL);
        TextView user = getActivity().findViewById(R.id.tv_nav_settings_user_value);
        TextView project = getActivity().findViewById(R.id.tv_nav_settings_project_value);
        TextView obsNo = getActivity().findViewById(R.id.tv_nav_settings_obs_value);
        TextView toleranceAccuracy = getActivity().findViewById(R.id.tv_nav_settings_accuracy_value);
        TextView minimumDuration = getActivity().findViewById(R.id.tv_nav_settings_duration_value);
        TextView minimumDistance = getActivity().findViewById(R.id.tv_nav_settings_distance_value);

        if (geoMap != null) {
            // When the stored SD path string equals the internal storage path, no separate
            // directory has been chosen. In that case a placeholder text is shown instead of
            // repeating the internal path.
            if (!storageLocator.getPathInternal().toString()
                    .equals(storageLocator.getSettings().getPathSDString())) {
                sdCard.setText(storageLocator.getSettings().getPathSDString());
            } else {
                sdCard.setText(geoMap.getContext().getText(R.string.settings_no_sd_card_path));
            }
            user.setText(storageLocator.getSettings().getUser());
            project.setText(storageLocator.getSettings().getProject());
            obsNo.setText(String.valueOf(storageLocator.getSettings().getObsNo()));
            toleranceAccuracy.setText(String.valueOf(storageLocator.getSettings().getToleranceAccuracy()));
            minimumDuration.setText(String.valueOf(storageLocator.getSettings().getMinimumDuration()));
            minimumDistance.setText(String.valueOf(storageLocator.getSettings().getMinimumDistance()));
        }
        // The section setups run even when geoMap is null. The handlers are still attached; only
        // the summary texts stay as the layout left them.
        setupSDCardListeners();
        setupUPObsListeners(obsNo);
        setupSessionListeners();
        setupRecordingListeners(toleranceAccuracy, minimumDuration, minimumDistance);
        setupAltitudeListeners();
        setupZoneListeners();
        setupNotificationListeners();
        setupLoggingListeners();
        setupResetPreferencesListener();
    }

    private void setupSDCardListeners() {
        RelativeLayout sdCard = getActivity().findViewById(R.id.rl_nav_settings_sd_card);
        RelativeLayout sdCardGenerate = getActivity().findViewById(R.id.rl_nav_settings_sd_card_generate);

        // The picker result returns to onActivityResult under REQUEST_CODE_SD_PATH. The toast
        // appears right after the picker is launched, not after a directory is chosen.
        sdCard.setOnClickListener(v -> {
            // Choose a directory using the system's file picker.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(Intent.createChooser(intent, "Choose directory"), REQUEST_CODE_SD_PATH);
            Toast.makeText(getActivity(),
                    getContext().getText(R.string.settings_toast_change_sd_path),
                    Toast.LENGTH_SHORT).show();
        });

        sdCardGenerate.setOnClickListener(v -> {
            // The same asset name serves as the source and as the destination file name inside the
            // config folder under internal storage. The note dialog follows the copy.
            String srcFile2copy = pathFinder.getSDPathAssetsFile();
            File dest = new File(storageLocator.getPathInternal() + File.separator
                                + pathFinder.getConfigPath());
            FileTools.copyAssets(getContext(), srcFile2copy, dest, srcFile2copy);
            Spanned msg = Html.fromHtml(getString(R.string.settings_sd_card_generate_note));
            // Preparing Dialog to inform about SDCard
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
            alertDialog.setMessage(msg);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getContext().getString(R.string.ok),
                    (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        });
    }

    private void setupUPObsListeners(TextView obsNo) {
        RelativeLayout usersProjects = getActivity().findViewById(R.id.rl_nav_settings_get_users_projects);
        RelativeLayout obs = getActivity().findViewById(R.id.rl_nav_settings_obs);

        // Users and projects are read from the JSON files here. The same method runs again after a
        // database refresh, so the spinner lists match the rewritten files.
        setupUsersProjectsListeners();
        usersProjects.setOnClickListener(v -> {
            getUsersAndProjects();
        });

        obs.setOnClickListener(v -> {
            Dialog dialog;
            dialog = createDialog(obsNo, getContext().getString(R.string.msg_dialog_obs), true);
            dialog.show();
            // Dismissal happens only on a later user action, so setting the listener after show
            // still catches it. It fires for OK, Cancel and back alike and reparses the TextView.
            // On Cancel the text is unchanged, so the stored number is simply written again.
            dialog.setOnDismissListener(dialogInterface -> {
                // Example: the field shows 12, the user types 15 and taps OK. The positive button
                // sets the text to 15, and this line stores 15.
                int obsValue = Integer.parseInt(obsNo.getText().toString());
                storageLocator.getSettings().setObsNo(obsValue);
            });
        });
    }

    private void setupSessionListeners() {
        RelativeLayout session = getActivity().findViewById(R.id.rl_nav_settings_session_inactive);
        RelativeLayout typeOfAxis = getActivity().findViewById(R.id.rl_nav_settings_meters_type);
        TextView session_value = getActivity().findViewById(R.id.tv_nav_settings_session_inactive_value);
        TextView type_of_axis_value = getActivity().findViewById(R.id.tv_nav_settings_meters_type_value);

        // The switch, the enabled state of the session row and the row text all start from stored
        // values, so they agree before the user touches anything.
        boolean isActive = storageLocator.getSettings().isSessionActive();
        setSessionPeriodEnabled(isActive);
        session_value.setText(String.valueOf(storageLocator.getSettings().getSession()));
        type_of_axis_value.setText(String.valueOf(storageLocator.getSettings().getMetersType()));

        Switch sessionActive = getActivity().findViewById(R.id.sw_settings_session_active);
        sessionActive.setChecked(isActive);
        sessionActive.setOnClickListener(v -> {
            // A Switch toggles itself before its click handler runs, so isChecked already holds
            // the new state.
            boolean isChecked = ((Switch) v).isChecked();
            storageLocator.getSettings().setSessionActive(isChecked);
            setSessionPeriodEnabled(isChecked);
        });

        session.setOnClickListener(v-> {
            Dialog dialog;
            dialog = createDialog(session_value, getContext().getString(R.string.msg_dialog_session_inactive), true);
            dialog.show();
            dialog.setOnDismissListener(dialogInterface -> {
                int sessionValue = Integer.parseInt(session_value.getText().toString());
                storageLocator.getSettings().setSession(sessionValue);
            });
        });

        // setting GK, UTM, MGRS type of projects
        List<String> projs = new ArrayList<>();
        projs.add("GK");
        projs.add("UTM");
        projs.add("MGRS");
        typeOfAxis.setOnClickListener(v-> {
            // Passing false disables the free-text field, so only a spinner choice can be
            // confirmed.
            Dialog dialog = createSpinnerDialog(type_of_axis_value, getContext().getString(R.string.msg_dialog_meters_type), projs,false);
            dialog.show();
            dialog.setOnDismissListener(dialogInterface -> {
                String proj = type_of_axis_value.getText().toString();
                // The chosen type is stored both in the settings and as the singleton's CSV type,
                // which keeps the two in step.
                storageLocator.getSettings().setMetersType(proj);
                storageLocator.setCsvType(proj);
            });
        });
    }

    private void setupRecordingListeners(TextView toleranceAccuracy, TextView minimumDuration, TextView minimumDistance) {
        RelativeLayout accuracy = getActivity().findViewById(R.id.rl_nav_settings_accuracy);
        RelativeLayout duration = getActivity().findViewById(R.id.rl_nav_settings_duration);
        RelativeLayout distance = getActivity().findViewById(R.id.rl_nav_settings_distance);
        RelativeLayout reset = getActivity().findViewById(R.id.rl_nav_settings_reset_recording);

        // Same edit pattern as the observation number: a numeric dialog, the TextView updated on
        // OK, and the value parsed and stored on any dismissal.
        accuracy.setOnClickListener(v-> {
            Dialog dialog;
            dialog = createDialog(toleranceAccuracy, getContext().getString(R.string.msg_dialog_accuracy), true);
            dialog.show();
            dialog.setOnDismissListener(dialogInterface -> {
                int accuracyValue = Integer.parseInt(toleranceAccuracy.getText().toString());
                storageLocator.getSettings().setToleranceAccuracy(accuracyValue);
            });
        });

        duration.setOnClickListener(v-> {
            Dialog dialog;
            dialog = createDialog(minimumDuration, getContext().getString(R.string.msg_dialog_duration), true);
            dialog.show();
            dialog.setOnDismissListener(dialogInterface -> {
                int durationValue = Integer.parseInt(minimumDuration.getText().toString());
                storageLocator.getSettings().setMinimumDuration(durationValue);
            });
        });

        distance.setOnClickListener(v-> {
            Dialog dialog;
            dialog = createDialog(minimumDistance, getContext().getString(R.string.msg_dialog_distance), true);
            dialog.show();
            dialog.setOnDismissListener(dialogInterface -> {
                int distValue = Integer.parseInt(minimumDistance.getText().toString());
                storageLocator.getSettings().setMinimumDistance(distValue);
            });
        });

        reset.setOnClickListener(v -> {
            // Only the stored recording values change here. The TextViews above are filled from
            // settings in setupLayoutListeners, which runs on each resume.
            storageLocator.getSettings().resetRecording();
            Toast.makeText(getActivity(),
                    getContext().getText(R.string.settings_toast_reset_recording),
                    Toast.LENGTH_SHORT).show();
        });
    }

    private void setupAltitudeListeners() {
        RelativeLayout altitudeDownload = getActivity().findViewById(R.id.rl_nav_settings_altitude_download);

        // The row starts the download flow only when the geoid file is not already usable;
        // otherwise a toast says the file exists.
        altitudeDownload.setOnClickListener(v -> {
            onDownloadEGM96Click();
        });

        Switch egm96On = getActivity().findViewById(R.id.sw_settings_altitude_egm96);
        egm96On.setChecked(storageLocator.getSettings().isEgm96());
        egm96On.setOnClickListener(v -> {
            boolean isChecked = ((Switch) v).isChecked();

            // Turning EGM96 on needs the geoid file. When the file is unavailable, both the stored
            // flag and the switch are forced off, whatever the click asked for. With the file
            // present, the new switch state is stored as is.
            if (!isGeoidFileAvailable()) {
                Toast.makeText(getContext(),
                        getString(R.string.settings_elevation_download_file_not_exists),
                        Toast.LENGTH_LONG).show();
                storageLocator.getSettings().setEgm96(false);
                egm96On.setChecked(false);
            } else {
                storageLocator.getSettings().setEgm96(isChecked);
            }
        });

        Switch nmeaOn = getActivity().findViewById(R.id.sw_settings_altitude_nmea);
        nmeaOn.setChecked(storageLocator.getSettings().isNmeaAltitude());
        nmeaOn.setOnClickListener(v -> {
            boolean isChecked = ((Switch) v).isChecked();
            storageLocator.getSettings().setNmeaAltitude(isChecked);

            // NMEA messages are requested from the location service only while this option is on,
            // matching the stored flag.
            if (isChecked)
                storageLocator.mLocationService.requestNMEA();
            else
                storageLocator.mLocationService.removeNMEA();
        });
    }

    private void setupZoneListeners() {
        Switch zoneOn = getActivity().findViewById(R.id.sw_settings_active_zone);
        zoneOn.setChecked(storageLocator.getSettings().isActiveZone());
        // The zone buttons are enabled to match the stored flag before any click, and the listener
        // keeps them in step afterwards.
        setEnabledZones(storageLocator.getSettings().isActiveZone());
        zoneOn.setOnClickListener(v -> {
            boolean isChecked = ((Switch) v).isChecked();
            storageLocator.getSettings().setActiveZone(isChecked);
            setEnabledZones(isChecked);
        });

        setupZoneRadioGroupListener();
    }

    private void setupNotificationListeners() {
        Switch notificationDisplay = getActivity().findViewById(R.id.sw_settings_notification_on);
        notificationDisplay.setChecked(storageLocator.getSettings().isNotificationDisplay());
        notificationDisplay.setOnClickListener(v -> {
            boolean isChecked = ((Switch) v).isChecked();
            storageLocator.getSettings().setNotificationDisplay(isChecked);
        });

        RelativeLayout removeNotification = getActivity().findViewById(R.id.rl_nav_settings_remove_notification);
        removeNotification.setOnClickListener(v -> {
            // Removes the location service's notification at once. The switch above changes only
            // the stored preference.
            storageLocator.getLocationService().removeNotification();
        });
    }

    private void setupLoggingListeners() {
        Switch loggingOn = getActivity().findViewById(R.id.sw_settings_logs_developer);
        loggingOn.setChecked(storageLocator.getSettings().isDeveloperLogging());
        loggingOn.setOnClickListener(v -> {
            boolean isChecked = ((Switch) v).isChecked();
            storageLocator.getSettings().setDeveloperLogging(isChecked);
            // The logger flag is updated together with the setting, so the running logger follows
            // the new choice immediately.
            logger.setDevelop(isChecked);
        });

        Switch nmeaLoggingOn = getActivity().findViewById(R.id.sw_settings_nmea_logging);
        nmeaLoggingOn.setChecked(storageLocator.getSettings().isNmeaLogging());
        nmeaLoggingOn.setOnClickListener(v -> {
            boolean isChecked = ((Switch) v).isChecked();
            storageLocator.getSettings().setNmeaLogging(isChecked);
            // Turning NMEA logging off also ends the current NMEA log through the logger. Turning
            // it on only sets the flag.
            if (!isChecked)
                logger.finishNMEALog();
        });

        RelativeLayout removeLogs = getActivity().findViewById(R.id.rl_nav_settings_clear_logs);
        removeLogs.setOnClickListener(v -> {
            // Deletes the whole Logs folder under the primary storage path, not single files
            // inside it.
            File logDir = new File(storageLocator.getSettings().getPrimaryStorage()
                    + File.separator + "Logs");
            FileTools.deleteDir(logDir);
            Toast.makeText(getActivity(),
                    getString(R.string.settings_clear_logs_toast),
                    Toast.LENGTH_SHORT).show();
        });
    }

    private void setupResetPreferencesListener() {
        RelativeLayout resetPrefs = getActivity().findViewById(R.id.rl_nav_settings_reset);
        resetPrefs.setOnClickListener(v-> {
            SharedPreferences.Editor editor;
            // Clears the shared preferences file of this name, then hands the cleared preferences
            // to the singleton. apply writes to disk in the background but updates the in-memory
            // preferences at once, so setSettings already sees the cleared values.
            String MY_PREFS_NAME = "org.jalvidex.geomapperdc";
            SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            editor = prefs.edit();
            editor.clear();
            editor.apply();
            storageLocator.setSettings(prefs);
            Toast.makeText(getActivity(),
                    getString(R.string.settings_toast_reset_settings),
                    Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // The result data contains a URI for the document or directory that
        // the user selected.
        Uri uri;
        // Handles only the directory picker result. The last path segment of the returned URI is
        // split on colons, and the part before the first colon is kept as the SD value. For
        // example, a segment of ABCD-1234:Maps gives ABCD-1234, and a segment with no colon is
        // kept whole.
        if (requestCode == REQUEST_CODE_SD_PATH && resultData != null) {
            uri = resultData.getData();
            String srcPath = uri.getLastPathSegment().split(":")[0];

            storageLocator.getSettings().setSD(srcPath);
            // Layers are refreshed after the new SD value is stored, so they load from the new
            // location. The summary text then shows the path string the settings now report.
            LayerSwitcherHelper.getInstance().refreshLayers();
            TextView tv = getActivity().findViewById(R.id.tv_nav_settings_sd_card_sL);
            tv.setText(storageLocator.getSettings().getPathSDString());
        }
    }

    /**
     * Rebuilds the user and project spinner lists from the JSON files and replaces both row click
     * listeners. It runs on every layout setup and after the database refresh, so each call gives
     * the rows fresh lists.
     */
    private void setupUsersProjectsListeners() {
        TextView user = getActivity().findViewById(R.id.tv_nav_settings_user_value);
        TextView project = getActivity().findViewById(R.id.tv_nav_settings_project_value);
        TextView obsNo = getActivity().findViewById(R.id.tv_nav_settings_obs_value);

        RelativeLayout users = getActivity().findViewById(R.id.rl_nav_settings_user);
        RelativeLayout projects = getActivity().findViewById(R.id.rl_nav_settings_project);
        Map<String, GeoMapperUser> users_from_device = getUsersFromDevice();
        // Raw list of each user's basic data in file order. createSpinnerDialog may add the
        // current value at index 0, and that entry stays in this list for later openings until the
        // lists are rebuilt.
        List users2Vis = new ArrayList<>();

        for (Map.Entry<String, GeoMapperUser> s: users_from_device.entrySet()) {
            users2Vis.add(s.getValue().getBasicData());
        }

        users.setOnClickListener(v -> {
            Dialog dialog = createSpinnerDialog(user, getContext().getString(R.string.msg_dialog_user), users2Vis,true);
            dialog.show();
            dialog.setOnDismissListener(dialogInterface -> {
                String userValue = user.getText().toString();
                storageLocator.getSettings().setUser(userValue);
            });
        });

        Map<String, GeoMapperProject> projects_from_device = getProjectsFromDevice();
        List projects2Vis = new ArrayList<>();

        for (Map.Entry<String, GeoMapperProject> s: projects_from_device.entrySet()) {
            projects2Vis.add(s.getValue().getBasicData());
        }

        projects.setOnClickListener(v-> {
            Dialog dialog = createSpinnerDialog(project, getContext().getString(R.string.msg_dialog_project), projects2Vis,true);
            dialog.show();
            dialog.setOnDismissListener(dialogInterface -> {
                String projectValue = project.getText().toString();
                String currentProject = storageLocator.getSettings().getProject();

                // The comparison uses the project stored before this dismissal, because setProject
                // runs afterwards. Only a real change asks about a new observation number. That
                // question is answered later, so by then setProject has already stored the new
                // project.
                if (!currentProject.equals(projectValue)) {
                    projectChangeNewObs(projectValue, obsNo);
                }

                storageLocator.getSettings().setProject(projectValue);
            });
        });
    }

    private Map<String, GeoMapperUser> getUsersFromDevice() {
        // LinkedHashMap keeps the file's order. A repeated name replaces the earlier user but
        // keeps the first position. When the reader yields no JSON, the list stays empty and an
        // empty map is returned.
        Map<String, GeoMapperUser> userMap = new LinkedHashMap<>();
        List<GeoMapperUser> usersFromFile = new ArrayList<>();
        File users2file_path = new File(storageLocator.getPathInternal() + File.separator
                + pathFinder.getConfigPath());
        JSONFileReader jsonFile = new JSONFileReader(users2file_path, pathFinder.getUsersFile());

        if (jsonFile.getJson() != null) {
            usersFromFile = jsonFile.getUsersFromFile();
        }

        if (usersFromFile.size() > 0) {
            for (GeoMapperUser user : usersFromFile) {
                userMap.put(user.getName(), user);
            }
        }

        return userMap;
    }

    private Map<String, GeoMapperProject> getProjectsFromDevice() {
        // Same approach for projects: keyed by project name and read from the projects file in the
        // same config folder.
        Map<String, GeoMapperProject> projectMap = new LinkedHashMap<>();
        List<GeoMapperProject> projectsFromFile = new ArrayList<>();
        File projects2file_path = new File(storageLocator.getPathInternal() + File.separator
                + pathFinder.getConfigPath());
        JSONFileReader jsonP = new JSONFileReader(projects2file_path, pathFinder.getProjectsFile());

        if (jsonP.getJson() != null) {
            projectsFromFile = jsonP.getProjectsFromFile();
        }

        if (projectsFromFile.size() > 0) {
            for (GeoMapperProject project : projectsFromFile) {
                projectMap.put(project.getName(), project);
            }
        }
        return projectMap;
    }

    private void projectChangeNewObs(String project, TextView obsNoUpdate) {
        // Asks the recorder for the next observation number of the newly chosen project. The
        // number is appended to the translated prefix, followed by a closing bracket and question
        // mark; with nextObs 8 the message ends in 8)?. Only OK writes it to the TextView and
        // settings, and Cancel keeps the old number.
        int nextObs = storageLocator.getRecorder().getNextObsPoint(1, project);

        // TODO: this part to translation
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getContext().getResources().getString(R.string.settings_project_change_obs) + nextObs + ")?")
                .setPositiveButton(android.R.string.ok, (dialog, id) -> {
                    obsNoUpdate.setText(String.valueOf(nextObs));
                    storageLocator.getSettings().setObsNo(nextObs);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, id) -> {

                });
        // Create the AlertDialog object and show it
        builder.create().show();
    }

    /**
     * Copies all users and projects from the backup database into the JSON files. Success is
     * reported only when both writes return true. If the user write succeeds and the project write
     * throws, usersWrote stays true and projectsWrote false, so the error message is shown.
     */
    private void getUsersAndProjects() {
        BackupDBRepository repository = BackupDBRepository.getInstance(
                GeoDataBackupDB.getInstance(getContext()));
        List<GeoMapperUser> users = repository.userRepository.getAllUsers();
        List<GeoMapperProject> projects = repository.projectRepository.getAllProjects();
        boolean usersWrote = false;
        boolean projectsWrote = false;
        JSONDataFileWriter writer = new JSONDataFileWriter();
        try {
            usersWrote = writer.writeUsersFile(users);
            projectsWrote = writer.writeProjectsFile(projects);
        } catch (IOException e) {
            e.printStackTrace();
        }
        logger.v(TAG, "Result of getting Users from database is " + usersWrote + ".");
        logger.v(TAG, "Result of getting Projects from database is " + projectsWrote + ".");
        // Must come after the writes, so that the lists are read from the freshly written files.
        setupUsersProjectsListeners();
        Toast.makeText(getContext(), getString(usersWrote && projectsWrote
                        ? R.string.settings_get_users_projects_msg : R.string.downloading_message_error_saving),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Enables or disables the session row and each of its child views together, so the period
     * setting looks and acts inactive when sessions are off.
     */
    private void setSessionPeriodEnabled(boolean isActive) {
        RelativeLayout session = getActivity().findViewById(R.id.rl_nav_settings_session_inactive);
        ImageView imageView = getActivity().findViewById(R.id.iv_nav_settings_session_inactive);
        TextView fL = getActivity().findViewById(R.id.tv_nav_settings_session_inactive_fL);
        TextView sL = getActivity().findViewById(R.id.tv_nav_settings_session_inactive_sL);
        TextView value = getActivity().findViewById(R.id.tv_nav_settings_session_inactive_value);

        session.setEnabled(isActive);
        imageView.setEnabled(isActive);
        fL.setEnabled(isActive);
        sL.setEnabled(isActive);
        value.setEnabled(isActive);
    }

    private void checkEGM96File() {
        // Acts only when the setting is on but the file is missing or too short. It corrects both
        // the switch and the stored flag, so the flag does not stay on without a usable file.
        if (!isGeoidFileAvailable() && storageLocator.getSettings().isEgm96()) {
            Switch sw = getActivity().findViewById(R.id.sw_settings_altitude_egm96);
            sw.setChecked(false);
            storageLocator.getSettings().setEgm96(false);
        }
    }

    private void onDownloadEGM96Click() {
        if (!isGeoidFileAvailable()) {
            downloadEGM96File();
        } else {
            Toast.makeText(getActivity(),
                    getString(R.string.settings_elevation_download_file_exists),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isGeoidFileAvailable() {
        File geoidFile = new File(
                storageLocator.getPathInternal() + File.separator
                + pathFinder.getConfigPath() + File.separator
                + pathFinder.getGeoidFile());

        // A file counts as present only if it exists and is longer than 2,000,000 bytes. For
        // example, a file of 1,500,000 bytes is treated as absent, so the download is offered
        // again and the EGM96 switch is kept off.
        return geoidFile.exists() && geoidFile.length() > 2000000;
    }

    private void downloadEGM96File() {
        Dialog dialog = createEGM96DownloadDialog();
        dialog.show();
    }

    private Dialog createEGM96DownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Yes starts the download through the shared downloader; No only closes the dialog.
        builder.setMessage(R.string.settings_elevation_download_file_note)
                .setPositiveButton(R.string.yes, (dialog, id) -> {
                    // Start downloading the file
                    downloaderEGM96.startDownload(getContext());
                })
                .setNegativeButton(R.string.no,(dialog, id) -> {
                    // User cancelled the dialog
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    private Downloader createEGM96Downloader() {
        // The URL comes from resources. The target folder and file name are the same config path
        // and geoid name that isGeoidFileAvailable checks, so a finished download lands where that
        // check looks.
        String url = getString(R.string.nga_egm96_http_link);
        String dir = pathFinder.getConfigPath();
        String name = pathFinder.getGeoidFile();
        return new Downloader(url, dir, name);
    }

    /**
     * Receives every DownloadManager completion broadcast, not just this fragment's request. The
     * download id, or -1 when the extra is absent, is handed to the shared downloader with the
     * current context.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Id of the finished download
            long referenceId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Clean after Downloading
            downloaderEGM96.endDownload(getContext(), referenceId);
        }
    };

    /**
     * Enables or disables the three zone buttons together, following the active-zone switch.
     */
    private void setEnabledZones(boolean enabled) {
        RadioButton zone5 = getActivity().findViewById(R.id.rb_zone5);
        RadioButton zone6 = getActivity().findViewById(R.id.rb_zone6);
        RadioButton zone7 = getActivity().findViewById(R.id.rb_zone7);

        zone5.setEnabled(enabled);
        zone6.setEnabled(enabled);
        zone7.setEnabled(enabled);
    }

    private void setupZoneRadioGroupListener() {
        RadioGroup radioGroup = getActivity().findViewById(R.id.rg_settings_zone);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            boolean isChecked = radioButton.isChecked();

            // Zone 7 is the default. Checking zone 5 or 6 stores 5 or 6, while checking zone 7 or
            // any other id leaves 7. For example, checking rb_zone6 stores 6.
            int zoneNumber = 7;

            switch (checkedId) {
                case R.id.rb_zone5:
                    // Apply Zone 5
                    if (isChecked)
                        zoneNumber = 5;
                    break;
                case R.id.rb_zone6:
                    // Apply Zone 6
                    if (isChecked)
                        zoneNumber = 6;
                    break;
                case R.id.rb_zone7:
                    break;
            }

            storageLocator.getSettings().setPrimaryZone(zoneNumber);
        });
    }

    /**
     * Builds the numeric edit dialog. It prefills the edit field with the current text and copies
     * the edit back to the TextView only on OK; isNumber switches the keyboard to digits. Callers
     * read the TextView in their dismiss listeners, so the TextView carries the value from dialog
     * to settings.
     */
    private Dialog createDialog(TextView value, String msg, boolean isNumber) {
        View view = getLayoutInflater().inflate(R.layout.settings_dialog, null);

        EditText et_value = view.findViewById(R.id.et_settings_dialog_value);
        if (isNumber)
            et_value.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_value.setText(value.getText());
        TextView tv_message = view.findViewById(R.id.tv_settings_dialog_message);
        tv_message.setText(msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view).setPositiveButton(R.string.ok, (dialog, id) -> {
                    // User clicked OK button
                    String newValue = et_value.getText().toString();
                    // An emptied number field keeps the old value, which the dismiss listeners parse.
                    if (!isNumber || !newValue.isEmpty())
                        value.setText(newValue);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, id) -> {

                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Builds the spinner edit dialog. Selecting an item copies it into the edit field, and OK
     * copies the edit field into the TextView.
     */
    private Dialog createSpinnerDialog(TextView value, String msg, List<String> items, boolean updateValue) {
        View view = getLayoutInflater().inflate(R.layout.settings_spinner_dialog, null);
        Spinner sp = view.findViewById(R.id.spinner_settings_dialog);

        EditText et_value = view.findViewById(R.id.et_settings_dialog_value);
        et_value.setEnabled(updateValue);

        String valueFromTV = value.getText().toString();
        // The current value is inserted at index 0 of the caller's list when missing, so
        // getPosition can find it and the spinner starts on it. The list is changed in place, so
        // the insertion remains for the next opening.
        if (!items.contains(valueFromTV))
            items.add(0, valueFromTV);
        ArrayAdapter<String> itemsAdapter =
                new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_spinner_dropdown_item, items);
        itemsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(itemsAdapter);
        sp.setSelection(itemsAdapter.getPosition(valueFromTV));
        sp.setVisibility(View.VISIBLE);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                et_value.setText(adapterView.getItemAtPosition(position).toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        TextView tv_message = view.findViewById(R.id.tv_settings_dialog_message);
        tv_message.setText(msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view).setPositiveButton(R.string.ok, (dialog, id) -> {
                    // User clicked OK button
                    String newValue = et_value.getText().toString();
                    value.setText(newValue);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, id) -> {

                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Public setter. onResume replaces geoMap with the singleton's value, so a value set here
     * holds only until the next resume.
     */
    public void setGeoMap(GeoMap geoMap) {
        this.geoMap = geoMap;
    }

}

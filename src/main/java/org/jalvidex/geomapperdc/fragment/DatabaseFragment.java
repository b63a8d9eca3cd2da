/*
 * Shows a database menu of six entries whose taps are matched by title against localized strings.
 * The info entry reads every stored point from the export repository and reports the count along
 * with the first and last observation numbers. The export entry copies all points through
 * DBExportHelper and shows a toast only on success. The three delete entries each open a warning
 * Alerter and act only when Yes is chosen. The settings entry is added disabled, and its handler
 * does nothing.
 */
package org.jalvidex.geomapperdc.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.database.DBExportHelper;
import org.jalvidex.geomapperdc.database.DatabaseTools;
import org.jalvidex.geomapperdc.database.room.GeoDataExportDB;
import org.jalvidex.geomapperdc.database.room.repository.ExportDBRepository;
import org.jalvidex.geomapperdc.fragment.item.ItemForMenu;
import org.jalvidex.geomapperdc.fragment.item.ItemsMenuAdapter;
import org.jalvidex.geomapperdc.model.GeoPoint;
import org.jalvidex.geomapperdc.tool.helper.Alerter;
import org.jalvidex.geomapperdc.tool.helper.Diak;

public class DatabaseFragment extends Fragment {
    private static final String TAG = "DatabaseFragment";
    private Diak logger = Diak.getInstance();

    /**
     * These are filled by setStrings before the list is built; listItemAction compares tapped
     * titles against them.
     */
    private String export;
    private String clearData;
    private String infoData;
    private String deleteBackup;
    private String deleteStored;
    private String settings;
    /**
     * Holds the entries passed to ItemsMenuAdapter, rebuilt each time the view is created.
     */
    ArrayList<ItemForMenu> itemsList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_database, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.db_fragment_title);
        ListView listView = getActivity().findViewById(R.id.item_list_db);
        fillListView();
        listView.setAdapter(new ItemsMenuAdapter(getContext(), itemsList));

        // Dispatch goes by title rather than position, so the entry order can change without
        // affecting which action runs.
        listView.setOnItemClickListener((parent, v, position, id) -> {
            ItemForMenu item = (ItemForMenu ) parent.getItemAtPosition(position);
            listItemAction(item.getTitle());
        });
    }

    /**
     * setStrings runs first so the titles are available both for the entries and for later
     * matching.
     */
    private void fillListView() {
        setStrings();

        itemsList = new ArrayList<>();
        itemsList.add(new ItemForMenu(R.drawable.ic_info_black, infoData,
                getContext().getString(R.string.db_info_description)));
        itemsList.add(new ItemForMenu(R.drawable.ic_file_download_black_24dp, export,
                getContext().getString(R.string.db_export_description)));
        itemsList.add(new ItemForMenu(clearData, getContext().getString(R.string.db_clear_description),
                R.drawable.ic_delete_sweep_black_24dp));
        itemsList.add(new ItemForMenu(deleteBackup,
                getContext().getString(R.string.db_delete_data_description),
                R.drawable.ic_delete_black_24dp));
        itemsList.add(new ItemForMenu(deleteStored,
                getContext().getString(R.string.db_delete_stored_description),
                R.drawable.ic_delete_forever_black_24dp));
        ItemForMenu itemMenu = new ItemForMenu(R.drawable.ic_settings_black, settings,
                getContext().getString(R.string.db_settings_description));
        // The settings entry is marked disabled before it is added.
        itemMenu.setEnabled(false);
        itemsList.add(itemMenu);
    }

    private void setStrings() {
        infoData = getContext().getString(R.string.db_info);
        export = getContext().getString(R.string.db_export);
        clearData = getContext().getString(R.string.db_clear);
        deleteBackup = getContext().getString(R.string.db_delete_data);
        deleteStored = getContext().getString(R.string.db_delete_stored);
        settings = getContext().getString(R.string.settings);
    }

    /**
     * Stops at the first matching title, and an unknown title does nothing.
     */
    private void listItemAction(String title) {
        if (title.equals(infoData)) {
            onInfoDataClick();
        } else if (title.equals(export)) {
            onExportClick();
        } else if (title.equals(clearData)) {
            onClearDataClick();
        } else if (title.equals(deleteBackup)) {
            onDeleteBackupClick();
        } else if (title.equals(deleteStored)) {
            onDeleteStoredClick();
        } else if (title.equals(settings)) {
            onSettingsClick();
        }
    }

    /**
     * Shows the point count and the observation numbers of the first and last points in the order
     * the repository returns them. Both stay 0 when the table is empty. Points with obs 5, 6 and 9
     * give 3 / 5 / 9, and a single point with obs 7 gives 1 / 7 / 7.
     */
    private void onInfoDataClick() {
        ExportDBRepository exportDBRepository = ExportDBRepository.getInstance(
                GeoDataExportDB.getInstance(getContext()));
        List<GeoPoint> geoPoints = exportDBRepository.geoPointRepository.getAllGeoPoints();
        int howMany = geoPoints.size();
        int first = 0;
        int last = 0;
        // With one point, index 0 and size minus 1 are the same element, so both branches would
        // give first equal to last.
        if (howMany == 1) {
            first = geoPoints.get(0).getObsPoint();
            last = first;
        } else if (howMany > 1) {
            first = geoPoints.get(0).getObsPoint();
            last = geoPoints.get(geoPoints.size() - 1).getObsPoint();
        }
        // The message has three lines: the count, the first observation number and the last one.
        String message = getContext().getString(R.string.db_info_msg_number) + " " + howMany + "\n"
                + getContext().getString(R.string.db_info_msg_first) + " " + first + "\n"
                + getContext().getString(R.string.db_info_msg_last) + " " + last;

        AlertDialog alert = new AlertDialog.Builder(getContext()).create();
        alert.setTitle(getContext().getString(R.string.info));
        alert.setMessage(message);
        // The only button is a neutral one that simply dismisses the dialog.
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(R.string.done),
                (dialog, which) -> dialog.dismiss());
        alert.show();
    }

    /**
     * The toast appears only when exportDB2Storage returns normally; an IOException is logged with
     * its message and the user sees no toast.
     */
    private void onExportClick() {
        logger.dev("INFO", TAG, "Copy/export Database.");
        try {
            exportDB2Storage();
            Toast.makeText(getActivity(), getContext().getText(R.string.db_toast_export),
                    Toast.LENGTH_SHORT).show();
            logger.dev("INFO", TAG, "Database copy/export action was successful.");
        } catch (IOException ex) {
            ex.printStackTrace();
            logger.e(TAG, "Error while exporting Database. " + ex.getMessage());
        }
    }

    /**
     * importDatabase is called only after all points have been inserted into the helper, and any
     * IOException propagates to onExportClick.
     */
    private void exportDB2Storage() throws IOException {
        ExportDBRepository exportDBRepository = ExportDBRepository.getInstance(
                GeoDataExportDB.getInstance(getContext()));
        DBExportHelper exportHelper = new DBExportHelper(getContext());
        List<GeoPoint> geoPoints = exportDBRepository.geoPointRepository.getAllGeoPoints();
        exportHelper.insertAllGeoPoints(geoPoints);
        exportHelper.importDatabase();
    }

    /**
     * All points are deleted only inside the Yes handler, so closing the warning in any other way
     * leaves the data in place.
     */
    private void onClearDataClick() {
        Alerter alerter = new Alerter(getContext(), "w",
                R.string.db_clear_title, R.string.db_clear_message);
        alerter.getBuilder().setPositiveButton(getContext().getString(R.string.yes),
                (dialog, which) -> {
                    ExportDBRepository repository = ExportDBRepository.getInstance(
                            GeoDataExportDB.getInstance(getContext()));
                    repository.geoPointRepository.deleteAllGeoPoints();
                    Toast.makeText(getActivity(), getContext().getText(R.string.db_toast_clear_data),
                            Toast.LENGTH_SHORT).show();
                });
        alerter.show();
    }

    /**
     * Backup data is removed through DatabaseTools only after the user confirms with Yes.
     */
    private void onDeleteBackupClick() {
        Alerter alerter = new Alerter(getContext(), "w",
                R.string.db_delete_data_title, R.string.db_delete_data_message);
        alerter.getBuilder().setPositiveButton(getContext().getString(R.string.yes),
                (dialog, which) -> {
                    DatabaseTools.deleteAllBackupData();
                    Toast.makeText(getActivity(), getContext().getText(R.string.db_toast_delete_data),
                            Toast.LENGTH_SHORT).show();
                });
        alerter.show();
    }

    /**
     * The internal folder is deleted through DatabaseTools only after the user confirms with Yes.
     */
    private void onDeleteStoredClick() {
        Alerter alerter = new Alerter(getContext(), "w",
                R.string.db_delete_stored_title, R.string.db_delete_stored_message);
        alerter.getBuilder().setPositiveButton(getContext().getString(R.string.yes),
                (dialog, which) -> {
                    DatabaseTools.deleteInternalDir();
                    Toast.makeText(getActivity(), getContext().getText(R.string.db_toast_delete_stored),
                            Toast.LENGTH_SHORT).show();
                });
        alerter.show();
    }

    private void onSettingsClick() {
        // Settings item is disabled in the menu, so there is nothing to do.
    }
}

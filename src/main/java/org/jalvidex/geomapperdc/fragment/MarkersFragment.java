/*
 * Builds a menu of marker-data actions (info, reload, four export formats, clearing and deleting)
 * as a ListView and runs the action whose title matches the tapped row. setStrings fills the title
 * fields, fillListView uses them to build the rows, and listItemAction compares the tapped row's
 * title with the same fields to choose a handler. Each handler works through the TrackRecorder
 * taken from the Hal9000 instance in onResume and reports the outcome with a Toast or a dialog.
 * Because dispatch goes by title text, each menu title string has to differ from the others.
 */
package org.jalvidex.geomapperdc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.fragment.item.ItemForMenu;
import org.jalvidex.geomapperdc.fragment.item.ItemsMenuAdapter;
import org.jalvidex.geomapperdc.recorder.TrackRecorder;
import org.jalvidex.geomapperdc.tool.FileTools;
import org.jalvidex.geomapperdc.tool.helper.Alerter;

public class MarkersFragment extends Fragment {
    private Hal9000 hal9000 = Hal9000.getInstance();
    /**
     * Null until onResume first runs; every click handler dereferences it, so they rely on the
     * fragment having resumed before a row can be tapped.
     */
    private TrackRecorder trackRecorder;
    // View:
    private ArrayList<ItemForMenu> itemsList;
    /**
     * Localized row titles, set by setStrings and used both as row labels and as the keys that
     * listItemAction matches on.
     */
    private String infoData, loadData, csv, kml, gpx, geojson, clearData, deleteBackup, deleteStored;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_markers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.markers_fragment_title);

        // Views:
        // Setup listView:
        final ListView listView = getActivity().findViewById(R.id.item_list_markers);
        // Must run before the adapter is built, since it creates itemsList and the title fields
        // that the click listener compares against.
        fillListView();
        listView.setAdapter(new ItemsMenuAdapter(getContext(), itemsList));
        // Dispatch uses the clicked item's title rather than its position, so rows can be
        // reordered in fillListView without changing the handlers.
        listView.setOnItemClickListener((adapter, v, position, id) -> listItemAction(((ItemForMenu) adapter.getItemAtPosition(position)).getTitle()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the handlers use whatever recorder Hal9000 holds at that
        // time.
        trackRecorder = hal9000.getRecorder();
    }

    /**
     * Rows appear in the order they are added; titles come from setStrings and descriptions come
     * straight from resources.
     */
    private void fillListView(){
        setStrings();

        itemsList = new ArrayList<>();

        itemsList.add(new ItemForMenu(R.drawable.ic_info_black, infoData, getContext().getString(R.string.markers_info_description)));
        itemsList.add(new ItemForMenu(R.drawable.ic_file_upload_black_24dp, loadData, getContext().getString(R.string.markers_load_data_description)));

        itemsList.add(new ItemForMenu(R.drawable.ic_file_csv, csv, getContext().getString(R.string.markers_csv_export_description)));
        itemsList.add(new ItemForMenu(R.drawable.ic_file_kml, kml, getContext().getString(R.string.markers_kml_export_description)));
        itemsList.add(new ItemForMenu(R.drawable.ic_file_gpx, gpx, getContext().getString(R.string.markers_gpx_export_description)));
        itemsList.add(new ItemForMenu(R.drawable.ic_file_json, geojson, getContext().getString(R.string.markers_geojson_export_description)));

        itemsList.add(new ItemForMenu(clearData, getContext().getString(R.string.markers_clear_description), R.drawable.ic_delete_sweep_black_24dp));

        ItemForMenu backupDelete = new ItemForMenu(deleteBackup, getContext().getString(R.string.markers_delete_data_description), R.drawable.ic_delete_black_24dp);
        // The backup-deletion row is added but marked disabled.
        backupDelete.setEnabled(false);
        itemsList.add(backupDelete);
        itemsList.add(new ItemForMenu(deleteStored, getContext().getString(R.string.markers_delete_stored_description), R.drawable.ic_delete_forever_black_24dp));
    }

    private void setStrings() {
        infoData = getContext().getString(R.string.markers_info);
        loadData = getContext().getString(R.string.markers_load_data);
        csv = getContext().getString(R.string.markers_csv_export);
        kml = getContext().getString(R.string.markers_kml_export);
        gpx = getContext().getString(R.string.markers_gpx_export);
        geojson = getContext().getString(R.string.markers_geojson_export);
        clearData = getContext().getString(R.string.markers_clear);
        deleteBackup = getContext().getString(R.string.markers_delete_data);
        deleteStored = getContext().getString(R.string.markers_delete_stored);
    }

    /**
     * Checks titles in a fixed order and runs the first match; for example, a row titled with the
     * csv string fails the first two tests and calls onCSVClick. A title matching none of the
     * fields is ignored, and if two resources resolved to the same text, only the earlier branch
     * would be reachable.
     */
    private void listItemAction(String itemTitle){
        if (itemTitle.equals(infoData)) {
            onInfoDataClick();
        } else if (itemTitle.equals(loadData)) {
            onLoadDataClick();
        } else if (itemTitle.equals(csv)) {
            onCSVClick();
        } else if (itemTitle.equals(kml)) {
            onKMLClick();
        } else if (itemTitle.equals(gpx)) {
            onGPXClick();
        } else if (itemTitle.equals(geojson)) {
            onGeoJSONClick();
        } else if (itemTitle.equals(clearData)) {
            onClearDataClick();
        } else if (itemTitle.equals(deleteBackup)) {
            onDeleteBackupClick();
        } else if (itemTitle.equals(deleteStored)) {
            onDeleteStoredClick();
        }
    }

    private void onInfoDataClick(){
        // Number of stored points and first/last observation times:
        long totalPoints = trackRecorder.getDataInfo();
        // Raw List read by index: element 0 is shown as the first observation and element 1 as the
        // last, so the recorder must return at least two elements or get(1) throws
        // IndexOutOfBoundsException.
        List firstLastDates = trackRecorder.getFirstLastPointObs();
        // Builds three lines, each a resource label, a space and a value; for example, the count
        // line ends with " 42" when getDataInfo returns 42.
        String message = getContext().getString(R.string.db_info_msg_number) + " " + totalPoints + "\n" + getContext().getString(R.string.db_info_msg_first) + " " + firstLastDates.get(0) + "\n" + getContext().getString(R.string.db_info_msg_last) + " " + firstLastDates.get(1);

        AlertDialog alert = new AlertDialog.Builder(getContext()).create();
        alert.setTitle(getContext().getString(R.string.info));
        alert.setMessage(message);
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, getContext().getString(R.string.done),
                (dialog, which) -> {
                    dialog.dismiss();
                });
        alert.show();
    }

    private void onLoadDataClick(){
        // Only the positive button is set here, so the reload and its confirmation toast happen
        // only when the user accepts.
        Alerter alerter = new Alerter(getContext(), "w", R.string.markers_load_data_title, R.string.markers_load_data_message);
        alerter.getBuilder().setPositiveButton(getContext().getString(R.string.yes),
                (dialog, which) -> {
                    trackRecorder.loadDataFromDatabase();
                    Toast.makeText(getActivity(), getContext().getText(R.string.markers_toast_load_data), Toast.LENGTH_SHORT).show();
                });
        alerter.show();
    }

    private void onCSVClick(){
        // exportMarkers reports success as a boolean, which picks between the format's success and
        // failure toast; the KML, GPX and GeoJSON handlers repeat this with their own format key.
        if (trackRecorder.exportMarkers("CSV")) {
            Toast.makeText(getActivity(), getContext().getText(R.string.markers_toast_csv_yes), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getContext().getText(R.string.markers_toast_csv_no), Toast.LENGTH_SHORT).show();
        }
    }

    private void onKMLClick(){
        if (trackRecorder.exportMarkers("KML")) {
            Toast.makeText(getActivity(), getContext().getText(R.string.markers_toast_kml_yes), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getContext().getText(R.string.markers_toast_kml_no), Toast.LENGTH_SHORT).show();
        }
    }

    private void onGPXClick(){
        if(trackRecorder.exportMarkers("GPX")){
            Toast.makeText(getActivity(), getContext().getText(R.string.markers_toast_gpx_yes), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getActivity(), getContext().getText(R.string.markers_toast_gpx_no), Toast.LENGTH_SHORT).show();
        }
    }

    private void onGeoJSONClick(){
        if (trackRecorder.exportMarkers("GeoJSON")) {
            Toast.makeText(getActivity(), getContext().getText(R.string.markers_toast_geojson_yes), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getContext().getText(R.string.markers_toast_geojson_no), Toast.LENGTH_SHORT).show();
        }
    }

    private void onClearDataClick(){
        // Clears immediately with no confirmation dialog, unlike loading.
        trackRecorder.clearPoints();
        Toast.makeText(getActivity(), getContext().getText(R.string.markers_toast_clear_data), Toast.LENGTH_SHORT).show();
    }

    private void onDeleteBackupClick(){
        // Shows only a toast; the matching row is disabled in fillListView.
        Toast.makeText(getContext(), getContext().getText(R.string.markers_toast_delete_backup), Toast.LENGTH_SHORT).show();
    }

    private void onDeleteStoredClick(){
        // The toast is shown before the deletion runs and does not depend on its result.
        Toast.makeText(getActivity(), getContext().getText(R.string.markers_toast_delete_stored), Toast.LENGTH_SHORT).show();
        // Resolves to a "Tracks" subfolder of the configured primary storage, i.e.
        // "<primary>/Tracks"; TrackFragment deletes the same folder.
        File tracksDir = new File(hal9000.getSettings().getPrimaryStorage() + File.separator + "Tracks");
        FileTools.deleteDir(tracksDir);
    }
}

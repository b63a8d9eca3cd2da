/*
 * Lists the track output formats as rows with switches, plus a row to delete stored tracks, and
 * keeps the enabled formats in settings. The fragment itself is the adapter's click listener:
 * onClick finds the row by its position tag and, for a switch, maps the row title to a format key
 * that switchAction adds to or removes from settings. Plain row taps go to listItemAction, which
 * reacts only to the delete row.
 */
package org.jalvidex.geomapperdc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.fragment.item.ItemForMenu;
import org.jalvidex.geomapperdc.fragment.item.ItemsMenuAdapter;
import org.jalvidex.geomapperdc.tool.FileTools;

public class TrackFragment extends Fragment implements View.OnClickListener {
    private Hal9000 hal9000 = Hal9000.getInstance();

    // View:
    private ItemsMenuAdapter mAdapter;
    private ArrayList<ItemForMenu> itemsList;
    /**
     * Localized titles from setStrings; onSwitchListener and listItemAction match rows by
     * comparing against these.
     */
    private String kml, gpx, geojson, deleteStored;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tracks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.track_fragment_title);

        // Views:
        // ListView:
        final ListView listView = getActivity().findViewById(R.id.item_list_track);
        // Setup adapter and fill the list:
        fillListView();
        // Passing this makes onClick receive clicks from views inside the rows, such as the
        // switches.
        mAdapter = new ItemsMenuAdapter(getContext(), itemsList, this);
        listView.setAdapter(mAdapter);
        // Setup click listener for ListView:
        listView.setOnItemClickListener((adapter, v, position, id) -> listItemAction(((ItemForMenu) adapter.getItemAtPosition(position)).getTitle()));
    }

    private void fillListView(){
        setStrings();

        itemsList = new ArrayList<>();
        // The KML row is built with true as its last argument but then disabled, and
        // onSwitchListener has no mapping for its title.
        ItemForMenu outKML = new ItemForMenu(R.drawable.ic_file_kml, kml, getContext().getString(R.string.track_kml_export_description), true, true);
        outKML.setEnabled(false);
        itemsList.add(outKML);
        // The last argument comes from settings, using the same "GPX" and "GeoJSON" keys that
        // onSwitchListener writes, so those strings must stay identical in both places.
        itemsList.add(new ItemForMenu(R.drawable.ic_file_gpx, gpx, getContext().getString(R.string.track_gpx_export_description), true, hal9000.getSettings().hasTrackType("GPX")));
        itemsList.add(new ItemForMenu(R.drawable.ic_file_json, geojson, getContext().getString(R.string.track_geojson_export_description), true, hal9000.getSettings().hasTrackType("GeoJSON")));
        itemsList.add(new ItemForMenu(deleteStored, getContext().getString(R.string.track_delete_stored_description), R.drawable.ic_delete_forever_black_24dp));
    }

    private void setStrings() {
        kml = getContext().getString(R.string.track_kml_export);
        gpx = getContext().getString(R.string.track_gpx_export);
        geojson = getContext().getString(R.string.track_geojson_export);
        deleteStored = getContext().getString(R.string.track_delete_stored);
    }

    private void listItemAction(String itemTitle){
        // Only the delete row has a tap action; format rows change state through their switches.
        if (itemTitle.equals(deleteStored)) onDeleteStoredClick();
    }

    private void onDeleteStoredClick(){
        Toast.makeText(getActivity(), getContext().getText(R.string.track_toast_delete_stored), Toast.LENGTH_SHORT).show();
        // Same "Tracks" folder under primary storage that MarkersFragment deletes; the toast comes
        // first, whatever the outcome.
        File tracksDir = new File(hal9000.getSettings().getPrimaryStorage() + File.separator + "Tracks");
        FileTools.deleteDir(tracksDir);
    }

    @Override
    public void onClick(View view) {
        // The clicked view must carry an Integer under R.id.key_position; a missing tag would
        // throw a NullPointerException on unboxing.
        int position = (Integer) view.getTag(R.id.key_position);
        if(view.getId() == R.id.sw_item) {
            Switch switchView = view.findViewById(R.id.sw_item);
            onSwitchListener(mAdapter.getItem(position).getTitle(), switchView.isChecked());
        }
    }

    private void onSwitchListener(String itemTitle, boolean switchIsOn){
        // An empty string means no format matched, as with the KML title, and settings are then
        // left unchanged.
        String type = "";
        if (itemTitle.equals(gpx)) {
            type = "GPX";
        } else if (itemTitle.equals(geojson)) {
            type = "GeoJSON";
        }
        if(!type.equals("")) switchAction(type, switchIsOn);
    }

    private void switchAction(String type, boolean isOn) {
        if (isOn) {
            hal9000.getSettings().addTrackType(type);
        } else {
            hal9000.getSettings().removeTrackType(type);
        }
    }
}

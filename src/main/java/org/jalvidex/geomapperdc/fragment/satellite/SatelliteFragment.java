/*
 * Shows live satellite status and the current position for a GNSS screen. Satellite lists arrive
 * from a GnssStatus.Callback on API 24 and up, or from the legacy GpsStatus listener below that.
 * Each event rebuilds the shared `satellites` list, tallies it per constellation into `satVal`,
 * then refreshes the total count, the per-type texts and the adapter. Locations come in through
 * updateValues and NMEA data through onNMEAMessage. Listeners and the NMEA request are added in
 * onResume and removed in onPause, so updates only flow while the fragment is resumed.
 */
package org.jalvidex.geomapperdc.fragment.satellite;

import android.content.Context;
import android.graphics.Typeface;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.fragment.item.CoordDetailsLayout;
import org.jalvidex.geomapperdc.fragment.item.ShareLayout;
import org.jalvidex.geomapperdc.model.DilutionOfPrecision;
import org.jalvidex.geomapperdc.model.GNSSType;
import org.jalvidex.geomapperdc.model.LocationNMEA;
import org.jalvidex.geomapperdc.model.SatelliteInfo;
import org.jalvidex.geomapperdc.tool.helper.Diak;

/**
 * Implements GpsStatus.Listener only for the pre-API-24 path; newer devices use the callback built
 * by getGnssStatusCallback instead.
 */
public class SatelliteFragment extends Fragment implements GpsStatus.Listener {
    private Diak logger = Diak.getInstance();
    private static final String TAG = "SatelliteFragment";

    // LOCATION
    private Hal9000 storageLocator = Hal9000.getInstance();
    /**
     * Last non-null location passed to updateValues; stays null until the first update, so the
     * share layout can first be set up with null.
     */
    private Location location;
    private LocationManager mLocationManager;

    // updated satellite values: [0]gpsSat, [1]gpsFixed, [2]sbasSat, [3]sbasFixed, [4]glonassSat, [5]glonassFixed,
    // [6]qzssSat, [7]qzssFixed, [8]beidouSat, [9]beidouFixed, [10]galileoSat, [11]galileoFixed,
    // [12]irnssSat, [13]irnssFixed, [14]unknownSat, [15]unknownFixed
    private int[] satVal;
    /**
     * Created once in onCreate and kept for the fragment's life, so entries from earlier status
     * events survive a recreated view; every status event clears and refills it in place.
     */
    private List<SatelliteInfo> satellites;

    // RecyclerView
    private SatelliteAdapter mAdapter;
    private RecyclerView mRecyclerView;

    // UI
    private ShareLayout shareLayout;

    // SDK LEVEL 24
    private android.location.GnssStatus.Callback mGnssStatusCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.dev("INFO", TAG, "OnCreate" );
        super.onCreate(savedInstanceState);
        // The LocationManager is fetched once here and reused to register and unregister listeners
        // in onResume and onPause.
        mLocationManager  = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Reuses an existing callback instead of building a new one, so the object registered
            // in onResume is the same one unregistered in onPause.
            mGnssStatusCallback = mGnssStatusCallback == null ? getGnssStatusCallback() : mGnssStatusCallback;
        }

        // Only allocates when absent, keeping any list that already exists.
        satellites = satellites == null? new ArrayList<SatelliteInfo>() : satellites;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_satellite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        logger.dev("INFO", TAG, "OnViewCreated" );
        super.onViewCreated(view, savedInstanceState);
        // The toolbar belongs to the host activity, so its title is overwritten each time this
        // view is created.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.satellite_fragment_title));

        // setup toggle button & card visibility
        setupDetailsToggleButtonListener();

        // Satellite details
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.rw_satellite_list);
        // Vertical, non-reversed list of one row per satellite.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        // Row content changes do not resize the RecyclerView itself, so layout passes can skip
        // measuring it again.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new SatelliteAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        // Fills the header row before any data arrives so the columns line up with the rows below.
        setDetailsHeader();

        // Below API 24 satellite data comes from GpsSatellite, so a different explanatory note is
        // shown for the strength column.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            TextView strengthNoteText = (TextView) getActivity().findViewById(R.id.tv_satellite_details_strength_note);
            strengthNoteText.setText(R.string.satellite_fragment_details_strength_note_legacy);
        }

        // Hands the adapter the list kept since onCreate, so a recreated view shows the last known
        // satellites at once instead of an empty list.
        mAdapter.setSatelliteData(satellites);
        mAdapter.notifyDataSetChanged();

        // Coordinate text size is set before setValues first writes into that layout.
        setupPositionDetails();

        // Sharing
        setupShareLayout();

    }

    @Override
    public void onStart(){
        logger.dev("INFO", TAG, "OnStart" );
        super.onStart();
    }

    @Override
    public void onResume(){
        logger.dev("INFO", TAG, "OnResume" );
        super.onResume();
        // Registers this instance with the shared updater each time the fragment resumes.
        storageLocator.getUpdater().setSatelliteFragment(this);
        // After a resume the toggle may not match the card, so it is set from the card's actual
        // visibility.
        setupToggleButtonState();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Exactly one of the two listener kinds is registered, chosen by the same API check
            // used in onPause, so removal always targets what was added.
            mLocationManager.registerGnssStatusCallback(mGnssStatusCallback);
            } else {
            mLocationManager.addGpsStatusListener(this);
        }

        // An NMEA stream is only requested here when the app is not already using NMEA altitude;
        // onPause checks the same setting before removeNMEA, so requests and removals stay paired
        // while the setting is unchanged.
        if(!storageLocator.getSettings().isNmeaAltitude()){
            storageLocator.mLocationService.requestNMEA();
        }
    }

    @Override
    public void onPause(){
        logger.dev("INFO", TAG, "OnPause" );
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
        } else {
            mLocationManager.removeGpsStatusListener(this);
        }

        if(!storageLocator.getSettings().isNmeaAltitude()){
            storageLocator.mLocationService.removeNMEA();
        }
        super.onPause();
    }

    @Override
    public void onStop(){
        logger.dev("INFO", TAG, "OnStop" );
        super.onStop();
    }

    @Override
    public void onDestroyView(){
        logger.dev("INFO", TAG, "OnDestroyView" );
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        logger.dev("INFO", TAG, "OnDestroy" );
        super.onDestroy();
    }

    @Override
    public void onLowMemory(){
        logger.dev("INFO", TAG, "OnLowMemory" );
        super.onLowMemory();
    }


    private void setupPositionDetails(){
        CoordDetailsLayout coordLayout = (CoordDetailsLayout) getView().findViewById(R.id.satellite_coord_details_layout);
        // Switches the shared coordinate layout to the sizing used on this screen.
        coordLayout.setSatelliteTextSize();
    }

    private void setupShareLayout(){
        shareLayout = (ShareLayout) getView().findViewById(R.id.satellite_share_layout);
        shareLayout.updateDisplayType(storageLocator.getSettings().getCoordinateDisplay());
        // The location may still be null on the first creation; later calls from setValues pass
        // real values.
        shareLayout.updateLocation(location);
    }

    private void setupDetailsToggleButtonListener(){
        ToggleButton tb = (ToggleButton) getActivity().findViewById(R.id.tb_satellite_details);
        final CardView detailsCard = (CardView) getActivity().findViewById(R.id.cv_satellite_details);

        // INVISIBLE hides the details card but keeps its layout space, so the views around it do
        // not shift.
        tb.setOnClickListener(v -> {
            if(((ToggleButton) v).isChecked()){
                detailsCard.setVisibility(View.VISIBLE);
            } else{
                detailsCard.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void setupToggleButtonState(){
        // onResume can run without a view, for example when no view was inflated, so there is
        // nothing to sync.
        if(getView() == null) return;

        ToggleButton tb = (ToggleButton) getActivity().findViewById(R.id.tb_satellite_details);
        CardView detailsCard = (CardView) getActivity().findViewById(R.id.cv_satellite_details);

        // Checked when the card is visible, unchecked when it is INVISIBLE or GONE.
        tb.setChecked(detailsCard.getVisibility() == View.VISIBLE);
    }

    /**
     * The header reuses the row item's view IDs and fills them with bold column titles instead of
     * satellite data.
     */
    private void setDetailsHeader(){
        LinearLayout header = (LinearLayout) getActivity().findViewById(R.id.satellite_details_header);
        TextView id = (TextView) header.findViewById(R.id.tv_item_satellite_id);
        TextView type = (TextView) header.findViewById(R.id.tv_item_satellite_type);
        TextView strength = (TextView) header.findViewById(R.id.tv_item_satellite_strength);
        TextView elevation = (TextView) header.findViewById(R.id.tv_item_satellite_elevation);
        TextView azimuth = (TextView) header.findViewById(R.id.tv_item_satellite_azimuth);

        id.setText(R.string.satellite_fragment_column_id);
        id.setTypeface(Typeface.DEFAULT_BOLD);
        type.setText(R.string.satellite_fragment_column_type);
        type.setTypeface(Typeface.DEFAULT_BOLD);
        strength.setText(R.string.satellite_fragment_column_strength);
        strength.setTypeface(Typeface.DEFAULT_BOLD);
        elevation.setText(R.string.satellite_fragment_column_elevation);
        elevation.setTypeface(Typeface.DEFAULT_BOLD);
        azimuth.setText(R.string.satellite_fragment_column_azimuth);
        azimuth.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Null locations are ignored, so the screen keeps showing the last valid values.
     */
    public void updateValues(Location location){
        if(location == null) {
            return;
        }
        this.location = location;

        setValues();
    }

    /**
     * Reads every view through getView(), so it expects the fragment's view to exist when called.
     */
    private void setValues(){
        if(location == null) return;

        TextView mAccuracyGPS_value = (TextView) getView().findViewById(R.id.tv_sat_accuracy_value);
        TextView mElevationGPS_value = (TextView) getView().findViewById(R.id.tv_sat_elevation_value);
        TextView mSpeedGPS_value = (TextView) getView().findViewById(R.id.tv_sat_speed_value);
        TextView mBearingGPS_value = (TextView) getView().findViewById(R.id.tv_sat_bearing_value);

        String coordinateDisplay = storageLocator.getSettings().getCoordinateDisplay();
        CoordDetailsLayout coordLayout = (CoordDetailsLayout) getView().findViewById(R.id.satellite_coord_details_layout);
        // The display format is read from settings on every update, so a changed setting shows on
        // the next location.
        coordLayout.updateValues(location, coordinateDisplay);

        mAccuracyGPS_value.setText(getString(R.string.accuracy_val, String.valueOf(location.getAccuracy())));
        mElevationGPS_value.setText(getString(R.string.accuracy_val, String.valueOf(location.getAltitude())));
        mSpeedGPS_value.setText(getString(R.string.speed_val, String.valueOf(location.getSpeed())));
        mBearingGPS_value.setText(getString(R.string.bearing_val, String.valueOf(location.getBearing())));

        // Vertical, speed and bearing accuracies exist on Location only from API 26, so on older
        // devices those views keep their layout defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TextView mElevationAccuracyGPS_value = (TextView) getView().findViewById(R.id.tv_sat_elevation_accuracy);
            TextView mSpeedAccuracyGPS_value = (TextView) getView().findViewById(R.id.tv_sat_speed_accuracy);
            TextView mBearingAccuracyGPS_value = (TextView) getView().findViewById(R.id.tv_sat_bearing_accuracy);

            //enable them
            mElevationAccuracyGPS_value.setEnabled(true);
            mSpeedAccuracyGPS_value.setEnabled(true);
            mBearingAccuracyGPS_value.setEnabled(true);

            mElevationAccuracyGPS_value.setText(getString(R.string.accuracy_value, String.valueOf(location.getVerticalAccuracyMeters())));
            mSpeedAccuracyGPS_value.setText(getString(R.string.accuracy_value, String.valueOf(location.getSpeedAccuracyMetersPerSecond())));
            mBearingAccuracyGPS_value.setText(getString(R.string.accuracy_value, String.valueOf(location.getBearingAccuracyDegrees())));
        }

        // shareLayout is set in onViewCreated; before that only the other views are updated.
        if(shareLayout != null) {
            shareLayout.updateLocation(location);
            shareLayout.updateDisplayType(storageLocator.getSettings().getCoordinateDisplay());
        }
    }

    public void onNMEAMessage(LocationNMEA locationNMEA){
        // NMEA messages can arrive while the fragment is detached, when getActivity() and
        // getString are unusable.
        if(!isAdded()) return;

        Double altitude = locationNMEA.getAltitude();
        // A message without altitude leaves the previous altitude text unchanged; the DOP block
        // below follows the same rule.
        if(altitude != null) {
            TextView nmeaAltitude = (TextView) getActivity().findViewById(R.id.tv_sat_elevation_nmea_value);
            nmeaAltitude.setText(getString(R.string.accuracy_val, String.valueOf(altitude)));
        }

        DilutionOfPrecision dop = locationNMEA.getDop();
        if(dop != null) {
            TextView pdop = (TextView) getActivity().findViewById(R.id.tv_satellite_pdop_value);
            TextView hdop = (TextView) getActivity().findViewById(R.id.tv_satellite_hdop_value);
            TextView vdop = (TextView) getActivity().findViewById(R.id.tv_satellite_vdop_value);
            pdop.setText(String.valueOf(dop.getPositionDop()));
            hdop.setText(String.valueOf(dop.getHorizontalDop()));
            vdop.setText(String.valueOf(dop.getVerticalDop()));
        }
    }

    /**
     * Legacy path for devices below API 24; the event type is ignored and the full satellite list
     * is re-read on every event.
     */
    @Deprecated
    @Override
    public void onGpsStatusChanged(int event) {
        // Passing null asks the LocationManager for a fresh GpsStatus object rather than filling
        // an existing one.
        GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
        if(gpsStatus != null) {
            Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
            // `this.` is needed because the local iterable shadows the field; the field list is
            // emptied before refilling so stale satellites vanish.
            this.satellites.clear();
            int satellitesCount = 0;
            int fixedValue = 0;

            for (GpsSatellite sat : satellites) {
                SatelliteInfo satInfo = new SatelliteInfo(sat);
                this.satellites.add(satInfo);
                // Counts satellites used in the fix; for example 12 satellites with 7 used give
                // fixedValue 7 and satellitesCount 12.
                fixedValue = satInfo.isUsedInFix() ? fixedValue+1 : fixedValue;
                satellitesCount++;
            }

            setAllSatelliteValues(satellitesCount, fixedValue);

        }
    }

    /**
     * The callback fills `satellites` from the GnssStatus by index, counting how many are used in
     * the fix.
     */
    private android.location.GnssStatus.Callback getGnssStatusCallback(){
        return new android.location.GnssStatus.Callback() {
            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                int satCount = status.getSatelliteCount();

                satellites.clear();
                int fixValue = 0;
                for(int i = 0; i < satCount; i++){
                    SatelliteInfo satInfo = new SatelliteInfo(status, i);
                    satellites.add(satInfo);
                    fixValue = status.usedInFix(i) ? fixValue+1 : fixValue;
                }

                // The list is refreshed even without a view, so the next onViewCreated shows
                // current data; only the view updates are skipped.
                if(getView() != null){
                    setAllSatelliteValues(satCount, fixValue);
                }
            }
        };
    }

    /**
     * countSatelliteValues must run before setBasicSatValues, because it builds the satVal array
     * that method reads; satVal stays null until the first count.
     */
    private void setAllSatelliteValues(int satTotal, int satFixed){
        setMainSatelliteValues(satTotal, satFixed);
        countSatelliteValues();
        setBasicSatValues();

        mAdapter.notifyDataSetChanged();
    }

    private void setMainSatelliteValues(int satTotal, int satFixed){
        TextView count = (TextView) getActivity().findViewById(R.id.tv_satellite_main_text_value);
        // Fixed count comes first, so 7 used of 12 seen shows as "(7/12)".
        count.setText("(" + satFixed + "/" + satTotal + ")");
    }

    /**
     * Tallies seen and fixed satellites per GNSSType from the current list; for example two GPS
     * satellites, one used, plus one GLONASS unused give gpsSat 2, gpsFix 1, glonassSat 1,
     * glonassFix 0.
     */
    private void countSatelliteValues(){
        int size = satellites.size();
        int gpsSat = 0, gpsFix = 0, glonassSat = 0, glonassFix = 0, galileoSat = 0, galileoFix = 0;
        int beidouSat = 0, beidouFix = 0, qzssSat = 0, qzssFix = 0, irnssSat = 0, irnssFix = 0;
        int sbasSat = 0, sbasFix = 0, unknownSat = 0, unknownFix = 0;

        for(int i = 0; i < size; i++){
            SatelliteInfo satInfo = satellites.get(i);
            GNSSType type = satInfo.getType();
            boolean isFixed = satInfo.isUsedInFix();

            switch(type){
                case GPS:
                    gpsSat++;
                    if(isFixed) gpsFix++;
                    break;
                case GLONASS:
                    glonassSat++;
                    if(isFixed) glonassFix++;
                    break;
                case GALILEO:
                    galileoSat++;
                    if(isFixed) galileoFix++;
                    break;
                case BEIDOU:
                    beidouSat++;
                    if(isFixed) beidouFix++;
                    break;
                case QZSS:
                    qzssSat++;
                    if(isFixed) qzssFix++;
                    break;
                case IRNSS:
                    irnssSat++;
                    if(isFixed) irnssFix++;
                    break;
                case SBAS:
                    sbasSat++;
                    if(isFixed) sbasFix++;
                    break;
                case UNKNOWN:
                    unknownSat++;
                    if(isFixed) unknownFix++;
                    break;
            }
        }

        // Order here follows the index layout in the satVal field comment, not the switch order;
        // setBasicSatValues reads by these positions, so both must change together.
        satVal = new int[] {gpsSat, gpsFix, sbasSat, sbasFix, glonassSat, glonassFix, qzssSat, qzssFix,
                beidouSat, beidouFix, galileoSat, galileoFix, irnssSat, irnssFix, unknownSat, unknownFix};
    }

    private void setBasicSatValues(){
        // countSatelliteValues always builds 16 entries, so this check passes after any count.
        if(satVal.length != 16) return;

        // Each constellation's text is fixed over total, read as pairs from satVal; for example 3
        // of 5 Galileo satellites used shows as "3/5".
        TextView gps = (TextView) getActivity().findViewById(R.id.tv_satellite_gps_value);
        TextView sbas = (TextView) getActivity().findViewById(R.id.tv_satellite_sbas_value);
        TextView glonass = (TextView) getActivity().findViewById(R.id.tv_satellite_glonass_value);
        TextView qzss = (TextView) getActivity().findViewById(R.id.tv_satellite_qzss_value);
        TextView beidou = (TextView) getActivity().findViewById(R.id.tv_satellite_beidou_value);
        TextView galileo = (TextView) getActivity().findViewById(R.id.tv_satellite_galileo_value);
        TextView irnss = (TextView) getActivity().findViewById(R.id.tv_satellite_irnss_value);
        TextView unknown = (TextView) getActivity().findViewById(R.id.tv_satellite_unknown_value);

        // 0, 1
        gps.setText(satVal[1] + "/" + satVal[0]);

        // 2, 3
        sbas.setText(satVal[3] + "/" + satVal[2]);

        // 4, 5
        glonass.setText(satVal[5] + "/" + satVal[4]);

        // 6, 7
        qzss.setText(satVal[7] + "/" + satVal[6]);

        // 8, 9
        beidou.setText(satVal[9] + "/" + satVal[8]);

        // 10, 11
        galileo.setText(satVal[11] + "/" + satVal[10]);

        // 12, 13
        irnss.setText(satVal[13] + "/" + satVal[12]);

        // 14, 15
        unknown.setText(satVal[15] + "/" + satVal[14]);
    }

}

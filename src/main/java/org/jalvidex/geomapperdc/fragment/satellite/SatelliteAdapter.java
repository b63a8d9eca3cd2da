/*
 * Supplies RecyclerView rows, one per SatelliteInfo. Each row shows the satellite id, a flag for
 * its constellation, the type, the signal strength coloured by tier, the elevation and the
 * azimuth. The list arrives through setSatelliteData, which replaces the whole data set and asks
 * the view to rebind. Until then getItemCount returns 0, so onBindViewHolder is not reached with a
 * null list. The constructor's context is used only to resolve colours; rows are inflated from the
 * parent's context.
 */
package org.jalvidex.geomapperdc.fragment.satellite;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.model.GNSSType;
import org.jalvidex.geomapperdc.model.SatelliteInfo;

public class SatelliteAdapter extends RecyclerView.Adapter<SatelliteAdapter.SatelliteAdapterViewHolder> {

    private Context mContext;
    /**
     * Null until setSatelliteData is called; the caller's list is kept as given, so the adapter
     * only refreshes when setSatelliteData is called again.
     */
    private List<SatelliteInfo> satellitesList;

    public SatelliteAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public SatelliteAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        Context context = viewGroup.getContext();
        // attachToRoot is false because RecyclerView adds the row view to itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_for_satellite, viewGroup, false);
        return new SatelliteAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SatelliteAdapterViewHolder satelliteAdapterViewHolder, int position) {

        // position ranges from 0 to getItemCount() - 1, so this indexes the current list directly.
        SatelliteInfo satelliteInfo = satellitesList.get(position);
        int strengthColor = getStrengthColor(satelliteInfo.getCn0DbHz());
        // Satellites used in the position fix are shown in bold
        Typeface tf = Typeface.DEFAULT;
        if (satelliteInfo.isUsedInFix()) {
            tf = Typeface.DEFAULT_BOLD;
        }

        satelliteAdapterViewHolder.tvID.setText(String.valueOf(satelliteInfo.getSvid()));
        satelliteAdapterViewHolder.tvID.setTypeface(tf);

        setFlag(satelliteAdapterViewHolder, satelliteInfo);

        satelliteAdapterViewHolder.tvType.setText(satelliteInfo.getType().toString());
        satelliteAdapterViewHolder.tvType.setTypeface(tf);

        satelliteAdapterViewHolder.tvStrength.setText(String.valueOf(satelliteInfo.getCn0DbHz()));
        satelliteAdapterViewHolder.tvStrength.setTypeface(tf);
        satelliteAdapterViewHolder.tvStrength.setTextColor(strengthColor);

        // Shows the value's string form followed by a degree sign; the azimuth below is formatted
        // the same way.
        satelliteAdapterViewHolder.tvElevation.setText(satelliteInfo.getElevationDegrees() + "\u00B0");
        satelliteAdapterViewHolder.tvElevation.setTypeface(tf);

        satelliteAdapterViewHolder.tvAzimuth.setText(satelliteInfo.getAzimuthDegrees() + "\u00B0");
        satelliteAdapterViewHolder.tvAzimuth.setTypeface(tf);

    }

    /**
     * Maps C/N0 to one of four colour resources. For example, 12 dB-Hz is LOW on N and later but
     * MID before N, and 5 dB-Hz is colorSatNo on N and later but LOW before N.
     */
    private int getStrengthColor(float cn0DbHz) {

        int strengthColor;

        boolean isBeforeNougat;
        // isBeforeNougat is true when SDK_INT is below N. In that case the thresholds 20/10/0
        // apply; otherwise they are 35/25/10.
        isBeforeNougat = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;

        // Branches are tested in order, so each tier's lower bound works as a floor for that tier.
        // For example, 30 dB-Hz with isBeforeNougat false is MID, and with isBeforeNougat true it is
        // HIGH. Values below the lowest floor, including negatives, get colorSatNo.
        if (cn0DbHz >= 35 && !isBeforeNougat) {  // HIGH
            strengthColor = ContextCompat.getColor(mContext, R.color.colorSatHigh);
        } else if (cn0DbHz >= 20 && isBeforeNougat) { // HIGH
            strengthColor = ContextCompat.getColor(mContext, R.color.colorSatHigh);
        } else if (cn0DbHz >= 25 && !isBeforeNougat) {  // MID
            strengthColor = ContextCompat.getColor(mContext, R.color.colorSatMid);
        } else if (cn0DbHz >= 10 && isBeforeNougat) {  // MID
            strengthColor = ContextCompat.getColor(mContext, R.color.colorSatMid);
        } else if (cn0DbHz >= 10 && !isBeforeNougat) {  // LOW
            strengthColor = ContextCompat.getColor(mContext, R.color.colorSatLow);
        } else if (cn0DbHz >= 0 && isBeforeNougat) {  // LOW
            strengthColor = ContextCompat.getColor(mContext, R.color.colorSatLow);
        } else {
            strengthColor = ContextCompat.getColor(mContext, R.color.colorSatNo);
        }

        return strengthColor;
    }

    private void setFlag(@NonNull SatelliteAdapterViewHolder satelliteAdapterViewHolder, SatelliteInfo satelliteInfo) {

        // A result of 0 means no drawable matched the type.
        int iconIdentifier = getFlagFromResource(satelliteInfo.getType());

        // The flag is only made visible when a drawable exists. A type without a flag hides it, so
        // a recycled row does not keep the flag of the satellite it showed before.
        if (iconIdentifier != 0) {
            satelliteAdapterViewHolder.ivFlag.setVisibility(View.VISIBLE);
            satelliteAdapterViewHolder.ivFlag.setImageResource(iconIdentifier);
        } else {
            satelliteAdapterViewHolder.ivFlag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns a drawable resource id for six constellations. The switch has no default, so any
     * other GNSSType keeps the initial 0, which setFlag hides.
     */
    private int getFlagFromResource (GNSSType type) {

        int iconIdentifier = 0;

        switch (type) {
            case GPS:
                iconIdentifier = R.drawable.ic_flag_of_usa;
                break;
            case GLONASS:
                iconIdentifier = R.drawable.ic_flag_of_russia;
                break;
            case QZSS:
                iconIdentifier = R.drawable.ic_flag_of_japan;
                break;
            case BEIDOU:
                iconIdentifier = R.drawable.ic_flag_of_china;
                break;
            case GALILEO:
                iconIdentifier = R.drawable.ic_flag_of_europe;
                break;
            case IRNSS:
                iconIdentifier = R.drawable.ic_flag_of_india;
                break;
        }

        return iconIdentifier;
    }

    @Override
    public int getItemCount() {
        // Guards the period before setSatelliteData, and also a null list passed to it.
        if (satellitesList == null) {
            return 0;
        }
        return satellitesList.size();
    }

    void setSatelliteData(List<SatelliteInfo> satelliteData) {
        satellitesList = satelliteData;
        // Rebinds every visible row, because the adapter cannot tell which items changed.
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's child views once when the holder is created, so binding only sets text,
     * typeface, colour and image.
     */
    class SatelliteAdapterViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout llFlag;
        final TextView tvID;
        final ImageView ivFlag;
        final TextView tvType;
        final TextView tvStrength;
        final TextView tvElevation;
        final TextView tvAzimuth;

        SatelliteAdapterViewHolder(View view) {
            super(view);
            tvID = view.findViewById(R.id.tv_item_satellite_id);
            llFlag = view.findViewById(R.id.ll_item_satellite_flag);
            ivFlag = view.findViewById(R.id.iv_item_satellite_flag);
            tvType = view.findViewById(R.id.tv_item_satellite_type);
            tvStrength = view.findViewById(R.id.tv_item_satellite_strength);
            tvElevation = view.findViewById(R.id.tv_item_satellite_elevation);
            tvAzimuth = view.findViewById(R.id.tv_item_satellite_azimuth);
        }
    }
}

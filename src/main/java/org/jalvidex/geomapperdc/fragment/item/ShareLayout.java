/*
 * Provides a compound view that inflates share_layout into itself and wires three image buttons to
 * copy, share or export the current location as a KML file. It holds two pieces of state set from
 * outside: location, through updateLocation, and displayType, through updateDisplayType. Each
 * click handler reads both at the moment of the click. With no location set, every handler logs
 * the case and shows a failure toast instead of acting. displayType starts as "DMS" and chooses
 * the coordinate formatter returned by CoordinateDisplayFactory for the copy and share actions.
 */
package org.jalvidex.geomapperdc.fragment.item;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.Objects;

import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.coordinate.factory.CoordinateDisplayFactory;
import org.jalvidex.geomapperdc.recorder.writer.KMLDataFileWriter;
import org.jalvidex.geomapperdc.tool.helper.Diak;

public class ShareLayout extends LinearLayout {

    private static final String TAG = ShareLayout.class.getSimpleName();
    /**
     * Shared logger instance taken from the Diak singleton; every handler logs its outcome under
     * TAG.
     */
    private Diak logger = Diak.getInstance();

    /**
     * Key passed to CoordinateDisplayFactory.getCDFactory on each copy or share; setupButtons sets
     * it to "DMS" during construction.
     */
    private String displayType;
    /**
     * Stays null until updateLocation is called; while null, all three buttons report failure.
     */
    private Location location;


    public ShareLayout(Context context) {
        super(context);
        // setupView must run before setupButtons, because the buttons are looked up among the
        // children that the inflation adds; the other three constructors keep the same order.
        setupView(context);
        setupButtons(context);
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
        setupButtons(context);
    }

    public ShareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
        setupButtons(context);
    }

    public ShareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context);
        setupButtons(context);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root with the two-argument inflate attaches the layout's views directly
        // under this LinearLayout.
        inflater.inflate(R.layout.share_layout, this);
    }

    private void setupButtons(Context context) {

        // The default is set here, so whichever constructor the framework uses, the view starts
        // with "DMS" until updateDisplayType changes it.
        displayType = "DMS";

        ImageView ivCopy = findViewById(R.id.iv_share_copy);
        ImageView ivShare = findViewById(R.id.iv_share_share);
        ImageView ivKML = findViewById(R.id.iv_share_kml);

        ivCopy.setOnClickListener(v -> onCopyClick());
        ivShare.setOnClickListener(v -> onShareClick());
        ivKML.setOnClickListener(v -> onKMLClick());
    }

    private void onCopyClick() {

        if (location != null) {
            String locationExtra = CoordinateDisplayFactory.getCDFactory(displayType)
                    .getCoordinatesForClipboard(getContext(), location);
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", locationExtra);
            // requireNonNull turns a missing clipboard service into a NullPointerException at this
            // call rather than later.
            Objects.requireNonNull(clipboard).setPrimaryClip(clip);
            logger.i(TAG, "Location copied to device clipboard.");
            sendToastMessage(R.string.share_layout_copy_successful);
        } else {
            logger.i(TAG, "No location available for Clipboard. " + toString());
            sendToastMessage(R.string.share_layout_copy_failed);
        }
    }

    private void onShareClick() {

        if (location != null) {
            // Uses the formatter's share variant, not the clipboard variant used in onCopyClick.
            String locationExtra = CoordinateDisplayFactory.getCDFactory(displayType)
                    .getCoordinatesForShare(getContext(), location);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, locationExtra);
            sendIntent.setType("text/plain");
            // A plain ACTION_SEND intent with text/plain type, started without a chooser; no toast
            // is shown on success.
            getContext().startActivity(sendIntent);
            logger.i(TAG, "Location shared.");
        } else {
            logger.i(TAG, "No location available for sharing.");
            sendToastMessage(R.string.share_layout_share_failed);
        }
    }

    private void onKMLClick() {

        if (location != null) {
            // A new writer is created on each click. The success toast only appears after
            // writeMyLocationFile returns; an IOException is reported with an error toast and
            // logged with its message.
            KMLDataFileWriter kmlDataFileWriter = new KMLDataFileWriter();
            try {
                kmlDataFileWriter.writeMyLocationFile(location);
                sendToastMessage(R.string.share_layout_kml_successful);
                logger.i(TAG, "Created KML file for current location.");
            } catch (IOException e) {
                sendToastMessage(R.string.share_layout_kml_error);
                logger.e(TAG, "Error while exporting location KML file. Message: " + e.getMessage());
            }
        } else {
            logger.i(TAG, "No location available for creating KML file.");
            sendToastMessage(R.string.share_layout_kml_failed);
        }
    }

    /**
     * Resolves the string resource through the view's context and shows it as a long toast.
     */
    private void sendToastMessage(int stringID) {
        String message = getContext().getString(stringID);
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void updateLocation(Location updatedLocation) {
        // Stores the given object as is; passing null puts the view back in its no-location state.
        location = updatedLocation;
    }

    public void updateDisplayType(String updatedDisplayType) {
        // Not validated here; the value only takes effect when getCDFactory receives it on the
        // next copy or share click.
        this.displayType = updatedDisplayType;
    }
}

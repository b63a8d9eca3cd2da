/*
 * Shows a compass screen made of a rotating arrow image, a heading label and a location-accuracy
 * label. onViewCreated looks up the three views in the host activity and builds a Compass. The
 * Compass listener posts each new azimuth to the UI thread, where adjustArrow animates the arrow
 * and adjustSotwLabel writes the formatted heading. The compass is started in onStart and onResume
 * and stopped in onPause and onStop. onResume also registers the fragment with the updater held by
 * Hal9000 when one exists, and updateValues fills the accuracy label from a Location.
 */
package org.jalvidex.geomapperdc.fragment.compass;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.tool.helper.Diak;

public class CompassFragment extends Fragment {

    private static final String TAG = "CompassFragment";

    private Diak logger = Diak.getInstance();

    /**
     * Shared instance; its updater, when present, is handed this fragment on every resume.
     */
    private Hal9000 storageLocator = Hal9000.getInstance();

    private Compass compass;
    private ImageView arrowView;
    private TextView sotwLabel;
    private TextView accuracyLabel;
    private SOTWFormatter sotwFormatter;
    /**
     * Last angle the arrow was animated to, in degrees; the default 0 means the first animation
     * starts from the unrotated arrow.
     */
    private float currentAzimuth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        logger.dev("INFO", TAG, "OnCreateView.");

        return inflater.inflate(R.layout.fragment_compass, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        logger.dev("INFO", TAG, "OnViewCreated.");
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.compass_fragment_title);

        sotwFormatter = new SOTWFormatter(getContext());

        arrowView = getActivity().findViewById(R.id.imageViewCompass);
        sotwLabel = getActivity().findViewById(R.id.tvHeading);
        accuracyLabel = getActivity().findViewById(R.id.tvAccuracy);

        // The compass is created here, and onStart, onResume, onPause and onStop all run after
        // onViewCreated, so they find it set.
        setupCompass(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        logger.d(TAG, "Start compass.");
        // With onResume, a normal start-up calls compass.start() twice in a row, and onPause plus
        // onStop call stop() twice, so Compass must accept repeated calls.
        compass.start();
    }

    @Override
    public void onPause() {
        logger.dev("INFO", TAG, "OnPause.");
        super.onPause();
        compass.stop();
    }

    @Override
    public void onResume() {
        logger.dev("INFO", TAG, "OnResume.");
        super.onResume();
        // The updater can be absent, and the fragment is registered with it only when it is
        // present.
        if (storageLocator.getUpdater() != null) {
            storageLocator.getUpdater().setCompassFragment(this);
        }
        compass.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        logger.d(TAG, "Stop compass.");
        compass.stop();
    }

    private void setupCompass(Context context) {
        compass = new Compass(context);
        Compass.CompassListener compassListener = getCompassListener();
        compass.setListener(compassListener);
    }

    private void adjustArrow(float azimuth) {
        logger.d(TAG, "Will set rotation from " + currentAzimuth + " to " + azimuth);

        // Both angles are negated, so the image turns counter-clockwise by the heading, and the
        // 0.5/0.5 self-relative pivot turns it about its centre. For example, currentAzimuth 30
        // and azimuth 45 animate from -30 to -45 degrees.
        Animation an = new RotateAnimation(-currentAzimuth, -azimuth,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // Saved before the animation starts, so the next call animates from the angle where this
        // one ends.
        currentAzimuth = azimuth;

        an.setDuration(500);
        an.setRepeatCount(0);
        // Keeps the final angle after the 500 ms animation; without it the arrow would snap back
        // to its unrotated drawing.
        an.setFillAfter(true);

        arrowView.startAnimation(an);
    }

    private void adjustSotwLabel(float azimuth) {
        sotwLabel.setText(sotwFormatter.format(azimuth));
    }

    @NonNull
    private Compass.CompassListener getCompassListener() {
        return new Compass.CompassListener() {
            @Override
            public void onNewAzimuth(final float azimuth) {
                // UI updates only in UI thread
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adjustArrow(azimuth);
                        adjustSotwLabel(azimuth);
                    }
                });
            }
        };
    }

    /**
     * Needs onViewCreated to have run and the fragment to be attached, since it uses accuracyLabel
     * and getContext(). An accuracy of 4.0 gives the localized prefix followed by " 4.0 m".
     */
    public void updateValues(Location location) {
        accuracyLabel.setText(getContext().getResources().getString(R.string.compass_accuracy_start) + " " + location.getAccuracy() + " m");
    }
}

/*
 * Base class for map buttons. When a button id is given, the constructor finds that ImageButton in
 * the hosting activity and sends its clicks to the subclass's customAction, which activate also
 * calls directly. The enable, visibility and scale-fade helpers act only when a nonzero button id
 * was given.
 */
package org.jalvidex.geomapperdc.mapper.control;

import android.view.View;
import android.widget.ImageButton;

import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.mapper.GeoMap;

public abstract class BasicMapControl {

    protected GeoMap geoMap;
    protected ImageButton imageButton;
    protected int btnId;

    /**
     * This constructor leaves btnId at 0 and imageButton null, so every button helper below skips
     * its work.
     */
    public BasicMapControl(GeoMap geoMap) {
        this.geoMap = geoMap;
    }

    public BasicMapControl(GeoMap geoMap, int btnId) {
        this.geoMap = geoMap;
        this.btnId = btnId;
        setupButton();
    }

    protected void setupButton() {
        // Needs the map fragment to be attached to an activity. If the id is not in its layout,
        // findViewById gives null and no listener is set.
        imageButton = geoMap.getMapFragment().getActivity().findViewById(btnId);
        setupImageButtonListener();
    }

    protected void setupImageButtonListener() {
        if(imageButton != null) {
            imageButton.setOnClickListener(view -> customAction());
        }
    }

    public void setButtonEnabled(Boolean enable) {
        if(btnId != 0) {
            imageButton.setEnabled(enable);

            if(enable) {
                // Enabling restores the rounded background and full opacity, while disabling only
                // dims the button to half opacity and keeps its background.
                imageButton.setBackgroundResource(R.drawable.btn_rounded);
                imageButton.setAlpha(1.0f);
            } else
                imageButton.setAlpha(0.5f);
        }
    }

    public void setVisible(boolean visible) {
        if(btnId != 0) {
            if(visible)
                imageButton.setVisibility(View.VISIBLE);
            else
                imageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Scales the button to 1 or 0 over 500 ms instead of changing its visibility, so a shrunk
     * button still takes its layout space.
     */
    public void fade(boolean visible) {
        if(btnId != 0) {
            if(visible)
                imageButton.animate().scaleX(1).scaleY(1).setDuration(500);
            else
                imageButton.animate().scaleX(0).scaleY(0).setDuration(500);
        }
    }

    public void setControlEnabled(Boolean enable) {
        if(btnId != 0) {
            // Unlike setVisible, this looks the button up in the fragment's view and uses GONE,
            // which also frees the button's layout space.
            ImageButton imageButton = (ImageButton) geoMap.getMapFragment().getView().findViewById(btnId);
            if(enable)
                imageButton.setVisibility(View.VISIBLE);
            else
                imageButton.setVisibility(View.GONE);
        }
    }

    protected abstract void customAction();

    public void activate() {
        customAction();
    }
}

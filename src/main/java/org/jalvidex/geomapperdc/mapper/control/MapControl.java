package org.jalvidex.geomapperdc.mapper.control;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.mapper.layer.MapLayer;

/**
 * Subclasses set layoutId and clMain before calling setupDialog. The dialog is created once and
 * reused, so views found in it stay valid between shows.
 */
public abstract class MapControl extends BasicMapControl {
    /**
     * Basic class for implementing all control elements that are displayed only after particular
     * button click. There is initiated dynamic dialog window.
     */
    Dialog dialog;  // dialog window
    int layoutId;   // R.layout.whatever
    int clMain;     // main constraint layout (this constraint layout enables closing dialog clicking
    // outside of the actual info element)

    public MapControl(GeoMap geoMap) {
        super(geoMap);
    }

    MapControl(GeoMap geoMap, int btnId) {
        super(geoMap, btnId);
    }

    /**
     * The two gravities are OR-combined. The window is full width, the map behind stays undimmed,
     * and the background is transparent, so only the layout content is seen.
     */
    Dialog setupDialog(int gravity, int gravity2) {
        Dialog dialog = new Dialog(geoMap.getContext());
        dialog.setContentView(layoutId);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = gravity | gravity2;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // transparent window
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    // basic functions for every info dialog (though that utility is not important at this moment)
    List<String> fillLayers(Map<String, MapLayer> layers) {
        List<String> spinnerArray = new ArrayList<>();

        // List order follows the map's iteration order.
        for (Map.Entry<String, MapLayer> stringLayerEntry : layers.entrySet()) {
            spinnerArray.add(stringLayerEntry.getKey());
        }
        return spinnerArray;
    }

    private void backOnClick() {
        // clMain 0 means the dialog cannot be closed by tapping outside its content. The listener
        // is set again on every show and replaces the previous one.
        if (clMain != 0) {
            ConstraintLayout cl = dialog.findViewById(clMain);
            cl.setOnClickListener((l) -> {
                hideDialog();
            });
        }
    }

    public void hideDialog() {
        // hide keeps the dialog instance, so its views and chronometers can still be updated while
        // it is hidden.
        dialog.hide();
    }

    public void showDialog() {
        dialog.show();
        backOnClick();
    }

    /**
     * This is where custom button logic is situated. In this particular scenario we are just
     * opening dialog window.
     **/
    @Override
    protected void customAction() {
        showDialog();
    }
}

/*
 * One class serves both zoom buttons; the button's id picks the direction.
 */
package org.jalvidex.geomapperdc.mapper.control;

import com.google.android.gms.maps.CameraUpdateFactory;

import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.mapper.GeoMap;

public class ZoomControl extends BasicMapControl {
    public ZoomControl(GeoMap geoMap, int btnId) {
        super(geoMap, btnId);
    }

    @Override
    protected void customAction() {
        // Any id other than the zoom-in button zooms out; moveCamera changes the zoom one level
        // without animation.
        if (imageButton.getId() == R.id.btn_zoom_in) {
            geoMap.getMap().moveCamera(CameraUpdateFactory.zoomIn());
        } else {
            geoMap.getMap().moveCamera(CameraUpdateFactory.zoomOut());
        }
    }
}

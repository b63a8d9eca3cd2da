/*
 * Button that flips the follower flag held by the shared Hal9000 instance and swaps its icon to
 * match. It reads the flag when built, so the first icon shows the current state.
 */
package org.jalvidex.geomapperdc.mapper.control;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.mapper.GeoMap;

public class FollowControl extends BasicMapControl {

    private Hal9000 hal9000;

    public FollowControl(GeoMap geoMap, int btnId) {
        super(geoMap, btnId);
        hal9000 = Hal9000.getInstance();
        // Must run after super, because the superclass's setupButton is what assigns imageButton.
        setupButtonIcon();
    }

    private void setupButtonIcon() {
        int img = hal9000.isFollower() ? R.drawable.ic_transfer_within_a_station_black : R.drawable.ic_directions_walk_black;
        imageButton.setImageResource(img);
    }

    @Override
    protected void customAction() {
        // The icon is set before the flag changes; both branches keep the icon and the flag in
        // step.
        if(!hal9000.isFollower()) {
            imageButton.setImageResource(R.drawable.ic_transfer_within_a_station_black);
            hal9000.setFollower(true);
        } else {
            imageButton.setImageResource(R.drawable.ic_directions_walk_black);
            hal9000.setFollower(false);
        }
    }
}

/*
 * Handles taps on the location notification's buttons, which NotificationControl sends as
 * broadcasts tagged with one of the three action strings below. Each action is routed through the
 * Hal9000 singleton. Close removes the notification through the location service. Add and Recorder
 * activate the matching control of the current GeoMap.
 */
package org.jalvidex.geomapperdc.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.tool.helper.Diak;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationBroadcastReceiver.class.getSimpleName();

    /**
     * These strings serve both as the intent actions set by NotificationControl and as the switch
     * labels in onReceive, so renaming one changes both sides.
     */
    public static final String CLOSE_ACTION = "Close";
    public static final String ADD_ACTION = "Add GeoPoint";
    public static final String RECORDER_ACTION = "Recorder";

    private Diak logger = Diak.getInstance();
    private Hal9000 hal9000 = Hal9000.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.dev("INFO", TAG, "OnReceive.");
        String action = intent.getAction();
        // When no GeoMap is held, every action is dropped with only a log line, including Close,
        // which does not itself go through the GeoMap.
        if(hal9000.getGeoMap()!=null) {
            switch (action) {
                case CLOSE_ACTION:
                    logger.dev("INFO", TAG, "Closing notification from notification itself.");
                    hal9000.getLocationService().removeNotification();
                    break;
                case ADD_ACTION:
                    logger.dev("INFO", TAG, "Starting Add GeoPoint from notification.");
                    hal9000.getGeoMap().getMarkerControl().activate();
                    break;
                case RECORDER_ACTION:
                    logger.dev("INFO", TAG, "Launching Recorder control from notification.");
                    hal9000.getGeoMap().getRecorderControl().activate();
                    break;
                default:
                    logger.e(TAG, "Notification launched unexpected action (" + action + ").");
            }
        }else {
            logger.dev("INFO",TAG, "GeoMap from HAL9000 is dead.");
        }
    }
}

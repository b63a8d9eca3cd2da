/*
 * Builds the ongoing location notification for LocatorService, rebuilding it from scratch for each
 * position passed in. getNotification first recreates the pending intents, then fills the title
 * with the coordinates in the chosen display format and the expanded text with the elevation. When
 * Hal9000 reports a recording in progress, it swaps in elapsed time, distance and a stop label.
 * The text fields are instance state shared between getNotification and setRecordingData, so each
 * call overwrites what the previous one left. The three buttons fire broadcasts to
 * NotificationBroadcastReceiver, and tapping the body reopens MainActivity.
 */
package org.jalvidex.geomapperdc.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import java.util.TimeZone;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.MainActivity;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.coordinate.factory.CoordinateDisplayFactory;
import org.jalvidex.geomapperdc.locator.LocatorService;
import org.jalvidex.geomapperdc.tool.NamingTools;
import org.jalvidex.geomapperdc.tool.TimeTools;
import org.jalvidex.geomapperdc.tool.helper.Diak;

public class NotificationControl {
    private static final String TAG = NotificationControl.class.getSimpleName();

    /**
     * Extra key marking a service start as coming from the notification; setupIntents puts it on
     * the LocatorService intent.
     */
    private static final String EXTRA_STARTED_FROM_NOTIFICATION = "org.jalvidex.geomapperdc.started_from_notification";

    private Diak logger = Diak.getInstance();
    private Hal9000 hal9000 = Hal9000.getInstance();

    private PendingIntent endServicePendingIntent;
    private PendingIntent addGeoPointPendingIntent;
    private PendingIntent recorderPendingIntent;
    private PendingIntent closePendingIntent;
    private PendingIntent contentPendingIntent;

    private String contentTitle;
    private String contentText;
    private String contentBigText;
    private String recorderBtnText;

    /**
     * Seeds the text fields with idle wording so they hold readable values before the first
     * getNotification call; both body strings start from the same resource.
     */
    public NotificationControl(Context context){
        contentText = context.getString(R.string.notification_content_text);
        contentBigText = context.getString(R.string.notification_content_text);
        recorderBtnText = context.getString(R.string.notification_start_recorder_button);
    }

    public Notification getNotification(Context context, Location position){
        logger.dev("INFO", TAG, "Start updating values in notification bar.");

        setupIntents(context);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        contentTitle = buildContentTitle(context, position);

        // A fix without altitude is shown as 0; this value feeds both the expanded text and the
        // recording strings.
        double elevation = position.hasAltitude() ? position.getAltitude() : 0d;
        // Set before setRecordingData, which replaces it with the fuller recording text while
        // recording and otherwise leaves it as the elevation alone.
        contentBigText = context.getString(R.string.elevation_val, String.valueOf(elevation));

        setRecordingData(context, elevation);

        // Ongoing keeps the notification from being swiped away, leaving the Close action as the
        // way to remove it from the shade; VISIBILITY_PRIVATE hides its contents on a secure lock
        // screen.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_my_location_black)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .setTicker(context.getString(R.string.notification_ticker))
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setLargeIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentBigText))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentPendingIntent)
                .addAction(R.drawable.ic_stop_black, context.getString(R.string.notification_add_button), addGeoPointPendingIntent)
                .addAction(R.drawable.ic_fiber_manual_record_black, recorderBtnText, recorderPendingIntent)
                .addAction(R.drawable.ic_error_black_24dp, context.getString(R.string.notification_close_button), closePendingIntent)
                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        // Notification channels exist from Android 8.0 on, where a notification needs one to be
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(LocatorService.CHANNEL_ID);
        }

        return builder.build();
    }

    private void setupIntents(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The mutability flags only exist from Android 12, so below that both stay 0; from 12 on,
        // every PendingIntent must state one or its creation fails.
        int mutableFlag = 0;
        int immutableFlag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            mutableFlag = PendingIntent.FLAG_MUTABLE;
            immutableFlag = PendingIntent.FLAG_IMMUTABLE;
        }

        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's extras
        // instead of keeping the old ones.
        contentPendingIntent = PendingIntent.getActivity(context, 3 ,intent, mutableFlag| PendingIntent.FLAG_UPDATE_CURRENT);

        // Add GeoPoint pending intent
        Intent addGeoPointIntent = new Intent(context, NotificationBroadcastReceiver.class);
        addGeoPointIntent.setAction(NotificationBroadcastReceiver.ADD_ACTION);
        // The three broadcasts share request code 0 but carry different actions, which makes their
        // intents unequal, so the system keeps three separate PendingIntents instead of reusing
        // one.
        addGeoPointPendingIntent = PendingIntent.getBroadcast(context, 0, addGeoPointIntent, mutableFlag);

        // Recorder pending intent
        Intent recorderIntent = new Intent(context, NotificationBroadcastReceiver.class);
        recorderIntent.setAction(NotificationBroadcastReceiver.RECORDER_ACTION);
        recorderPendingIntent = PendingIntent.getBroadcast(context, 0, recorderIntent, mutableFlag);

        // Close pending intent
        Intent closeIntent = new Intent(context, NotificationBroadcastReceiver.class);
        closeIntent.setAction(NotificationBroadcastReceiver.CLOSE_ACTION);
        closePendingIntent = PendingIntent.getBroadcast(context, 0, closeIntent, immutableFlag);

        // Service intent marked as started from the notification.
        Intent stopServiceIntent = new Intent(context, LocatorService.class);
        stopServiceIntent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);
        endServicePendingIntent = PendingIntent.getService(context, 0, stopServiceIntent, mutableFlag| PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private String buildContentTitle(Context context, Location position) {
        LatLng latLng = new LatLng(position.getLatitude(), position.getLongitude());
        // The format is read from the settings held by Hal9000 on every rebuild, so a changed
        // display setting shows up with the next position.
        return CoordinateDisplayFactory.getCDFactory(hal9000.getSettings().getCoordinateDisplay()).getCoordinatesShortInString(context,latLng);
    }

    /**
     * Picks idle or recording wording on each rebuild, so after a recording stops, the next
     * position restores the idle text and start label.
     */
    private void setRecordingData(Context context, double elevation){
        if(hal9000.isRecording()){
            long start = hal9000.getRecorder().getStart();
            double distance = hal9000.getRecorder().getDistance();
            // Zone offset, subtracted so the elapsed time is formatted as a plain duration
            int offset = TimeZone.getDefault().getOffset(15L);
            // Elapsed time is now minus start minus the offset, and the distance is converted by
            // NamingTools; the expanded text below also shows the start time itself, formatted
            // without the offset.
            contentText = context.getString(
                    R.string.notification_content_text_recording,
                    String.valueOf(elevation),
                    TimeTools.POINT_TIME_FORMATTER.format(System.currentTimeMillis()-start-offset),
                    NamingTools.getDistanceInDim(distance));
            contentBigText = context.getString(
                    R.string.notification_content_big_text,
                    String.valueOf(elevation),
                    NamingTools.getDistanceInDim(distance),
                    TimeTools.POINT_TIME_FORMATTER.format(start),
                    TimeTools.POINT_TIME_FORMATTER.format(System.currentTimeMillis()-start-offset));
            // Only the label changes; the button still sends the same Recorder broadcast.
            recorderBtnText = context.getString(R.string.notification_stop_recorder_button);
        }else {
            contentText = context.getString(R.string.notification_content_text);
            recorderBtnText = context.getString(R.string.notification_start_recorder_button);
        }
    }
}

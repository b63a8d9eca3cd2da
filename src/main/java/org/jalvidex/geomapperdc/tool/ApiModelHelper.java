/*
 * Wraps three Android calls that exist only from a given API level; each method is marked
 * @RequiresApi, so callers must check Build.VERSION.SDK_INT before calling. The methods keep no
 * state and pass their arguments straight to the platform, returning whatever the platform
 * returns.
 */
package org.jalvidex.geomapperdc.tool;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import org.jalvidex.geomapperdc.locator.LocatorService;

public final class ApiModelHelper {

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(FragmentActivity fragmentActivity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // The three-argument registerReceiver returns the current sticky broadcast that matches
        // the filter, or null if there is none.
        return fragmentActivity.registerReceiver(receiver, filter, flags);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void startForeground(LocatorService locatorService, int notificationId, Notification notification, int foregroundServiceType) {
        // The overload that takes a foreground service type is only available from API Q, which is
        // why it is kept behind this wrapper.
        locatorService.startForeground(notificationId, notification, foregroundServiceType);
    }
}

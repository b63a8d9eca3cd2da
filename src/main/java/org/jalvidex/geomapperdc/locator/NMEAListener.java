/*
 * Wraps a single NMEA listener suited to the platform version: an OnNmeaMessageListener on Android
 * N and later, otherwise the deprecated GpsStatus.NmeaListener. Both listeners feed
 * readValuesFromNMEAMessage, which turns the raw sentence into a LocationNMEA, hands it to the
 * LocatorService and optionally logs the text.
 */
package org.jalvidex.geomapperdc.locator;

import android.location.GpsStatus;
import android.location.OnNmeaMessageListener;
import android.os.Build;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.model.LocationNMEA;
import org.jalvidex.geomapperdc.tool.helper.Diak;

@SuppressWarnings({"WeakerAccess", "deprecation", "SameParameterValue"})
class NMEAListener {
    private static final String TAG = "NMEAListener";
    private Diak logger = Diak.getInstance();
    private Hal9000 hal9000 = Hal9000.getInstance();

    private OnNmeaMessageListener mListener;
    private GpsStatus.NmeaListener mLegacyListener;
    private LocatorService mService;

    NMEAListener(LocatorService service) {
        mService = service;

        // Exactly one of the two listener fields is non-null, chosen by the running SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mListener = getListener();
        } else {
            mLegacyListener = getLegacyListener();
        }
    }

    public Diak getLogger() {
        return logger;
    }

    public Hal9000 getHal9000() {
        return hal9000;
    }

    public GpsStatus.NmeaListener getMLegacyListener() {
        return mLegacyListener;
    }

    public OnNmeaMessageListener getMListener() {
        return mListener;
    }

    public LocatorService getMService() {
        return mService;
    }

    private OnNmeaMessageListener getListener() {
        logger.dev("INFO", TAG, "OnNmeaMessage.");
        // The two interfaces take their arguments in opposite orders. Both lambdas ignore the
        // timestamp.
        return (message, timestamp) -> readValuesFromNMEAMessage(message);
    }

    private GpsStatus.NmeaListener getLegacyListener() {
        logger.dev("INFO", TAG, "(Legacy) OnNmeaReceived.");
        return (timestamp, message) -> readValuesFromNMEAMessage(message);
    }

    private void readValuesFromNMEAMessage(String message) {
        logger.dev("INFO", TAG, "Read values from NMEA message.");
        LocationNMEA nmea = new LocationNMEA(message);
        // Every sentence is forwarded whatever its type or validity. Logging happens after
        // forwarding and depends on the NMEA logging setting.
        mService.onNMEAMessage(nmea);

        if (hal9000.getSettings().isNmeaLogging()) {
            logger.nmea(message);
        }
    }

}

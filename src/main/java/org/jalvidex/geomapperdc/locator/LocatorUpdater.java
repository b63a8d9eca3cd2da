/*
 * Filters each incoming Android location, rounds its coordinates, swaps its altitude for a
 * mean-sea-level estimate, and then pushes the result to the location info panel, the recorder,
 * the visible fragments and the map camera. initializeUpdater has to run first, because it loads
 * the EGM96 grid and picks up the map references that later updates use. NMEA sentences arrive
 * through onNMEAMessage and go into a short rolling list. calcMSLAltitudeValue searches that list
 * for a nearby fix and blends its altitude with the EGM96-corrected one. Both lastLocation and
 * that list are shared state between the two input paths.
 */
package org.jalvidex.geomapperdc.locator;

import android.location.Location;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.coordinate.EGM96;
import org.jalvidex.geomapperdc.fragment.PositionFragment;
import org.jalvidex.geomapperdc.fragment.compass.CompassFragment;
import org.jalvidex.geomapperdc.fragment.satellite.SatelliteFragment;
import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.mapper.GeoMapFragment;
import org.jalvidex.geomapperdc.mapper.control.LocationInfo;
import org.jalvidex.geomapperdc.model.LocationNMEA;
import org.jalvidex.geomapperdc.tool.LocalMath;
import org.jalvidex.geomapperdc.tool.helper.Diak;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;

@Data
@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public class LocatorUpdater {
    private static final String TAG = "LocatorUpdater";

    private Diak logger = Diak.getInstance();
    private Hal9000 hal9000 = Hal9000.getInstance();
    private PathFinder pathFinder = PathFinder.getInstance();
    private EGM96 egm96;

    private LocationInfo locationInfo;
    private GeoMapFragment mapFragment;
    private PositionFragment positionFragment;
    private SatelliteFragment satelliteFragment;
    private CompassFragment compassFragment;

    // Stays null until the first accepted location arrives. While it is null, an incoming location
    // skips every acceptability check.
    private Location lastLocation = null;
    // Rolling buffer of valid NMEA fixes, ordered oldest first and capped at LIST_SIZE entries.
    private List<LocationNMEA> locationsNMEAS = new ArrayList<>();

    // Distance in metres. An NMEA fix at or within this distance of a location lends that location
    // its altitude.
    private static final int DISTANCE_TOLERANCE = 10;
    private static final int LIST_SIZE = 17;

    // Sentinel for "no altitude from this source". calcNewAlt compares against it with exact
    // equality.
    private static final double INVALID_ALT = -17d;
    public static final int DEC_PLACE = 5;

    // The EGM96 setup comes first. setGeoMapData fills only fields that are still null, so
    // repeated calls keep the first map references.
    public void initializeUpdater(GeoMap geoMap) {
        setupEGM96();
        setGeoMapData(geoMap);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    private void setGeoMapData(GeoMap geoMap) {
        if (mapFragment == null) mapFragment = geoMap.getMapFragment();
        if (locationInfo == null) locationInfo = geoMap.getLocationInfo();
    }

    /**
     * When we receive new values, update views.
     */
    void locationValueUpdate(Location location) {
        logger.dev("INFO", TAG, "New location in locationValueUpdate.");
        // Acceptance is judged against lastLocation, which has already been rounded and had its
        // altitude replaced.
        if (lastLocation != null && !isLocationAcceptable(location)) return;

        logger.dev("INFO", TAG, "New location is acceptable and values will be updated.");
        // Rounding happens before the altitude step, so the EGM96 lookup and the NMEA distance
        // test both use the rounded coordinates. Five decimal places of a degree is roughly one
        // metre.
        roundCoords(location);
        location.setAltitude(calcMSLAltitudeValue(location));

        // Stored before any consumer is notified, so the next call compares against this processed
        // location.
        lastLocation = location;

        if (locationInfo != null) locationInfo.updateValues(location);

        if (hal9000.isRecording()) {
            hal9000.getRecorder().addLocation(location);
        }
        
        // Fragments that exist but are not visible are skipped and receive no update.
        if (positionFragment != null && positionFragment.isVisible()) {
            positionFragment.updateValues(location);
            if (hal9000.isRecording()) positionFragment.updateRecordingData();
        }
        if (satelliteFragment != null && satelliteFragment.isVisible()) {
            satelliteFragment.updateValues(location);
        }
        if (compassFragment != null && compassFragment.isVisible()) {
            compassFragment.updateValues(location);
        }
        // The camera follows only in follower mode, and only once initializeUpdater has supplied
        // the map fragment.
        if (hal9000.isFollower() && mapFragment != null) {
            mapFragment.animateCamera(location);
        }
    }

    /**
     * Round location with 5 decimal precision.
     *
     * @param location to round
     */
    private void roundCoords(Location location) {
        location.setLatitude(LocalMath.round(location.getLatitude(), DEC_PLACE));
        location.setLongitude(LocalMath.round(location.getLongitude(), DEC_PLACE));
    }

    // Worked example: the last fix is at 1000 ms and the new one at 3000 ms, 50 m away. That gives
    // 25 m/s, under the speed limit, so the accuracy check and the minimum distance and duration
    // settings decide. The duration setting is compared directly with milliseconds.
    private boolean isLocationAcceptable(Location location) {
        logger.dev("INFO", TAG, "Checking if new location is valid.");
        double distanceTraveled = lastLocation.distanceTo(location);
        // The absolute difference means a location with an older timestamp still counts as elapsed
        // time.
        long timeElapsed = (int) Math.abs(location.getTime() - lastLocation.getTime());

        int minDistance = hal9000.getSettings().getMinimumDistance();
        int minTime = hal9000.getSettings().getMinimumDuration();

        return !isRidiculousDistance(distanceTraveled, timeElapsed) && isAccuracyAcceptable(location)
                && distanceTraveled >= minDistance && timeElapsed >= minTime;
    }

    private boolean isRidiculousDistance(double distanceTravelled, long timeDifference) {
        logger.dev("INFO", TAG, "Checking if new location has RidiculousDistance.");
        // The limit is 357 metres per second, and the time difference is in milliseconds. Equal
        // timestamps skip the check rather than divide by zero, so they never count as ridiculous.
        if (timeDifference > 0 && distanceTravelled / (timeDifference / 1000d) > 357) {
            logger.v(TAG, "New location has RidiculousDistance and is disregarded.");
            return true;
        }
        return false;
    }

    // Accuracy must be present and non-zero, and strictly below the tolerance. With a tolerance of
    // 20, an accuracy of 20 is rejected and 19.5 is accepted.
    private boolean isAccuracyAcceptable(Location location) {
        logger.dev("INFO", TAG, "Checking if new location has acceptable accuracy.");
        int toleranceAccuracy = hal9000.getSettings().getToleranceAccuracy();
        return location.hasAccuracy() && location.getAccuracy() != 0f
                && toleranceAccuracy > Math.abs(location.getAccuracy());
    }

    void onNMEAMessage(LocationNMEA locationNMEA) {
        logger.dev("INFO", TAG, "OnNMEAMessage.");
        // Every sentence reaches the visible satellite fragment, while only valid ones enter the
        // altitude buffer.
        if (satelliteFragment != null && satelliteFragment.isVisible()) {
            satelliteFragment.onNMEAMessage(locationNMEA);
        }
        addLocationNMEA(locationNMEA);
    }

    private void addLocationNMEA(LocationNMEA location) {
        logger.dev("INFO", TAG, "Adding location from NMEA data.");
        if (location.isValid()) {
            locationsNMEAS.add(location);
            // The eighteenth insert drops index 0, so the list never holds more than 17 fixes.
            if (locationsNMEAS.size() > LIST_SIZE) locationsNMEAS.remove(0);
        }
    }

    private void setupEGM96() {
        logger.dev("INFO", TAG, "Setup EGM96.");
        egm96 = EGM96.getInstance();
        // The grid is loaded only once. Both path arguments are the same Config geoid file under
        // the internal path.
        if (egm96 != null && !egm96.isEGMGridLoaded()) {
            egm96.LoadGridFromFile(
                    hal9000.getPathInternal() + File.separator + "Config"
                            + File.separator + pathFinder.getGeoidFile(),
                    hal9000.getPathInternal() + File.separator + "Config"
                            + File.separator + pathFinder.getGeoidFile());
        }
    }

    private double calcMSLAltitudeValue(Location location) {
        logger.dev("INFO", TAG, "Calculating MSL altitude value.");
        // A missing altitude falls back to 0 here. EGM96 correction is attempted only when the
        // setting is on and the altitude is present and non-zero.
        double groundAlt = (location.hasAltitude()) ? location.getAltitude() : 0d;
        double altEGM = hal9000.getSettings().isEgm96() && location.hasAltitude() && location.getAltitude() != 0d
                ? calcEGM96Altitude(location) : INVALID_ALT;
        double altNMEA = hal9000.getSettings().isNmeaAltitude() ? getNMEAAltitude(location) : INVALID_ALT;
        double altMSL = calcNewAlt(groundAlt, altEGM, altNMEA);
        // Math.round yields whole metres, widened back to double.
        return Math.round(altMSL);
    }

    private double calcEGM96Altitude(Location location) {
        logger.dev("INFO", TAG, "Calculating altitude based on EGM96 data.");
        double altWGS84 = location.getAltitude();
        double altCorrectionEGM96 = egm96.getEGMCorrection(location.getLatitude(),
                location.getLongitude());
        // If the grid has no valid correction for this point, this source is marked as missing.
        if (altCorrectionEGM96 == EGM96.getInstance().EGM96_VALUE_INVALID) return INVALID_ALT;
        // Converts ellipsoid height to mean sea level by subtracting the geoid undulation. For
        // example, 250 m WGS84 with a correction of 47 gives 203 m.
        return altWGS84 - altCorrectionEGM96;
    }

    private double getNMEAAltitude(Location location) {
        logger.dev("INFO", TAG, "Getting altitude for location from NMEA data.");
        // Returns the first fix within tolerance in list order, which is the oldest match, not
        // necessarily the nearest.
        for (LocationNMEA locationNMEA : locationsNMEAS) {
            float distance = locationNMEA.distanceTo(location);
            if (distance <= DISTANCE_TOLERANCE) {
                logger.v(TAG, "Found altitude for location from NMEA data.");
                return locationNMEA.getAltitude();
            }
        }
        return INVALID_ALT;
    }

    // Chooses a source by which altitudes are valid. With none valid, the ground altitude is used;
    // with one valid, that one. With both, say EGM 203 and NMEA 205, the average is 204.
    private double calcNewAlt(double groundAlt, double altEGM, double altNMEA) {
        double altMSL;
        if (altEGM == INVALID_ALT && altNMEA == INVALID_ALT) {
            altMSL = groundAlt;
        } else if (altEGM == INVALID_ALT) {
            altMSL = altNMEA;
        } else if (altNMEA == INVALID_ALT) {
            altMSL = altEGM;
        } else {
            altMSL = ((altEGM + altNMEA) / 2d);
        }
        return altMSL;
    }
}

package org.jalvidex.geomapperdc.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import lombok.Data;

import org.jalvidex.geomapperdc.coordinate.model.CoordinateGK;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateMGRS;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateUTM;
import org.jalvidex.geomapperdc.coordinate.transformation.CoordinateTools;
import org.jalvidex.geomapperdc.tool.TimeTools;

/**
 * This is a Java bean class for coordinates, observation points etc.
 * It consists of all possible data.
 */

@SuppressWarnings("unused")
@Data
public class GeoPoint {
    public static final String DEF_SUB_A = "";
    public static final int DEF_SUB = 0;

    private long mainID;
    private int obsPoint;               // number of the observation point
    private int subItem;
    private String subItemA;
    private Location location;          // coordinates of the point
    private LatLng latLng;              // coordinates of the point
    private String type;
    private String comment;

    // coordinates as simple fields
    private double lat;
    private double lon;
    private double elevation;
    private double speed;
    private double accuracy;

    // time fields
    private long timeInMillis;
    private String time;
    private String timeZone;
    private String date;

    private String user;
    private String project;
    private String zone;
    private long eastingX;
    private long northingY;

    public GeoPoint() {
    }

    /**
     * Full constructor.
     */
    public GeoPoint(long mainID, int obsPoint, int subItem, String subItemA, Location location,
                    LatLng latLng, String type, String comment, double lat, double lon,
                    double elevation, double speed, double accuracy, long timeInMillis, String time,
                    String timeZone, String date, String user, String project, String zone, long eastingX, long northingY) {
        this.mainID = mainID;
        this.obsPoint = obsPoint;
        this.subItem = subItem;
        this.subItemA = subItemA;
        this.location = location;
        this.latLng = latLng;
        this.type = type;
        this.comment = comment;
        this.lat = lat;
        this.lon = lon;
        this.elevation = elevation;
        this.speed = speed;
        this.accuracy = accuracy;
        this.timeInMillis = timeInMillis;
        this.time = time;
        this.timeZone = timeZone;
        this.date = date;
        this.user = user;
        this.project = project;
        this.zone = zone;
        this.eastingX = eastingX;
        this.northingY = northingY;
    }

    /**
     * Creates a point from an Android location, stamped with the current time.
     *
     * @param location
     * @param type
     */

    public GeoPoint(Location location, String type) {

        //location params
        this.location = location;
        // The location must not be null; lat, lon and latLng are all read from it, so they agree
        // at construction.
        this.latLng = new LatLng(location.getLatitude(), location.getLongitude());
        this.lat = location.getLatitude();
        this.lon = location.getLongitude();
        this.elevation = location.getAltitude();
        this.speed = location.getSpeed();
        this.accuracy = location.getAccuracy();

        //time params
        this.timeInMillis = Calendar.getInstance().getTime().getTime();

        this.time = TimeTools.POINT_TIME_FORMATTER.format(Calendar.getInstance().getTime());
        // With the daylight flag true this is always the daylight-saving short name of the device
        // zone, in summer and winter alike.
        this.timeZone = TimeZone.getDefault().getDisplayName(true,TimeZone.SHORT);
        this.date = TimeTools.POINT_DATE_FORMATTER.format(Calendar.getInstance().getTime());

        this.type = type;
    }

    /**
     * Method used when location is created by external class - most common approach
     *
     * @param obsNoPart
     * @param location
     * @param type
     */
    public GeoPoint(int obsNoPart, int subNo, String subNoA, Location location, String type, String comment, String user, String project) {
        // Delegates first so the coordinates and timestamps are filled before the observation
        // fields are set.
        this(location, type);
        this.obsPoint = obsNoPart;
        this.subItem = subNo;
        this.subItemA = subNoA;
        this.comment = comment;
        this.user = user;
        this.project = project;
    }


    /**
     * Creates a point with the default sub item values.
     * @param obsNoPart
     * @param location
     * @param type
     * @param comment
     * @param user
     * @param project
     */
    public GeoPoint(int obsNoPart, Location location, String type, String comment, String user, String project) {
        // Uses DEF_SUB and DEF_SUB_A when no sub item is given.
        this(obsNoPart, GeoPoint.DEF_SUB, GeoPoint.DEF_SUB_A, location, type, comment, user, project);
    }

    /**
     * A LatLng carries no elevation, speed or accuracy, so those stay 0. createLocation reads the
     * fields, so it must stay after every assignment.
     */
    public GeoPoint(int obsNo, LatLng latLng, String type, String comment, String user, String project) {
        this.obsPoint = obsNo;
        this.subItem = DEF_SUB;
        this.subItemA = DEF_SUB_A;
        this.latLng = latLng;
        this.lat = latLng.latitude;
        this.lon = latLng.longitude;
        this.elevation = 0;
        this.speed = 0;
        this.accuracy = 0;
        this.timeInMillis = Calendar.getInstance().getTime().getTime();
        this.time = TimeTools.POINT_TIME_FORMATTER.format(Calendar.getInstance().getTime());
        this.timeZone = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT);
        this.date = TimeTools.POINT_DATE_FORMATTER.format(Calendar.getInstance().getTime());
        this.type = type;
        this.comment = comment;
        this.user = user;
        this.project = project;
        // build the location from the coordinate fields
        this.location = createLocation();
    }

    /**
     * dateTime must not be null; time and date come from it, but timeZone is the device zone at
     * construction, not the zone dateTime was recorded in.
     */
    public GeoPoint(int obsNo, double lat, double lon, double ele, double speed, double accuracy,
                    Date dateTime, String type, String comment, String user, String project) {
        this.obsPoint = obsNo;
        this.subItem = DEF_SUB;
        this.subItemA = DEF_SUB_A;
        this.latLng = new LatLng(lat, lon);
        this.lat = lat;
        this.lon = lon;
        this.elevation = ele;
        this.speed = speed;
        this.accuracy = accuracy;
        this.timeInMillis = dateTime.getTime();
        this.time = TimeTools.POINT_TIME_FORMATTER.format(dateTime);
        this.timeZone = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT);
        this.date = TimeTools.POINT_DATE_FORMATTER.format(dateTime);
        this.type = type;
        this.comment = comment;
        this.user = user;
        this.project = project;
        // build the location from the coordinate fields
        this.location = createLocation();
    }

    /**
     * Builds a Location from the simple fields; speed and accuracy are narrowed to float.
     */
    private Location createLocation() {
        Location location = new Location("Generated from GeoPoint.");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(elevation);
        location.setSpeed((float) speed);
        location.setAccuracy((float) accuracy);
        location.setTime(timeInMillis);
        return location;
    }

    /**
     * Fills zone, northing and easting for the given coordinate type.
     * @param coordType
     */
    public void prepareForDB(String coordType) {
        // Must run before zone, eastingX and northingY are stored; until then they stay null and
        // 0.
        setMCoords(coordType);
    }
    /**
     * Computes zone, northing and easting as MGRS, UTM or, by default, Gauss-Krueger.
     * @param coordType
     */
    private void setMCoords(String coordType) {
        // Matching is case-sensitive and a null coordType throws; any other string, including
        // "utm", gives Gauss-Krueger.
        switch (coordType) {
            case "MGRS":
                CoordinateMGRS coordinateMGRS = new CoordinateMGRS(lat, lon, elevation);
                this.zone = coordinateMGRS.getFull();
                this.northingY = coordinateMGRS.getNorthing();
                this.eastingX = coordinateMGRS.getEasting();
                break;
            case "UTM":
                CoordinateUTM coordinateUTM = new CoordinateUTM(lat, lon, elevation);
                this.zone = coordinateUTM.getFullZone();
                this.northingY = coordinateUTM.getNorthing();
                this.eastingX = coordinateUTM.getEasting();
                break;
            default:
                CoordinateGK coordinateGK = new CoordinateGK(lat, lon, elevation);
                this.zone = coordinateGK.getFullZone();
                this.northingY = coordinateGK.getNorthing();
                this.eastingX = coordinateGK.getEasting();
        }
    }

    public String getFullDateTime() {
        // fixDataForGPX passes this string to TimeTools.getMillisFromFullString, so changing the
        // order or separators changes what that parser receives.
        return date + " " + time + " " + timeZone;
    }

    /**
     * Rounds the coordinates with the decimal degree format and recomputes
     * the time in millis from the date, time and time zone strings.
     */
    public void fixDataForGPX() {
        // Double.parseDouble accepts only a dot as the decimal separator, so ddDFormat must
        // produce one. latLng and location keep the unrounded values.
        lat = Double.parseDouble(CoordinateTools.ddDFormat.format(lat));
        lon = Double.parseDouble(CoordinateTools.ddDFormat.format(lon));
        // Replaces the stored millis with the value parsed from the date, time and zone strings.
        this.timeInMillis = TimeTools.getMillisFromFullString(getFullDateTime());
    }

    /**
     * This getter replaces the one Lombok would generate. The built LatLng is kept, so later calls
     * to setLat or setLon do not change it.
     */
    public LatLng getLatLng() {
        // latLng may be missing when only lat and lon are set
        if (latLng == null) {
            latLng = new LatLng(lat, lon);
        }
        return latLng;
    }

}

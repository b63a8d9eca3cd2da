/*
 * Stores one recorded position as a Room row tied to a track by trackID, copying latitude,
 * longitude, altitude, speed and accuracy out of an Android Location. Lombok supplies the
 * accessors and the no-arg and all-field constructors, while the Location constructors chain so
 * each one adds one key on top of the copied values. A stored point is turned back into a Location
 * to measure distances between points.
 */
package org.jalvidex.geomapperdc.model.room;

import android.location.Location;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Entity
public class TrackPoint {

    /**
     * The Location constructors with one or two arguments leave this at 0, which Room treats as
     * unset and replaces with a generated key on insert; only the three-argument constructor sets
     * it.
     */
    @PrimaryKey(autoGenerate = true) private long trackPointID;

    private long trackID;

    private double lat, // latitude, in degrees.
                   lon, // longitude, in degrees.
                   elevation; // meters above the WGS84 reference ellipsoid.

    private float speed, // m*s^-1
                  accuracy; // meters

    private long time; // UTC timestamp

    public TrackPoint(Location location) {
        trackID = 0;
        lat = location.getLatitude();
        lon = location.getLongitude();
        elevation = location.getAltitude();
        speed = location.getSpeed();
        accuracy = location.getAccuracy();
        // Stamps the moment the point is built, not the fix time carried by the Location.
        time = System.currentTimeMillis();
    }

    public TrackPoint(long trackID, Location location){
        this(location);
        this.trackID = trackID;
    }

    public TrackPoint(long trackPointID, long trackID, Location location) {
        this(trackID, location);
        this.trackPointID = trackPointID;
    }

    public Location getLocationFromTrackPoint(){
        Location location = new Location("from TrackPoint data");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(elevation);
        location.setSpeed(speed);
        location.setAccuracy(accuracy);
        location.setTime(time);
        return location;
    }

    /**
     * Rebuilds both points as Locations and uses Location.distanceTo, so the result is in meters.
     */
    public float distanceTo(TrackPoint checkedTracPoint){
        Location checkedLocation = checkedTracPoint.getLocationFromTrackPoint();
        return this.getLocationFromTrackPoint().distanceTo(checkedLocation);
    }

}

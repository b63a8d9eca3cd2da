/*
 * Summarizes a recorded path: ordered track points, a waypoint list, and start, end, duration and
 * length fields derived from them. The no-argument and list constructors start from empty
 * defaults. finishTrack must run after the points are collected to fill the derived fields and
 * append Start and End waypoints.
 */
package org.jalvidex.geomapperdc.model;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.jalvidex.geomapperdc.model.room.TrackPoint;
import org.jalvidex.geomapperdc.tool.LocalMath;
import org.jalvidex.geomapperdc.tool.NamingTools;
import org.jalvidex.geomapperdc.tool.TimeTools;

@Data
@AllArgsConstructor
public class Track {

    private long trackID;
    private String name;
    private double startLat;
    private double startLon;
    private long startTime;
    private double endLat;
    private double endLon;
    private long endTime;
    /**
     * Milliseconds between the first and last points' Location times; duration holds the same span
     * formatted for display.
     */
    private long durationL;
    private String duration;
    private double length;
    private List<TrackPoint> trackPoints;
    private List<GeoPoint> waypoints;

    public Track() {
        this.name = "";
        this.startLat = 0.0;
        this.startLon = 0.0;
        this.startTime = 0;
        this.endLat = 0.0;
        this.endLon = 0.0;
        this.endTime = 0;
        this.durationL = 0;
        this.duration = "00:00";
        this.length = 0.0;
        this.trackPoints = new ArrayList<>();
        this.waypoints = new ArrayList<>();
    }

    /**
     * Stores the given lists themselves, not copies, so finishTrack adds to the caller's waypoint
     * list.
     */
    public Track(List<TrackPoint> trackPoints, List<GeoPoint> waypoints) {
        this();
        this.trackPoints = trackPoints;
        this.waypoints = waypoints;
    }

    public void finishTrack() {
        // With no points nothing changes and the defaults remain. Each call that runs appends
        // another Start and End pair, so a second call duplicates them.
        if (trackPoints.size() != 0) {
            //Location start
            Location startLocation = trackPoints.get(0).getLocationFromTrackPoint();
            startLat = startLocation.getLatitude();
            startLon = startLocation.getLongitude();
            startTime = startLocation.getTime();
            //Location end
            Location endLocation = trackPoints.get(trackPoints.size() - 1).getLocationFromTrackPoint();
            endLat = endLocation.getLatitude();
            endLon = endLocation.getLongitude();
            endTime = endLocation.getTime();
            //duration
            durationL = (endTime - startTime);
            duration = TimeTools.POINT_TIME_FORMATTER.format(durationL);
            //lenght
            length = calcTrackLength();

            GeoPoint startPoint = new GeoPoint(startLocation, "Start");
            GeoPoint endPoint = new GeoPoint(endLocation, "End");
            // Both waypoint comments share this duration and length text, each prefixed with its
            // own timestamp.
            String tmpComment = "Duration: " + duration + "; Length: " + NamingTools.getDistanceInDim(length);
            startPoint.setComment("Start: " + TimeTools.POINT_DATETIME_FORMATTER.format(startTime) + "; " + tmpComment);
            endPoint.setComment("End: " + TimeTools.POINT_DATETIME_FORMATTER.format(endTime) + "; " + tmpComment);

            waypoints.add(startPoint);
            waypoints.add(endPoint);
        }
    }

    private double calcTrackLength() {
        double length = 0;
        int size = trackPoints.size();
        TrackPoint lastPoint;
        // Fewer than two points leaves the sum at 0. The first step measures the first point
        // against itself, and each later step adds the distance from the previous point.
        if (size >= 2) {
            lastPoint = trackPoints.get(0);
            for (TrackPoint trackPoint : trackPoints) {
                length += trackPoint.distanceTo(lastPoint);
                lastPoint = trackPoint;
            }
        }

        return LocalMath.round(length, 1);
    }
}

// Stand-in for io.ticofab.androidgpxparser's Gpx (not served by the registries reachable here):
// only what GPXFileReader calls.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.ArrayList;
import java.util.List;

public class Gpx {

    private final List<Track> tracks = new ArrayList<>();
    private final List<WayPoint> wayPoints = new ArrayList<>();

    public List<Track> getTracks() {
        return tracks;
    }

    public List<WayPoint> getWayPoints() {
        return wayPoints;
    }
}

// Stand-in for io.ticofab.androidgpxparser's TrackSegment (not served by the registries reachable
// here): only what GPXFileReader calls.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.ArrayList;
import java.util.List;

public class TrackSegment {

    private final List<TrackPoint> trackPoints = new ArrayList<>();

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }
}

// Stand-in for io.ticofab.androidgpxparser's Track (not served by the registries reachable here):
// only what GPXFileReader calls.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.ArrayList;
import java.util.List;

public class Track {

    private final List<TrackSegment> trackSegments = new ArrayList<>();

    public List<TrackSegment> getTrackSegments() {
        return trackSegments;
    }
}

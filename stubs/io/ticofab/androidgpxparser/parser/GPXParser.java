// Stand-in for io.ticofab.androidgpxparser's GPXParser (not served by the registries reachable
// here): a small GPX 1.1 reader on Android's XmlPullParser with only what GPXFileReader calls.
package io.ticofab.androidgpxparser.parser;

import android.util.Xml;

import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads trk/trkseg/trkpt (lat, lon) and wpt (lat, lon, name, desc, ele, time); everything else
 * is skipped.
 */
public class GPXParser {

    /**
     * Unlike the library, which also fills in metadata, routes and each track point's elevation
     * and time, this reads only the elements the switch below names, so children of trkpt such as
     * ele and time are dropped.
     */
    public Gpx parse(InputStream in) throws IOException, XmlPullParserException {

        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);

        Gpx gpx = new Gpx();
        Track track = null;
        TrackSegment segment = null;
        WayPoint wayPoint = null;

        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
             event = parser.next()) {

            if (event == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "trk":
                        track = new Track();
                        gpx.getTracks().add(track);
                        break;
                    case "trkseg":
                        segment = new TrackSegment();
                        if (track != null) track.getTrackSegments().add(segment);
                        break;
                    case "trkpt":
                        TrackPoint trackPoint = new TrackPoint();
                        readLatLon(parser, trackPoint);
                        if (segment != null) segment.getTrackPoints().add(trackPoint);
                        break;
                    case "wpt":
                        wayPoint = new WayPoint();
                        readLatLon(parser, wayPoint);
                        gpx.getWayPoints().add(wayPoint);
                        break;
                    case "name":
                        if (wayPoint != null) wayPoint.setName(parser.nextText());
                        break;
                    case "desc":
                        if (wayPoint != null) wayPoint.setDesc(parser.nextText());
                        break;
                    case "ele":
                        if (wayPoint != null) wayPoint.setElevation(Double.valueOf(parser.nextText().trim()));
                        break;
                    case "time":
                        // The time is kept as trimmed text, where the library parses it into a
                        // Joda DateTime.
                        if (wayPoint != null) wayPoint.setTime(parser.nextText().trim());
                        break;
                }
            } else if (event == XmlPullParser.END_TAG) {
                switch (parser.getName()) {
                    case "trk":
                        track = null;
                        break;
                    case "trkseg":
                        segment = null;
                        break;
                    case "wpt":
                        wayPoint = null;
                        break;
                }
            }
        }
        return gpx;
    }

    private void readLatLon(XmlPullParser parser, TrackPoint point) {
        point.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "lat")));
        point.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "lon")));
    }
}

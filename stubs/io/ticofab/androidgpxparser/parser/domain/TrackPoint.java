// Stand-in for io.ticofab.androidgpxparser's TrackPoint (not served by the registries reachable
// here): only what GPXFileReader calls. WayPoint extends it for the shared lat/lon.
package io.ticofab.androidgpxparser.parser.domain;

public class TrackPoint {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

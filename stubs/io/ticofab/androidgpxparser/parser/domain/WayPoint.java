// Stand-in for io.ticofab.androidgpxparser's WayPoint (not served by the registries reachable
// here): only what GPXFileReader calls. The time is kept as the text of the GPX <time> element.
package io.ticofab.androidgpxparser.parser.domain;

public class WayPoint extends TrackPoint {

    private String name;
    private String desc;
    private Double elevation;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Null when the waypoint has no ele element.
     */
    public Double getElevation() {
        return elevation;
    }

    public void setElevation(Double elevation) {
        this.elevation = elevation;
    }

    /**
     * Null when the waypoint has no time element.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

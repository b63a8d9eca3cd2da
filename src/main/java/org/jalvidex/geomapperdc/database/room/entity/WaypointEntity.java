/*
 * Room entity for the waypoints table, where each row ties one observation and one track by ID and
 * carries the obsPoint, subItem, subItemA and project values copied from a GeoPoint. Deleting a
 * parent observation or track row deletes its waypoints through the cascading foreign keys.
 */
package org.jalvidex.geomapperdc.database.room.entity;

import static androidx.room.ForeignKey.CASCADE;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import org.jalvidex.geomapperdc.model.GeoPoint;

import lombok.Data;
import lombok.NoArgsConstructor;

@Entity(tableName = "waypoints", foreignKeys = {@ForeignKey(entity = ObservationEntity.class, parentColumns = "observationID", childColumns = "obsID", onDelete = CASCADE), @ForeignKey(entity = TrackEntity.class, parentColumns = "trackID", childColumns = "trackID", onDelete = CASCADE)})
@Data
@NoArgsConstructor
public class WaypointEntity {

    @PrimaryKey(autoGenerate = true)
    private long waypointID;

    private long obsID;
    private long trackID;

    private int obsPoint;
    private int subItem;
    private String subItemA;
    private String project;

    public WaypointEntity(GeoPoint geoPoint){
        this.obsPoint = geoPoint.getObsPoint();
        this.subItem = geoPoint.getSubItem();
        this.subItemA = geoPoint.getSubItemA();
        this.project = geoPoint.getProject();
    }

    // @Ignore hides this constructor from Room; it reuses the GeoPoint copy, then sets both
    // foreign-key IDs.
    @Ignore
    public WaypointEntity(long obsID, long trackID, GeoPoint geoPoint){
        this(geoPoint);
        this.obsID = obsID;
        this.trackID = trackID;
    }

}

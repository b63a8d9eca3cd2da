package org.jalvidex.geomapperdc.database.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.jalvidex.geomapperdc.model.GeoPoint;

import lombok.Data;

@Data
@Entity(tableName = "observations")
public class ObservationEntity {
    /**
     * autoGenerate with the default 0 lets Room pick the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private long observationID;
    private int obsPoint;
    private int subItem;
    private String subItemA;
    private String type;
    private String comment;

    /**
     * IDs to other parts
     */
    private long mainID;
    private long coordID;
    private long timeID;
    private long userID;
    private long projectID;

    /**
     * Empty constructor for Room
     * IDs to other parts set to 0. Normally should be set by method setIDs
     */
    public ObservationEntity(){
        this.mainID = 0;
        this.coordID = 0;
        this.timeID = 0;
        this.userID = 0;
        this.projectID = 0;
    }


    /**
     * Constructor creating data object structure from GeoPoint object
     * @param geoPoint geopoint from which is created (IDs of child data objects left 0)
     */
    public ObservationEntity(GeoPoint geoPoint){
        // This constructor does not call the empty one; the IDs stay 0 only as Java's default for
        // long, until setIDs runs.
        this.obsPoint = geoPoint.getObsPoint();
        this.subItem = geoPoint.getSubItem();
        this.subItemA = geoPoint.getSubItemA();
        this.type = geoPoint.getType();
        this.comment = geoPoint.getComment();
    }

    /**
     * Overwrites all five links together, so pass the current value for any link that should stay.
     */
    public void setIDs(long mainID, long coordID, long timeID, long userID, long projectID){
        this.mainID = mainID;
        this.coordID = coordID;
        this.timeID = timeID;
        this.userID = userID;
        this.projectID = projectID;
    }

}

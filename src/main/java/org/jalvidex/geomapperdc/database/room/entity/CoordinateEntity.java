/*
 * A Room row that stores one observed point in several coordinate systems at once. All of them are
 * derived when the row is built from a single latitude/longitude and elevation. The main
 * constructor copies the decimal degrees, then builds DMS, Gauß-Krüger, UTM and MGRS objects from
 * the same input and flattens their parts into columns. The GeoPoint constructor delegates to it,
 * and Room uses the empty constructor with the Lombok-generated setters.
 */
package org.jalvidex.geomapperdc.database.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.android.gms.maps.model.LatLng;

import org.jalvidex.geomapperdc.coordinate.model.CoordinateDMS;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateGK;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateMGRS;
import org.jalvidex.geomapperdc.coordinate.model.CoordinateUTM;
import org.jalvidex.geomapperdc.model.GeoPoint;

import lombok.Data;

@Data
@Entity(tableName = "coordinates")
public class CoordinateEntity {
    /**
     * Left at 0 until Room assigns a value on insert, because autoGenerate treats 0 as unset.
     */
    @PrimaryKey(autoGenerate = true)
    private long coordID;
    /**
     * Links this row to its parent observation by id only; no foreign key is declared on this
     * entity.
     */
    private long obsID;

    //DDD
    private double latitude;
    private double longitude;
    private double elevation;

    //DMS
    private int latitudeD;
    private int latitudeM;
    private double latitudeS;
    private int longitudeD;
    private int longitudeM;
    private double longitudeS;

    //Gauß-Krüger
    private String zoneGK;
    private long northingGK;
    private long eastingGK;

    //UTM
    private String zoneUTM;
    private long northingUTM;
    private long eastingUTM;

    //MGRS (UTM Grid System)
    private String zoneMGRS;
    private long northingMGRS;
    private long eastingMGRS;


    /**
     * Empty constructor for Room
     */
    public CoordinateEntity(){}

    /**
     * Main constructor for CoordinateEntity.
     * @param obsID observation id (parent id)
     * @param latLng LatLng object
     * @param elevation elevation in meters
     */
    public CoordinateEntity(long obsID, LatLng latLng, double elevation){
        // latLng is dereferenced directly, so it must be non-null.
        this.obsID = obsID;
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
        this.elevation = elevation;

        // Every converter gets the same latLng and elevation, so all column groups describe one
        // point. The Lombok setters change a single column and do not recompute the others, so
        // later edits can make the groups disagree.
        CoordinateDMS coordinateDMS = new CoordinateDMS(latLng, elevation);
        this.latitudeD = coordinateDMS.getLatD();
        this.latitudeM = coordinateDMS.getLatM();
        this.latitudeS = coordinateDMS.getLatS();

        this.longitudeD = coordinateDMS.getLonD();
        this.longitudeM = coordinateDMS.getLonM();
        this.longitudeS = coordinateDMS.getLonS();


        CoordinateGK coordinateGK = new CoordinateGK(latLng, elevation);
        this.zoneGK = coordinateGK.getFullZone();
        this.northingGK = coordinateGK.getNorthing();
        this.eastingGK = coordinateGK.getEasting();


        CoordinateUTM coordinateUTM = new CoordinateUTM(latLng, elevation);
        this.zoneUTM = coordinateUTM.getFullZone();
        this.northingUTM = coordinateUTM.getNorthing();
        this.eastingUTM = coordinateUTM.getEasting();


        CoordinateMGRS coordinateMGRS = new CoordinateMGRS(latLng, elevation);
        this.zoneMGRS = coordinateMGRS.getFull();
        this.northingMGRS = coordinateMGRS.getNorthing();
        this.eastingMGRS = coordinateMGRS.getEasting();

    }

    /**
     * Constructor from GeoPoint and observation id
     * @param obsID observation id
     * @param geoPoint geopoint to create expanded in DB structure
     */
    public CoordinateEntity(long obsID, GeoPoint geoPoint){
        // geoPoint must be non-null, and its LatLng and elevation go through the same conversions
        // as the main constructor.
        this(obsID, geoPoint.getLatLng(), geoPoint.getElevation());
    }
}

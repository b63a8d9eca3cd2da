/*
 * Declares Room access to GeoPoint rows in the main table. It covers single and bulk inserts;
 * reads by mainID, by project, by observation point within a project, or by the full
 * obsPoint/subItem/subItemA/project key; update; delete; clear-all; and a row count. Each read is
 * annotated @Transaction, so Room runs it inside one transaction.
 */
package org.jalvidex.geomapperdc.database.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

import org.jalvidex.geomapperdc.model.GeoPoint;

@Dao
public interface GeoPointDao {

    String TABLE_NAME = "main";

    /**
     * No conflict strategy is given, so Room's default ABORT applies and a key clash throws.
     */
    @Insert
    Long insertGeoPoint(GeoPoint geoPoint);

    @Transaction
    @Query("SELECT * FROM " + TABLE_NAME)
    List<GeoPoint> getAllGeoPoints();

    @Transaction
    @Query("SELECT * FROM " + TABLE_NAME + " WHERE mainID = :id")
    GeoPoint getGeoPoint(long id);

    @Transaction
    @Query("SELECT * FROM " + TABLE_NAME + " WHERE project = :projectName")
    List<GeoPoint> getAllGeoPointsFromProject(String projectName);

    @Transaction
    @Query("SELECT * FROM " + TABLE_NAME + " WHERE obsPoint = :obsPoint AND project = :projectName")
    List<GeoPoint> getAllGeoPointsWithObsPoint(int obsPoint, String projectName);

    /**
     * Room returns null when no row matches. Since SQL "=" never matches NULL, a null subItemA or
     * projectName finds nothing.
     */
    @Transaction
    @Query("SELECT * FROM " + TABLE_NAME + " WHERE obsPoint = :obsPoint AND subItem = :subItem AND subItemA = :subItemA AND project = :projectName")
    GeoPoint getGeoPoint(int obsPoint, int subItem, String subItemA, String projectName);

    @Delete
    void deleteGeoPoint(GeoPoint geoPoint);

    @Query("DELETE FROM " + TABLE_NAME)
    void deleteAllGeoPoints();

    @Update
    void updateGeoPoint(GeoPoint geoPoint);

    /**
     * Inserts the whole list in one call, also under the default ABORT strategy.
     */
    @Insert
    void insertAllGeoPoints(List<GeoPoint> geoPoints);

    /**
     * Counts rows across every project, not just one.
     */
    @Query("SELECT COUNT(*) FROM " + TABLE_NAME)
    Long getGeoPointTableSize();
}

/*
 * Declares Room access to GeoMapperProject rows in the projects table: insert returning the row
 * ID, listing all projects, lookup by name, update, single delete and clear-all.
 */
package org.jalvidex.geomapperdc.database.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

import org.jalvidex.geomapperdc.model.GeoMapperProject;

@Dao
public interface ProjectDao {

    String TABLE_NAME = "projects";

    /**
     * No conflict strategy is given, so Room's default ABORT makes a key clash throw.
     */
    @Insert
    Long insertProject(GeoMapperProject project);

    @Transaction
    @Query("SELECT * FROM " + TABLE_NAME)
    List<GeoMapperProject> getAllProjects();

    /**
     * Room returns null when no project has this name.
     */
    @Transaction
    @Query("SELECT * FROM " + TABLE_NAME + " WHERE projectName = :projectName")
    GeoMapperProject getProject(String projectName);

    @Delete
    void deleteProject(GeoMapperProject project);

    @Query("DELETE FROM " + TABLE_NAME)
    void deleteAllProjects();

    @Update
    void updateProject(GeoMapperProject project);
}

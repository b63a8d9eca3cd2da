/*
 * Room relation result: one embedded GeoMapperProject row plus every ObservationEntity whose
 * projectID equals that project's projectID.
 */
package org.jalvidex.geomapperdc.database.room.relationship;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

import org.jalvidex.geomapperdc.database.room.entity.ObservationEntity;
import org.jalvidex.geomapperdc.model.GeoMapperProject;

public class ProjectWithObservations {

    @Embedded
    public GeoMapperProject project;

    @Relation(
            parentColumn = "projectID",
            entityColumn = "projectID"
    )
    public List<ObservationEntity> observations;
}

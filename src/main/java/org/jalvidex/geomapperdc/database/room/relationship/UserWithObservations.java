/*
 * Room relation result that pairs an embedded GeoMapperUser with every ObservationEntity sharing
 * its userID; Lombok's @ToString prints both fields.
 */
package org.jalvidex.geomapperdc.database.room.relationship;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

import org.jalvidex.geomapperdc.database.room.entity.ObservationEntity;
import org.jalvidex.geomapperdc.model.GeoMapperUser;

import lombok.ToString;

@ToString
public class UserWithObservations {
    @Embedded
    public GeoMapperUser user;

    @Relation(
            parentColumn = "userID",
            entityColumn = "userID"
    )
    public List<ObservationEntity> observations;
}

/*
 * Project record holding an id and a name. It can be built from a name alone or from a point's
 * project name.
 */
package org.jalvidex.geomapperdc.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class GeoMapperProject {

    private long projectID;
    private String name;

    public GeoMapperProject(String name) {
        this.name = name;
    }

    /**
     * Only the name is taken, from the point's project field, so projectID stays at its default of
     * 0.
     */
    public GeoMapperProject(long obsID, GeoPoint geoPoint) {
        this.name = geoPoint.getProject();
    }

    public String getBasicData() {
        return name;
    }

}

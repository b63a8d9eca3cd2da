/*
 * Carries one obs, sub and subA triple plus a replace flag between dialogs and activity.
 */
package org.jalvidex.geomapperdc.recorder.adder;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
class BasicGeoPointData {

    private int obsPoint;
    private int subItem;
    private String subItemA;
    private boolean replace;
}

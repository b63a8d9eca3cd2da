/*
 * Holds position, horizontal and vertical dilution-of-precision values, with Lombok generating
 * accessors, equality and both constructors.
 */
package org.jalvidex.geomapperdc.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DilutionOfPrecision {

    private double positionDop;
    private double horizontalDop;
    private double verticalDop;
}

/*
 * Declares an empty class with no fields, methods or constructors.
 */
package org.jalvidex.geomapperdc.fragment.satellite;

public class ItemForSatellite {
}

/*
 * Names the satellite navigation systems a value can belong to, plus UNKNOWN.
 */
package org.jalvidex.geomapperdc.model;

public enum GNSSType { UNKNOWN, GPS, SBAS, GLONASS, QZSS, BEIDOU, GALILEO, IRNSS }

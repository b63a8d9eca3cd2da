/*
 * Holds one satellite's snapshot from the Android location stack: its ID, constellation, sky
 * position, signal strength and its almanac, ephemeris and fix flags. Lombok @Data generates
 * accessors, equals, hashCode and toString. Instances come either from a legacy GpsSatellite,
 * whose PRN is mapped to a constellation by number ranges, or from an index into a GnssStatus,
 * whose constellation constant is mapped directly.
 */
package org.jalvidex.geomapperdc.model;

import android.location.GnssStatus;
import android.location.GpsSatellite;

import lombok.Data;

@Data
public class SatelliteInfo {

    /**
     * Filled from the PRN on the GpsSatellite path and from the GnssStatus SVID otherwise, so read
     * it together with type.
     */
    private int svid;
    private GNSSType type;
    private float elevationDegrees;
    private float azimuthDegrees;
    private float cn0DbHz;
    private boolean hasAlmanac;
    private boolean hasEphemeris;
    private boolean usedInFix;

    public SatelliteInfo() {
    }

    public SatelliteInfo(int svid, GNSSType type, float elevationDegrees, float azimuthDegrees, float cn0DbHz, boolean hasAlmanac, boolean hasEphemeris, boolean usedInFix) {
        this.svid = svid;
        this.type = type;
        this.elevationDegrees = elevationDegrees;
        this.azimuthDegrees = azimuthDegrees;
        this.cn0DbHz = cn0DbHz;
        this.hasAlmanac = hasAlmanac;
        this.hasEphemeris = hasEphemeris;
        this.usedInFix = usedInFix;
    }

    /**
     * Elevation and azimuth stay 0 and all three flags stay false, so callers can't tell unknown
     * from a real zero or false.
     */
    public SatelliteInfo(int svid, GNSSType type, float cn0DbHz) {
        this.svid = svid;
        this.type = type;
        this.cn0DbHz = cn0DbHz;
    }

    /**
     * GpsSatellite gives no constellation, so the type is derived from the PRN ranges in
     * getTypeFromSatellite.
     */
    public SatelliteInfo(GpsSatellite gpsSatellite) {
        this.svid = gpsSatellite.getPrn();
        this.type = getTypeFromSatellite(gpsSatellite.getPrn());
        this.elevationDegrees = gpsSatellite.getElevation();
        this.azimuthDegrees = gpsSatellite.getAzimuth();
        this.cn0DbHz = gpsSatellite.getSnr();
        this.hasAlmanac = gpsSatellite.hasAlmanac();
        this.hasEphemeris = gpsSatellite.hasEphemeris();
        this.usedInFix = gpsSatellite.usedInFix();
    }

    /**
     * Every getter reads the same item index, so all fields describe one satellite of status.
     */
    public SatelliteInfo(GnssStatus status, int item) {
        this.svid = status.getSvid(item);
        this.type = getTypeFromStatus(status.getConstellationType(item));
        this.elevationDegrees = status.getElevationDegrees(item);
        this.azimuthDegrees = status.getAzimuthDegrees(item);
        this.cn0DbHz = status.getCn0DbHz(item);
        this.hasAlmanac = status.hasAlmanacData(item);
        this.hasEphemeris = status.hasEphemerisData(item);
        this.usedInFix = status.usedInFix(item);
    }

    // Maps legacy PRN ranges to a constellation
    private GNSSType getTypeFromSatellite(int prn) {
        // Anything at or below 32, even zero or negative, counts as GPS, and gaps such as 33 to 64
        // or 235 to 299 give UNKNOWN. Example: PRN 70 gives GLONASS, 200 gives QZSS, 201 gives
        // BEIDOU. This path never yields SBAS or IRNSS.
        if (prn <= 32)
            return GNSSType.GPS;
        else if (prn >= 65 && prn <= 96)
            return GNSSType.GLONASS;
        else if (prn >= 193 && prn <= 200)
            return GNSSType.QZSS;
        else if (prn >= 201 && prn < 235)
            return GNSSType.BEIDOU;
        else if (prn >= 300 && prn < 330)
            return GNSSType.GALILEO;
        else
            return GNSSType.UNKNOWN;
    }

    /**
     * Any constellation constant not listed here becomes UNKNOWN.
     */
    private GNSSType getTypeFromStatus(int constellationType) {

        switch (constellationType) {
            case GnssStatus.CONSTELLATION_GPS:
                return GNSSType.GPS;
            case GnssStatus.CONSTELLATION_SBAS:
                return GNSSType.SBAS;
            case GnssStatus.CONSTELLATION_GLONASS:
                return GNSSType.GLONASS;
            case GnssStatus.CONSTELLATION_QZSS:
                return GNSSType.QZSS;
            case GnssStatus.CONSTELLATION_BEIDOU:
                return GNSSType.BEIDOU;
            case GnssStatus.CONSTELLATION_GALILEO:
                return GNSSType.GALILEO;
            case GnssStatus.CONSTELLATION_IRNSS:
                return GNSSType.IRNSS;
            default:
                return GNSSType.UNKNOWN;
        }
    }
}

/*
 * Holds SQL table and column names as string constants, so database code in this package shares
 * one spelling for each identifier. The outer class cannot be instantiated and only groups
 * FeedEntry.
 */
package org.jalvidex.geomapperdc.database;

import android.provider.BaseColumns;

public final class FeedReaderContract {

    /**
     * The private constructor keeps the contract a namespace of constants only.
     */
    private FeedReaderContract() {
    }

    /**
     * Implementing BaseColumns adds the inherited _ID ("_id") and _COUNT ("_count") names, which
     * are separate from COLUMN_ID below.
     */
    public static class FeedEntry implements BaseColumns {

        /**
         * Table names are public. The column names below are package-private, so only
         * org.jalvidex.geomapperdc.database can use them.
         */
        public static final String TABLE_NAME_OLD_POINTS = "old_points";
        public static final String TABLE_NAME_GEO_POINTS = "geo_points";
        public static final String TABLE_NAME_POINTS = "points";
        public static final String TABLE_NAME_WAYPOINTS = "waypoints";
        public static final String TABLE_NAME_LOCATIONS = "locations";
        public static final String TABLE_NAME_EXPORTS = "exports";

        /**
         * This column is plain "id", not the "_id" that BaseColumns._ID supplies, so code that
         * looks up "_id" will not find it.
         */
        static final String COLUMN_ID = "id";
        static final String COLUMN_OBS_POINT = "obs_point";
        static final String COLUMN_SUB_ITEM = "sub_item";
        static final String COLUMN_SUB_ITEM_A = "sub_item_a";
        static final String COLUMN_TYPE = "type";
        static final String COLUMN_COMMENT = "comment";
        static final String COLUMN_LAT = "latitude";
        static final String COLUMN_LON = "longitude";
        static final String COLUMN_ELEVATION = "elevation";
        static final String COLUMN_ACCURACY = "accuracy";
        static final String COLUMN_SPEED = "speed";
        static final String COLUMN_TIME = "time";
        static final String COLUMN_TIME_ZONE = "time_zone";
        static final String COLUMN_DATE = "date";
        static final String COLUMN_USER = "user";
        static final String COLUMN_PROJECT = "project";
        /**
         * COLUMN_ZONE maps to "activeZone", while the column literally named "zone" is
         * COLUMN_COORD_ZONE; constant names and values do not line up one to one here.
         */
        static final String COLUMN_ZONE = "activeZone";
        static final String COLUMN_EASTING = "easting";
        static final String COLUMN_NORTHING = "northing";
        static final String COLUMN_TIMESTAMP = "timestamp";
        static final String COLUMN_X = "x";
        static final String COLUMN_Y = "y";
        static final String COLUMN_LAT_D = "lat_d";
        static final String COLUMN_LAT_M = "lat_m";
        static final String COLUMN_LAT_S = "lat_s";
        static final String COLUMN_LON_D = "lon_d";
        static final String COLUMN_LON_M = "lon_m";
        static final String COLUMN_LON_S = "lon_s";
        /**
         * UTM and MGRS positions are stored as separate zone, easting and northing columns, and
         * MGRS also has a square column.
         */
        static final String COLUMN_ZONE_UTM = "zone_utm";
        static final String COLUMN_EASTING_UTM = "easting_utm";
        static final String COLUMN_NORTHING_UTM = "northing_utm";
        static final String COLUMN_ZONE_MGRS = "zone_mgrs";
        static final String COLUMN_SQUARE_MGRS = "square_mgrs";
        static final String COLUMN_EASTING_MGRS = "easting_mgrs";
        static final String COLUMN_NORTHING_MGRS = "northing_mgrs";
        static final String COLUMN_COORD_ZONE = "zone";
        /**
         * The kml, gpx, geojson and csv columns below sit beside a datetime column, one column per
         * output format name.
         */
        static final String COLUMN_DATETIME = "datetime";
        static final String COLUMN_KML = "kml";
        static final String COLUMN_GPX = "gpx";
        static final String COLUMN_GEOJSON = "geojson";
        static final String COLUMN_CSV = "csv";


    }
}

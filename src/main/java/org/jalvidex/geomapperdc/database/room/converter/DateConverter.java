/*
 * Converts between java.util.Date and its epoch-millisecond Long for Room, keeping null as null in
 * both directions.
 */
package org.jalvidex.geomapperdc.database.room.converter;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}

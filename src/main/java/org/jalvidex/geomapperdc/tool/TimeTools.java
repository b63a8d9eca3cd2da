package org.jalvidex.geomapperdc.tool;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * These are shared static SimpleDateFormat instances, which are not thread-safe, so use them from
 * one thread at a time.
 */
public class TimeTools {

    /** Datetime format with a literal 'Z' suffix*/
    public static final DateFormat POINT_DATETIME_FORMATTER = new
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.UK);

    /** Full datetime format including seconds and GMT hour difference*/
    public static final DateFormat FULL_DATETIME_FORMATTER = new
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZ", Locale.UK);

    /** Date format*/
    public static final SimpleDateFormat POINT_DATE_FORMATTER = new
            SimpleDateFormat("yyyy-MM-dd", Locale.UK);

    /** Time format*/
    public static final SimpleDateFormat POINT_TIME_FORMATTER = new
            SimpleDateFormat("HH:mm:ss", Locale.UK);

    private TimeTools() {
        throw new AssertionError();
    }


    /** Get time in millis from a full datetime string. If conversion is failed, return current
     * device time in millis.*/
    public static long getMillisFromFullString(String dateTime) {
        // The result defaults to the current time. A string not matching "yyyy-MM-dd HH:mm:ss
        // ZZZ", such as "2018-01-15 10:00:00 +0100", yields now instead of failing.
        long result = System.currentTimeMillis();
        Date date = null;

        try {
            date = FULL_DATETIME_FORMATTER.parse(dateTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null)
            result = date.getTime();

        return result;
    }
}

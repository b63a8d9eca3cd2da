/*
 * A Room row that keeps an observation's timestamp both as epoch milliseconds and as display
 * strings, together with the default zone's UTC offset at that instant. One constructor formats
 * the strings from raw milliseconds using the TimeTools formatters. The other copies preformatted
 * strings from a GeoPoint. Both then compute offsetMin from the device's default zone and derive
 * offsetS from it with calcOffsetInString, which reads the field and so must run afterwards.
 */
package org.jalvidex.geomapperdc.database.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.jalvidex.geomapperdc.model.GeoPoint;
import org.jalvidex.geomapperdc.tool.TimeTools;

import lombok.Data;

@Data
@Entity(tableName = "observation_times")
public class ObservationTimesEntity {
    @PrimaryKey(autoGenerate = true)
    private long obsTimesID;
    private long obsID;
    private String fullTime;
    private String time;
    private String timeZone;
    private String date;
    private long offsetMin;
    private String offsetS;
    private long timeInMillis;

    public ObservationTimesEntity(long obsID, long timeInMillis){
        this.obsID = obsID;
        Date date = new Date(timeInMillis);
        this.time = TimeTools.POINT_TIME_FORMATTER.format(date);
        // The daylight flag is false, so this is the standard-time short name, while offsetMin
        // below includes any daylight saving in effect at that instant.
        this.timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        this.date = TimeTools.POINT_DATE_FORMATTER.format(date);
        this.fullTime = this.date + " " + this.time + " " + this.timeZone;
        // getOffset returns milliseconds, including daylight saving, and the conversion truncates
        // to whole minutes. For example, 7,200,000 ms gives 120.
        this.offsetMin = TimeUnit.MINUTES.convert(TimeZone.getDefault().getOffset(timeInMillis), TimeUnit.MILLISECONDS);
        this.offsetS = calcOffsetInString();
        this.timeInMillis = timeInMillis;
    }

    public ObservationTimesEntity(long obsID, GeoPoint geoPoint){
        this.obsID = obsID;
        this.fullTime = geoPoint.getFullDateTime();
        this.time = geoPoint.getTime();
        this.timeZone = geoPoint.getTimeZone();
        this.date = geoPoint.getDate();
        // Must be assigned before the next line, which reads the timeInMillis field.
        this.timeInMillis = geoPoint.getTimeInMillis();
        // The offset comes from the device's default zone, not from the GeoPoint's timeZone
        // string.
        this.offsetMin = TimeUnit.MINUTES.convert(TimeZone.getDefault().getOffset(timeInMillis), TimeUnit.MILLISECONDS);
        this.offsetS = calcOffsetInString();
    }

    /**
     * Formats offsetMin as sign, two-digit hours, colon, two-digit minutes. For example, -210
     * gives "-", then abs(-210 % 60) = 30 and abs(-210 / 60) = 3, producing "-03:30". Zero gives
     * "+00:00".
     */
    private String calcOffsetInString(){
        String plusOrNot;
        if (this.offsetMin >= 0){
            plusOrNot = "+";
        } else {
            plusOrNot = "-";
        }

        // Java's % and / keep the dividend's sign, so abs is needed for negative offsets.
        long minutes = Math.abs(this.offsetMin % 60);
        long hours = Math.abs(this.offsetMin/60);

        String minutesString;
        if(minutes > 9){
            minutesString = String.valueOf(minutes);
        }else {
            minutesString = "0" + minutes;
        }

        String hoursString;
        if(hours > 9){
            hoursString = String.valueOf(hours);
        }else {
            hoursString = "0" + hours;
        }

        return plusOrNot + hoursString + ":" + minutesString;
    }
}

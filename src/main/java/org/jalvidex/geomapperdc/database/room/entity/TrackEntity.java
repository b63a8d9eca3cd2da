package org.jalvidex.geomapperdc.database.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The `tracks` table. TrackDao reads and writes it through model.Track, whose summary fields
 * match these columns; Track's point and waypoint lists are not stored here.
 */
@Data
@NoArgsConstructor
@Entity(tableName = "tracks")
public class TrackEntity {

    // Left at 0, so Room generates the ID on insert.
    @PrimaryKey(autoGenerate = true)
    private long trackID;
    private String name;
    private double startLat;
    private double startLon;
    private long startTime;
    private double endLat;
    private double endLon;
    private long endTime;
    private long durationL;
    private String duration;
    private double length;
}

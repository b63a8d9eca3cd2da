package org.jalvidex.geomapperdc.coordinate;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.jalvidex.geomapperdc.tool.helper.Diak;

/**
 * EGM96 geoid heights from the NGA 15-minute grid file (WW15MGH.DAC layout): 721 rows from 90N to
 * 90S by 1440 columns from 0E eastwards, each post a signed 16-bit big-endian value in
 * centimetres.
 */
public class EGM96 {

    private static final String TAG = "EGM96";

    private static volatile EGM96 instance;

    private static final int ROWS = 721;
    private static final int COLUMNS = 1440;
    private static final double POSTS_PER_DEGREE = 4;

    private Diak logger = Diak.getInstance();

    /**
     * Returned by getEGMCorrection while no grid is loaded.
     */
    public final double EGM96_VALUE_INVALID = -9999d;

    private short[] grid;

    private EGM96() {}

    public static synchronized EGM96 getInstance() {
        if (instance == null)
            instance = new EGM96();
        return instance;
    }

    public boolean isEGMGridLoaded() {
        return grid != null;
    }

    /**
     * Reads the grid from path, or from otherPath when path is missing. A missing or short file
     * leaves the grid unloaded.
     */
    public void LoadGridFromFile(String path, String otherPath) {

        File file = new File(path);
        if (!file.exists()) {
            file = new File(otherPath);
        }
        if (!file.exists()) {
            logger.dev("WARNING", TAG, "EGM96 grid file not found: " + path);
            return;
        }

        short[] values = new short[ROWS * COLUMNS];
        try (DataInputStream in = new DataInputStream(
                new BufferedInputStream(new FileInputStream(file)))) {
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readShort();
            }
            grid = values;
            logger.dev("INFO", TAG, "EGM96 grid loaded from " + file);
        } catch (IOException e) {
            logger.e(TAG, "Couldn't read EGM96 grid from " + file + ": " + e);
        }
    }

    /**
     * Geoid height N (metres) at the point, interpolated bilinearly between the four nearest
     * posts; mean sea level height = ellipsoid height - N.
     */
    public double getEGMCorrection(double lat, double lon) {

        if (grid == null) return EGM96_VALUE_INVALID;

        double row = (90 - lat) * POSTS_PER_DEGREE;
        double col = (((lon % 360) + 360) % 360) * POSTS_PER_DEGREE;

        int r0 = Math.min(Math.max((int) Math.floor(row), 0), ROWS - 2);
        int c0 = Math.min((int) Math.floor(col), COLUMNS - 1);
        int r1 = r0 + 1;
        int c1 = (c0 + 1) % COLUMNS;
        double fr = row - r0;
        double fc = col - c0;

        double top = post(r0, c0) * (1 - fc) + post(r0, c1) * fc;
        double bottom = post(r1, c0) * (1 - fc) + post(r1, c1) * fc;

        // centimetres to metres
        return (top * (1 - fr) + bottom * fr) / 100d;
    }

    private double post(int row, int col) {
        return grid[row * COLUMNS + col];
    }
}

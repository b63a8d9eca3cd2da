/*
 * Singleton logger that sends every message to Android's Log and also passes a formatted line to
 * FileTools.writeToFile in GeoMapperDC/Logs on external storage. The log file name comes from
 * NamingTools.generateDateFileName("Log") plus ".log". Each line carries a UTC timestamp, the tag
 * and the level. NMEA text goes to one separate NMEA_Log.nmea file, which finishNMEALog copies to
 * a generated name and then deletes. Developer messages always reach logcat, but reach the file
 * only while the develop flag is set.
 */
package org.jalvidex.geomapperdc.tool.helper;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.jalvidex.geomapperdc.tool.FileTools;
import org.jalvidex.geomapperdc.tool.NamingTools;

public class Diak {

    private static volatile Diak instance;
    private File primaryStorage = Environment.getExternalStorageDirectory();
    private File pathDirInternal = new File(primaryStorage + File.separator + "GeoMapperDC" + File.separator + "Logs");
    /**
     * Controls only whether dev() writes to the file; the five level methods always write.
     */
    private boolean develop = true;

    public static final String LOG_D = "DEBUG";
    public static final String LOG_E = "ERROR";
    public static final String LOG_I = "INFO";
    public static final String LOG_W = "WARNING";
    public static final String LOG_V = "VERBOSE";

    private static final String LOG_EXT = ".log";
    private static final String LOG_NAME = "Log";
    private static final String LOG_NMEA_NAME = "NMEA" + "_" + LOG_NAME;
    private static final String NMEA_EXT = ".nmea";

    private static final SimpleDateFormat POINT_DATE_FORMATTER = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US
    );

    // The 'Z' in the pattern marks UTC, so the time is written in UTC.
    static {
        POINT_DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private Diak() {}

    /**
     * The method itself is synchronized and also locks on the class with a second null check
     * inside. Volatile on instance lets other threads see the finished object.
     */
    public static synchronized Diak getInstance() {
        if (instance == null)
            synchronized (Diak.class) {
                if (instance == null)
                    instance = new Diak(); // lazy loading instance
            }

        return instance;
    }

    public void e(String TAG, String msg) {
        Log.e(TAG, msg);
        writeLogPost(generateMsg(TAG, LOG_E, msg));
    }

    public void w(String TAG, String msg) {
        Log.w(TAG, msg);
        writeLogPost(generateMsg(TAG, LOG_W, msg));
    }

    public void i(String TAG, String msg) {
        Log.i(TAG, msg);
        writeLogPost(generateMsg(TAG, LOG_I, msg));
    }

    public void d(String TAG, String msg) {
        Log.d(TAG, msg);
        writeLogPost(generateMsg(TAG, LOG_D, msg));
    }

    public void v(String TAG, String msg) {
        Log.v(TAG, msg);
        writeLogPost(generateMsg(TAG, LOG_V, msg));
    }

    public void dev(String msgType, String TAG, String msg) {
        // Developer messages always go to logcat at INFO level, whatever msgType is passed.
        Log.i(TAG, "DEVELOP: " + msg);

        // The tag is wrapped so the parentheses that generateMsg adds pair up. With TAG "Gps" and
        // type "INFO" the line reads "<time> (DEVELOPER LOGGING) (Gps) INFO: msg".
        String newMsg = generateMsg("DEVELOPER LOGGING) (" + TAG, msgType, msg);
        if (develop)
            writeLogPost(newMsg);
    }

    public void nmea(String msg) {
        FileTools.writeToFile(pathDirInternal, LOG_NMEA_NAME + NMEA_EXT, msg);
    }

    public void finishNMEALog() {
        File nmeaLogFile = new File(pathDirInternal + File.separator + LOG_NMEA_NAME + NMEA_EXT);
        if (nmeaLogFile.exists()) {
            // The archive name comes from NamingTools with the same base and extension, inside the
            // same Logs directory.
            String fileName = NamingTools.generateFileName(LOG_NMEA_NAME, NMEA_EXT, pathDirInternal);
            File archivedNmeaFile = new File(pathDirInternal + File.separator + fileName + NMEA_EXT);

            try {
                // If the copy fails, the error is only printed and the method goes on to the
                // existence check.
                FileTools.copyFile(nmeaLogFile, archivedNmeaFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The live NMEA file is deleted only when the archive exists. After a failed copy it
            // stays in place, and later nmea() calls keep writing to it.
            if (archivedNmeaFile.exists())
                nmeaLogFile.delete();
        }

    }

    private String generateMsg(String TAG, String msgType, String msg) {
        // Produces "<UTC time> (TAG) LEVEL: msg" followed by the platform line separator, so each
        // call writes one complete line.
        return (
                POINT_DATE_FORMATTER.format(new Date(System.currentTimeMillis())) + " (" + TAG + ") "
                        + msgType + ": " + msg + System.getProperty("line.separator")
        );
    }

    private void writeLogPost(String msg) {
        String fileName = NamingTools.generateDateFileName(LOG_NAME) + LOG_EXT;
        FileTools.writeToFile(pathDirInternal, fileName, msg);
    }

    public void setDevelop(boolean doDevel) {
        develop = doDevel;
    }

}

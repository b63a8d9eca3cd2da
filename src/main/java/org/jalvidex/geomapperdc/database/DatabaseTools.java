/*
 * Builds fixed paths to the SQLite files in the app package's databases directory and to an
 * internal "Database" folder, then copies or deletes those files. importDatabase copies the export
 * database and its -shm and -wal companions into the internal folder, under a name chosen by
 * NamingTools. The delete methods use FileTools.deleteDir to remove the session, backup, export,
 * geoData and geoDataMain files. pathDirInternal is the only mutable static state and is resolved
 * once, at class load, from PathFinder.PATH_INTERNAL. The private constructor throws, so every
 * member is used statically.
 */
package org.jalvidex.geomapperdc.database;

import java.io.File;
import java.io.IOException;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.database.room.GeoDataBackupDB;
import org.jalvidex.geomapperdc.database.room.GeoDataExportDB;
import org.jalvidex.geomapperdc.database.room.GeoDataSessionDB;
import org.jalvidex.geomapperdc.tool.FileTools;
import org.jalvidex.geomapperdc.tool.NamingTools;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;

public class DatabaseTools {

    private static final String DATA_PATH = "/data/data/org.jalvidex.geomapperdc/databases/";
    private static final String DBJ_EXT = ".db-journal";
    private static final String DB_EXT_WAL = ".db-wal";
    private static final String DB_EXT_SHM = ".db-shm";
    public static final String DB_EXT = ".db";
    static final String DB_NAME = "geoData";
    static final String DB_NAME_FINAL = "geoDataFinal";
    static final String DB_NAME_MAIN = "geoDataMain";
    /**
     * Rollback-journal file of geoData.db, removed together with it in deleteExportDatabase.
     */
    private static final File DBJ_FILEPATH = new File(DATA_PATH + DB_NAME + DBJ_EXT);
    static final File DB_FILEPATH = new File(DATA_PATH + DB_NAME + DB_EXT);
    private static final File DBJ_FILEPATH_MAIN = new File(DATA_PATH + DB_NAME_MAIN + DBJ_EXT);
    public static final File DB_FILEPATH_MAIN = new File(DATA_PATH + DB_NAME_MAIN + DB_EXT);
    /**
     * Export database file and its shared-memory and write-ahead-log companions, named from
     * GeoDataExportDB.DB_NAME: geoDataExport.db, geoDataExport.db-shm and geoDataExport.db-wal.
     */
    private static final File DB_EXPORT_FILEPATH = new File(DATA_PATH + GeoDataExportDB.DB_NAME + DB_EXT);
    private static final File DB_EXPORT_FILEPATH_SHM = new File(DATA_PATH + GeoDataExportDB.DB_NAME + DB_EXT_SHM);
    private static final File DB_EXPORT_FILEPATH_WAL = new File(DATA_PATH + GeoDataExportDB.DB_NAME + DB_EXT_WAL);
    private static File pathDirInternal = new File(PathFinder.PATH_INTERNAL + File.separator + "Database");

    private DatabaseTools() {
        throw new AssertionError();
    }

    private String createDBPath() {
        if (!pathDirInternal.exists()) {
            pathDirInternal.mkdir();
        }

        return pathDirInternal.getPath() + File.separator + NamingTools.generateFileName(GeoDataExportDB.DB_NAME, DB_EXT, pathDirInternal) + DB_EXT;
    }

    public static boolean importDatabase() throws IOException {
        // mkdir creates only this last folder level, so the parent PathFinder.PATH_INTERNAL must
        // already exist for the folder to appear.
        if (!pathDirInternal.exists()) {
            pathDirInternal.mkdir();
        }

        String mainDbName = "";
        String shmDbName = "";
        String walDbName = "";
        // All three names come from generateFileName called with the same base, extension and
        // folder before anything is copied, and they differ only in the suffix appended
        // afterwards.
        mainDbName = pathDirInternal.getPath() + File.separator + NamingTools.generateFileName(DB_NAME, DB_EXT, pathDirInternal) + DB_EXT;
        shmDbName = pathDirInternal.getPath() + File.separator + NamingTools.generateFileName(DB_NAME, DB_EXT, pathDirInternal) + DB_EXT_SHM;
        walDbName = pathDirInternal.getPath() + File.separator + NamingTools.generateFileName(DB_NAME, DB_EXT, pathDirInternal) + DB_EXT_WAL;
        File sourceIMP = new File(mainDbName);
        File shmIMP = new File(shmDbName);
        File walIMP = new File(walDbName);

        // The -shm and -wal files are copied alongside the .db file so the copy keeps pages still
        // held in the write-ahead log.
        FileTools.copyFile(DB_EXPORT_FILEPATH, sourceIMP);
        FileTools.copyFile(DB_EXPORT_FILEPATH_SHM, shmIMP);
        FileTools.copyFile(DB_EXPORT_FILEPATH_WAL, walIMP);

        // Success means only that the main .db copy exists; the -shm and -wal copies are not
        // checked.
        return sourceIMP.exists();
    }

    public static void deleteAllBackupData() {
        FileTools.deleteDir(new File(DATA_PATH + GeoDataSessionDB.DB_NAME + DB_EXT));
        FileTools.deleteDir(new File(DATA_PATH + GeoDataSessionDB.DB_NAME + DB_EXT_SHM));
        FileTools.deleteDir(new File(DATA_PATH + GeoDataSessionDB.DB_NAME + DB_EXT_WAL));
        FileTools.deleteDir(new File(DATA_PATH + GeoDataBackupDB.DB_NAME + DB_EXT));
        FileTools.deleteDir(new File(DATA_PATH + GeoDataBackupDB.DB_NAME + DB_EXT_SHM));
        FileTools.deleteDir(new File(DATA_PATH + GeoDataBackupDB.DB_NAME + DB_EXT_WAL));
        FileTools.deleteDir(DB_EXPORT_FILEPATH);
        FileTools.deleteDir(DB_EXPORT_FILEPATH_SHM);
        FileTools.deleteDir(DB_EXPORT_FILEPATH_WAL);
        // Also removes geoData.db and its journal, through deleteExportDatabase.
        deleteExportDatabase();
    }

    private static void deleteExportDatabase() {
        FileTools.deleteDir(DB_FILEPATH);
        FileTools.deleteDir(DBJ_FILEPATH);
    }

    public static void deleteOldDatabaseData() {
        deleteExportDatabase();
        FileTools.deleteDir(DB_FILEPATH_MAIN);
        FileTools.deleteDir(DBJ_FILEPATH_MAIN);
    }

    public static void deleteInternalDir() {
        // Resolves the folder from Hal9000's internal path at call time, not from the
        // pathDirInternal field fixed at class load.
        FileTools.deleteDir(new File(Hal9000.getInstance().getPathInternal() + File.separator + "Database"));
    }
}

/*
 * Holds static file helpers: copying files and asset streams through one shared 1 KB buffer loop,
 * deleting a folder one level deep, appending text to a file, reading a stream into a UTF-8
 * string, and creating the storage folder tree. The class cannot be instantiated.
 */
package org.jalvidex.geomapperdc.tool;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * This is class for creating project structure and file operations.
 */

public class FileTools {

    private FileTools(){
        // Throwing here stops instances even when the private constructor is reached by
        // reflection.
        throw new AssertionError();
    }

    //copy file to destination directory
    public static void copyFile(File source, File destination) throws IOException {
        //copy file from source location into destination
        if (destination.exists() && destination.isFile()) {
            // An existing destination file is removed first; the result of delete is ignored.
            destination.delete();
        }
        // try-with-resources closes both streams even when the copy fails, and the IOException
        // goes on to the caller.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(destination)) {
            copyFileStream(in, out);
        }
    }

    private static void copyFileStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
        // actually read.
        while((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    //deletes files in directory and the directory itself
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                // Only direct children are deleted, so a subfolder that still holds files stays,
                // and dir.delete below then returns false.
                new File(dir, child).delete();
            }
        }
        return dir.delete();
    }

    public static void writeToFile(File folder, String filename, String data) {
        if(!folder.exists()){
            folder.mkdirs();
        }

        File file = new File(folder, filename);

        // Opened in append mode, so repeated calls add to the end of the file; the writer uses the
        // platform default charset, and errors are only logged.
        try (FileOutputStream out = new FileOutputStream(file, true);
             OutputStreamWriter writer = new OutputStreamWriter(out)) {
            writer.append(data);
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    public static String streamToString(InputStream in) throws IOException {
        if(in == null) {
            // A null stream gives an empty string instead of an exception.
            return "";
        }
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        // The bytes are decoded as UTF-8. The stream is not closed here, so the caller still owns
        // it.
        Reader reader = new BufferedReader(
                new InputStreamReader(in, StandardCharsets.UTF_8));
        int n;
        while ((n = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, n);
        }
        return writer.toString();
    }

    public static void createDirs(File pathStorage){
        if(!pathStorage.exists()) {
            pathStorage.mkdirs();
        }
        // The six subfolders are created under the root, each only if it is missing; the results
        // of mkdirs are ignored.
        File mapsDir = new File(pathStorage + File.separator + "Maps");
        if(!mapsDir.exists()){
            mapsDir.mkdirs();
        }
        File mapsDBDir = new File(pathStorage + File.separator + "MapsDB");
        if(!mapsDBDir.exists()){
            mapsDBDir.mkdirs();
        }
        File tracksDir = new File(pathStorage + File.separator + "Tracks");
        if(!tracksDir.exists()){
            tracksDir.mkdirs();
        }
        File tracksGPSDir = new File(pathStorage + File.separator + "GPSTracks");
        if(!tracksGPSDir.exists()){
            tracksGPSDir.mkdirs();
        }
        File configDir = new File(pathStorage + File.separator + "Config");
        if(!configDir.exists()){
            configDir.mkdirs();
        }
        File manualDir = new File(pathStorage + File.separator + "Manuals");
        if(!manualDir.exists()){
            manualDir.mkdirs();
        }
    }

    /**
     * This is function that makes copy of asset files to secondary source.
     */
    public static void copyAssets(Context context, String fromFile, File targetDir, String targetFilename) {
        AssetManager am = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = am.open(fromFile);
            File outFile = new File(targetDir, targetFilename);
            // An existing target is overwritten; AppStarter checks that the file is missing before
            // calling.
            out = new FileOutputStream(outFile);
            copyFileStream(in, out);
        } catch(IOException e) {
            // Failures are logged, not thrown, so the caller cannot tell whether the copy worked,
            // and a partly written file may remain.
            Log.e("tag", "Failed to copy asset file: " + targetFilename, e);
        }
        finally {
            // Each stream is closed separately, so a failure closing one does not stop the other
            // from being closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
    }
}

/*
 * Downloads a URL with the system DownloadManager and shows a progress dialog while it runs. When
 * a completion id is reported, it dismisses the dialog and, on Android P and later, copies the
 * file from Downloads/GeoMapperDC into hal9000's internal path under filePath. startDownload has
 * to run on the same instance before endDownload, because endDownload acts only when the reported
 * id equals the stored downloadID. Lombok @Data generates accessors, equals, hashCode and toString
 * for the fields.
 */
package org.jalvidex.geomapperdc.tool.helper;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import lombok.Data;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.tool.FileTools;

@Data
public class Downloader {
    private static final String TAG = "Downloader";

    private Diak logger = Diak.getInstance();
    private final Hal9000 hal9000 = Hal9000.getInstance();
    private ProgressDialog progressDialog;
    /**
     * Set from enqueue. It stays 0 until a download has been queued, and endDownload compares
     * incoming ids against it.
     */
    private long downloadID;

    private String uriInString;
    private String filePath;
    private String fileName;

    public Downloader(String link, String filePath, String fileName) {
        this.uriInString = link;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public void startDownload(Context ctx) {
        logger.i(TAG, "Start downloading file " + this.fileName + ".");
        // The dialog is shown before the try block so both catch blocks can dismiss it if queuing
        // fails.
        startDownloadProgressBar(ctx);
        try{
            DownloadManager manager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);

            Uri uri = Uri.parse(uriInString);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                   .setTitle(this.fileName)
                   .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            File toBeDeleted;
            // The destination depends on the Android version. With fileName "a.pdf" and filePath
            // "Manuals", P and later save to Download/GeoMapperDC/a.pdf, while older versions save
            // to GeoMapperDC/Manuals/a.pdf at the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                toBeDeleted = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + Environment.DIRECTORY_DOWNLOADS + File.separator + "GeoMapperDC" + File.separator + fileName);

                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "GeoMapperDC" + File.separator + fileName);

            } else {  // older android versions
                toBeDeleted = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                        "GeoMapperDC" + File.separator + filePath + File.separator, this.fileName);

                request.setDestinationInExternalPublicDir("GeoMapperDC" + File.separator + filePath + File.separator, this.fileName);

            }

            // delete previous file version
            if (toBeDeleted.exists() && toBeDeleted.isFile()) { // if a file with same path/name already exists
                toBeDeleted.delete();
            }

            // enqueue returns the id that the completion broadcast reports later; it is kept for
            // endDownload.
            downloadID = manager.enqueue(request);
            Toast.makeText(ctx, ctx.getString(R.string.downloading_message_info_started), Toast.LENGTH_SHORT).show();

        } catch (IllegalStateException exc) {
            progressDialog.dismiss();
            Toast.makeText(ctx, ctx.getString(R.string.downloading_message_error_storage), Toast.LENGTH_SHORT).show();
            logger.e(TAG, "Error regarding storage,while downloading " + this.fileName + ".");
            logger.e(TAG, exc.getMessage());
            exc.printStackTrace();

        } catch (Exception exc) {
            progressDialog.dismiss();
            Toast.makeText(ctx, ctx.getString(R.string.downloading_message_error_saving), Toast.LENGTH_SHORT).show();
            logger.e(TAG, "Bad link error,while downloading " + this.fileName + ".");
            logger.e(TAG, exc.getMessage());
            exc.printStackTrace();
        }
    }

    private void startDownloadProgressBar(Context ctx) {
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(ctx.getString(R.string.downloading_message));
        progressDialog.show();
    }

    public void endDownload(Context ctx, long completedDownloadId) {
        // Completion ids for other downloads are ignored, so several Downloader instances can
        // share one receiver.
        if (downloadID == completedDownloadId) {  // An application can handle the ACTION_DOWNLOAD_COMPLETE broadcast and should verify that the
            // intent's EXTRA_DOWNLOAD_ID is the expected value.
            logger.dev(Diak.LOG_I, TAG,"File download process ended.");

            // progressDialog is null if startDownload was never called on this instance.
            if (progressDialog != null)
                progressDialog.dismiss();

            Toast.makeText(ctx, ctx.getString(R.string.downloading_message_info_completed), Toast.LENGTH_SHORT).show();

            File from;
            // The copy into the internal path happens only on P and later. On older versions the
            // download already went to GeoMapperDC/filePath, and nothing is copied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                from = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + Environment.DIRECTORY_DOWNLOADS + File.separator + "GeoMapperDC" + File.separator + this.fileName);
                File to = new File(this.hal9000.getPathInternal() + File.separator + filePath + File.separator + fileName);

                try {
                    FileTools.copyFile(from, to);
                } catch (IOException exc) {
                    logger.e(TAG, "Error while copying " + this.fileName + ".");
                    logger.e(TAG, exc.getMessage());
                    exc.printStackTrace();
                }

                // Success is logged only if the target file exists after the copy. A failed copy
                // leaves just the error lines.
                if (to.exists())
                    logger.i(TAG, "File " + this.fileName + " was downloaded successfully.");

            }
        }
    }

}

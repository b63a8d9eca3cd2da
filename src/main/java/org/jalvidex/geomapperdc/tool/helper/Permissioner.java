package org.jalvidex.geomapperdc.tool.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import org.jalvidex.geomapperdc.R;

public class Permissioner {

    private static final String TAG = "Permissioner";
    private static volatile Permissioner instance;

    public static final int PERMISSION_REQUEST_LOCATION = 333;
    public static final int PERMISSION_REQUEST_STORAGE = 334;

    private static Diak logger = Diak.getInstance();

    public static synchronized Permissioner getInstance() {
            if (instance == null) {
                synchronized (Permissioner.class) {
                    if (instance == null)
                        instance = new Permissioner();
                }
            }
        return instance;
    }

    public boolean hasPermission(String permissionRequest, Context context) {
        boolean permissionsEnabled;

        // Check for manual storage permission (API 30+)
        if (permissionRequest.equals(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            permissionsEnabled = Environment.isExternalStorageManager();

        } else {
            // Check for a regular runtime permission
            permissionsEnabled = ActivityCompat.checkSelfPermission(context, permissionRequest) ==
                    PackageManager.PERMISSION_GRANTED;

        }
        return permissionsEnabled;
    }

    public void checkAccessFineLocation(Activity mActivity, Context mContext, View mView) {
        // Permission has not been granted and must be requested.
        logger.i(TAG, "Location permission has NOT been granted. Requesting permission.");
        boolean foreLocationPermissionApproved = ActivityCompat.
                checkSelfPermission(
                        mContext,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED;

            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Provide an additional rationale to the user if the permission was not granted
                // and the user would benefit from additional context for the use of the permission.
                // For example if the user has previously denied the permission.
                logger.i(TAG,
                        "Displaying location permission rationale to provide additional context.");
                // Display a SnackBar with an explanation and a button to trigger the request.
                Snackbar.make(mView, R.string.location_permission_rationale,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, v -> ActivityCompat.requestPermissions(mActivity,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                PERMISSION_REQUEST_LOCATION))
                        .show();

            }else if (foreLocationPermissionApproved  && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                // Once forground location permission approved, ask for background location
                boolean backLocationPermissionApproved = ActivityCompat.
                        checkSelfPermission(
                                mContext,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED;

                if (!backLocationPermissionApproved) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale( mActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                        // Provide an additional rationale to the user if the permission was not granted
                        // and the user would benefit from additional context for the use of the permission.
                        // For example if the user has previously denied the permission.
                        logger.i(TAG,
                                "Displaying background location permission rationale to provide additional context.");
                        // Display a SnackBar with an explanation and a button to trigger the request.
                        Snackbar.make(mView, R.string.location_background_permission_rationale,
                                Snackbar.LENGTH_INDEFINITE)
                                .setAction(android.R.string.ok, v -> ActivityCompat.requestPermissions(mActivity,
                                        new String[]{ Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                        PERMISSION_REQUEST_LOCATION))
                                .show();
                    }else{
                        // Background location permission has not been granted yet. Request it directly.
                            ActivityCompat.requestPermissions( mActivity, new
                                    String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, PERMISSION_REQUEST_LOCATION);
                    }
                }
            }else{
                // From Android 11 on, background location must be asked for on its own, after fine
                // location is granted, or the whole request is ignored.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q ) { // Android 10
                    ActivityCompat.requestPermissions(
                            mActivity,
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                            PERMISSION_REQUEST_LOCATION
                    );
                }else {
                    ActivityCompat.requestPermissions(
                            mActivity,
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSION_REQUEST_LOCATION
                    );
                }
            }

    }

    public void checkWriteExternalStorage(Activity mActivity,View mView) {
        // Otherwise, ask for permission
        logger.i(TAG, "Storage permissions has NOT been granted. Requesting permissions.");

            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Provide an additional rationale to the user if the permission was not granted
                // and the user would benefit from additional context for the use of the permission.
                // For example if the user has previously denied the permission.
                logger.i(TAG,
                        "Displaying storage permission rationale to provide additional context.");
                // Display a SnackBar with an explanation and a button to trigger the request.
                Snackbar.make(mView, R.string.storage_permission_rationale,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, v -> ActivityCompat.requestPermissions(mActivity,
                                new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSION_REQUEST_STORAGE))
                        .show();
            } else {
                // Storage permissions have not been granted yet. Request them directly.
                ActivityCompat.requestPermissions(mActivity, new
                        String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
            }
    }
}

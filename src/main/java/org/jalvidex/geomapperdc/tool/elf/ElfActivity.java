/*
 * Walks the user through a fixed sequence of permission pages in a pager that cannot be swiped:
 * start, fine location, background location, storage and notifications. Pages are shown only when
 * the API level, current grants and stored flags call for them, and the wizard then hands over to
 * MainActivity. Enable requests the current page's permission and Decline counts a refusal. Both
 * paths continue through a chain of show and showAfter methods that either move the pager to the
 * next needed page or skip ahead. Every flag and counter lives in one SharedPreferences file
 * through the small get/put helpers at the end.
 */
package org.jalvidex.geomapperdc.tool.elf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.jalvidex.geomapperdc.MainActivity;
import org.jalvidex.geomapperdc.R;

public class ElfActivity extends AppCompatActivity {

    /**
     * The labels switch between the start-page texts set during setup and the enable/decline texts
     * that setButtonsText sets on permission pages.
     */
    TextView tvDecline, tvEnable;
    /**
     * Root view used as the anchor for the rationale snackbars; it is assigned once the layout is
     * inflated.
     */
    View mView;

    /**
     * Swiping is disabled, so the page changes only through setCurrentItem calls in the show
     * methods.
     */
    PermissionerViewPager screenPager;
    /**
     * position is re-read from the pager on every click; size holds the item count set during
     * setup.
     */
    int position = 0, size = 0;
    PermissionerViewPagerAdapter permissionerViewPagerAdapter;

    /**
     * These indices must match the order in which setupItemsAndButtons adds items to the adapter
     * list.
     */
    private static final int START_ITEM_POSITION = 0;
    private static final int LOCATION_ITEM_POSITION = 1;
    private static final int BACKGROUND_ITEM_POSITION = 2;
    private static final int STORAGE_ITEM_POSITION = 3;
    private static final int NOTIFICATION_ITEM_POSITION = 4;
    /**
     * Flags and counters live in the "org.jalvidex.geomapperdc" preferences file and persist across
     * launches. A SHOW_ flag set to false removes its page on every later launch.
     */
    private static final String SHOW_BACKGROUND_KEY = "show_background_item";
    private static final String SHOW_LOCATION_KEY = "show_location_item";
    private static final String SHOW_STORAGE_KEY = "show_storage_item";
    private static final String SHOW_NOTIFICATION_KEY = "show_notification_item";

    /**
     * Per-permission decline counters, increased by one on each Decline tap and compared with
     * DECLINE_NUMBER.
     */
    private static final String DECLINE_LOCATION_KEY = "decline_location_number";
    private static final String DECLINE_BACKGROUND_KEY = "decline_background_number";
    private static final String DECLINE_STORAGE_KEY = "decline_storage_number";
    private static final String DECLINE_NOTIFICATION_KEY = "decline_notification_number";
    /**
     * Set to true once this screen has shown its own rationale snackbar for the permission, so a
     * later denial moves on instead of prompting again.
     */
    private static final String RATIONALE_LOCATION_KEY = "rationale_location_shown";
    private static final String RATIONALE_BACKGROUND_KEY = "rationale_background_shown";
    private static final String RATIONALE_STORAGE_KEY = "rationale_storage_shown";
    private static final String RATIONALE_NOTIFICATION_KEY = "rationale_notification_shown";
    /**
     * The request codes route each answer to its case in onRequestPermissionsResult, so they must
     * stay distinct; any other code goes to the superclass.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 333;
    private static final int PERMISSION_REQUEST_BACKGROUND_LOCATION = 334;
    private static final int PERMISSION_REQUEST_STORAGE = 335;
    private static final int PERMISSION_REQUEST_POST_NOTIFICATIONS = 336;

    /** Number of declines after which the permission item is no longer shown*/
    private static final int DECLINE_NUMBER = 2;

    /**
     * Registered in onCreate; its callback marks the storage rationale as shown and continues past
     * the storage page whatever the result.
     */
    private ActivityResultLauncher<Intent> launcherForManageStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView, so this call must stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // When no page is needed, the wizard hands over to MainActivity, which also finishes this
        // activity.
        if (!displayStartUpItems())
            launchMainActivity();

        // Result launchers must be registered before the activity is started, which is why this
        // happens in onCreate.
        launcherForManageStorage = registerForActivityResult(new ActivityResultContracts
                .StartActivityForResult(), this::onManageExternalStorageResult);

        setContentView(R.layout.activity_elf);

        setupItemsAndButtons();
    }

    private void launchMainActivity() {
        //Display main activity
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    /** Check whether any permission item needs to be displayed*/
    private boolean displayStartUpItems() {

        // All flags default to true, so on a first launch with empty preferences every page is a
        // candidate.
        boolean isLocationToShow = getBooleanFromPref(SHOW_LOCATION_KEY, true);
        boolean isBackgroundLocationToShow = getBooleanFromPref(SHOW_BACKGROUND_KEY, true);
        boolean isStorageToShow = getBooleanFromPref(SHOW_STORAGE_KEY, true);
        boolean isNotificationToShow = getBooleanFromPref(SHOW_NOTIFICATION_KEY, true);
        int sdkVersion = Build.VERSION.SDK_INT;

        // Storage applies only up to API 30 and notifications only from API 33, so these flags are
        // forced off outside those ranges.
        if (sdkVersion > Build.VERSION_CODES.R)
            isStorageToShow = false;

        if (sdkVersion < Build.VERSION_CODES.TIRAMISU)
            isNotificationToShow = false;

        boolean isAutomaticToHide;

        // From API 29 the background page can still be pending after the location page is gone.
        // E.g. location flag false, fine location granted and background flag true gives false ||
        // false, so nothing is hidden and the wizard runs.
        if (sdkVersion >= Build.VERSION_CODES.Q)
            isAutomaticToHide = !isLocationToShow && !isStorageToShow &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission
                            .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                            !isBackgroundLocationToShow);
        else
            isAutomaticToHide = !isLocationToShow && !isStorageToShow;

        // On API 33 and later the notification page must also be off before the wizard is skipped.
        if (sdkVersion >= Build.VERSION_CODES.TIRAMISU)
            isAutomaticToHide = isAutomaticToHide && !isNotificationToShow;

        return !isAutomaticToHide;
    }


    private void setupItemsAndButtons() {

        tvEnable = findViewById(R.id.tv_enable);
        tvEnable.setText(R.string.elf_start_app);
        tvDecline = findViewById(R.id.tv_decline);
        tvDecline.setText(R.string.elf_close_app);

        final List<PermissionerItem> permissionerItems = new ArrayList<>();

        // The start page passes false to hide the header; the permission pages use the constructor
        // that shows it.
        permissionerItems.add(new PermissionerItem(this, R.drawable.logo_geomapper,
                R.string.elf_start_title, R.string.elf_start_description, false));

        permissionerItems.add(new PermissionerItem(this, R.drawable.ic_elf_location,
                R.string.location_title, R.string.location_description));

        permissionerItems.add(new PermissionerItem(this, R.drawable.ic_elf_b_location,
                R.string.background_location_title, R.string.background_location_description));

        permissionerItems.add(new PermissionerItem(this, R.drawable.ic_elf_storage,
                R.string.storage_title, R.string.storage_description));

        permissionerItems.add(new PermissionerItem(this, R.drawable.ic_elf_notification,
                R.string.notification_title, R.string.notification_description));

        size = permissionerItems.size();

        screenPager = findViewById(R.id.screen_viewpager);
        screenPager.setPagingEnabled(false);

        permissionerViewPagerAdapter = new PermissionerViewPagerAdapter(this, permissionerItems);
        screenPager.setAdapter(permissionerViewPagerAdapter);

        mView = tvEnable.getRootView();

        // Both buttons share one dispatcher that acts on the current page: on the start page
        // Enable moves on and Decline quits; on the other pages they request or refuse that page's
        // permission.
        tvEnable.setOnClickListener(view -> launchItemPage(true));
        tvDecline.setOnClickListener(view -> launchItemPage(false));
    }


    private void launchItemPage(boolean isNext) {

        // Reading the pager's current item each time keeps position in step with moves made by the
        // show chain.
        position = screenPager.getCurrentItem();

        if (isNext) {
            if (position == START_ITEM_POSITION)
                showLocationItem();

            else if (position == LOCATION_ITEM_POSITION)
                enableLocationAction();

            else if (position == BACKGROUND_ITEM_POSITION)
                enableBackgroundAction();

            else if (position == STORAGE_ITEM_POSITION)
                enableStorageAction();

            else if (position == NOTIFICATION_ITEM_POSITION)
                enableNotificationAction();

        } else {
            if (position == START_ITEM_POSITION)
                closeApp();

            else if (position == LOCATION_ITEM_POSITION)
                declineLocationItem();

            else if (position == BACKGROUND_ITEM_POSITION)
                declineBackgroundLocationItem();

            else if (position == STORAGE_ITEM_POSITION)
                declineStorageItem();

            else if (position == NOTIFICATION_ITEM_POSITION)
                declineNotificationItem();

        }

    }

    /**
     * If the permission is already granted, the page is marked done and the chain continues with
     * background location. If it is not granted but the stored flag is true, the page is shown.
     * Otherwise both location pages are skipped.
     */
    private void showLocationItem() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {

            putBooleanToPref(SHOW_LOCATION_KEY, false);

            showBackgroundLocationItem();

        } else if (getBooleanFromPref(SHOW_LOCATION_KEY, true)) {
            setButtonsText(true);
            screenPager.setCurrentItem(LOCATION_ITEM_POSITION);
        } else {
            showAfterLocation();
        }
    }

    private void declineLocationItem() {

        // First decline stores 1 and the page returns on the next launch; the second stores 2,
        // which equals DECLINE_NUMBER and turns the show flag off.
        int declineNumber = getIntFromPref(DECLINE_LOCATION_KEY, 0) + 1;
        putIntToPref(DECLINE_LOCATION_KEY, declineNumber);

        if (declineNumber == DECLINE_NUMBER)
            putBooleanToPref(SHOW_LOCATION_KEY, false);

        // Declining fine location also skips the background location page, because
        // showAfterLocation comes after both.
        showAfterLocation();

    }


    private void showBackgroundLocationItem() {

        // Below API 29 there is no separate background location permission, so the page is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission
                    .ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                putBooleanToPref(SHOW_BACKGROUND_KEY, false);

                showAfterLocation();

            } else if (getBooleanFromPref(SHOW_BACKGROUND_KEY, true)) {
                setButtonsText(true);
                screenPager.setCurrentItem(BACKGROUND_ITEM_POSITION);
            } else {
                showAfterLocation();
            }

        } else {
            showAfterLocation();
        }
    }

    private void declineBackgroundLocationItem() {

        int declineNumber = getIntFromPref(DECLINE_BACKGROUND_KEY, 0) + 1;

        putIntToPref(DECLINE_BACKGROUND_KEY, declineNumber);

        if (declineNumber == DECLINE_NUMBER)
            putBooleanToPref(SHOW_BACKGROUND_KEY, false);

        showAfterLocation();
    }

    /**
     * Routes by API level: up to 30 the storage page comes next, from 33 the notification page,
     * and on 31 and 32 MainActivity starts directly.
     */
    private void showAfterLocation() {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            showStorageItem();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            showNotificationItem();

        } else
            launchMainActivity();
    }

    private void showStorageItem() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            putBooleanToPref(SHOW_STORAGE_KEY, false);

            showAfterStorage();

        } else if (getBooleanFromPref(SHOW_STORAGE_KEY, true)) {
            setButtonsText(true);
            screenPager.setCurrentItem(STORAGE_ITEM_POSITION);
        } else {
            showAfterStorage();
        }
    }

    private void declineStorageItem() {

        int declineNumber = getIntFromPref(DECLINE_STORAGE_KEY, 0) + 1;
        putIntToPref(DECLINE_STORAGE_KEY, declineNumber);

        if (declineNumber == DECLINE_NUMBER)
            putBooleanToPref(SHOW_STORAGE_KEY, false);

        showAfterStorage();
    }

    private void showAfterStorage() {

        // From API 33 the notification page follows; otherwise the wizard ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            showNotificationItem();
        else
            showAfterNotification();

    }

    private void showNotificationItem() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) {

            putBooleanToPref(SHOW_NOTIFICATION_KEY, false);

            showAfterNotification();

        } else if (getBooleanFromPref(SHOW_NOTIFICATION_KEY, true)) {
            setButtonsText(true);
            screenPager.setCurrentItem(NOTIFICATION_ITEM_POSITION);
        } else {
            showAfterNotification();
        }
    }

    private void declineNotificationItem() {

        int declineNumber = getIntFromPref(DECLINE_NOTIFICATION_KEY, 0) + 1;
        putIntToPref(DECLINE_NOTIFICATION_KEY, declineNumber);

        if (declineNumber == DECLINE_NUMBER)
            putBooleanToPref(SHOW_NOTIFICATION_KEY, false);

        showAfterNotification();
    }

    /**
     * The last step of the chain; it starts MainActivity and finishes this activity.
     */
    private void showAfterNotification() {

        launchMainActivity();
    }


    private void enableLocationAction() {

        // The answer arrives asynchronously in onRequestPermissionsResult, and the pager stays on
        // this page until then.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                .ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_LOCATION);

    }

    private void enableBackgroundAction() {

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                .ACCESS_BACKGROUND_LOCATION}, PERMISSION_REQUEST_BACKGROUND_LOCATION);

    }

    private void enableStorageAction() {

        // Up to API 30 the write permission is requested; above it read and manage storage are
        // asked for together. Both use PERMISSION_REQUEST_STORAGE, so one case handles the answer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .READ_EXTERNAL_STORAGE, Manifest.permission
                    .MANAGE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
    }

    private void enableNotificationAction() {

        // Below API 33 there is no runtime notification permission, so the wizard just ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .POST_NOTIFICATIONS}, PERMISSION_REQUEST_POST_NOTIFICATIONS);

        else
            showAfterNotification();

    }

    /**
     * true sets enable/decline labels for permission pages; false sets next/close.
     */
    private void setButtonsText(boolean isChoiceItem) {

        if (isChoiceItem) {
            tvEnable.setText(R.string.enable);
            tvDecline.setText(R.string.decline);
        } else {
            tvEnable.setText(R.string.next);
            tvDecline.setText(R.string.close);
        }
    }


    private void closeApp() {
        // finish() closes the activity, and System.exit(0) then ends the whole process, so Decline
        // on the start page quits the app.
        finish();
        System.exit(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Each case first turns its page's show flag off, so after one system dialog the page is
        // not offered on later launches whatever the answer. An empty grantResults array is
        // handled as a denial.
        switch (requestCode) {
            case PERMISSION_REQUEST_LOCATION: {
                putBooleanToPref(SHOW_LOCATION_KEY, false);

                //Permission granted
                if ((grantResults.length > 0) && (grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED))

                    showBackgroundLocationItem();
                else {
                    // The snackbar appears only when the system advises a rationale and this
                    // screen has not shown one yet. Its OK action repeats the same request, whose
                    // answer comes back to this case. The pager stays put until then.
                    boolean showRationale = shouldShowRequestPermissionRationale(Manifest
                            .permission.ACCESS_FINE_LOCATION);
                    boolean wasDisplayed = getBooleanFromPref(RATIONALE_LOCATION_KEY,
                            false);

                    if (showRationale && !wasDisplayed) {
                        Snackbar.make(mView, R.string.location_permission_rationale,
                                Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok,
                                view -> ActivityCompat.requestPermissions(ElfActivity.this,
                                        new String[]{Manifest.permission
                                                .ACCESS_FINE_LOCATION},
                                        PERMISSION_REQUEST_LOCATION)).show();

                        // The rationale is recorded before the repeated request, so a second
                        // denial falls to the else branch and the chain moves on.
                        putBooleanToPref(RATIONALE_LOCATION_KEY, true);

                    } else
                        showAfterLocation();
                }

                return;
            }

            case PERMISSION_REQUEST_BACKGROUND_LOCATION: {

                // Whether the permission is granted or refused without a rationale, the next step
                // is showAfterLocation, as on the decline path.
                putBooleanToPref(SHOW_BACKGROUND_KEY, false);

                //Permission granted
                if ((grantResults.length > 0) &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED))

                    showAfterLocation();

                else {
                    boolean showRationale = shouldShowRequestPermissionRationale(Manifest
                            .permission.ACCESS_BACKGROUND_LOCATION);

                    boolean rationaleDisplayed = getBooleanFromPref(RATIONALE_BACKGROUND_KEY,
                            false);

                    if (showRationale && !rationaleDisplayed) {
                        Snackbar.make(mView, R.string.location_background_permission_rationale,
                                Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok,
                                view -> ActivityCompat.requestPermissions(ElfActivity.this,
                                        new String[]{Manifest.permission
                                                .ACCESS_BACKGROUND_LOCATION},
                                        PERMISSION_REQUEST_BACKGROUND_LOCATION)).show();

                        putBooleanToPref(RATIONALE_BACKGROUND_KEY, true);

                    } else
                        showAfterLocation();
                }

                return;
            }

            case PERMISSION_REQUEST_STORAGE: {

                putBooleanToPref(SHOW_STORAGE_KEY, false);

                //Permission granted
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))

                    showAfterStorage();

                else {

                    boolean showRationale = shouldShowRequestPermissionRationale(Manifest
                            .permission.WRITE_EXTERNAL_STORAGE);

                    boolean rationaleDisplayed = getBooleanFromPref(RATIONALE_STORAGE_KEY,
                            false);

                    if (showRationale && !rationaleDisplayed) {
                        Snackbar.make(mView, R.string.storage_permission_rationale,
                                Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok,
                                view -> ActivityCompat.requestPermissions(ElfActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PERMISSION_REQUEST_STORAGE)).show();

                        putBooleanToPref(RATIONALE_STORAGE_KEY, true);

                    } else
                        showAfterStorage();

                }

                return;
            }

            case PERMISSION_REQUEST_POST_NOTIFICATIONS: {
                // Both outcomes end with showAfterNotification, which starts MainActivity.
                putBooleanToPref(SHOW_NOTIFICATION_KEY, false);

                //Permission granted
                if ((grantResults.length > 0) && (grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED))

                    showAfterNotification();
                else {
                    boolean showRationale = shouldShowRequestPermissionRationale(Manifest
                            .permission.POST_NOTIFICATIONS);
                    boolean wasDisplayed = getBooleanFromPref(RATIONALE_NOTIFICATION_KEY,
                            false);

                    if (showRationale && !wasDisplayed) {
                        Snackbar.make(mView, R.string.notification_permission_rationale,
                                Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok,
                                view -> ActivityCompat.requestPermissions(ElfActivity.this,
                                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                        PERMISSION_REQUEST_POST_NOTIFICATIONS)).show();

                        putBooleanToPref(RATIONALE_NOTIFICATION_KEY, true);

                    } else
                        showAfterNotification();
                }

                return;
            }

            // Request codes not listed above are left to the AppCompatActivity handling.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * The ActivityResult is not inspected; any return just marks the storage rationale as shown
     * and continues after storage.
     */
    private void onManageExternalStorageResult(ActivityResult result) {

        putBooleanToPref(RATIONALE_STORAGE_KEY, true);
        showAfterStorage();
    }

    private void clearPrefs() {

        // This is the same file the helpers below use. Clearing it resets every flag, counter and
        // rationale marker, so all pages become candidates again.
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(
                "org.jalvidex.geomapperdc", MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear(); // clear all stored data
        // commit() writes synchronously, unlike the apply() used by the put helpers.
        editor.commit(); // commit the changes
    }

    private boolean getBooleanFromPref(String key, boolean defaultValue) {

        // Every helper opens the same private file through the application context, so values
        // written during the wizard are the ones displayStartUpItems reads on the next launch.
        return getApplicationContext().getSharedPreferences(
                "org.jalvidex.geomapperdc", MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    private void putBooleanToPref(String key, boolean value) {

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following get in the same run already sees the new value.
        getApplicationContext().
                getSharedPreferences("org.jalvidex.geomapperdc", MODE_PRIVATE)
                .edit()
                .putBoolean(key, value)
                .apply();
    }

    /**
     * Returns defaultValue when the key was never written, e.g. 0 for a fresh decline counter.
     */
    private int getIntFromPref(String key, int defaultValue) {

        return getApplicationContext().getSharedPreferences(
                "org.jalvidex.geomapperdc", MODE_PRIVATE)
                .getInt(key, defaultValue);
    }

    private void putIntToPref(String key, int value) {

        getApplicationContext().getSharedPreferences("org.jalvidex.geomapperdc", MODE_PRIVATE)
                .edit()
                .putInt(key, value)
                .apply();
    }

    /**
     * Reads a string from the same file and returns defaultValue when the key is absent.
     */
    private String getStringFromPref(String key, String defaultValue) {

        return getApplicationContext().getSharedPreferences(
                "org.jalvidex.geomapperdc", MODE_PRIVATE)
                .getString(key, defaultValue);
    }
}

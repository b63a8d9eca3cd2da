/*
 * Dialog shown when the chosen obs, sub and subA already exist in the current project; it offers
 * replace, next obs, next sub, a custom obs or cancel. The caller must call setStartValues right
 * after creating it, because those values and the next free obs number drive the buttons. Each
 * choice other than cancel hands a BasicGeoPointData to the listener and closes the dialog. The
 * one exception is a custom obs that is not a number or already exists, which keeps the dialog
 * open.
 */
package org.jalvidex.geomapperdc.recorder.adder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.util.List;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.model.GeoPoint;
import org.jalvidex.geomapperdc.recorder.TrackRecorder;
import org.jalvidex.geomapperdc.tool.helper.Diak;

public class GeoPointChecker extends Dialog {

    private static final String TAG = "GeoPointChecker";
    private Diak logger = Diak.getInstance();
    private Hal9000 hal9000 = Hal9000.getInstance();
    /**
     * Custom obs input, prefilled with nextObs by setStartValues.
     */
    private EditText etNewObs;
    private OnDataChangeListener onDataChangeListener;
    private int startObs;
    private int startSub;
    private String startSubA;
    /**
     * Next obs number from the recorder, computed once in setStartValues.
     */
    private int nextObs;

    public GeoPointChecker(Context context) {
        super(context);
    }

    public GeoPointChecker(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GeoPointChecker(Context context, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only this constructor sets the listener and loads the layout with its buttons.
     */
    GeoPointChecker(@NonNull Context context, OnDataChangeListener listener) {
        super(context);
        this.onDataChangeListener = listener;
        setupDialog();
    }

    private void setupDialog() {
        setContentView(R.layout.dialog_adder_geopoint_checker);

        Button replace = findViewById(R.id.btn_adder_geopoint_checker_replace);
        Button btnNextObs = findViewById(R.id.btn_adder_geopoint_checker_next_obs);
        Button nextSub = findViewById(R.id.btn_adder_geopoint_checker_next_sub);
        Button newObs = findViewById(R.id.btn_adder_geopoint_checker_new_obs);
        Button cancel = findViewById(R.id.btn_adder_geopoint_checker_cancel);

        replace.setOnClickListener(v -> onReplaceClick());
        btnNextObs.setOnClickListener(v -> onNextObsClick());
        nextSub.setOnClickListener(v -> onNextSubClick());
        newObs.setOnClickListener(v -> onNewObsClick());
        // Cancel closes without calling the listener, so the caller keeps its numbers.
        cancel.setOnClickListener(v -> dismiss());

        etNewObs = findViewById(R.id.et_adder_geopoint_checker_new_obs);
    }

    /**
     * Keeps the clashing numbers and sets replace to true, so the caller skips its own existence
     * check for these numbers.
     */
    private void onReplaceClick() {
        logger.dev("INFO", TAG, "Replace GeoPoint to GeoPoint.");
        BasicGeoPointData geoPointData = new BasicGeoPointData(startObs,
                startSub, startSubA, true);
        onDataChangeListener.sendDataFromGeoPointChecker(geoPointData);
        dismiss();
    }

    /**
     * Moves to the next free obs with sub 0 and an empty subA.
     */
    private void onNextObsClick() {
        logger.dev("INFO", TAG, "Assign next ObsPoint to GeoPoint.");
        BasicGeoPointData geoPointData = new BasicGeoPointData(nextObs,
                0, "", false);
        onDataChangeListener.sendDataFromGeoPointChecker(geoPointData);
        dismiss();
    }

    /**
     * Continues the sequence already in use for this obs. Example: stored subs 1 and 2 with no
     * subA give sub 3; stored subA "a" and "b" with sub 0 give "c"; with no stored points, start
     * values 0 and "" give sub 1. When both the last sub and the last subA are set, the values
     * pass on unchanged.
     */
    private void onNextSubClick() {
        logger.dev("INFO", TAG, "Assign next SubItem to GeoPoint.");
        setNextSubValues();
        if (startSubA.equals("")) {
            startSub = SubItemSetter.calcNextSub(startSub);
        } else {
            if (startSub == 0) {
                startSubA = SubItemSetter.calcNextSubA(startSubA);
            }
        }
        BasicGeoPointData geoPointData = new BasicGeoPointData(startObs, startSub,
                startSubA, false);
        onDataChangeListener.sendDataFromGeoPointChecker(geoPointData);
        dismiss();
    }

    /**
     * Replaces the start sub and subA with the highest ones used for startObs; with no stored
     * points the start values stay.
     */
    private void setNextSubValues() {
        TrackRecorder recorder = hal9000.getRecorder();
        String project = hal9000.getSettings().getProject();
        List<GeoPoint> subPointList = recorder.getBackupRepository().geoPointRepository
                .getAllGeoPointsWithObsPoint(startObs, project);
        if (subPointList.size() > 0) {
            BasicGeoPointData lastUsedSubs = SubItemSetter.getLastUsedSubs(subPointList);
            startSub = lastUsedSubs.getSubItem();
            startSubA = lastUsedSubs.getSubItemA();
        }
    }

    private void onNewObsClick() {
        logger.dev("INFO", TAG, "Assign custom ObsPoint to GeoPoint.");
        int newObs;
        // An empty or non-numeric field leaves this dialog open.
        try {
            newObs = Integer.parseInt(String.valueOf(etNewObs.getText()));
        } catch (NumberFormatException e) {
            return;
        }
        TrackRecorder recorder = hal9000.getRecorder();
        String project = hal9000.getSettings().getProject();
        // For the custom obs, only the plain point with sub 0 and an empty subA is checked.
        boolean geoPointExists = recorder.checkIfGeoPointExists(newObs, 0, "", project);
        if (!geoPointExists) {
            BasicGeoPointData geoPointData = new BasicGeoPointData(newObs, 0, "", false);
            onDataChangeListener.sendDataFromGeoPointChecker(geoPointData);
            dismiss();
        } else {
            Dialog info = createGeoPointExistsInfoDialog();
            info.show();
        }
    }

    /**
     * Info dialog whose OK button only closes it, leaving the checker open for another choice.
     */
    private Dialog createGeoPointExistsInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setMessage(R.string.assign_new_obs_error)
                .setNeutralButton(R.string.ok, (d, id) -> {
                });
        return builder.create();
    }

    /**
     * Must run before any button is used; it reads the project from settings.
     */
    void setStartValues(int startObs, int startSub, String startSubA) {
        this.startObs = startObs;
        this.startSub = startSub;
        this.startSubA = startSubA;
        String project = hal9000.getSettings().getProject();
        nextObs = hal9000.getRecorder().getNextObsPoint(this.startObs, project);
        etNewObs.setText(String.valueOf(nextObs));
    }

    public interface OnDataChangeListener {
        void sendDataFromGeoPointChecker(BasicGeoPointData geoPointData);
    }

}

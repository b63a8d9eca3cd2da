/*
 * Dialog for editing the obs, sub and subA numbers of a new point and sending them to its
 * listener. The obs field starts from settings, and the add buttons step either the sub number or
 * the subA letter. onObsClick looks up stored points for the obs to set the fields and to decide
 * which add button is enabled. Save parses the fields and checks for a clash; a clash opens
 * GeoPointChecker with this dialog as its listener. The checker's answer refills the fields and
 * may mark them for replace, so a second save then passes. The static helpers also serve
 * GeoPointChecker.
 */
package org.jalvidex.geomapperdc.recorder.adder;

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

public class SubItemSetter extends Dialog implements GeoPointChecker.OnDataChangeListener {

    private static final String TAG = "SubItemSetter";
    private Diak logger = Diak.getInstance();
    private Hal9000 hal9000 = Hal9000.getInstance();
    private EditText etObs;
    private EditText etSub;
    private EditText etSubA;
    private Button btnAddSub;
    private Button btnAddSubA;
    private Button btnSave;
    /**
     * Set from the checker's answer; together with replaced it lets a later save pass for exactly
     * those numbers.
     */
    private boolean replace;
    // The numbers that replace was chosen for.
    private BasicGeoPointData replaced;
    private TrackRecorder recorder;
    private OnDataChangeListener onDataChangeListener;


    public SubItemSetter(Context context) {
        super(context);
    }

    public SubItemSetter(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SubItemSetter(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only this constructor wires the listener, layout and recorder; the recorder is assigned
     * after setupDialog and is read only in click handlers.
     */
    SubItemSetter(@NonNull Context context, OnDataChangeListener listener) {
        super(context);
        this.onDataChangeListener = listener;
        setupDialog();
        this.recorder = hal9000.getRecorder();
    }

    private void setupDialog() {
        // Back presses and outside touches do not close it; only save or cancel do.
        setCancelable(false);
        setContentView(R.layout.dialog_adder_subitem_setter);

        etObs = findViewById(R.id.et_adder_subitem_setter_obs_value);
        Button btnChangeObs = findViewById(R.id.btn_adder_subitem_setter_change_obs);
        etSub = findViewById(R.id.et_adder_subitem_setter_sub_value);
        btnAddSub = findViewById(R.id.btn_adder_subitem_setter_change_sub);
        etSubA = findViewById(R.id.et_adder_subitem_setter_sub_a_value);
        btnAddSubA = findViewById(R.id.btn_adder_subitem_setter_change_sub_a);
        btnSave = findViewById(R.id.btn_adder_subitem_setter_save);
        Button cancel = findViewById(R.id.btn_adder_subitem_setter_cancel);

        etObs.setText(String.valueOf(hal9000.getSettings().getObsNo()));

        etSub.setText(String.valueOf(0));
        etSubA.setText("");

        btnChangeObs.setOnClickListener(v -> onObsClick());
        btnAddSub.setOnClickListener(v -> onAddSub());
        btnAddSubA.setOnClickListener(v -> onAddSubAClick());
        // Save sends the values and closes only when isValidInput passes; otherwise the dialog
        // stays open, possibly with the checker on top.
        btnSave.setOnClickListener(v -> {
                    if (isValidInput()) {
                        sendValues();
                        this.cancel();
                    }
                }
        );
        cancel.setOnClickListener(v -> this.cancel());
    }

    private void onObsClick() {
        logger.dev("INFO", TAG, "Change ObsPoint.");
        btnSave.setEnabled(true);
        // An empty or non-numeric field changes nothing.
        if (!hasNumbers()) {
            return;
        }
        int obs = Integer.parseInt(String.valueOf(etObs.getText()));
        String project = hal9000.getSettings().getProject();
        int sub = Integer.parseInt(String.valueOf(etSub.getText()));
        String subA = String.valueOf(etSubA.getText());
        // With a sub or subA already entered, the fields are first refreshed from stored points
        // and then reread.
        if (sub != 0 || !subA.equals("")) {
            updateSubData(obs, project);
            sub = Integer.parseInt(String.valueOf(etSub.getText()));
            subA = String.valueOf(etSubA.getText());
        }
        // When neither the plain sub point nor the plain subA point exists, both add buttons are
        // disabled. Example: obs 7 with no stored points and fields 0 and "" disables both.
        if (!recorder.checkIfGeoPointExists(obs, sub, "", project) &&
                !recorder.checkIfGeoPointExists(obs, 0, subA, project)) {
            enableAddSubButtons(false);
            return;
        }
        updateSubData(obs, project);
    }

    /**
     * With more than one stored point for the obs, shows the highest sub and subA and enables only
     * the button for the sequence in use: letters when the last sub is 0, numbers otherwise. With
     * one point or none, resets the fields to 0 and empty and enables both buttons.
     */
    private void updateSubData(int obs, final String projectName) {
        logger.dev("INFO", TAG, "Update SubItem data.");
        List<GeoPoint> geoPoints = recorder.getBackupRepository().geoPointRepository
                .getAllGeoPointsWithObsPoint(obs, projectName);
        if (geoPoints.size() > 1) {
            BasicGeoPointData lastUsedSubs = getLastUsedSubs(geoPoints);
            etSub.setText(String.valueOf(lastUsedSubs.getSubItem()));
            etSubA.setText(lastUsedSubs.getSubItemA());
            if (lastUsedSubs.getSubItem() == 0) {
                btnAddSub.setEnabled(false);
                btnAddSubA.setEnabled(true);
            } else {
                btnAddSub.setEnabled(true);
                btnAddSubA.setEnabled(false);
            }
        } else {
            etSub.setText(String.valueOf(0));
            etSubA.setText("");
            enableAddSubButtons(true);
        }
    }

    private void enableAddSubButtons(boolean enabled) {
        btnAddSub.setEnabled(enabled);
        btnAddSubA.setEnabled(enabled);
    }

    /**
     * Clears subA and steps sub once, then disables both add buttons so each press adds one step.
     * Example: 2 becomes 3. A non-numeric sub leaves the sub button enabled.
     */
    private void onAddSub() {
        logger.dev("INFO", TAG, "Adding SubItem to ObsPoint.");
        etSubA.setText("");
        btnAddSubA.setEnabled(false);
        int sub;
        try {
            sub = Integer.parseInt(String.valueOf(etSub.getText()));
        } catch (NumberFormatException e) {
            return;
        }
        etSub.setText(String.valueOf(calcNextSub(sub)));
        btnAddSub.setEnabled(false);
    }

    /**
     * Sets sub to 0 and steps the subA letter, so "" gives "a" and "a" gives "b"; both add buttons
     * end up disabled.
     */
    private void onAddSubAClick() {
        logger.dev("INFO", TAG, "Adding SubItemA to ObsPoint.");
        etSub.setText(String.valueOf(0));
        btnAddSub.setEnabled(false);
        String subA = String.valueOf(etSubA.getText());
        etSubA.setText(calcNextSubA(subA));
        btnAddSubA.setEnabled(false);
    }

    private void sendValues() {
        // Save calls this only after isValidInput has parsed these same fields.
        int obs = Integer.parseInt(String.valueOf(etObs.getText()));
        int sub = Integer.parseInt(String.valueOf(etSub.getText()));
        String subA = String.valueOf(etSubA.getText());
        BasicGeoPointData geoPointData = new BasicGeoPointData(obs, sub, subA, replace);
        onDataChangeListener.sendDataFromSubItemSetter(geoPointData);
    }

    /**
     * Returns true when there is no clash, or when replace was chosen for these numbers. Otherwise
     * it opens the checker and returns false. An empty or non-numeric field returns false.
     */
    private boolean isValidInput() {
        if (!hasNumbers()) {
            return false;
        }
        int obs = Integer.parseInt(String.valueOf(etObs.getText()));
        String project = hal9000.getSettings().getProject();
        int sub = Integer.parseInt(String.valueOf(etSub.getText()));
        String subA = String.valueOf(etSubA.getText());
        if (!recorder.checkIfGeoPointExists(obs, sub, subA, project)) {
            return true;
        }
        // Lombok equals compares all four fields, so only the exact numbers returned with replace
        // true pass.
        if (replace && new BasicGeoPointData(obs, sub, subA, true).equals(replaced)) {
            return true;
        } else {
            GeoPointChecker checker = new GeoPointChecker(this.getContext(), this);
            checker.show();
            checker.setStartValues(obs, sub, subA);
            return false;
        }
    }

    /**
     * True when the obs and sub fields both hold whole numbers.
     */
    private boolean hasNumbers() {
        try {
            Integer.parseInt(String.valueOf(etObs.getText()));
            Integer.parseInt(String.valueOf(etSub.getText()));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void sendDataFromGeoPointChecker(BasicGeoPointData geoPointData) {
        etObs.setText(String.valueOf(geoPointData.getObsPoint()));
        etSub.setText(String.valueOf(geoPointData.getSubItem()));
        etSubA.setText(geoPointData.getSubItemA());
        replace = geoPointData.isReplace();
        replaced = geoPointData;
    }

    /**
     * Finds the highest sub and the subA with the greatest first letter, each on its own; obs is 0
     * and replace is false, and callers read only sub and subA. Example: (0,""), (0,"a"), (0,"c"),
     * (2,"") gives sub 2 and subA "c".
     */
    static BasicGeoPointData getLastUsedSubs(List<GeoPoint> geoPoints) {
        int tempSub;
        String tempSubA;
        int lastUsedSub = 0;
        String lastUsedSubA = "";
        for (GeoPoint geoPoint : geoPoints) {
            tempSub = geoPoint.getSubItem();
            tempSubA = geoPoint.getSubItemA();
            if (tempSub > lastUsedSub) {
                lastUsedSub = tempSub;
            }
            lastUsedSubA = laterSubA(lastUsedSubA, tempSubA);
        }
        return new BasicGeoPointData(0, lastUsedSub, lastUsedSubA, false);
    }

    /**
     * Keeps whichever value is later by its first character only, and an empty candidate never
     * wins. Example: "b" then "c" gives "c", while "c" then "b" stays "c".
     */
    private static String laterSubA(String lastUsedSubA, String tempSubA) {
        String result = lastUsedSubA;
        if (!tempSubA.equals("")) {
            if (lastUsedSubA.equals("")) {
                result = tempSubA;
            } else {
                char lastFirstChar = lastUsedSubA.charAt(0);
                char candidateFirstChar = tempSubA.charAt(0);
                if (lastFirstChar < candidateFirstChar) {
                    result = tempSubA;
                }
            }
        }
        return result;
    }

    /**
     * Steps only the first character. Example: "a" gives "b", "ab" gives "b", and an empty string
     * gives "a".
     */
    static String calcNextSubA(String subA) {
        String result;
        if (!subA.equals("")) {
            char firstChar = subA.charAt(0);
            firstChar++;
            result = String.valueOf(firstChar);
        } else {
            result = "a";
        }
        return result;
    }

    static int calcNextSub(int sub) {
        return sub + 1;
    }

    public interface OnDataChangeListener {
        void sendDataFromSubItemSetter(BasicGeoPointData geoPointData);
    }
}

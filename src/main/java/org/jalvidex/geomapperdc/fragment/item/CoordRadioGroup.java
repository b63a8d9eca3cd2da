/*
 * A RadioGroup that inflates a layout holding a second, inner RadioGroup of coordinate-format
 * buttons, and maps between those buttons and the strings DMS, DD, GK, UTM and MGRS. setListener
 * attaches listeners to the inner group. setCoordType turns a checked button id into the stored
 * string, and setCheckedType does the reverse by storing a string and checking its button.
 */
package org.jalvidex.geomapperdc.fragment.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.jalvidex.geomapperdc.R;

public class CoordRadioGroup extends RadioGroup {

    /**
     * Stays null until setCoordType or setCheckedType is called.
     */
    private String displayType;
    private RadioGroup radioGroup;
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;

    public String getDisplayType() {
        return displayType;
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    public RadioGroup.OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    public CoordRadioGroup(Context context) {
        super(context);
        setupView(context);
        findInnerRadioGroup();
    }

    public CoordRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
        findInnerRadioGroup();
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.coord_type_radio_group, this);
    }

    private void findInnerRadioGroup() {

        // Inner group from the inflated layout; checked-change events come from it, not from this
        // outer group.
        radioGroup =  findViewById(R.id.rg_coord_type);
    }

    /**
     * Fits a checked-change event. The ids rb_dms to rb_mgrs update displayType only when
     * isChecked is true, so an unchecked event leaves it as it is. Any other id resets it to DMS
     * whatever isChecked says.
     */
    public void setCoordType(int checkedId, boolean isChecked) {
        switch (checkedId) {
            case R.id.rb_dms:
                if(isChecked) displayType = "DMS";
                break;
            case R.id.rb_dd:
                if(isChecked) displayType = "DD";
                break;
            case R.id.rb_gk:
                if(isChecked) displayType = "GK";
                break;
            case R.id.rb_utm:
                if(isChecked) displayType = "UTM";
                break;
            case R.id.rb_mgrs:
                if(isChecked) displayType = "MGRS";
                break;
            default:
                displayType = "DMS";
                break;
        }
    }

    /**
     * displayType must not be null, since a switch on a null String throws NullPointerException.
     * An unknown string checks the DMS button but is still stored as given. If the button was not
     * already checked, checking it makes the inner group report the change to its listener.
     */
    public void setCheckedType(String displayType) {
        this.displayType = displayType;

        RadioButton radioButton;

        switch (displayType) {
            case "DMS":
                radioButton = findViewById(R.id.rb_dms);
                break;
            case "DD":
                radioButton = findViewById(R.id.rb_dd);
                break;
            case "GK":
                radioButton = findViewById(R.id.rb_gk);
                break;
            case "UTM":
                radioButton = findViewById(R.id.rb_utm);
                break;
            case "MGRS":
                radioButton = findViewById(R.id.rb_mgrs);
                break;
            default:
                radioButton = findViewById(R.id.rb_dms);
                break;
        }

        radioButton.setChecked(true);
    }

    public void setListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
        radioGroup.setOnCheckedChangeListener(listener);
    }
}

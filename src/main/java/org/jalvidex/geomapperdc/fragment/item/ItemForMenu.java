/*
 * Holds the data for one menu row: optional left and right icon resource ids, title, description,
 * an optional switch with its state, an optional text value and an enabled flag. Lombok's @Data
 * generates the accessors the adapter reads. Every constructor chains to one of the first two, so
 * enabled starts true, and icon ids left unset stay 0, which ItemsMenuAdapter treats as no icon.
 */
package org.jalvidex.geomapperdc.fragment.item;

import lombok.Data;

@Data
public class ItemForMenu {
    private int imgResIDLeft;
    private String title;
    private String description;
    private int imgResIDRight;
    private boolean switchOn;
    /**
     * Checked state of the switch, used by the adapter only when switchOn is true.
     */
    private boolean switchStateOn;
    /**
     * Shows textValue in place of the right icon; the adapter ignores it when switchOn is true.
     */
    private boolean textOn;
    private String textValue;
    private boolean enabled;

    public ItemForMenu(int imgResID, String title, String desc) {
        this.imgResIDLeft = imgResID;
        this.title = title;
        this.description = desc;
        this.enabled = true;
    }

    public ItemForMenu(String title, String desc, int imgResIDRight) {
        this.title = title;
        this.description = desc;
        this.imgResIDRight = imgResIDRight;
        this.enabled = true;
    }

    public ItemForMenu(int imgResID, String title, String desc, int imgResIDRight) {
        this(imgResID, title, desc);
        this.imgResIDRight = imgResIDRight;
    }

    public ItemForMenu(int imgResID, String title, String desc, boolean switchVisible) {
        this(imgResID, title, desc);
        this.switchOn = switchVisible;
    }

    public ItemForMenu(int imgResID, String title, String desc, boolean switchVisible, boolean switchStateOn) {
        this(imgResID, title, desc, switchVisible);
        this.switchStateOn = switchStateOn;
    }

    public ItemForMenu(int imgResID, boolean textVisible, String title, String desc, String textValue) {
        this(imgResID, title, desc);
        this.textOn = textVisible;
        this.textValue = textValue;
    }
}

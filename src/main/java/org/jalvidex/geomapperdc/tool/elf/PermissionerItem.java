/*
 * Holds one wizard page's image resource id, title, description and header visibility. Lombok
 * @Data generates the getters, setters, equals, hashCode and toString. The Context constructors
 * resolve string resource ids into text at once, so an item stores plain strings rather than ids.
 */
package org.jalvidex.geomapperdc.tool.elf;

import android.content.Context;

import lombok.Data;

@Data
public class PermissionerItem {

    private int imgResID;
    private String title;
    private String desc;
    private boolean headerVisible;

    public PermissionerItem(){

    }

    public PermissionerItem(int imgResID, String title, String desc, boolean headerVisible) {

        this.imgResID = imgResID;
        this.title = title;
        this.desc = desc;
        this.headerVisible = headerVisible;
    }

    /**
     * Shows the header by default; the start page uses the five-argument form to hide it.
     */
    public PermissionerItem(Context context, int imgResID, int titleResID, int descResID){

        this.imgResID = imgResID;
        this.title = context.getResources().getString(titleResID);
        this.desc = context.getResources().getString(descResID);
        this.headerVisible = true;

    }

    public PermissionerItem(Context context, int imgResID, int titleResID, int descResID,
                            boolean headerVisibility){

        this.imgResID = imgResID;
        this.title = context.getResources().getString(titleResID);
        this.desc = context.getResources().getString(descResID);
        this.headerVisible = headerVisibility;

    }
}

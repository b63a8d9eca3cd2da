package org.jalvidex.geomapperdc.tool.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;

import org.jalvidex.geomapperdc.R;

/**
 * Picks how a point icon is loaded from the form of its icon string. There is one shared instance
 * per kind: drawable resource, jpg/png file, SVG file, or anything else.
 */
public abstract class GeoPointIconFactory {
    static int ICO_OTHER = R.drawable.ic_marker_other;
    public static String ICO_OTHER_STRING = "ic_marker_other";
    private static DrawableGeoPointIcon drawableGeoPointIcon = new DrawableGeoPointIcon();
    private static ImageGeoPointIcon imageGeoPointIcon = new ImageGeoPointIcon();
    private static SVGGeoPointIcon svgGeoPointIcon = new SVGGeoPointIcon();
    private static OtherGeoPointIcon otherGeoPointIcon = new OtherGeoPointIcon();
    /**
     * Image and SVG icon files are resolved relative to this folder, e.g. "peak.png" becomes
     * <external storage>/GeoMapperDC/Config/Icons/peak.png.
     */
    protected File path = new File(Environment.getExternalStorageDirectory() + File.separator + "GeoMapperDC"
            + File.separator + "Config" + File.separator + "Icons");

    /**
     * Method that gets correct factory of GeoPointIcon based on provided parameter.
     * @param icoString string parameter can contain only icon name if icon is XML drawable, otherwise it can contain
     *                  image with extension.
     * @return correct factory of GeoPointIcon.
     */
    public static GeoPointIconFactory getGeoPointIconFactory(String icoString) {
        // string can contain only icon name if icon is XML drawable, otherwise string contain image with extension
        String [] separated  = icoString.split("\\.");

        // Only the text after the first dot is checked, and case is ignored. "peak" gives the
        // drawable kind, "peak.PNG" gives the image kind, and "my.icon.svg" gives "icon", so the
        // other kind.
        if (separated.length == 1) {
            return drawableGeoPointIcon;
        } else {
            if (separated[1].equalsIgnoreCase("svg")) {
                return svgGeoPointIcon;
            } else if (separated[1].equalsIgnoreCase("jpg") || separated[1].equalsIgnoreCase("png")) {
                return imageGeoPointIcon;
            } else {
                return otherGeoPointIcon;
            }
        }
    }

    public abstract void setImageViewIcon(ImageView image, String resource, Map<String, String> types, Resources res);

    public abstract Drawable getDrawableGeoPointIcon(Context context, String icoString);

    public abstract Drawable getDrawableGeoPointIconFromType(Context context, String pointType);
}

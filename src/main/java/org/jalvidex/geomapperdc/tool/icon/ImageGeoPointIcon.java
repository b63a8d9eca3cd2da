/*
 * Loads jpg or png marker images from the icons folder held in path, joining that folder with the
 * given file name.
 */
package org.jalvidex.geomapperdc.tool.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Map;

class ImageGeoPointIcon extends GeoPointIconFactory {
    @Override
    public void setImageViewIcon(ImageView imageV, String icoString, Map<String, String> types, Resources res) {
        imageV.setImageURI(Uri.fromFile(new File(path + File.separator + icoString)));
    }

    @Override
    public Drawable getDrawableGeoPointIcon(Context context, String icoString) {
        Drawable drawable = ContextCompat.getDrawable(context, ICO_OTHER);
        // If the file does not exist, the generic marker preset above is returned.
        File img = new File(path + File.separator + icoString);
        if (img.exists()) {
            drawable = Drawable.createFromPath(img.toString());
        }

        return drawable;
    }

    @Override
    public Drawable getDrawableGeoPointIconFromType(Context context, String pointType) {
        // Type lookups are handled only by the drawable variant; this one always returns null.
        return null;
    }
}

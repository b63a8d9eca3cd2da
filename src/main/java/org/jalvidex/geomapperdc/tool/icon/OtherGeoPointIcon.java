/*
 * Fallback for icon names with an extension other than svg, jpg or png: every icon request gives
 * the generic marker, and type lookups return null.
 */
package org.jalvidex.geomapperdc.tool.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.Map;

class OtherGeoPointIcon extends GeoPointIconFactory {
    @Override
    public void setImageViewIcon(ImageView image, String resource, Map<String, String> types, Resources res) {
        image.setImageResource(ICO_OTHER);
    }

    @Override
    public Drawable getDrawableGeoPointIcon(Context context, String icoString) {
        return ContextCompat.getDrawable(context, ICO_OTHER);
    }

    @Override
    public Drawable getDrawableGeoPointIconFromType(Context context, String pointType) {
        return null;
    }
}

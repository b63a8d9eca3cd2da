/*
 * Renders SVG marker files from the icons folder in path with the AndroidSVG library. Each call
 * parses the file into an SVG, renders it to a Picture and wraps that in a PictureDrawable;
 * nothing is cached between calls.
 */
package org.jalvidex.geomapperdc.tool.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

class SVGGeoPointIcon extends GeoPointIconFactory {

    @Override
    public void setImageViewIcon(ImageView image, String resource, Map<String, String> types, Resources res) {
        File svgFile = new File(path + File.separator + resource);
        FileInputStream svgFis;
        SVG svg;
        try {
            svgFis = new FileInputStream(svgFile);
            svg = SVG.getFromInputStream(svgFis);
            image.setImageDrawable(new PictureDrawable(svg.renderToPicture()));
        } catch (FileNotFoundException | SVGParseException e) {
            // On a missing file or a parse error the view keeps whatever image it already had.
            e.printStackTrace();
        }
    }

    @Override
    public Drawable getDrawableGeoPointIcon(Context context, String icoString) {
        // Preset to the generic marker, so a missing or unparseable file still yields an icon.
        Drawable drawable = ContextCompat.getDrawable(context, ICO_OTHER);

        File svgFile = new File(path + File.separator + icoString);
        FileInputStream svgFis;
        SVG svg;
        try {
            svgFis = new FileInputStream(svgFile);
            svg = SVG.getFromInputStream(svgFis);
            drawable = new PictureDrawable(svg.renderToPicture());
        } catch (FileNotFoundException | SVGParseException e) {
            e.printStackTrace();
        }

        return drawable;
    }

    @Override
    public Drawable getDrawableGeoPointIconFromType(Context context, String pointType) {
        // Type lookups are not handled here; this always returns null.
        return null;
    }
}

package org.jalvidex.geomapperdc.tool;

import android.graphics.Bitmap;

/**
 * This is class for graphic operations.
 */

public class GraphicTools {

    private GraphicTools(){
        throw new AssertionError();
    }

    /**
     * This is function that reduces bitmap to certain image max size - preventing potential out of memory error.
     * maxImageSize - preferred width or height
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        // The smaller ratio keeps the aspect ratio. For example, 4000×3000 with max 1000 gives
        // ratio 0.25 and 1000×750.
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height, filter);
        // Only a ratio below 1 returns the scaled copy, so images are never enlarged.
        if(ratio < 1){
            return newBitmap;
        }
        else {
            return realImage;
        }
    }
}

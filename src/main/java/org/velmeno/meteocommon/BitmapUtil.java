/*
 * Decodes an image file in two passes. The first pass reads only the image's size. The second
 * decodes the pixels with a power-of-two sample size chosen so the result stays within a pixel
 * limit.
 */
package org.velmeno.meteocommon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * Decodes the file, sampled down by powers of two until width x height is at most maxPixels.
     * Returns null when the file can't be decoded.
     */
    public static Bitmap decodeFile(String path, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode fills in only outWidth and outHeight and returns
        // no bitmap; an unreadable file leaves them at zero or below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        int sampleSize = 1;
        // For 1000 x 800 with maxPixels 480000, sample 1 gives 800000, which is above the limit;
        // sample 2 gives 500 x 400 = 200000, so 2 is used. The long cast keeps the product from
        // overflowing int.
        while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
            sampleSize *= 2;
        }

        // New options, so the bounds-only flag is cleared and this decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

}

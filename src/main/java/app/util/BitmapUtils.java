/*
 * Decodes an image in two passes. The first reads only its bounds; the second decodes the pixels
 * at a power-of-two sample size chosen so that both sides stay at or above the requested height
 * and width.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures scaled down to about the size they are shown at.
 */
public class BitmapUtils {

    /**
     * In these methods height comes before width.
     */
    public static Bitmap decodeFileSampled(String path, int height, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only allocates no pixels; it just fills outHeight and outWidth for
        // sampleSize.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, height, width);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeResourceSampled(Resources res, int resId, int height, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, height, width);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static int sampleSize(BitmapFactory.Options options, int height, int width) {
        int size = 1;
        // Doubles the size while halving once more would still cover both targets. For example, a
        // 2000x3000 (height x width) image asked for 400x500 passes at 1000x1500 and at 500x750,
        // then stops because 250 is below 400, so the size is 4.
        while (options.outHeight / (size * 2) >= height && options.outWidth / (size * 2) >= width) {
            size *= 2;
        }
        return size;
    }
}

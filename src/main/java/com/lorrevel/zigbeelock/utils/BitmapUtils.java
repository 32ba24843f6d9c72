package com.lorrevel.zigbeelock.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {
    /**
     * 使得Bitmap的大小可控制在MaxPix之内
     */
    public static Bitmap getSmallerBitmap(Bitmap bitmap) {
        //pixs of the max
        final long MaxPix = 400 * 400;
        //for ajust the bitmap
        final Matrix matrix = new Matrix();
        //the ratio of scale num
        double ratio;
        //pixs of current
        long currentPix = bitmap.getWidth() * bitmap.getHeight();

        // A bitmap within the limit comes back unscaled.
        if (currentPix <= MaxPix) {
            return bitmap;
        }
        // Scaling each side by 1/sqrt(n) divides the area by n: 1000x1000 gives n=6.25, a scale of
        // 0.4 and 400x400.
        ratio = Math.sqrt((double) currentPix / MaxPix);
        matrix.postScale((float) (1 / ratio), (float) (1 / ratio));

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

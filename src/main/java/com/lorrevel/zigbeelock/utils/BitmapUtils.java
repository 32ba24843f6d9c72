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
        //how many times the max fits into the current pixs
        long bitmapPix;
        //pixs of current
        long currentPix = bitmap.getWidth() * bitmap.getHeight();

        // Integer division truncates: anything under 320,000 pixels gives a quotient of 0 or 1,
        // and the same bitmap comes back unscaled.
        if ((bitmapPix = currentPix / MaxPix) <= 1) {
            return bitmap;
        }
        // Scaling each side by 1/sqrt(n) divides the area by n: 1000x1000 gives n=6, a scale of
        // about 0.41 and about 408x408.
        ratio = Math.sqrt(bitmapPix);
        matrix.postScale((float) (1 / ratio), (float) (1 / ratio));

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

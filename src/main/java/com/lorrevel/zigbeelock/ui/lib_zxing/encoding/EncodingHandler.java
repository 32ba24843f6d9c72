/*
 * Renders text as a square QR code bitmap. ZXing encodes the content with a UTF-8 character-set
 * hint into a bit matrix. Each set module becomes an opaque black pixel, and each unset one keeps
 * the int default 0, which is fully transparent in an ARGB_8888 bitmap.
 */
package com.lorrevel.zigbeelock.ui.lib_zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public final class EncodingHandler {
    private static final int BLACK = 0xff000000;
    /**
     * 生成二维码
     */
    public static Bitmap createQRCode(String content, int WIDTH)
            throws WriterException {
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, WIDTH, WIDTH, hst);

        // The size is read back from the matrix rather than reusing WIDTH.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Pixels are row-major, so module (x, y) goes to index y * width + x; with
                    // width 200, module (3, 1) lands at 203.
                    pixels[y * width + x] = BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }
}

// Stand-in for android-pdfview's draw callback: called after the shown page (from 1) is drawn, to draw over it.
package com.joanzapata.pdfview.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}

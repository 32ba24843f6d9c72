// Stand-in for android-pdfview's page callback: the page now shown (from 1) and the page count.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}

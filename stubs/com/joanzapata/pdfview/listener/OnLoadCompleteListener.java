// Stand-in for android-pdfview's load callback: told the number of pages once a document is open.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}

/*
 * Shows a PDF bundled in the app's assets, named by the intent's "fileName" extra, in a PDFView.
 * The activity registers itself for the page-change, load-complete and draw callbacks, and only
 * the draw callback does anything, logging page details.
 */
package com.lorrevel.zigbeelock.ui;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

public class HelpPDFActivity extends BaseActivity implements OnPageChangeListener,
        OnLoadCompleteListener, OnDrawListener {
    private PDFView pdfView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_pdf);
        setTitle(R.string.personalcenter_help);


    }


    @Override
    protected void initSubView() {
        super.initSubView();
        pdfView = findViewById(R.id.pdfView);
        Intent intent = getIntent();
        String fileNmae = intent.getStringExtra("fileName");
        displayFromAssets(fileNmae);
    }

    private void displayFromAssets(String assetName) {
        pdfView.fromAsset(assetName)
                .defaultPage(0)
                .onPageChange(this)
                .onLoad(this)
                .onDraw(this)
                .showMinimap(false)
                .swipeVertical(false)
                .enableSwipe(true)
                .load();
    }


    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
        // Logs the page width, the page height and the displayed page number each time a page
        // layer is drawn.
        LogUtils.d("pdf", pageWidth, pageHeight, displayedPage);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void loadComplete(int nbPages) {
    }


}

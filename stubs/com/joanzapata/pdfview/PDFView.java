// Stand-in for android-pdfview's PDFView: shows one page at a time of a PDF from the app's assets, drawn with PdfRenderer;
// a swipe turns the page. Where PdfRenderer cannot run (Robolectric) it counts the page objects and draws blank pages.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike android-pdfview, which decodes pages in the background and lays them out to scroll, this
 * view renders on the UI thread and keeps at most one page bitmap, rebuilt from PdfRenderer after
 * each page change.
 */
public class PDFView extends View {
    private static final String TAG = "PDFView";
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private PdfRenderer renderer;
    private Bitmap pageBitmap;
    private int pageCount;
    private int page; // from 1; 0 while nothing is loaded
    private boolean swipeVertical;
    private boolean swipeEnabled = true;
    private OnPageChangeListener onPageChange;
    private OnDrawListener onDraw;
    private float downX;
    private float downY;

    public PDFView(Context context) { super(context); }

    public PDFView(Context context, AttributeSet attrs) { super(context, attrs); }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public int getPageCount() { return pageCount; }

    /** The page shown, from 1; 0 before a document is loaded. */
    public int getCurrentPage() { return page; }

    /** The settings of fromAsset(...); load() opens the document with them. */
    public class Configurator {
        private final String assetName;
        private int defaultPage = 1;
        private OnLoadCompleteListener onLoad;

        private Configurator(String assetName) { this.assetName = assetName; }

        /** The page to open on, from 1 (0 and below open the first page). */
        public Configurator defaultPage(int page) { defaultPage = page; return this; }

        public Configurator onPageChange(OnPageChangeListener listener) { onPageChange = listener; return this; }

        public Configurator onLoad(OnLoadCompleteListener listener) { onLoad = listener; return this; }

        public Configurator onDraw(OnDrawListener listener) { onDraw = listener; return this; }

        /** No minimap is drawn either way. */
        public Configurator showMinimap(boolean show) { return this; }

        public Configurator swipeVertical(boolean vertical) { swipeVertical = vertical; return this; }

        public Configurator enableSwipe(boolean enabled) { swipeEnabled = enabled; return this; }

        /** Opens the document at once; a missing asset is logged and leaves the view empty, with no callback. */
        public void load() {
            // The document opens before load() returns, and onLoad fires within this call; in the
            // library, load decodes in a background task and reports completion later.
            close();
            byte[] pdf;
            try (InputStream in = getContext().getAssets().open(assetName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                pdf = out.toByteArray();
            } catch (Exception e) {
                Log.w(TAG, "cannot open asset " + assetName, e);
                invalidate();
                return;
            }
            ParcelFileDescriptor fd = null;
            try {
                // PdfRenderer needs a seekable file: the asset may be stored compressed, so copy it out
                File file = new File(getContext().getCacheDir(), "pdfview-" + new File(assetName).getName());
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(pdf);
                }
                fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(fd);
                pageCount = renderer.getPageCount();
            } catch (Throwable noRenderer) {
                Log.w(TAG, "PdfRenderer unavailable, counting pages only: " + noRenderer);
                close();
                closeQuietly(fd);
                Matcher m = PAGE_OBJECT.matcher(new String(pdf, StandardCharsets.ISO_8859_1));
                while (m.find()) {
                    pageCount++;
                }
            }
            if (onLoad != null) {
                onLoad.loadComplete(pageCount);
            }
            jumpTo(Math.max(1, defaultPage));
        }
    }

    private void jumpTo(int target) {
        target = Math.max(1, Math.min(target, pageCount));
        if (pageCount == 0 || target == page) {
            return;
        }
        page = target;
        pageBitmap = null;
        if (onPageChange != null) {
            onPageChange.onPageChanged(page, pageCount);
        }
        invalidate();
    }

    private void close() {
        closeQuietly(renderer);
        renderer = null;
        pageBitmap = null;
        pageCount = 0;
        page = 0;
    }

    private static void closeQuietly(AutoCloseable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignored) {
            // already closed, or half-made by a renderer that failed
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (page == 0) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        if (renderer != null && width > 0) {
            if (pageBitmap == null) {
                PdfRenderer.Page p = renderer.openPage(page - 1);
                int h = Math.max(1, Math.round(width * p.getHeight() / p.getWidth()));
                pageBitmap = Bitmap.createBitmap((int) width, h, Bitmap.Config.ARGB_8888);
                pageBitmap.eraseColor(Color.WHITE);
                p.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                p.close();
            }
            canvas.drawBitmap(pageBitmap, 0, 0, null);
            height = pageBitmap.getHeight();
        } else {
            canvas.drawColor(Color.WHITE);
        }
        if (onDraw != null) {
            onDraw.onLayerDrawn(canvas, width, height, page);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a swipe past the touch slop is recognized, and it turns a single page; the pinch
        // and double-tap gestures that zoom in the library do nothing here.
        if (!swipeEnabled || pageCount == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float delta = swipeVertical ? event.getY() - downY : event.getX() - downX;
            if (Math.abs(delta) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                jumpTo(delta < 0 ? page + 1 : page - 1);
            } else {
                performClick();
            }
        }
        return true;
    }
}

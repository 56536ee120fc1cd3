/*
 * Turns a PDF file into a scrolling strip of page images. fromFile returns a Configurator, and
 * load reads its options. load waits until the view has a width, builds a scroller that holds a
 * LinearLayout, and starts a worker thread. That thread opens a PageSource (pdfium first, PDFBox
 * if pdfium throws), reads every page size, fits each page with PageSizeCalculator and renders it.
 * It then posts each bitmap to the UI thread, where addPage appends it as an ImageView in page
 * order.
 */
package com.garrora.lib_printer.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garrora.lib_printer.pdfviewer.util.FitPolicy;
import com.garrora.lib_printer.pdfviewer.util.PageSizeCalculator;
import com.garrora.lib_printer.pdfviewer.util.MathUtils;
import com.garrora.utils.LogUtils;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages of a PDF file one after another, fitted to the view's width, in a column (or a
 * row with swipeHorizontal). Pages are drawn by pdfium (com.shockwave.pdfium), whose native part
 * runs on a device. Where that native part can't load, as on this machine's JVM under Robolectric,
 * the pages are drawn by Apache PDFBox's pure-Java renderer instead (it needs java.awt, which a
 * device lacks). Neither draws annotations, links or form fields, and there is no zoom.
 */
public class PDFView extends FrameLayout {

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call makes a fresh Configurator with default options; nothing is read or drawn until
     * its load is called.
     */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * An inner class, so its methods use this view's size, post, addView and resources directly.
     */
    public class Configurator {
        private final File file;
        private boolean swipeEnabled = true;
        private boolean horizontal = false;
        /**
         * In dp; load turns it into pixels with the display density.
         */
        private int spacingDp = 0;
        private boolean antialiasing = true;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.swipeEnabled = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.horizontal = swipeHorizontal;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacingDp = spacing;
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            this.antialiasing = antialiasing;
            return this;
        }

        public void load() {
            if (getWidth() == 0) {
                // Pages are fitted to the view's width, known once it is laid out.
                post(this::load);
                return;
            }
            // A repeated load drops the earlier scroller, so the view holds only the pages of the
            // latest call.
            removeAllViews();
            final LinearLayout pages = new LinearLayout(getContext());
            pages.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            ViewGroup scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
            scroller.addView(pages);
            if (!swipeEnabled) {
                // A listener that returns true takes every touch, so the scroller never gets a
                // drag to scroll with.
                scroller.setOnTouchListener((v, event) -> true);
            }
            addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Size and spacing are read here on the UI thread; the worker thread uses only these
            // captured copies.
            final int viewWidth = getWidth();
            final int viewHeight = getHeight();
            // For example, 8 dp at density 2.0 gives 16 px.
            final int spacingPx = MathUtils.roundToInt(spacingDp * getResources().getDisplayMetrics().density);
            new Thread(() -> {
                // try-with-resources closes the source after the last page or after an exception.
                try (PageSource source = open(file)) {
                    int count = source.getPageCount();
                    List<Size> sizes = new ArrayList<>();
                    // The first pass keeps the widest and the tallest page for the calculator.
                    // Because the test is a strict >, a tie keeps the earlier page.
                    Size widest = new Size(0, 0);
                    Size tallest = new Size(0, 0);
                    for (int i = 0; i < count; i++) {
                        Size size = source.getPageSize(i);
                        sizes.add(size);
                        widest = size.getWidth() > widest.getWidth() ? size : widest;
                        tallest = size.getHeight() > tallest.getHeight() ? size : tallest;
                    }
                    // A row is fitted to the view's height and a column to its width.
                    PageSizeCalculator calculator = new PageSizeCalculator(horizontal ? FitPolicy.HEIGHT : FitPolicy.WIDTH,
                            widest, tallest, new Size(viewWidth, viewHeight), false);
                    for (int i = 0; i < count; i++) {
                        SizeF fitted = calculator.scaleSize(sizes.get(i));
                        // Each side is at least 1 px, since Bitmap.createBitmap rejects a zero
                        // width or height.
                        int width = Math.max(1, MathUtils.roundToInt(fitted.getWidth()));
                        int height = Math.max(1, MathUtils.roundToInt(fitted.getHeight()));
                        Bitmap bitmap = source.render(i, width, height);
                        // The index is copied for the lambda. Only the first page gets a gap of 0,
                        // so spacing falls only between pages.
                        final int index = i;
                        // Posted runnables run on the UI thread in the order they were posted, so
                        // pages are appended in page order as each one finishes.
                        post(() -> addPage(pages, bitmap, width, height, index == 0 ? 0 : spacingPx));
                    }
                } catch (Exception e) {
                    // Any failure ends the loop. Pages already posted stay on screen, and the rest
                    // are only logged.
                    LogUtils.logError("PDFView: " + e.getMessage());
                }
            }).start();
        }

        /**
         * Each ImageView gets the fitted size exactly. The gap is a left margin in a row and a top
         * margin in a column.
         */
        private void addPage(LinearLayout pages, Bitmap bitmap, int width, int height, int gap) {
            ImageView page = new ImageView(getContext());
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            // One flag sets both edge smoothing and filtering when the bitmap is scaled.
            drawable.setAntiAlias(antialiasing);
            drawable.setFilterBitmap(antialiasing);
            page.setImageDrawable(drawable);
            page.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            if (horizontal) {
                params.leftMargin = gap;
            } else {
                params.topMargin = gap;
            }
            pages.addView(page, params);
        }
    }

    /**
     * Catches Throwable, not only Exception, so an Error from a native library that fails to link
     * also falls back to PDFBox. Any pdfium failure, an unreadable file included, tries PDFBox
     * next. An exception from PDFBox reaches load's catch.
     */
    private PageSource open(File file) throws Exception {
        try {
            return new PdfiumSource(getContext(), file);
        } catch (Throwable nativeMissing) {
            LogUtils.logError("PDFView: pdfium can't draw here (" + nativeMissing + "), PDFBox draws");
            return new PdfBoxSource(file);
        }
    }

    /**
     * close is declared again without a throws clause, so callers need not handle a checked
     * exception from it.
     */
    private interface PageSource extends AutoCloseable {
        int getPageCount();

        Size getPageSize(int index);

        /**
         * Returns a bitmap of at most width by height pixels for the page at index.
         */
        Bitmap render(int index, int width, int height) throws Exception;

        @Override
        void close();
    }

    private static class PdfiumSource implements PageSource {
        private final PdfiumCore core;
        private final PdfDocument document;

        PdfiumSource(Context context, File file) throws Exception {
            core = new PdfiumCore(context);
            // The file is opened read-only; ParcelFileDescriptor.open throws if the file can't be
            // opened.
            document = core.newDocument(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        }

        @Override
        public int getPageCount() {
            return core.getPageCount(document);
        }

        @Override
        public Size getPageSize(int index) {
            return core.getPageSize(document, index);
        }

        @Override
        public Bitmap render(int index, int width, int height) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A new ARGB_8888 bitmap starts transparent; filling it white gives the page a white
            // ground to draw on.
            bitmap.eraseColor(Color.WHITE);
            // The page is opened before renderPageBitmap draws it by the same index.
            core.openPage(document, index);
            // Draws from (0, 0) over the whole bitmap, so the page fills width by height.
            core.renderPageBitmap(document, bitmap, index, 0, 0, width, height);
            return bitmap;
        }

        @Override
        public void close() {
            core.closeDocument(document);
        }
    }

    private static class PdfBoxSource implements PageSource {
        private final PDDocument document;
        private final PDFRenderer renderer;

        PdfBoxSource(File file) throws Exception {
            document = Loader.loadPDF(file);
            renderer = new PDFRenderer(document);
        }

        @Override
        public int getPageCount() {
            return document.getNumberOfPages();
        }

        @Override
        public Size getPageSize(int index) {
            PDPage page = document.getPage(index);
            // The media box is in PDF points and is rounded to whole units, e.g. A4's 595.28 by
            // 841.89 becomes 595 by 842.
            return new Size(Math.round(page.getMediaBox().getWidth()), Math.round(page.getMediaBox().getHeight()));
        }

        @Override
        public Bitmap render(int index, int width, int height) throws Exception {
            // The scale is the asked width over the page width: 1080 px for a 595.28 pt page gives
            // about 1.814, so the image comes out about 1080 wide. Its height follows the page's
            // own proportions.
            float scale = width / document.getPage(index).getMediaBox().getWidth();
            BufferedImage image = renderer.renderImage(index, scale);
            // Crops to the smaller of the asked and the rendered size, so rounding can't make
            // getRGB read past the image. The bitmap may be a pixel short of width or height.
            int w = Math.min(width, image.getWidth());
            int h = Math.min(height, image.getHeight());
            // getRGB returns packed ARGB ints with a row stride of w, the layout
            // Bitmap.createBitmap(int[], w, h, config) reads.
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        }

        @Override
        public void close() {
            // Errors on close are logged rather than thrown, to fit PageSource.close, which
            // declares none.
            try {
                document.close();
            } catch (Exception e) {
                LogUtils.logError("PDFView: " + e.getMessage());
            }
        }
    }
}

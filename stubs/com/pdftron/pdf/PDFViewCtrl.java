/*
 * Keeps viewer state but never renders or scrolls. Unlike PDFTron's viewer, the rendering,
 * caching, overprint, border, smoothing, interaction, pause, resume and purge calls do nothing
 * here. Listeners hear of a page change only through setCurrentPage and the methods that call it.
 */
package com.pdftron.pdf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.tools.ToolManager;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Stand-in for PDFTron's viewer PDFViewCtrl (PDFTron is not served): a plain ViewGroup that draws
 * only the page colour and keeps the document, the current page, the modes and the selection, so
 * the reader's own code runs. A page change reaches the listeners from the main looper, as a
 * viewer's would once the page is shown. Screen points map to the current page as if its crop box
 * were shown at the view's width from the view's top left.
 */
public class PDFViewCtrl extends ViewGroup {
    public enum PagePresentationMode {SINGLE, SINGLE_CONT}

    public enum PageViewMode {FIT_WIDTH}

    public enum OverPrintMode {OFF}

    public enum PageChangeState {END}

    public enum TextSearchResult {
        FOUND;

        public int getValue() {
            return ordinal();
        }
    }

    public interface RenderingListener {
        void onRenderingStarted();

        void onRenderingFinished();
    }

    public interface PageChangeListener {
        void onPageChange(int oldPage, int newPage, PageChangeState state);
    }

    /**
     * Holds only quads, without the page number or text that PDFTron's Selection also gives.
     * selectWithSelection files it under whatever page is current.
     */
    public static class Selection {
        private final double[] quads;

        Selection(double[] quads) {
            this.quads = quads;
        }

        public double[] getQuads() {
            return quads;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PageChangeListener> pageChangeListeners = new ArrayList<PageChangeListener>();
    private final TreeMap<Integer, double[]> selection = new TreeMap<Integer, double[]>();
    private final GestureDetector gestures;
    private RenderingListener renderingListener;
    private PDFDoc doc;
    private int currentPage;
    private PagePresentationMode presentationMode = PagePresentationMode.SINGLE_CONT;
    private int pageColor = Color.WHITE;

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PDFViewCtrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return PDFViewCtrl.this.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                PDFViewCtrl.this.onLongPress(e);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    protected boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    protected void onLongPress(MotionEvent e) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(pageColor);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestLayout();
    }

    public void setDoc(PDFDoc doc) throws PDFNetException {
        this.doc = doc;
        currentPage = 0;
        selection.clear();
        setCurrentPage(1);
    }

    public void closeDoc() {
        doc = null;
        currentPage = 0;
        selection.clear();
    }

    public boolean setCurrentPage(int pageNum) {
        try {
            if (doc == null || pageNum < 1 || pageNum > doc.getPageCount()) {
                return false;
            }
        } catch (PDFNetException e) {
            return false;
        }
        final int old = currentPage;
        currentPage = pageNum;
        if (old != pageNum) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (renderingListener != null) {
                        renderingListener.onRenderingStarted();
                    }
                    for (PageChangeListener l : new ArrayList<PageChangeListener>(pageChangeListeners)) {
                        l.onPageChange(old, pageNum, PageChangeState.END);
                    }
                    if (renderingListener != null) {
                        renderingListener.onRenderingFinished();
                    }
                }
            });
        }
        invalidate();
        return true;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean gotoNextPage() {
        return setCurrentPage(currentPage + 1);
    }

    public boolean gotoPreviousPage() {
        return setCurrentPage(currentPage - 1);
    }

    public void setPagePresentationMode(PagePresentationMode mode) {
        presentationMode = mode;
        requestLayout();
    }

    public PagePresentationMode getPagePresentationMode() {
        return presentationMode;
    }

    /**
     * The mode is dropped and nothing is fitted or zoomed, whereas PDFTron's viewer rescales pages
     * to fit the width.
     */
    public void setPageViewMode(PageViewMode mode) {
    }

    public void updatePageLayout() throws PDFNetException {
        requestLayout();
        invalidate();
    }

    public void setDefaultPageColor(int color) throws PDFNetException {
        pageColor = color;
        invalidate();
    }

    public void setPageBorderVisibility(boolean visible) throws PDFNetException {
    }

    /**
     * The tool manager is neither kept nor attached, so no tool sees touch events. PDFTron's
     * viewer routes them through the ToolManager set here.
     */
    public void setToolManager(ToolManager toolManager) {
    }

    public void setImageSmoothing(boolean smoothing) throws PDFNetException {
    }

    public void setCaching(boolean caching) throws PDFNetException {
    }

    public void setInteractionEnabled(boolean enabled) throws PDFNetException {
    }

    public void setProgressiveRendering(boolean progressive) throws PDFNetException {
    }

    public void setOverprint(OverPrintMode mode) throws PDFNetException {
    }

    public void setPathHinting(boolean hinting) throws PDFNetException {
    }

    public void setRenderingListener(RenderingListener listener) {
        renderingListener = listener;
    }

    public void addPageChangeListener(PageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public void requestRendering() {
        invalidate();
    }

    public void cancelRendering() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void purgeMemory() {
    }

    public void destroy() {
        pageChangeListeners.clear();
        renderingListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    // Selection: quads (eight numbers each, page units) per page.

    public boolean selectWithHighlights(Highlights highlights) {
        selection.clear();
        if (highlights == null || highlights.quads.length == 0) {
            return false;
        }
        selection.put(highlights.page, highlights.quads);
        return true;
    }

    public boolean selectWithSelection(Selection sel) {
        selection.clear();
        if (sel == null || sel.quads.length == 0) {
            return false;
        }
        selection.put(currentPage, sel.quads);
        return true;
    }

    public void clearSelection() {
        selection.clear();
        invalidate();
    }

    public boolean hasSelectionOnPage(int pageNum) {
        return selection.containsKey(pageNum);
    }

    public int getSelectionBeginPage() {
        return selection.isEmpty() ? -1 : selection.firstKey();
    }

    public int getSelectionEndPage() {
        return selection.isEmpty() ? -1 : selection.lastKey();
    }

    public Selection getSelection(int pageNum) {
        double[] quads = selection.get(pageNum);
        return new Selection(quads == null ? new double[0] : quads);
    }

    // Coordinates.

    private PDRectangle cropBox(int pageNum) {
        try {
            return doc.getPage(pageNum).pdPage.getCropBox();
        } catch (Exception e) {
            return null;
        }
    }

    private double scale(PDRectangle crop) {
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return w / crop.getWidth();
    }

    public double[] convPagePtToScreenPt(double x, double y, int pageNum) {
        PDRectangle crop = cropBox(pageNum);
        if (crop == null) {
            return new double[]{x, y};
        }
        double s = scale(crop);
        return new double[]{(x - crop.getLowerLeftX()) * s, (crop.getUpperRightY() - y) * s};
    }

    public double[] convScreenPtToPagePt(double x, double y, int pageNum) {
        PDRectangle crop = cropBox(pageNum);
        if (crop == null) {
            return new double[]{x, y};
        }
        double s = scale(crop);
        return new double[]{crop.getLowerLeftX() + x / s, crop.getUpperRightY() - y / s};
    }

    /** The annotation of the current page under a point of the view, or an invalid one. */
    public Annot getAnnotationAt(int x, int y) {
        PDRectangle crop = cropBox(currentPage);
        if (crop != null) {
            double[] p = convScreenPtToPagePt(x, y, currentPage);
            try {
                for (PDAnnotation a : doc.getPage(currentPage).pdPage.getAnnotations()) {
                    if (a.getRectangle() != null && a.getRectangle().contains((float) p[0], (float) p[1])) {
                        return new Annot(a);
                    }
                }
            } catch (IOException | PDFNetException e) {
                // no annotation then
            }
        }
        return new Annot(null);
    }
}

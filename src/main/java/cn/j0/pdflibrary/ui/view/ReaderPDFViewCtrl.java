/*
 * Extends the PDFTron PDFViewCtrl so it can draw a lasting highlight and filter taps.
 * highlightWithSelection selects the text, and makeSearchResult turns each page's selection quads
 * into one screen-space Path, which onDraw fills in translucent violet over the page. onLayout
 * rebuilds that path from the stored Selection whenever it is non-empty, so the highlight follows
 * re-layout. Single taps go to the delegate, except the tap that ends a long press.
 */
package cn.j0.pdflibrary.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pdftron.pdf.PDFViewCtrl;

/**
 * 继承PDFViewCtrl，增加选区高亮等功能。
 */
public class ReaderPDFViewCtrl extends PDFViewCtrl {
	public PDFViewCtrlDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(PDFViewCtrlDelegate delegate) {
		this.delegate = delegate;
	}

	private PDFViewCtrlDelegate delegate = null;

    // 高亮的选区
    private Selection sel;

    // 高亮选区的路径
    private Path mSelPath;

    // 高亮的画笔
    private Paint mPaint;

    // 长按后忽略下一次单击
    private boolean isLongPress;

    public ReaderPDFViewCtrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ReaderPDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Selects sel and builds the highlight from it in place of the old one. sel is kept so onLayout
     * can reselect it later.
     */
    public void highlightWithSelection(Selection sel) {
        this.sel = sel;
        // The old quads are dropped here first because makeSearchResult only appends to the path.
        mSelPath.reset();
        selectWithSelection(sel);

        makeSearchResult(PDFViewCtrl.TextSearchResult.FOUND.getValue());
    }

    public void clearHighlightSelection() {
        sel = null;
        mSelPath.reset();
        clearSelection();
        invalidate();
    }

    /**
     * Both constructors must call this, because onLayout calls mSelPath.isEmpty() without a null
     * check.
     */
    private void init() {
        mSelPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelPath != null && !mSelPath.isEmpty()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(100, 0, 255));
            // Alpha is set after setColor because setColor also replaces the alpha; 100 of 255
            // makes the fill translucent.
            mPaint.setAlpha(100);
            canvas.drawPath(mSelPath, mPaint);
        }

    }

    @Override
    protected boolean onSingleTapUp(MotionEvent e) {
        boolean result = super.onSingleTapUp(e);
        // The flag set in onLongPress makes the next tap skip the delegate once, then clears
        // itself.
        if (isLongPress) {
            isLongPress = false;
        } else {
            if (null != delegate)
                delegate.onSingleTapUp(e);
        }
        return result;
    }

    @Override
    protected void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        isLongPress = true;
    }

    // 重写该方法，实现高亮的持久性
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A non-empty path means a highlight is active, so the stored selection is reselected and
        // its quads converted again at the current page positions. clearHighlightSelection empties
        // the path, which stops this rebuild.
        if (!mSelPath.isEmpty()) {
            mSelPath.reset();
            selectWithSelection(sel);
            makeSearchResult(PDFViewCtrl.TextSearchResult.FOUND.getValue());
        }
        invalidate();
    }

    private void makeSearchResult(int result_code) {
        if (result_code == PDFViewCtrl.TextSearchResult.FOUND.getValue()) {
            final float scrollX = getScrollX();
            final float scrollY = getScrollY();
            final int selBeginPage = getSelectionBeginPage();
            final int selEndPage = getSelectionEndPage();

            for (int i = selBeginPage; i <= selEndPage; ++i) {
                // Each quad is 8 doubles, four page-space corners in order; for example, 16 values
                // give two closed quadrilaterals.
                final double[] quads = getSelection(i).getQuads();
                final int length = quads.length / 8;
                if (0 == length) {
                    continue;
                }

                int j = 0;
                for (int k = 0; k < length; k++, j += 8) {
                    double[] pt = convPagePtToScreenPt(quads[j], quads[j + 1], i);
                    // Adding the scroll offsets puts the path in the scrolled content coordinates
                    // that the canvas uses in onDraw.
                    float x1 = (float) pt[0] + scrollX;
                    float y1 = (float) pt[1] + scrollY;
                    mSelPath.moveTo(x1, y1);

                    pt = convPagePtToScreenPt(quads[j + 2], quads[j + 3], i);
                    float x2 = (float) pt[0] + scrollX;
                    float y2 = (float) pt[1] + scrollY;
                    mSelPath.lineTo(x2, y2);

                    pt = convPagePtToScreenPt(quads[j + 4], quads[j + 5], i);
                    float x3 = (float) pt[0] + scrollX;
                    float y3 = (float) pt[1] + scrollY;
                    mSelPath.lineTo(x3, y3);

                    pt = convPagePtToScreenPt(quads[j + 6], quads[j + 7], i);
                    float x4 = (float) pt[0] + scrollX;
                    float y4 = (float) pt[1] + scrollY;
                    mSelPath.lineTo(x4, y4);

                    mSelPath.close();
                }
            }

        }

        // Rendering and a redraw are requested even when the code is not FOUND and no path was
        // built.
        requestRendering();
        invalidate();
    }


    /**
     * Receives single taps that did not end a long press.
     */
    public interface PDFViewCtrlDelegate {
        void onSingleTapUp(MotionEvent e);
    }
}

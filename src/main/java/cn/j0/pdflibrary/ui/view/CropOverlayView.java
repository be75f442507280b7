/*
 * A custom view that shades the image outside a crop rectangle and lets the user drag its edges,
 * its corners or the whole frame. It holds three rectangles: crop and image in image pixels, shown
 * in view pixels, with scale() converting between them. CropImageView has to call setImageSize and
 * setShownRect before this view draws or reacts to touch. The static list sets the starting crop
 * for each instance that is given an image after it is set.
 */
package cn.j0.pdflibrary.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * The crop frame drawn over the page image of CropImageView. Dragging near an edge or corner moves
 * it, dragging inside moves the whole frame; it stays on the image. The frame is kept in image
 * pixels.
 */
public class CropOverlayView extends View {
    /**
     * The frame to start with, in image pixels: x1, y1, x2, y2. Null starts with the whole image.
     */
    public static List<Float> list;

    /**
     * The smallest width and height, in image pixels, that an edge drag may leave.
     */
    private static final float MIN_SIZE = 20;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF crop = new RectF();
    private final RectF image = new RectF(); // the image's own bounds in pixels
    private final RectF shown = new RectF(); // where the image is shown in this view
    /**
     * A bit set of the edges caught by the current drag; a corner sets two bits, for example 1|2 =
     * 3 for the top-left corner.
     */
    private int dragEdges; // 1 left, 2 top, 4 right, 8 bottom, 15 the whole frame
    private float lastX, lastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.rgb(0, 150, 255));
        shadePaint.setColor(Color.argb(120, 0, 0, 0));
    }

    void setImageSize(int width, int height) {
        image.set(0, 0, width, height);
        // A seed with fewer than four values is ignored. The seed is sorted so that reversed
        // corners still work, then clipped to the image; if it lies wholly outside the image, the
        // whole image is used instead.
        if (list != null && list.size() >= 4) {
            crop.set(list.get(0), list.get(1), list.get(2), list.get(3));
            crop.sort();
            if (!crop.intersect(image)) {
                crop.set(image);
            }
        } else {
            crop.set(image);
        }
        invalidate();
    }

    RectF getCrop() {
        // Returns a copy, so callers cannot move the frame through it.
        return new RectF(crop);
    }

    void setShownRect(RectF rect) {
        shown.set(rect);
        invalidate();
    }

    private float scale() {
        // View pixels per image pixel. Before an image size is set it falls back to 1, avoiding a
        // division by zero.
        return image.width() > 0 ? shown.width() / image.width() : 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image.isEmpty()) {
            return;
        }
        float s = scale();
        // Maps the crop into view pixels. With shown starting at (50, 0) and s = 0.4, a crop left
        // of 100 lands at x = 90.
        RectF f = new RectF(shown.left + crop.left * s, shown.top + crop.top * s,
                shown.left + crop.right * s, shown.top + crop.bottom * s);
        // Four bands shade the image outside the frame: full-width bands above and below, then
        // left and right bands between them.
        canvas.drawRect(shown.left, shown.top, shown.right, f.top, shadePaint);
        canvas.drawRect(shown.left, f.bottom, shown.right, shown.bottom, shadePaint);
        canvas.drawRect(shown.left, f.top, f.left, f.bottom, shadePaint);
        canvas.drawRect(f.right, f.top, shown.right, f.bottom, shadePaint);
        canvas.drawRect(f, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image.isEmpty()) {
            return false;
        }
        float s = scale();
        // Converts the touch point into image pixels so it can be compared with the crop directly.
        float x = (event.getX() - shown.left) / s, y = (event.getY() - shown.top) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The 24 view-pixel grab distance expressed in image pixels; at s = 0.4 that is 60
                // image pixels.
                float slop = 24 / s;
                dragEdges = 0;
                if (Math.abs(x - crop.left) < slop) dragEdges |= 1;
                if (Math.abs(y - crop.top) < slop) dragEdges |= 2;
                if (Math.abs(x - crop.right) < slop) dragEdges |= 4;
                if (Math.abs(y - crop.bottom) < slop) dragEdges |= 8;
                // The whole frame moves only when the touch is near no edge but inside the frame.
                // Returning false for any other touch means the rest of that gesture is not
                // delivered to this view.
                if (dragEdges == 0 && crop.contains(x, y)) dragEdges = 15;
                lastX = x;
                lastY = y;
                return dragEdges != 0;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                lastX = x;
                lastY = y;
                if (dragEdges == 15) {
                    // Clamps dx and dy so the moved frame stays inside the image. For example,
                    // with crop.left at 5, a drag of -20 becomes -5.
                    dx = Math.max(image.left - crop.left, Math.min(image.right - crop.right, dx));
                    dy = Math.max(image.top - crop.top, Math.min(image.bottom - crop.bottom, dy));
                    crop.offset(dx, dy);
                } else {
                    // Each edge stops at the image border and at MIN_SIZE from its opposite edge.
                    if ((dragEdges & 1) != 0) crop.left = Math.max(image.left, Math.min(crop.right - MIN_SIZE, crop.left + dx));
                    if ((dragEdges & 2) != 0) crop.top = Math.max(image.top, Math.min(crop.bottom - MIN_SIZE, crop.top + dy));
                    if ((dragEdges & 4) != 0) crop.right = Math.min(image.right, Math.max(crop.left + MIN_SIZE, crop.right + dx));
                    if ((dragEdges & 8) != 0) crop.bottom = Math.min(image.bottom, Math.max(crop.top + MIN_SIZE, crop.bottom + dy));
                }
                invalidate();
                return true;
            // UP, CANCEL and every other action end the drag.
            default:
                dragEdges = 0;
                return true;
        }
    }
}

/*
 * Draws a list of CaptionData texts, one per row at a fixed line height. The row at currentLine
 * sits at the vertical centre and is coloured apart from the rest. setLrcData replaces the rows
 * and goes back to the first, and updateLine clamps an index into range and redraws. Every touch
 * goes to the OnLineListener, which on a lift also learns which row was tapped. Nothing is wrapped
 * here: each CaptionData is drawn as one row from the left padding.
 */
package com.example.yougusdk.widget.caption;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a text line by line (the lines laid out by StringUtil.getLrcData for getLrcWidth() and
 * getmTextPaint()), the current line highlighted and kept in the middle; updateLine moves to a line,
 * and a tap on a line reports it to the OnLineListener.
 */
public class CaptionView extends View {
    private final TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final List<CaptionData> lrcData = new ArrayList<>();
    private int currentLine;
    private float lineHeight;
    private OnLineListener onLineListener;

    public CaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        // Rows are 1.8 times the font spacing of 18sp text; onDraw and onTouchEvent both use this
        // spacing, so drawing and tap mapping agree.
        lineHeight = mTextPaint.getFontSpacing() * 1.8f;
    }

    public void setOnLineListener(OnLineListener onLineListener) {
        this.onLineListener = onLineListener;
    }

    /** The width a line may take. */
    public int getLrcWidth() {
        // Before layout getWidth() is 0, so this is then zero or negative.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public TextPaint getmTextPaint() {
        return mTextPaint;
    }

    public void setLrcData(List<CaptionData> data) {
        // The rows are copied into this view's own list, so later changes to the caller's list
        // show only after another setLrcData.
        lrcData.clear();
        if (data != null) {
            lrcData.addAll(data);
        }
        currentLine = 0;
        invalidate();
    }

    /** Back to the first line. */
    public void resetView() {
        currentLine = 0;
        invalidate();
    }

    public void updateLine(int line) {
        currentLine = Math.max(0, Math.min(line, lrcData.size() - 1));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getHeight() / 2f;
        for (int i = 0; i < lrcData.size(); i++) {
            // Each row is lineHeight from its neighbour, counted from the centre; rows more than
            // one line height outside the view are skipped.
            float y = centre + (i - currentLine) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            mTextPaint.setColor(i == currentLine ? Color.parseColor("#EF556E") : Color.parseColor("#666666"));
            canvas.drawText(lrcData.get(i).getText(), getPaddingLeft(), y, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onLineListener != null) {
            onLineListener.disposeEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !lrcData.isEmpty()) {
            // The tapped row is found by inverting onDraw's layout: a lift 2.4 line heights below
            // the centre with currentLine 3 rounds to 2 and gives row 5.
            int line = currentLine + Math.round((event.getY() - getHeight() / 2f) / lineHeight);
            if (line >= 0 && line < lrcData.size() && onLineListener != null) {
                onLineListener.onPlay(line, lrcData.get(line).getText());
            }
        }
        // Returning true keeps the whole gesture coming to this view, so the later move and up
        // events arrive too.
        return true;
    }

    public interface OnLineListener {
        void onPlay(int line, String content);

        void disposeEvent(MotionEvent event);
    }
}

/*
 * A pager adapter that builds one scrollable TextView page per position. Each page is filled from
 * the ReadBookActivity's page-text map, or the text is extracted and stored in that map first. The
 * context must be a ReadBookActivity, because both the text cache and tap handling are reached by
 * casting it. Live TextViews are tracked in shown, so reloadTextSize can resize them in place, and
 * destroyItem removes them again.
 */
package cn.j0.pdflibrary.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cn.j0.pdflibrary.ui.activity.ReadBookActivity;
import cn.j0.pdflibrary.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The reflowed-text pages of the reader: item p shows the text of page p + 1 from the reader's
 * page text map (extracted on the spot when it is not there yet), at the reader's text size. A tap on
 * a page shows or hides the reader's bars, as a tap on the PDF page does.
 */
public class ViewpageAdapter extends PagerAdapter {
    private final Context context;
    private final int pageCount;
    private int textSize;
    /**
     * The TextViews currently attached: added in instantiateItem and removed in destroyItem.
     */
    private final List<TextView> shown = new ArrayList<TextView>();
    private final GestureDetector taps;

    public ViewpageAdapter(Context context, int pageCount, int textSize) {
        this.context = context;
        this.pageCount = pageCount;
        this.textSize = textSize;
        // Only single taps are forwarded to the activity; scrolling stays with each page's
        // ScrollView.
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ((ReadBookActivity) ViewpageAdapter.this.context).onSingleTapUp(e);
                return true;
            }
        });
    }

    public void reloadTextSize(int textSize) {
        this.textSize = textSize;
        for (TextView tv : shown) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        // Resizing the tracked views updates the pages already built; pages built later read the
        // new size from the textSize field.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ReadBookActivity reader = (ReadBookActivity) context;
        // Pager positions start at 0 but the map is keyed by page numbers starting at 1, so
        // position 0 reads page 1.
        String text = reader.getBookContentMap().get(position + 1);
        if (text == null) {
            // Extraction runs here, inside instantiateItem, and the result is stored so that
            // building the same page again reads it from the map.
            text = reader.getCurrentPageContent(position + 1);
            reader.getBookContentMap().put(position + 1, text);
        }
        TextView tv = new TextView(context);
        int pad = UIHelper.dip2px(context, 16);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv.setText(text);
        ScrollView page = new ScrollView(context);
        page.addView(tv);
        // Returning false lets the ScrollView still handle the same events for scrolling, while
        // the detector only watches for taps.
        page.setOnTouchListener((v, event) -> {
            taps.onTouchEvent(event);
            return false;
        });
        container.addView(page);
        shown.add(tv);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ScrollView page = (ScrollView) object;
        // The page's only child is the TextView added in instantiateItem, so this takes it off the
        // resize list.
        shown.remove(page.getChildAt(0));
        container.removeView(page);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }
}

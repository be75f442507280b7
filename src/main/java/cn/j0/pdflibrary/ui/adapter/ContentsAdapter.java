/*
 * Builds one TextView row per chapter for a list, indenting each row by chapter level and
 * highlighting the chapter that holds the current page. The constructor works out the highlighted
 * index and a text colour once, and getView reuses both for every row. A recycled convertView is
 * reused whenever it is a TextView.
 */
package cn.j0.pdflibrary.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.j0.pdflibrary.R;
import cn.j0.pdflibrary.bean.BookChapter;
import cn.j0.pdflibrary.util.UIHelper;

import java.util.List;

/**
 * The chapter list of the reader: each chapter's title, indented by level, and its start page. The
 * chapter the current page lies in is marked.
 */
public class ContentsAdapter extends BaseAdapter {
    private final Context context;
    private final List<BookChapter> chapters;
    private final int currentIndex;
    private final int textColor;

    public ContentsAdapter(Context context, List<BookChapter> chapters, int curPage, String bookColorHex) {
        this.context = context;
        this.chapters = chapters;
        // Keeps the last chapter whose start page is at or before curPage, which relies on
        // chapters being in page order. With chapters starting on pages 1, 5 and 9 and curPage 7,
        // the index ends at 1. If no chapter starts that early, it stays -1 and no row is marked.
        int index = -1;
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getPage_no() <= curPage) {
                index = i;
            }
        }
        this.currentIndex = index;
        // Dark text on light page colours, light text on dark ones.
        int bg = Color.parseColor(bookColorHex);
        // Weighted brightness from 0 to 255. White #FFFFFF gives 255 and so black text; #333333
        // gives 51 and so white text.
        this.textColor = (Color.red(bg) * 299 + Color.green(bg) * 587 + Color.blue(bg) * 114) / 1000 > 128
                ? Color.BLACK : Color.WHITE;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        BookChapter chapter = chapters.get(position);
        int pad = UIHelper.dip2px(context, 12);
        // Level 1 or below gets the base 12dp; each deeper level adds another 12dp on the left, so
        // a level 3 chapter starts at 36dp.
        tv.setPadding(pad + pad * Math.max(0, chapter.getLevel() - 1), pad, pad, pad);
        tv.setText(chapter.getChapter_tile() + "    " + chapter.getPage_no());
        tv.setTextColor(textColor);
        tv.setSelected(position == currentIndex);
        // Set on every bind, so a recycled row that was highlighted loses its highlight.
        tv.setBackgroundColor(position == currentIndex
                ? context.getResources().getColor(R.color.content_selected_color) : Color.TRANSPARENT);
        return tv;
    }
}

/*
 * Shows search hits as two-line rows: the snippet rendered from HTML by Html.fromHtml, then a page
 * label. Each hit is a map read by the keys searchresult and resultnum. A row is built once with
 * two TextView children and then recycled through convertView.
 */
package cn.j0.pdflibrary.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.j0.pdflibrary.util.UIHelper;

import java.util.List;
import java.util.Map;

/**
 * The search hits: the text around each hit (HTML, the hit coloured, under "searchresult") and its
 * page (under "resultnum").
 */
public class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    private final List<Map<String, Object>> results;

    public SearchResultAdapter(Context context, List<Map<String, Object>> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes any recycled view is a row built below, with exactly two TextView
        // children.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = UIHelper.dip2px(context, 8);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new TextView(context));
            row.addView(new TextView(context));
        }
        // A missing key is not rejected: String.valueOf makes a missing snippet show as the text
        // null, and a missing page shows as null inside the label.
        Map<String, Object> result = results.get(position);
        ((TextView) row.getChildAt(0)).setText(Html.fromHtml(String.valueOf(result.get("searchresult"))));
        ((TextView) row.getChildAt(1)).setText("第" + result.get("resultnum") + "页");
        return row;
    }
}

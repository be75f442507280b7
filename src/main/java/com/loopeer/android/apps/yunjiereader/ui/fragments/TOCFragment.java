/*
 * Lists the open book's table of contents as text rows indented by depth, and moves the reader to
 * a chapter when its row is tapped. addItems walks the tree depth-first and fills mItems and the
 * title list together, so a row's position is also its index in mItems; onItemClick relies on this
 * to find the chapter, then closes the host activity.
 */
package com.loopeer.android.apps.yunjiereader.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * The open book's table of contents, every level in order; tapping a chapter goes there.
 */
public class TOCFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Runs parallel to the adapter's titles: entry i is the node shown at row i.
     */
    private final List<TOCTree> mItems = new ArrayList<>();

    public static TOCFragment createCatalogFragment() {
        return new TOCFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view can be built again for the same fragment, so the list is cleared first;
        // otherwise old entries would stay at the front and shift every position.
        mItems.clear();
        List<String> titles = new ArrayList<>();
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        if (fbReader != null && fbReader.Model != null) {
            addItems(fbReader.Model.TOCTree, titles);
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(this);
        return listView;
    }

    private void addItems(TOCTree tree, List<String> titles) {
        for (TOCTree subtree : tree.subtrees()) {
            mItems.add(subtree);
            // Adds four spaces of indent for each level past the first, so Level 1 gets none and
            // Level 3 gets eight spaces.
            titles.add(TextUtils.join("", java.util.Collections.nCopies(subtree.Level - 1, "    ")) + subtree.getText());
            addItems(subtree, titles);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            ((FBReaderApp) FBReaderApp.Instance()).gotoTOCElement(mItems.get(position));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even when the jump threw, so a tap always closes the screen.
        getActivity().finish();
    }
}

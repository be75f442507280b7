/*
 * Lists a book's highlights instead of its bookmarks by overriding load to fetch them with
 * FBReaderUtil.getBookmarkList. The list view, adapter and tap handling come from
 * BookmarksFragment. Once the view is built, the ItemDeleteLister learns how many items there are.
 * A long press deletes the item through FBReaderUtil, drops it from the shared list, refreshes the
 * adapter and then tells the lister.
 */
package com.loopeer.android.apps.yunjiereader.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopeer.android.apps.yunjiereader.lister.ItemDeleteLister;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.util.FBReaderUtil;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;

/**
 * The highlights of the book, with their notes; a long press deletes one.
 */
public class BookHighLightFragment extends BookmarksFragment implements AdapterView.OnItemLongClickListener {
    private ItemDeleteLister mItemDeleteLister;

    public static BookHighLightFragment createBookmarkFragment(Bundle arguments) {
        BookHighLightFragment fragment = new BookHighLightFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setItemDeleteLister(ItemDeleteLister lister) {
        mItemDeleteLister = lister;
    }

    @Override
    protected List<Bookmark> load() {
        Book book = book();
        // With no book an empty list comes back, so the view and the count given to the lister are
        // 0.
        return book == null ? new ArrayList<Bookmark>() : FBReaderUtil.getBookmarkList(context(), book.File.getPath());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent has already filled mBookmarks through load and set the adapter and tap
        // listener, so the count below is the loaded one.
        ListView listView = (ListView) super.onCreateView(inflater, container, savedInstanceState);
        listView.setOnItemLongClickListener(this);
        // The lister has to be set before the view is created, or this first count goes
        // unreported.
        if (mItemDeleteLister != null) {
            mItemDeleteLister.OnListViewInited(mBookmarks.size());
        }
        return listView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The item leaves mBookmarks before the adapter is told, since the adapter reads its size
        // and items straight from that list.
        FBReaderUtil.deleteBookhighLight(getActivity(), mBookmarks.remove(position));
        mAdapter.notifyDataSetChanged();
        if (mItemDeleteLister != null) {
            mItemDeleteLister.OnItemDelete();
        }
        // Returning true consumes the long press, so the tap handler does not run for it as well.
        return true;
    }
}

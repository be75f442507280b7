/*
 * Shows a book's bookmarks in a ListView; a tap moves the open reader to that bookmark's section
 * and finishes the activity. The book comes from a BOOK id in the arguments, loaded from the
 * SQLite books database, or else from the reader app's current model. load gathers the bookmarks
 * page by page into mBookmarks, which the inner adapter and the tap handler both read directly.
 * Subclasses override load to list other items and keep the view, adapter and tap handling.
 */
package com.loopeer.android.apps.yunjiereader.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.List;

import cn.j0.reader.J0ReaderApplication;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.SQLiteBooksDatabase;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * The bookmarks of the book in the arguments (else the open book); tapping one goes there.
 */
public class BookmarksFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Null until onCreateView or getAdapterCount loads it; the adapter and onItemClick index this
     * one list.
     */
    protected List<Bookmark> mBookmarks;
    protected BookmarkAdapter mAdapter;

    public static BookmarksFragment createBookmarkFragment(Bundle arguments) {
        BookmarksFragment fragment = new BookmarksFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    protected Context context() {
        // Without an attached activity the application context is used, so the database can still
        // be opened, e.g. when getAdapterCount runs before the view exists.
        return getActivity() != null ? getActivity() : J0ReaderApplication.getAppContext();
    }

    protected Book book() {
        // -1 means no id in the arguments, or no arguments at all; any other value is a book row
        // id to load.
        long bookId = getArguments() == null ? -1 : getArguments().getLong(FBReaderIntents.Key.BOOK, -1);
        if (bookId == -1) {
            FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
            // Null when there is no reader instance or no open model; load then gives an empty
            // list.
            return fbReader == null || fbReader.Model == null ? null : fbReader.Model.Book;
        }
        SQLiteBooksDatabase db = new SQLiteBooksDatabase(context());
        Book book = db.loadBook(bookId);
        // The database is opened for this one lookup and closed right after.
        db.close();
        return book;
    }

    protected List<Bookmark> load() {
        List<Bookmark> bookmarks = new java.util.ArrayList<>();
        Book book = book();
        if (book == null) {
            return bookmarks;
        }
        SQLiteBooksDatabase db = new SQLiteBooksDatabase(context());
        // Pages are read from this query and each next() one until a page comes back empty, and
        // all of them go into one list.
        for (BookmarkQuery query = new BookmarkQuery(book, 20); ; query = query.next()) {
            List<Bookmark> page = db.loadBookmarks(query);
            if (page.isEmpty()) {
                break;
            }
            bookmarks.addAll(page);
        }
        db.close();
        return bookmarks;
    }

    public int getAdapterCount() {
        if (mBookmarks == null) {
            // Loads the list only if onCreateView has not, so the count can be had without showing
            // the view; onCreateView still loads it again.
            mBookmarks = load();
        }
        return mBookmarks.size();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reloaded on every view creation, so a recreated view shows rows changed in the meantime.
        mBookmarks = load();
        ListView listView = new ListView(getActivity());
        mAdapter = new BookmarkAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            ((FBReaderApp) FBReaderApp.Instance()).gotoSection(mBookmarks.get(position).getSection());
        } catch (IOException e) {
            // An IOException from gotoSection is only printed.
            e.printStackTrace();
        }
        // The host activity is closed after the jump, even when gotoSection failed.
        getActivity().finish();
    }

    protected class BookmarkAdapter extends android.widget.BaseAdapter {
        @Override
        public int getCount() {
            return mBookmarks.size();
        }

        @Override
        public Bookmark getItem(int position) {
            return mBookmarks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The bookmark's own id serves as the row id.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows use the platform two-line layout: text1 gets the bookmark text, text2 its
                // note; a recycled row is reused as it is.
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Bookmark bookmark = getItem(position);
            ((android.widget.TextView) convertView.findViewById(android.R.id.text1)).setText(bookmark.getText());
            ((android.widget.TextView) convertView.findViewById(android.R.id.text2)).setText(bookmark.getNote());
            return convertView;
        }
    }
}

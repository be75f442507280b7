/* Stand-in for the FBReader engine's intent helpers (the engine is not served): a book and a bookmark travel
   as their ids in the book database. */
package org.geometerplus.android.fbreader.api;

import android.content.Intent;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;

public abstract class FBReaderIntents {
    public interface Key {
        String BOOK = "fbreader.book";
        String BOOKMARK = "fbreader.bookmark";
    }

    public static void putBookExtra(Intent intent, Book book) {
        intent.putExtra(Key.BOOK, book.getId());
    }

    public static void putBookmarkExtra(Intent intent, Bookmark bookmark) {
        intent.putExtra(Key.BOOKMARK, bookmark.getId());
    }
}

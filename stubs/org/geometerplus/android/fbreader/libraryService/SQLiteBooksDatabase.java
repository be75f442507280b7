/* Stand-in for the FBReader engine's book database (the engine is not served): books by file path, and
   their bookmarks and highlights (a highlight is a bookmark with kind 1 and the reader's note), on SQLite. */
package org.geometerplus.android.fbreader.libraryService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper on books.db with a Books table, keyed by a unique file name, and a Bookmarks
 * table whose kind column is 0 for bookmarks and 1 for highlights. Books are found by path, or
 * inserted on first sight. Bookmark lists are read one page at a time, ordered by creation time
 * and then by id, skipping Page × Limit rows, so page 2 with a limit of 20 skips 40 rows.
 */
public class SQLiteBooksDatabase extends SQLiteOpenHelper {
    public static final int BOOKMARK = 0;
    public static final int HIGHLIGHT = 1;
    private static final String BOOKMARK_COLUMNS = "SELECT bookmark_id, book_id, section, text, note FROM Bookmarks ";

    public SQLiteBooksDatabase(Context context) {
        super(context, "books.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Books (book_id INTEGER PRIMARY KEY, file_name TEXT UNIQUE NOT NULL)");
        db.execSQL("CREATE TABLE Bookmarks (bookmark_id INTEGER PRIMARY KEY, book_id INTEGER NOT NULL, kind INTEGER NOT NULL,"
                + " section INTEGER NOT NULL, text TEXT, note TEXT, creation_time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The book of this file, added to the database on its first opening. */
    public Book getOrAddBook(String path) {
        final Book book = findBook(path);
        if (book != null) {
            return book;
        }
        final ContentValues values = new ContentValues();
        values.put("file_name", path);
        return new Book(getWritableDatabase().insert("Books", null, values), new ZLFile(path));
    }

    public Book loadBook(long bookId) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT file_name FROM Books WHERE book_id = ?",
                new String[] {String.valueOf(bookId)})) {
            return cursor.moveToNext() ? new Book(bookId, new ZLFile(cursor.getString(0))) : null;
        }
    }

    private Book findBook(String path) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT book_id FROM Books WHERE file_name = ?", new String[] {path})) {
            return cursor.moveToNext() ? new Book(cursor.getLong(0), new ZLFile(path)) : null;
        }
    }

    public long addBookmark(Book book, int kind, int section, String text, String note) {
        final ContentValues values = new ContentValues();
        values.put("book_id", book.getId());
        values.put("kind", kind);
        values.put("section", section);
        values.put("text", text);
        values.put("note", note);
        values.put("creation_time", System.currentTimeMillis());
        return getWritableDatabase().insert("Bookmarks", null, values);
    }

    public Bookmark loadBookmark(long bookmarkId) {
        final List<Bookmark> list = query("WHERE bookmark_id = ?", String.valueOf(bookmarkId));
        return list.isEmpty() ? null : list.get(0);
    }

    /** The book of this file if it has highlights, else null. */
    public Book getBookHighLightExist(String fileTag) {
        return isBookHighLightExistNEW(fileTag) ? findBook(fileTag) : null;
    }

    public boolean isBookHighLightExistNEW(String fileTag) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM Bookmarks JOIN Books USING (book_id)"
                + " WHERE file_name = ? AND kind = ?", new String[] {fileTag, String.valueOf(HIGHLIGHT)})) {
            return cursor.moveToNext();
        }
    }

    public List<Bookmark> loadBookmarks(BookmarkQuery query) {
        return loadPage(query, BOOKMARK);
    }

    public List<Bookmark> loadBookhighLight(BookmarkQuery query) {
        return loadPage(query, HIGHLIGHT);
    }

    private List<Bookmark> loadPage(BookmarkQuery query, int kind) {
        return query("WHERE book_id = ? AND kind = ? ORDER BY creation_time, bookmark_id LIMIT ? OFFSET ?",
                String.valueOf(query.Book.getId()), String.valueOf(kind), String.valueOf(query.Limit),
                String.valueOf(query.Page * query.Limit));
    }

    private List<Bookmark> query(String where, String... args) {
        final List<Bookmark> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(BOOKMARK_COLUMNS + where, args)) {
            while (cursor.moveToNext()) {
                list.add(new Bookmark(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4)));
            }
        }
        return list;
    }

    public void updateBookhighLight(Bookmark bookmark) {
        final ContentValues values = new ContentValues();
        values.put("note", bookmark.getNote());
        getWritableDatabase().update("Bookmarks", values, "bookmark_id = ?", new String[] {String.valueOf(bookmark.getId())});
    }

    public void deleteBookmark(Bookmark bookmark) {
        getWritableDatabase().delete("Bookmarks", "bookmark_id = ?", new String[] {String.valueOf(bookmark.getId())});
    }

    public void deleteBookhighLightAll(String path) {
        getWritableDatabase().delete("Bookmarks", "kind = ? AND book_id IN (SELECT book_id FROM Books WHERE file_name = ?)",
                new String[] {String.valueOf(HIGHLIGHT), path});
    }
}

/* Stand-in for the FBReader engine's reader (the engine is not served, and nothing is rendered): the open
   book's model (table of contents and sections), the current section and the text selected in it, the
   options, the page widget, and highlights and bookmarks stored in SQLiteBooksDatabase. */
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.fbreader.libraryService.SQLiteBooksDatabase;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.options.PageTurningOptions;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;

import java.io.IOException;

public final class FBReaderApp extends ZLApplication {
    public final ViewOptions ViewOptions = new ViewOptions();
    public final PageTurningOptions PageTurningOptions = new PageTurningOptions();
    public volatile BookModel Model;

    private ZLViewWidget myWidget;
    private int mySection;
    private String mySectionText = "";
    private String mySelectedText;

    /**
     * The collection argument is ignored in this stub, whereas the engine's reader keeps it and
     * loads and stores books and bookmarks through it.
     */
    public FBReaderApp(BookCollectionShadow collection) {
    }

    public void openBook(Book book, Bookmark bookmark) throws IOException {
        Model = BookModel.createModel(book);
        gotoSection(bookmark != null ? bookmark.getSection() : 0);
    }

    public void gotoSection(int section) throws IOException {
        mySection = Math.max(0, Math.min(Model.getSectionCount() - 1, section));
        mySectionText = Model.getSectionText(mySection);
        mySelectedText = null;
        getViewWidget().repaint();
    }

    public void gotoTOCElement(TOCTree tree) throws IOException {
        gotoSection(tree.getReference());
    }

    public int getSection() {
        return mySection;
    }

    public String getSectionText() {
        return mySectionText;
    }

    public void selectText(int start, int end) {
        mySelectedText = mySectionText.substring(start, end);
    }

    public String getSelectedText() {
        return mySelectedText;
    }

    public void addSelectionHighLight(String note) {
        final SQLiteBooksDatabase db = new SQLiteBooksDatabase(ZLibrary.Instance().getContext());
        db.addBookmark(Model.Book, SQLiteBooksDatabase.HIGHLIGHT, mySection, mySelectedText, note);
        db.close();
    }

    public void addBookmark() {
        final SQLiteBooksDatabase db = new SQLiteBooksDatabase(ZLibrary.Instance().getContext());
        db.addBookmark(Model.Book, SQLiteBooksDatabase.BOOKMARK, mySection,
                mySectionText.substring(0, Math.min(40, mySectionText.length())), null);
        db.close();
    }

    /** Nothing is laid out, so there is nothing cached. */
    public void clearTextCaches() {
    }

    public void onRepaintFinished() {
    }

    public void setViewWidget(ZLViewWidget widget) {
        myWidget = widget;
    }

    public ZLViewWidget getViewWidget() {
        if (myWidget == null) {
            return new ZLViewWidget() {
                public void reset() {
                }

                public void repaint() {
                }
            };
        }
        return myWidget;
    }
}

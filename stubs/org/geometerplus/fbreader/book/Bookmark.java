/* Stand-in for the FBReader engine's bookmark (the engine is not served): a place in a book (its section)
   with the text there; a highlight also keeps the reader's note. */
package org.geometerplus.fbreader.book;

public class Bookmark {
    private final long myId;
    private final long myBookId;
    private final int mySection;
    private final String myText;
    private final String myNote;

    public Bookmark(long id, long bookId, int section, String text, String note) {
        myId = id;
        myBookId = bookId;
        mySection = section;
        myText = text;
        myNote = note;
    }

    public long getId() {
        return myId;
    }

    public long getBookId() {
        return myBookId;
    }

    public int getSection() {
        return mySection;
    }

    public String getText() {
        return myText;
    }

    public String getNote() {
        return myNote;
    }
}

/* Stand-in for the FBReader engine's book (the engine is not served): a book file known to the book database. */
package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;

public class Book {
    private final long myId;
    public final ZLFile File;

    public Book(long id, ZLFile file) {
        myId = id;
        File = file;
    }

    public long getId() {
        return myId;
    }
}

/* Stand-in for the FBReader engine's connection to its library service (the engine is not served): the
   books and bookmarks are in SQLiteBooksDatabase, so this holds nothing. */
package org.geometerplus.android.fbreader.libraryService;

public class BookCollectionShadow {
}

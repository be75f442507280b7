/* Stand-in for the FBReader engine's table of contents (the engine is not served): a tree of titles, each
   pointing at a section (an item of the ePub's spine). The root has no title. */
package org.geometerplus.fbreader.bookmodel;

import java.util.ArrayList;
import java.util.List;

public class TOCTree {
    public final int Level;
    private final List<TOCTree> mySubtrees = new ArrayList<>();
    private String myText;
    private int mySection = -1;

    public TOCTree(TOCTree parent) {
        Level = parent == null ? 0 : parent.Level + 1;
        if (parent != null) {
            parent.mySubtrees.add(this);
        }
    }

    public String getText() {
        return myText;
    }

    public void setText(String text) {
        myText = text;
    }

    /** The spine index of the section this entry points at, -1 for none. */
    public int getReference() {
        return mySection;
    }

    public void setReference(int section) {
        mySection = section;
    }

    public List<TOCTree> subtrees() {
        return mySubtrees;
    }

    /** The number of entries under this one, at all levels. */
    public int getSize() {
        int size = 0;
        for (TOCTree subtree : mySubtrees) {
            size += 1 + subtree.getSize();
        }
        return size;
    }
}

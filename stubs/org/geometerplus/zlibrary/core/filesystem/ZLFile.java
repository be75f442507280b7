/* Stand-in for the FBReader engine's file (the engine is not served): a book file on the device. */
package org.geometerplus.zlibrary.core.filesystem;

import java.io.File;

public class ZLFile {
    private final String myPath;

    public ZLFile(String path) {
        myPath = path;
    }

    public String getPath() {
        return myPath;
    }

    public String getShortName() {
        return new File(myPath).getName();
    }
}

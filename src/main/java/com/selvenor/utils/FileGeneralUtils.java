package com.selvenor.utils;

import java.io.File;

public class FileGeneralUtils {

    /**
     * Deletes the file at the path, or a folder with all it holds.
     */
    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}

package com.pdftron.pdf;

import android.content.Context;

import com.pdftron.common.PDFNetException;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for PDFTron's PDFNet set-up (PDFTron is not served; the document work is done by
 * Apache PDFBox). initialize takes the key it is given and neither checks nor grants anything.
 * The cache settings and font substitutions are kept but nothing reads them.
 */
public class PDFNet {
    static final Map<Object, String> fontSubst = new HashMap<Object, String>();
    static int viewerCacheBytes;
    static boolean diskCaching;

    public static void initialize(Context context, int resourceId, String licenseKey) throws PDFNetException {
        System.setProperty("java.awt.headless", "true");
    }

    public static void setViewerCache(int maxBytes, boolean onDisk) throws PDFNetException {
        viewerCacheBytes = maxBytes;
    }

    public static void setDefaultDiskCachingEnabled(boolean enabled) throws PDFNetException {
        diskCaching = enabled;
    }

    public static void addFontSubst(int ordering, String fontPath) throws PDFNetException {
        fontSubst.put(ordering, fontPath);
    }

    public static void addFontSubst(String fontName, String fontPath) throws PDFNetException {
        fontSubst.put(fontName, fontPath);
    }
}

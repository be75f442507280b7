package com.pdftron.pdf;

import android.content.Context;

import com.pdftron.common.PDFNetException;

/**
 * Replacement for PDFTron's PDFNet set-up (PDFTron is not served; the document work is done by
 * Apache PDFBox). initialize takes the key it is given and neither checks nor grants anything.
 * The cache settings and font substitutions are taken and not kept.
 */
public class PDFNet {
    public static void initialize(Context context, int resourceId, String licenseKey) throws PDFNetException {
        System.setProperty("java.awt.headless", "true");
    }

    public static void setViewerCache(int maxBytes, boolean onDisk) throws PDFNetException {
    }

    public static void setDefaultDiskCachingEnabled(boolean enabled) throws PDFNetException {
    }

    public static void addFontSubst(int ordering, String fontPath) throws PDFNetException {
    }

    public static void addFontSubst(String fontName, String fontPath) throws PDFNetException {
    }
}

package com.pdftron.pdf;

/**
 * Replacement for PDFTron's Highlights (PDFTron is not served): where one search hit lies, as a
 * page number and quads (eight numbers per quad, page units).
 */
public class Highlights {
    final int page;
    final double[] quads;

    Highlights(int page, double[] quads) {
        this.page = page;
        this.quads = quads;
    }
}

package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * Replacement for PDFTron's Page (PDFTron is not served): a page of a PDFDoc, handing on to
 * PDFBox's PDPage. Width and height are those of the crop box.
 */
public class Page {
    final PDFDoc doc;
    final int pageNum;
    final PDPage pdPage;

    Page(PDFDoc doc, int pageNum, PDPage pdPage) {
        this.doc = doc;
        this.pageNum = pageNum;
        this.pdPage = pdPage;
    }

    public Rect getMediaBox() throws PDFNetException {
        return toRect(pdPage.getMediaBox());
    }

    public void setCropBox(Rect r) throws PDFNetException {
        float x1 = (float) Math.min(r.getX1(), r.getX2());
        float y1 = (float) Math.min(r.getY1(), r.getY2());
        pdPage.setCropBox(new PDRectangle(x1, y1, (float) Math.abs(r.getX2() - r.getX1()),
                (float) Math.abs(r.getY2() - r.getY1())));
    }

    public double getPageWidth() throws PDFNetException {
        return pdPage.getCropBox().getWidth();
    }

    public double getPageHeight() throws PDFNetException {
        return pdPage.getCropBox().getHeight();
    }

    private static Rect toRect(PDRectangle b) throws PDFNetException {
        return new Rect(b.getLowerLeftX(), b.getLowerLeftY(), b.getUpperRightX(), b.getUpperRightY());
    }
}

package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

/**
 * Replacement for PDFTron's Rect (PDFTron is not served): a rectangle in PDF page units.
 */
public class Rect {
    private final double x1, y1, x2, y2;

    public Rect(double x1, double y1, double x2, double y2) throws PDFNetException {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public double getX1() {
        return x1;
    }

    public double getY1() {
        return y1;
    }

    public double getX2() {
        return x2;
    }

    public double getY2() {
        return y2;
    }
}

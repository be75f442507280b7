package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

/**
 * Replacement for PDFTron's Annot (PDFTron is not served): an annotation of a page, or an invalid
 * one where there is none.
 */
public class Annot {
    final PDAnnotation annotation;

    Annot(PDAnnotation annotation) {
        this.annotation = annotation;
    }

    public boolean isValid() throws PDFNetException {
        return annotation != null;
    }
}

package com.pdftron.common;

/**
 * Replacement for PDFTron's checked exception (PDFTron is not served): thrown by the replacement
 * classes in com.pdftron when the PDF library under them fails.
 */
public class PDFNetException extends Exception {
    public PDFNetException(String message) {
        super(message);
    }

    public PDFNetException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}

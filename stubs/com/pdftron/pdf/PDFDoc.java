package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.fdf.FDFDoc;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Replacement for PDFTron's PDFDoc (PDFTron is not served), handing on to Apache PDFBox. A
 * document that needs a password stays closed until initStdSecurityHandler gives the right one.
 */
public class PDFDoc {
    public static final int e_annots_only = 1;

    private final byte[] data;
    private final ReentrantLock lock = new ReentrantLock();
    PDDocument pd;

    public PDFDoc(InputStream in) throws PDFNetException, IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        data = out.toByteArray();
        try {
            pd = PDDocument.load(data);
        } catch (InvalidPasswordException e) {
            pd = null;
        }
    }

    /** Opens a password-protected document; true when it is open. */
    public boolean initStdSecurityHandler(String password) throws PDFNetException {
        if (pd == null) {
            try {
                pd = PDDocument.load(data, password);
            } catch (InvalidPasswordException e) {
                return false;
            } catch (IOException e) {
                throw new PDFNetException(e);
            }
        }
        return true;
    }

    /** The PDFBox document, for the FDF part of this replacement. */
    public PDDocument pdDocument() throws PDFNetException {
        return pd();
    }

    PDDocument pd() throws PDFNetException {
        if (pd == null) {
            throw new PDFNetException("The document needs a password");
        }
        return pd;
    }

    public int getPageCount() throws PDFNetException {
        return pd().getNumberOfPages();
    }

    /** Page numbers start at 1. */
    public Page getPage(int pageNum) throws PDFNetException {
        if (pageNum < 1 || pageNum > getPageCount()) {
            throw new PDFNetException("No page " + pageNum);
        }
        return new Page(this, pageNum, pd().getPage(pageNum - 1));
    }

    public void lock() throws PDFNetException {
        lock.lock();
    }

    public void unlock() throws PDFNetException {
        lock.unlock();
    }

    /** Adds the annotations of the FDF to the pages they name. */
    public void fdfMerge(FDFDoc fdf) throws PDFNetException {
        fdf.mergeInto(this);
    }

    /** The document's annotations as an FDF (only e_annots_only is known). */
    public FDFDoc fdfExtract(int flag) throws PDFNetException {
        return FDFDoc.extractFrom(this);
    }
}

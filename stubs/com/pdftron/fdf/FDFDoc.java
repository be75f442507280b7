/*
 * Moves annotations between a PDFDoc and XFDF through PDFBox. Unlike PDFTron's FDFDoc, saveAsXFDF
 * writes no form fields. For each annotation it writes only the page, rect, name, title, RGB
 * colour, quad coords and contents, so flags, dates and other attributes are lost.
 */
package com.pdftron.fdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDoc;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDSimpleFileSpecification;
import org.apache.pdfbox.pdmodel.fdf.FDFAnnotation;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Replacement for PDFTron's FDFDoc (PDFTron is not served): a document's annotations, read from
 * XFDF by PDFBox and written as XFDF here. The kinds written are the note, square, circle and
 * text-markup annotations (the ones XFDF gives with a rectangle and, for markups, quads).
 */
public class FDFDoc {
    private static final List<String> KINDS = Arrays.asList("Text", "Square", "Circle", "Highlight",
            "Underline", "StrikeOut", "Squiggly");

    private final FDFDocument fdf;

    private FDFDoc(FDFDocument fdf) {
        this.fdf = fdf;
    }

    public static FDFDoc createFromXFDF(String fileName) throws PDFNetException {
        try {
            return new FDFDoc(FDFDocument.loadXFDF(fileName));
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
    }

    public void setPDFFileName(String fileName) throws PDFNetException {
        PDSimpleFileSpecification file = new PDSimpleFileSpecification();
        file.setFile(fileName);
        fdf.getCatalog().getFDF().setFile(file);
    }

    /** Puts each annotation on the page it names (0-based in the FDF). */
    public void mergeInto(PDFDoc doc) throws PDFNetException {
        try {
            List<FDFAnnotation> annots = fdf.getCatalog().getFDF().getAnnotations();
            if (annots == null) {
                return;
            }
            for (FDFAnnotation a : annots) {
                Integer page = a.getPage();
                if (page == null || page < 0 || page >= doc.getPageCount()) {
                    continue;
                }
                COSDictionary dict = new COSDictionary(a.getCOSObject());
                dict.removeItem(COSName.PAGE);
                dict.setItem(COSName.TYPE, COSName.ANNOT);
                PDPage pdPage = pages(doc).getPage(page);
                List<PDAnnotation> list = pdPage.getAnnotations();
                list.add(PDAnnotation.createAnnotation(dict));
                pdPage.setAnnotations(list);
            }
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
    }

    /**
     * PDFTron's fdfExtract with e_annots_only exports every annotation. Here any subtype outside
     * KINDS is skipped, so links, ink, free text and the like never reach the XFDF.
     */
    public static FDFDoc extractFrom(PDFDoc doc) throws PDFNetException {
        FDFDocument fdf = new FDFDocument();
        List<FDFAnnotation> annots = new ArrayList<FDFAnnotation>();
        try {
            PDDocument pd = pages(doc);
            for (int i = 0; i < pd.getNumberOfPages(); i++) {
                for (PDAnnotation a : pd.getPage(i).getAnnotations()) {
                    if (!KINDS.contains(a.getSubtype())) {
                        continue;
                    }
                    COSDictionary dict = new COSDictionary(a.getCOSObject());
                    dict.removeItem(COSName.P);
                    dict.removeItem(COSName.AP);
                    FDFAnnotation f = FDFAnnotation.create(dict);
                    f.setPage(i);
                    annots.add(f);
                }
            }
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
        fdf.getCatalog().getFDF().setAnnotations(annots);
        return new FDFDoc(fdf);
    }

    public void saveAsXFDF(String fileName) throws PDFNetException {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8)) {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">\n");
            if (fdf.getCatalog().getFDF().getFile() != null) {
                w.write("<f href=\"" + esc(fdf.getCatalog().getFDF().getFile().getFile()) + "\"/>\n");
            }
            w.write("<annots>\n");
            List<FDFAnnotation> annots = fdf.getCatalog().getFDF().getAnnotations();
            for (FDFAnnotation a : annots == null ? new ArrayList<FDFAnnotation>() : annots) {
                writeAnnot(w, a.getCOSObject(), a.getPage());
            }
            w.write("</annots>\n</xfdf>\n");
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
    }

    private static void writeAnnot(Writer w, COSDictionary d, Integer page) throws IOException {
        String kind = d.getNameAsString(COSName.SUBTYPE);
        String tag = kind.toLowerCase(Locale.ROOT);
        PDRectangle r = new PDRectangle((COSArray) d.getDictionaryObject(COSName.RECT));
        w.write("<" + tag + " page=\"" + page + "\" rect=\"" + r.getLowerLeftX() + "," + r.getLowerLeftY() + ","
                + r.getUpperRightX() + "," + r.getUpperRightY() + "\"");
        attr(w, "name", d.getString(COSName.NM));
        attr(w, "title", d.getString(COSName.T));
        COSBase c = d.getDictionaryObject(COSName.C);
        if (c instanceof COSArray && ((COSArray) c).size() == 3) {
            float[] rgb = ((COSArray) c).toFloatArray();
            attr(w, "color", String.format("#%02X%02X%02X", Math.round(rgb[0] * 255), Math.round(rgb[1] * 255), Math.round(rgb[2] * 255)));
        }
        COSBase q = d.getDictionaryObject(COSName.QUADPOINTS);
        if (q instanceof COSArray) {
            StringBuilder sb = new StringBuilder();
            for (float f : ((COSArray) q).toFloatArray()) {
                sb.append(sb.length() > 0 ? "," : "").append(f);
            }
            attr(w, "coords", sb.toString());
        }
        w.write(">");
        String contents = d.getString(COSName.CONTENTS);
        if (contents != null) {
            w.write("<contents>" + esc(contents) + "</contents>");
        }
        w.write("</" + tag + ">\n");
    }

    private static void attr(Writer w, String name, String value) throws IOException {
        if (value != null) {
            w.write(" " + name + "=\"" + esc(value) + "\"");
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static PDDocument pages(PDFDoc doc) throws PDFNetException {
        return doc.pdDocument();
    }
}

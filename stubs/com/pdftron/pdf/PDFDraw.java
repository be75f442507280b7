/*
 * Renders onto an opaque white RGB image. Every PNG variant, PNG8 included, is written as plain
 * 24-bit PNG, unlike PDFTron's PDFDraw, which writes the variant named.
 */
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Replacement for PDFTron's PDFDraw (PDFTron is not served): renders a page (its crop box) with
 * PDFBox and writes the image. Every "PNG..." format is written as PNG.
 */
public class PDFDraw {
    private int width = -1, height = -1;
    private boolean keepAspect;

    public PDFDraw() throws PDFNetException {
    }

    public void setImageSize(int width, int height, boolean preserveAspectRatio) throws PDFNetException {
        this.width = width;
        this.height = height;
        this.keepAspect = preserveAspectRatio;
    }

    public void export(Page page, String filename, String format) throws PDFNetException {
        double pw = page.getPageWidth(), ph = page.getPageHeight();
        double sx = width > 0 ? width / pw : 1, sy = height > 0 ? height / ph : 1;
        if (keepAspect) {
            sx = sy = Math.min(sx, sy);
        }
        BufferedImage img = new BufferedImage((int) Math.round(pw * sx), (int) Math.round(ph * sy),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            new PDFRenderer(page.doc.pd()).renderPageToGraphics(page.pageNum - 1, g, (float) sx, (float) sy);
            String type = format.toUpperCase(Locale.ROOT).startsWith("PNG") ? "png" : format.toLowerCase(Locale.ROOT);
            if (!ImageIO.write(img, type, new File(filename))) {
                throw new PDFNetException("No writer for " + format);
            }
        } catch (IOException e) {
            throw new PDFNetException(e);
        } finally {
            g.dispose();
        }
    }
}

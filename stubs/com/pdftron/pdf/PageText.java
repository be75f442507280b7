/*
 * Builds lines of words by overriding PDFBox's text stripper hooks instead of letting it write
 * text; the Writer it is handed throws all output away. Each character of a TextPosition shares
 * that position's box, so a ligature's letters get one box each. Lines left without words are
 * dropped at the end.
 */
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the PDFTron replacement: the text of one page as PDFBox's text stripper finds it, in
 * lines of words (no white space in them), each word with its characters and their boxes in page
 * units.
 */
class PageText {
    static class Word {
        final StringBuilder text = new StringBuilder();
        final List<double[]> charBoxes = new ArrayList<double[]>(); // x1, y1, x2, y2 per char of text
    }

    static class Line {
        int flowId, paragraphId;
        final List<Word> words = new ArrayList<Word>();
    }

    final List<Line> lines = new ArrayList<Line>();

    PageText(Page page) throws PDFNetException {
        final PDRectangle crop = page.pdPage.getCropBox();
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                int flow = -1, para = -1;
                Line line;

                @Override
                protected void startArticle(boolean isLTR) throws IOException {
                    flow++;
                }

                @Override
                protected void writeParagraphStart() throws IOException {
                    para++;
                }

                @Override
                protected void writeString(String text, List<TextPosition> positions) throws IOException {
                    if (line == null) {
                        line = new Line();
                        line.flowId = Math.max(flow, 0);
                        line.paragraphId = Math.max(para, 0);
                        lines.add(line);
                    }
                    // A word ends at white space too, as PDFBox keeps spaces inside its words.
                    Word word = new Word();
                    for (TextPosition tp : positions) {
                        if (tp.getUnicode().trim().isEmpty()) {
                            if (word.text.length() > 0) {
                                line.words.add(word);
                            }
                            word = new Word();
                            continue;
                        }
                        float h = tp.getHeightDir() > 0 ? tp.getHeightDir() : tp.getFontSizeInPt();
                        double[] box = {crop.getLowerLeftX() + tp.getXDirAdj(), crop.getUpperRightY() - tp.getYDirAdj(),
                                crop.getLowerLeftX() + tp.getXDirAdj() + tp.getWidthDirAdj(),
                                crop.getUpperRightY() - tp.getYDirAdj() + h};
                        String s = tp.getUnicode();
                        for (int i = 0; i < s.length(); i++) {
                            word.text.append(s.charAt(i));
                            word.charBoxes.add(box);
                        }
                    }
                    if (word.text.length() > 0) {
                        line.words.add(word);
                    }
                }

                @Override
                protected void writeLineSeparator() throws IOException {
                    line = null;
                }
            };
            stripper.setSortByPosition(true);
            stripper.setStartPage(page.pageNum);
            stripper.setEndPage(page.pageNum);
            stripper.writeText(page.doc.pd(), new Writer() {
                @Override
                public void write(char[] cbuf, int off, int len) {
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
        } catch (IOException e) {
            throw new PDFNetException(e);
        }
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).words.isEmpty()) {
                lines.remove(i);
            }
        }
    }

    static double[] union(List<double[]> boxes) {
        double[] u = boxes.get(0).clone();
        for (double[] b : boxes) {
            u[0] = Math.min(u[0], b[0]);
            u[1] = Math.min(u[1], b[1]);
            u[2] = Math.max(u[2], b[2]);
            u[3] = Math.max(u[3], b[3]);
        }
        return u;
    }
}

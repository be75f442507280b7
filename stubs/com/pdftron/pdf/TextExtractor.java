package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

/**
 * Replacement for PDFTron's TextExtractor (PDFTron is not served): the lines and words of a page
 * as PDFBox extracts them. A step past the last line or word gives an invalid one.
 */
public class TextExtractor {
    private PageText text;

    /**
     * Only the page is taken, while PDFTron's begin also takes a clip rectangle and processing
     * flags, which this stub does not accept.
     */
    public void begin(Page page) throws PDFNetException {
        text = new PageText(page);
    }

    public Line getFirstLine() throws PDFNetException {
        return new Line(text, 0);
    }

    public static class Line {
        private final PageText text;
        private final int index;

        Line(PageText text, int index) {
            this.text = text;
            this.index = index;
        }

        public boolean isValid() throws PDFNetException {
            return index < text.lines.size();
        }

        public Line getNextLine() throws PDFNetException {
            return new Line(text, index + 1);
        }

        public int getNumWords() throws PDFNetException {
            return text.lines.get(index).words.size();
        }

        public int getFlowID() throws PDFNetException {
            return text.lines.get(index).flowId;
        }

        public int getParagraphID() throws PDFNetException {
            return text.lines.get(index).paragraphId;
        }

        public Word getFirstWord() throws PDFNetException {
            return new Word(text.lines.get(index), 0);
        }
    }

    public static class Word {
        private final PageText.Line line;
        private final int index;

        Word(PageText.Line line, int index) {
            this.line = line;
            this.index = index;
        }

        public boolean isValid() throws PDFNetException {
            return index < line.words.size();
        }

        public Word getNextWord() throws PDFNetException {
            return new Word(line, index + 1);
        }

        public Rect getBBox() throws PDFNetException {
            double[] u = PageText.union(line.words.get(index).charBoxes);
            return new Rect(u[0], u[1], u[2], u[3]);
        }

        public int getStringLen() throws PDFNetException {
            return line.words.get(index).text.length();
        }

        public String getString() throws PDFNetException {
            return line.words.get(index).text.toString();
        }
    }
}

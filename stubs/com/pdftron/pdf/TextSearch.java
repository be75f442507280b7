package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Replacement for PDFTron's TextSearch (PDFTron is not served): finds a phrase (in any case) page
 * by page in the text PDFBox extracts; each run() gives the next hit with its page, its quads and
 * the text around it, then e_done. Words are joined by a space and lines by a line break.
 */
public class TextSearch {
    public static final int e_highlight = 1;
    public static final int e_ambient_string = 2;
    private static final int AMBIENT = 20;

    private PDFDoc doc;
    private String pattern;
    private int mode;
    private int page, lastPage;
    private String pageText;
    private List<double[]> pageBoxes;
    private int from;

    /**
     * Of the mode, only e_highlight and e_ambient_string are read, so the match is always literal
     * and case-insensitive; PDFTron's mode can also ask for case sensitivity, whole words or a
     * regular expression.
     */
    public boolean begin(PDFDoc doc, String pattern, int mode, int startPage, int endPage) throws PDFNetException {
        this.doc = doc;
        this.pattern = pattern.toLowerCase(Locale.ROOT);
        this.mode = mode;
        this.page = startPage < 1 ? 0 : startPage - 1;
        this.lastPage = endPage < 1 ? doc.getPageCount() : Math.min(endPage, doc.getPageCount());
        this.pageText = null;
        return pattern.length() > 0;
    }

    /**
     * One call moves across pages until it finds a hit, so only e_found or e_done come back;
     * PDFTron's search can also stop at each page end with e_page when asked to.
     */
    public TextSearchResult run() throws PDFNetException {
        while (true) {
            if (pageText != null) {
                int at = pageText.toLowerCase(Locale.ROOT).indexOf(pattern, from);
                if (at >= 0) {
                    from = at + pattern.length();
                    return found(at, from);
                }
            }
            if (page >= lastPage || pattern.length() == 0) {
                return new TextSearchResult(TextSearchResult.e_done, -1, "", null);
            }
            loadPage(++page);
        }
    }

    private void loadPage(int pageNum) throws PDFNetException {
        StringBuilder sb = new StringBuilder();
        pageBoxes = new ArrayList<double[]>();
        for (PageText.Line line : new PageText(doc.getPage(pageNum)).lines) {
            for (PageText.Word word : line.words) {
                sb.append(word.text);
                pageBoxes.addAll(word.charBoxes);
                sb.append(' ');
                pageBoxes.add(null);
            }
            sb.setCharAt(sb.length() - 1, '\n');
        }
        pageText = sb.toString();
        from = 0;
    }

    private TextSearchResult found(int start, int end) throws PDFNetException {
        Highlights highlights = null;
        if ((mode & e_highlight) != 0) {
            // One quad per line the hit spans.
            List<Double> quads = new ArrayList<Double>();
            List<double[]> run = new ArrayList<double[]>();
            for (int i = start; i <= end; i++) {
                boolean lineEnds = i == end || pageText.charAt(i) == '\n';
                if (i < end && pageBoxes.get(i) != null) {
                    run.add(pageBoxes.get(i));
                }
                if (lineEnds && !run.isEmpty()) {
                    double[] u = PageText.union(run);
                    double[] q = {u[0], u[1], u[2], u[1], u[2], u[3], u[0], u[3]};
                    for (double d : q) {
                        quads.add(d);
                    }
                    run.clear();
                }
            }
            double[] qa = new double[quads.size()];
            for (int i = 0; i < qa.length; i++) {
                qa[i] = quads.get(i);
            }
            highlights = new Highlights(page, qa);
        }
        String ambient = "";
        if ((mode & e_ambient_string) != 0) {
            ambient = pageText.substring(Math.max(0, start - AMBIENT), Math.min(pageText.length(), end + AMBIENT))
                    .replace('\n', ' ').trim();
        }
        return new TextSearchResult(TextSearchResult.e_found, page, ambient, highlights);
    }
}

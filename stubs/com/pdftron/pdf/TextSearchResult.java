package com.pdftron.pdf;

/**
 * Replacement for PDFTron's TextSearchResult (PDFTron is not served): one step of a TextSearch.
 */
public class TextSearchResult {
    /**
     * There is no e_page code here, which PDFTron uses to report a finished page when page stops
     * are asked for.
     */
    public static final int e_done = 0;
    public static final int e_found = 2;

    private final int code;
    private final int pageNum;
    private final String ambientStr;
    private final Highlights highlights;

    TextSearchResult(int code, int pageNum, String ambientStr, Highlights highlights) {
        this.code = code;
        this.pageNum = pageNum;
        this.ambientStr = ambientStr;
        this.highlights = highlights;
    }

    public int getCode() {
        return code;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getAmbientStr() {
        return ambientStr;
    }

    public Highlights getHighlights() {
        return highlights;
    }
}

package com.pdftron.pdf.tools;

import com.pdftron.pdf.PDFViewCtrl;

/**
 * Stand-in for PDFTron's ToolManager (PDFTron is not served): the viewer's interaction tools. It
 * only keeps the setting it is given.
 */
public class ToolManager {
    private final PDFViewCtrl ctrl;
    private boolean pageNumberIndicatorVisible = true;

    public ToolManager(PDFViewCtrl ctrl) {
        this.ctrl = ctrl;
    }

    public void setBuiltInPageNumberIndicatorVisible(boolean visible) {
        pageNumberIndicatorVisible = visible;
    }
}

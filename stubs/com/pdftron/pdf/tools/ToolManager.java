package com.pdftron.pdf.tools;

import com.pdftron.pdf.PDFViewCtrl;

/**
 * Stand-in for PDFTron's ToolManager (PDFTron is not served): the viewer's interaction tools. It
 * takes the viewer and the setting it is given and keeps neither.
 */
public class ToolManager {
    public ToolManager(PDFViewCtrl ctrl) {
    }

    public void setBuiltInPageNumberIndicatorVisible(boolean visible) {
    }
}

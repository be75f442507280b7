/*
 * Groups two lists of CaptionData, the lyric lines and the verify lines, which are stored as
 * passed to the constructor or setters. isCaptionData tells callers whether both lists hold
 * something.
 */
package com.example.yougusdk.widget.caption;

import java.io.Serializable;
import java.util.List;

/**
 * 解析字幕对象
 */
public class CaptionDataBean implements Serializable {

    private List<CaptionData> lrcData;
    private List<CaptionData> verifyData;

    public CaptionDataBean(List<CaptionData> lrcData, List<CaptionData> verifyData) {
        this.lrcData = lrcData;
        this.verifyData = verifyData;
    }

    public List<CaptionData> getLrcData() {
        return lrcData;
    }

    public void setLrcData(List<CaptionData> lrcData) {
        this.lrcData = lrcData;
    }

    public List<CaptionData> getVerifyData() {
        return verifyData;
    }

    public void setVerifyData(List<CaptionData> verifyData) {
        this.verifyData = verifyData;
    }

    /**
     * Returns false if either list is null or empty. A bean built with one empty list counts as
     * having no captions.
     */
    public boolean isCaptionData() {
        return lrcData != null && verifyData != null && !lrcData.isEmpty() && !verifyData.isEmpty();
    }

    @Override
    public String toString() {
        return "CaptionDataBean{" +
                "lrcData=" + lrcData +
                ", verifyData=" + verifyData +
                '}';
    }
}

package com.norterix.rp.util;

import java.io.Serializable;

/**
 * An item as the player and its service use it: url is what the MediaPlayer plays, bgimage the
 * cover's URL, singer the reader and duration the length in milliseconds.
 */
public class MusicInfo implements Serializable {
    private String id;
    private String title;
    private String singer;
    private String bgimage;
    private String url;
    private long duration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getBgimage() {
        return bgimage;
    }

    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}

package com.norterix.rp.bean;

import java.io.Serializable;

/**
 * One audio item of the player's list as the page describes it: data is the item's URL, duration
 * is in milliseconds and bgimage is the cover's URL.
 */
public class MediaItem implements Serializable {
    private String id;
    private String name;
    private long duration;
    private long size;
    private String data;
    private String artist;
    private String album;
    private String bgimage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getBgimage() {
        return bgimage;
    }

    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }
}

package com.example.yougusdk.bean;

import org.litepal.crud.DataSupport;

/**
 * A background music as the server lists it (name, file URL, cover, length in seconds) plus what this
 * device keeps of it: the downloaded file (local), its PCM transcoding (pcmFilePath) and whether the
 * transcoding was done (isEncode 1). Stored by LitePal, one row per musicUrl.
 */
public class BackMusicModel extends DataSupport {
    private String musicName;
    private String musicUrl;
    private String imgUrl;
    private int duration;
    private String local;
    private String pcmFilePath;
    private int isEncode;

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getDuration() {
        return duration;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getPcmFilePath() {
        return pcmFilePath;
    }

    public void setPcmFilePath(String pcmFilePath) {
        this.pcmFilePath = pcmFilePath;
    }

    public int getIsEncode() {
        return isEncode;
    }
}

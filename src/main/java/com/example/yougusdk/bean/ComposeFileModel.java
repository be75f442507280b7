/*
 * Holds the record of one saved work: its local file path, cloud URL, save time, owner id,
 * duration, title, unique id, resource and course fields. Extending LitePal's DataSupport lets
 * instances be stored and queried through LitePal, with the private fields mapped to columns.
 * Implementing Serializable lets the object be written through Java serialization. The class has
 * no logic beyond plain getters and setters, so any field added here also becomes part of what
 * LitePal stores.
 */
package com.example.yougusdk.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Field names double as LitePal column names, so renaming a field changes what is read back from
 * rows already stored.
 */
public class ComposeFileModel extends DataSupport implements Serializable {

    /**
     * 保存文件地址
     */
    private String opusFilePath;

    /**
     * 云端路径
     */
    private String yunUrl;
    /**
     * 保存作品时时间
     */
    private long savedTime;
    /**
     * 资源id
     */
    private int resId;
    /**
     * 用户id
     */
    private String openId;
    /**
     * 视频时长
     */
    private float duration;
    /**
     * 作品名
     */
    private String opusTitle;
    /**
     * 作品唯一uuid
     */
    private String uuId;
    /**
     * 课程类型
     */
    private int resKind;

    /**
     * 课程ID
     */
    private String activityCode;

    public String getYunUrl() {
        return yunUrl;
    }

    public void setYunUrl(String yunUrl) {
        this.yunUrl = yunUrl;
    }

    public String getOpusFilePath() {
        return opusFilePath;
    }

    public void setOpusFilePath(String opusFilePath) {
        this.opusFilePath = opusFilePath;
    }

    public long getSavedTime() {
        return savedTime;
    }

    public void setSavedTime(long savedTime) {
        this.savedTime = savedTime;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getOpusTitle() {
        return opusTitle;
    }

    public void setOpusTitle(String opusTitle) {
        this.opusTitle = opusTitle;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public int getResKind() {
        return resKind;
    }

    public void setResKind(int resKind) {
        this.resKind = resKind;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }
}

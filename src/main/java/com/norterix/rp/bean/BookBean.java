/*
 * Immutable holder for a set of string values that describe one book, filled through the nested
 * Builder's chained with* setters and frozen by build(). The private constructor copies the
 * Builder's values once, so later changes to that Builder do not affect beans already built. Any
 * field that was never set stays null.
 */
package com.norterix.rp.bean;

public class BookBean{
    private String key;
    private String appid;
    private String bookid;
    private String deviceid;
    private String file_type;
    private String location;
    private String remark_1;
    private String userid;
    private String version;

    /**
     * Only Builder.build calls this. The field-by-field copy means the bean keeps no link to the
     * builder afterwards.
     */
    private BookBean(Builder builder) {
        this.key = builder.key;
        this.appid = builder.appid;
        this.bookid = builder.bookid;
        this.deviceid = builder.deviceid;
        this.file_type = builder.file_type;
        this.location = builder.location;
        this.remark_1 = builder.remark_1;
        this.userid = builder.userid;
        this.version = builder.version;
    }

    /**
     * Each with* method sets one value and returns the same Builder, so calls can chain. Setting
     * the same value twice keeps the last one, and one Builder can produce several beans.
     */
    public static class Builder{
        private String key;
        private String appid;
        private String bookid;
        private String deviceid;
        private String file_type;
        private String location;
        private String remark_1;
        private String userid;
        private String version;
        public Builder() {
        }
        public Builder withKey(String key) {
            this.key = key;
            return this;
        }
        public Builder withAppId(String appid) {
            this.appid = appid;
            return this;
        }
        public Builder withBookId(String bookid) {
            this.bookid = bookid;
            return this;
        }
        public Builder withDeviceId(String deviceid) {
            this.deviceid = deviceid;
            return this;
        }
        public Builder withFile_type(String file_type) {
            this.file_type = file_type;
            return this;
        }
        public Builder withLocation(String location) {
            this.location = location;
            return this;
        }
        public Builder withRemark_1(String remark_1) {
            this.remark_1 = remark_1;
            return this;
        }
        public Builder withUserid(String userid) {
            this.userid = userid;
            return this;
        }
        public Builder withVersion(String version) {
            this.version = version;
            return this;
        }
        /**
         * Each call returns a new, separate snapshot of the builder's current values.
         */
        public BookBean build() {
            return new BookBean(this);
        }
    }


    public String getKey() {
        return key;
    }

    public String getAppid() {
        return appid;
    }

    public String getBookid() {
        return bookid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getLocation() {
        return location;
    }

    public String getRemark_1() {
        return remark_1;
    }

    public String getUserid() {
        return userid;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes without escaping, so a null field prints as
        // 'null' and looks the same as the string "null".
        return "BookBean{" +
                "key='" + key + '\'' +
                ", appid='" + appid + '\'' +
                ", bookid='" + bookid + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", file_type='" + file_type + '\'' +
                ", location='" + location + '\'' +
                ", remark_1='" + remark_1 + '\'' +
                ", userid='" + userid + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}

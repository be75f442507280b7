/*
 * Holds the device details for a login request. Gson reads the private fields by name, so each
 * field name is a JSON key.
 */
package com.norterix.rp.bean;

/**
 * The device as "devicelogin" answers it (Gson JSON of these fields).
 */
public class DeviceLoginBean {
    /**
     * Gson leaves null fields out by default, so a field that was never set does not appear in the
     * JSON.
     */
    private String appid;
    private String deviceid;
    private String devicename;
    private String devicetype;
    private String os;
    private String resolution;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}

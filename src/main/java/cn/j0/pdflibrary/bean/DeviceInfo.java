/*
 * Carries the device and app facts that callers set one at a time: device id, version code and
 * name, OS type, resolution, device type and device name. The class only exposes setters, and
 * nothing here validates or derives any value.
 */
package cn.j0.pdflibrary.bean;

/**
 * The device description that AndroidUtil.getDeviceInfo fills in.
 */
public class DeviceInfo {
    private String deviceId;
    private int versionCode;
    private String versionName;
    private String osType;
    private String resolution;
    private String deviceType;
    private String deviceName;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}

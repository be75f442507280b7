package com.norterix.rp.util;

/**
 * What a screen or plugin asking for runtime permissions through PermissionHelper supplies.
 */
public interface PermissionInterface {

    int getPermissionsRequestCode();

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}

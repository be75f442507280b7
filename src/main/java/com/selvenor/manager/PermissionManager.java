package com.selvenor.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks an activity's missing permissions (request code 1000) and tells how the answer went.
 */
public class PermissionManager {
    public static final int REQUEST_CODE = 1000;
    /** all granted */
    public static final int GRANTED = 1000;
    /** some refused; they may be asked again */
    public static final int REFUSED = 1001;
    /** some refused for good ("don't ask again"); only the settings can grant them */
    public static final int REFUSED_FOREVER = 1002;

    private final Activity activity;
    private String[] necessaryPermissions = new String[0];

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public void setNecessaryPermissions(String[] necessaryPermissions) {
        this.necessaryPermissions = necessaryPermissions;
    }

    public boolean isLackPermission() {
        return !lacking().isEmpty();
    }

    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity, lacking().toArray(new String[0]), REQUEST_CODE);
    }

    public int getShouldShowRequestPermissionsCode() {
        int code = GRANTED;
        for (String permission : lacking()) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return REFUSED_FOREVER;
            }
            code = REFUSED;
        }
        return code;
    }

    private List<String> lacking() {
        List<String> lacking = new ArrayList<>();
        for (String permission : necessaryPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                lacking.add(permission);
            }
        }
        return lacking;
    }

    /**
     * Opens this app's page of the system settings, where refused permissions can be granted.
     */
    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

package com.altavo.sejongwelfare.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Checks runtime permissions for one activity and asks for the missing ones; the activity's
 * onRequestPermissionsResult receives the answer with the request code given.
 */
public class PermissionManager {

    private final Activity activity;

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager getInstance(Activity activity) {
        return new PermissionManager(activity);
    }

    /**
     * @return how many of the permissions are not granted; when any is missing they are asked for
     */
    public int checkPermissions(int requestCode, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
        return missing.size();
    }
}
